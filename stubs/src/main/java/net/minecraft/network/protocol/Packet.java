// Stand-in for Minecraft's Packet: a message sent to a client; its toString is what the console shows.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
