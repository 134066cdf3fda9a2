// Stand-in for Minecraft's ClientboundSetCarriedItemPacket: tells the client which hotbar slot is selected.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetCarriedItemPacket implements Packet<Object> {
	private final int slot;

	public ClientboundSetCarriedItemPacket(int slot) {
		this.slot = slot;
	}

	@Override
	public String toString() {
		return "SetCarriedItem " + slot;
	}
}
