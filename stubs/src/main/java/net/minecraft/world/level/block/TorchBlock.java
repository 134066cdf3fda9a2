// Stand-in for Minecraft's TorchBlock: a torch: no collision, gives light.
package net.minecraft.world.level.block;

public class TorchBlock extends Block {
	public TorchBlock(String name, float hardness, boolean solid, int lightEmission) {
		super(name, hardness, false, solid, false, lightEmission);
	}
}
