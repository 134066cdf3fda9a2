// Stand-in for Minecraft's StainedGlassPaneBlock: a coloured glass pane.
package net.minecraft.world.level.block;

public class StainedGlassPaneBlock extends IronBarsBlock {
	public StainedGlassPaneBlock(String name) {
		super(name, 0.3f, true, 0);
	}
}
