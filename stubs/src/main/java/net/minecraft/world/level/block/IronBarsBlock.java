// Stand-in for Minecraft's IronBarsBlock: bars and panes.
package net.minecraft.world.level.block;

public class IronBarsBlock extends Block {
	public IronBarsBlock(String name, float hardness, boolean solid, int lightEmission) {
		super(name, hardness, false, solid, false, lightEmission);
	}
}
