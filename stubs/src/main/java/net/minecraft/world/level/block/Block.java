// Stand-in for Minecraft's Block: a block kind with its name, hardness (negative: unbreakable), light and shape flags.
package net.minecraft.world.level.block;

import java.util.TreeMap;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
	public final String name;
	public final float hardness;
	public final boolean isAir, solid, replaceable;
	public final int lightEmission;
	private BlockState defaultState;

	public Block(String name, float hardness, boolean isAir, boolean solid, boolean replaceable, int lightEmission) {
		this.name = name;
		this.hardness = hardness;
		this.isAir = isAir;
		this.solid = solid;
		this.replaceable = replaceable;
		this.lightEmission = lightEmission;
	}

	/** A plain solid block. */
	public Block(String name, float hardness) {
		this(name, hardness, false, true, false, 0);
	}

	protected void defaultProperties(TreeMap<String, Boolean> values) {
	}

	public BlockState m_49966_() {
		if (defaultState == null) {
			TreeMap<String, Boolean> values = new TreeMap<>();
			defaultProperties(values);
			defaultState = new BlockState(this, values);
		}
		return defaultState;
	}

	@Override
	public String toString() {
		// Gives "minecraft:" plus the name in this stub, unlike Minecraft's Block, whose toString
		// wraps the id as Block{...}.
		return "minecraft:" + name;
	}
}
