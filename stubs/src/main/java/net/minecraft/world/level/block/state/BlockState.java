// Stand-in for Minecraft's BlockState: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class BlockState {
	private final Block block;
	private final Map<String, Boolean> values;

	public BlockState(Block block, Map<String, Boolean> values) {
		this.block = block;
		this.values = values;
	}

	public Block m_60734_() {
		return block;
	}

	public boolean m_60713_(Block other) {
		return block == other;
	}

	public boolean m_60795_() {
		return block.isAir;
	}

	public boolean m_280296_() {
		return block.solid;
	}

	public boolean m_247087_() {
		return block.replaceable;
	}

	public float m_60800_(Level level, BlockPos pos) {
		return block.hardness;
	}

	public Boolean m_61143_(BooleanProperty property) {
		Boolean v = values.get(property.toString());
		if (v == null)
			throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
		return v;
	}

	/**
	 * Each call builds a new state here, equal by content, where Minecraft hands back one shared
	 * instance per combination of values, so compare states with equals.
	 */
	public BlockState m_61124_(BooleanProperty property, Boolean value) {
		m_61143_(property);
		Map<String, Boolean> copy = new TreeMap<>(values);
		copy.put(property.toString(), value);
		return new BlockState(block, copy);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BlockState s && s.block == block && s.values.equals(values);
	}

	@Override
	public int hashCode() {
		return block.hashCode() * 31 + values.hashCode();
	}

	@Override
	public String toString() {
		return values.isEmpty() ? block.toString() : block + values.toString().replace('{', '[').replace('}', ']').replace(", ", ",");
	}
}
