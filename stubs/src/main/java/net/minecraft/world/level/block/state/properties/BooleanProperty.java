// Stand-in for Minecraft's BooleanProperty: a named true/false block state property.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty {
	private final String name;

	public BooleanProperty(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
