// Stand-in for Minecraft's TallFlowerBlock: a plant kind.
package net.minecraft.world.level.block;

public class TallFlowerBlock extends Block {
	public TallFlowerBlock(String name, float hardness, boolean solid, int lightEmission) {
		super(name, hardness, false, solid, false, lightEmission);
	}
}
