// Stand-in for Minecraft's Blocks: every block the mod names, plus the few the flat world and the host's commands need.
package net.minecraft.world.level.block;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Blocks {
	public static final Block f_50016_ = new Block("air", 0, true, false, true, 0);
	public static final Block f_50069_ = new Block("stone", 1.5f);
	public static final Block f_50440_ = new Block("grass_block", 0.6f);
	public static final Block f_50493_ = new Block("dirt", 0.5f);
	public static final Block f_49992_ = new Block("sand", 0.5f);
	public static final Block f_49994_ = new Block("gravel", 0.6f);
	public static final Block f_50705_ = new Block("oak_planks", 2.0f);
	public static final Block f_50135_ = new Block("soul_sand", 0.5f);
	public static final Block f_50450_ = new Block("magma_block", 0.5f, false, true, false, 3);
	public static final Block f_50128_ = new Block("cactus", 0.4f);
	public static final Block f_50033_ = new Block("cobweb", 4.0f, false, false, false, 0);
	public static final Block f_50083_ = new Block("fire", 0, false, false, true, 15);
	public static final Block f_152499_ = new Block("powder_snow", 0.25f, false, false, false, 0);
	public static final Block f_49990_ = new Block("water", 100, false, false, true, 0);
	public static final Block f_49991_ = new Block("lava", 100, false, false, true, 15);
	public static final Block f_50752_ = new Block("bedrock", -1);
	public static final Block f_50080_ = new Block("obsidian", 50);
	public static final Block f_50723_ = new Block("crying_obsidian", 50, false, true, false, 10);
	public static final Block f_50258_ = new Block("end_portal_frame", -1, false, true, false, 1);
	public static final Block f_50257_ = new Block("end_portal", -1, false, false, false, 15);
	public static final Block f_50142_ = new Block("nether_portal", -1, false, false, false, 11);
	public static final Block f_220863_ = new Block("reinforced_deepslate", 55);
	public static final Block f_50272_ = new Block("command_block", -1);
	public static final Block f_50448_ = new Block("repeating_command_block", -1);
	public static final Block f_50447_ = new Block("chain_command_block", -1);
	public static final Block f_50375_ = new Block("barrier", -1);
	public static final Block f_50677_ = new Block("structure_block", -1);
	public static final Block f_50454_ = new Block("end_gateway", -1, false, false, false, 15);
	public static final Block f_50678_ = new Block("jigsaw", -1);
	public static final Block f_50359_ = new Block("tall_grass", 0, false, false, true, 0);
	public static final Block f_50034_ = new Block("grass", 0, false, false, true, 0);
	public static final Block f_50035_ = new Block("fern", 0, false, false, true, 0);
	public static final Block f_50036_ = new Block("dead_bush", 0, false, false, true, 0);
	public static final Block f_50191_ = new Block("vine", 0.2f, false, false, true, 0);
	public static final Block f_50196_ = new Block("lily_pad", 0, false, false, false, 0);
	/**
	 * Leaves, fences, fence gates and panes below are plain blocks with no state properties here,
	 * unlike Minecraft, where their states carry distance, connection, facing, open or waterlogged
	 * values.
	 */
	public static final Block f_50050_ = new Block("oak_leaves", 0.2f);
	public static final Block f_50051_ = new Block("spruce_leaves", 0.2f);
	public static final Block f_50052_ = new Block("birch_leaves", 0.2f);
	public static final Block f_50053_ = new Block("jungle_leaves", 0.2f);
	public static final Block f_50054_ = new Block("acacia_leaves", 0.2f);
	public static final Block f_50055_ = new Block("dark_oak_leaves", 0.2f);
	public static final Block f_220838_ = new Block("mangrove_leaves", 0.2f);
	public static final Block f_271115_ = new Block("cherry_leaves", 0.2f);
	public static final Block f_50132_ = new Block("oak_fence", 2.0f);
	public static final Block f_50479_ = new Block("spruce_fence", 2.0f);
	public static final Block f_50480_ = new Block("birch_fence", 2.0f);
	public static final Block f_50481_ = new Block("jungle_fence", 2.0f);
	public static final Block f_50482_ = new Block("acacia_fence", 2.0f);
	public static final Block f_50483_ = new Block("dark_oak_fence", 2.0f);
	public static final Block f_220852_ = new Block("mangrove_fence", 2.0f);
	public static final Block f_271219_ = new Block("cherry_fence", 2.0f);
	public static final Block f_50192_ = new Block("oak_fence_gate", 2.0f);
	public static final Block f_50474_ = new Block("spruce_fence_gate", 2.0f);
	public static final Block f_50475_ = new Block("birch_fence_gate", 2.0f);
	public static final Block f_50476_ = new Block("jungle_fence_gate", 2.0f);
	public static final Block f_50477_ = new Block("acacia_fence_gate", 2.0f);
	public static final Block f_50478_ = new Block("dark_oak_fence_gate", 2.0f);
	public static final Block f_50058_ = new GlassBlock("glass", 0.3f, true, 0);
	public static final Block f_50203_ = new StainedGlassBlock("red_stained_glass");
	public static final Block f_50185_ = new IronBarsBlock("glass_pane", 0.3f, true, 0);
	public static final Block f_50316_ = new StainedGlassPaneBlock("red_stained_glass_pane");
	public static final Block f_50183_ = new IronBarsBlock("iron_bars", 5.0f, true, 0);
	public static final Block f_50081_ = new TorchBlock("torch", 0, false, 14);
	public static final Block f_50082_ = new TorchBlock("wall_torch", 0, false, 14);
	public static final Block f_50681_ = new LanternBlock("lantern", 3.5f, false, 15);
	public static final Block f_50682_ = new LanternBlock("soul_lantern", 3.5f, false, 10);
	public static final Block f_50683_ = new CampfireBlock("campfire", 2.0f, false, 15);
	public static final Block f_50111_ = new FlowerBlock("poppy", 0, false, 0);
	/**
	 * This door's state holds only the open property, unlike Minecraft's door, which also keeps
	 * facing, half, hinge and powered.
	 */
	public static final Block f_50154_ = new DoorBlock("oak_door", 3.0f);

	private static final Map<String, Block> BY_NAME = new HashMap<>();

	static {
		for (Field f : Blocks.class.getFields()) {
			try {
				Block b = (Block) f.get(null);
				BY_NAME.put(b.name, b);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The block with this id ("stone" or "minecraft:stone"), or null. */
	public static Block byName(String id) {
		// An unknown id gives null in this stub, unlike Minecraft's block registry, which defaults
		// to air; only the minecraft: prefix is stripped.
		return BY_NAME.get(id.startsWith("minecraft:") ? id.substring(10) : id);
	}
}
