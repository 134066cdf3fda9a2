// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; each packet sent is printed.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
	private final ServerPlayer player;

	public ServerGamePacketListenerImpl(ServerPlayer player) {
		this.player = player;
	}

	public void m_9829_(Packet<?> packet) {
		MinecraftServer.print("packet to " + player.m_7755_().getString() + ": " + packet);
	}
}
