// Stand-in for Minecraft's FlowerBlock: a plant kind.
package net.minecraft.world.level.block;

public class FlowerBlock extends Block {
	public FlowerBlock(String name, float hardness, boolean solid, int lightEmission) {
		super(name, hardness, false, solid, false, lightEmission);
	}
}
