// Stand-in for Minecraft's DoorBlock: a door with its OPEN property.
package net.minecraft.world.level.block;

import java.util.TreeMap;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class DoorBlock extends Block {
	public static final BooleanProperty f_52727_ = new BooleanProperty("open");

	public DoorBlock(String name, float hardness) {
		super(name, hardness);
	}

	@Override
	protected void defaultProperties(TreeMap<String, Boolean> values) {
		values.put(f_52727_.toString(), false);
	}
}
