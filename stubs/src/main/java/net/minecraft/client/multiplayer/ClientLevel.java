// Stand-in for Minecraft's ClientLevel: the client's view of a level, here only its game time.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	public void setGameTime(long time) {
		gameTime = time;
	}

	@Override
	public boolean m_5776_() {
		return true;
	}
}
