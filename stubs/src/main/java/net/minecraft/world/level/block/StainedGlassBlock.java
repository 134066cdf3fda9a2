// Stand-in for Minecraft's StainedGlassBlock: a coloured glass block.
package net.minecraft.world.level.block;

public class StainedGlassBlock extends GlassBlock {
	public StainedGlassBlock(String name) {
		super(name, 0.3f, true, 0);
	}
}
