// Stand-in for Minecraft's ClientboundSetChunkCacheRadiusPacket: tells the client its view distance.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetChunkCacheRadiusPacket implements Packet<Object> {
	private final int radius;

	public ClientboundSetChunkCacheRadiusPacket(int radius) {
		this.radius = radius;
	}

	@Override
	public String toString() {
		return "SetChunkCacheRadius " + radius;
	}
}
