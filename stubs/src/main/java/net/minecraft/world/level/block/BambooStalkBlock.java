// Stand-in for Minecraft's BambooStalkBlock: a plant kind.
package net.minecraft.world.level.block;

public class BambooStalkBlock extends Block {
	public BambooStalkBlock(String name, float hardness, boolean solid, int lightEmission) {
		super(name, hardness, false, solid, false, lightEmission);
	}
}
