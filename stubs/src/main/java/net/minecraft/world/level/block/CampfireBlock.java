// Stand-in for Minecraft's CampfireBlock: a campfire: gives light.
package net.minecraft.world.level.block;

public class CampfireBlock extends Block {
	public CampfireBlock(String name, float hardness, boolean solid, int lightEmission) {
		super(name, hardness, false, solid, false, lightEmission);
	}
}
