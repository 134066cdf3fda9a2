// Stand-in for Minecraft's client singleton: the local player and client level of the frame being drawn.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();

	// player
	public LocalPlayer f_91074_;
	// level
	public ClientLevel f_91073_;

	// getInstance()
	public static Minecraft m_91087_() {
		return INSTANCE;
	}
}
