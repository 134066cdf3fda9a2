// Stand-in for Minecraft's SugarCaneBlock: a plant kind.
package net.minecraft.world.level.block;

public class SugarCaneBlock extends Block {
	public SugarCaneBlock(String name, float hardness, boolean solid, int lightEmission) {
		super(name, hardness, false, solid, false, lightEmission);
	}
}
