// Stand-in for Minecraft's GlassBlock: a glass block.
package net.minecraft.world.level.block;

public class GlassBlock extends Block {
	public GlassBlock(String name, float hardness, boolean solid, int lightEmission) {
		super(name, hardness, false, solid, false, lightEmission);
	}
}
