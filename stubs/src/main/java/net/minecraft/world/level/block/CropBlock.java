// Stand-in for Minecraft's CropBlock: a plant kind.
package net.minecraft.world.level.block;

public class CropBlock extends Block {
	public CropBlock(String name, float hardness, boolean solid, int lightEmission) {
		super(name, hardness, false, solid, false, lightEmission);
	}
}
