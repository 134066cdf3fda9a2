// Stand-in for Minecraft's GameType: the game modes.
package net.minecraft.world.level;

public enum GameType {
	SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

	public static GameType byName(String name) {
		for (GameType t : values())
			if (t.name().equalsIgnoreCase(name))
				return t;
		return null;
	}
}
