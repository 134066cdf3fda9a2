// Stand-in for Minecraft's LanternBlock: a lantern: gives light.
package net.minecraft.world.level.block;

public class LanternBlock extends Block {
	public LanternBlock(String name, float hardness, boolean solid, int lightEmission) {
		super(name, hardness, false, solid, false, lightEmission);
	}
}
