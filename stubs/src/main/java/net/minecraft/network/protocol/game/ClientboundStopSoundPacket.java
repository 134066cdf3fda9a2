// Stand-in for Minecraft's ClientboundStopSoundPacket: stops a sound on the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/**
 * Holds only the name and category; unlike Minecraft's packet, it has no network write.
 */
public class ClientboundStopSoundPacket implements Packet<Object> {
	private final ResourceLocation name;
	private final SoundSource source;

	public ClientboundStopSoundPacket(ResourceLocation name, SoundSource source) {
		this.name = name;
		this.source = source;
	}

	@Override
	public String toString() {
		return "StopSound " + (name == null ? "all" : name) + " " + (source == null ? "all" : source.name().toLowerCase());
	}
}
