// Stand-in for Minecraft's Items: the items the mod names; byName also makes the item of any block.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
	public static final Item f_41852_ = new Item("minecraft:air");
	public static final Item f_42740_ = new Item("minecraft:shield");
	public static final Item f_42398_ = new Item("minecraft:stick");
	private static final Map<String, Item> BY_NAME = new HashMap<>();

	/** The item with this id, or the block item of the block with this id, or null. */
	public static Item byName(String id) {
		String full = id.contains(":") ? id : "minecraft:" + id;
		for (Item i : new Item[]{f_42740_, f_42398_})
			if (i.toString().equals(full))
				return i;
		Block block = Blocks.byName(full);
		return block == null || block.isAir ? null : BY_NAME.computeIfAbsent(full, k -> new BlockItem(block));
	}
}
