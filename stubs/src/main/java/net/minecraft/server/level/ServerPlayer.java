// Stand-in for Minecraft's ServerPlayer: the player on the server, with its connection, game mode and advancements;
// on death it respawns at the world spawn.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
	public final MinecraftServer f_8924_;
	public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
	public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
	private final PlayerAdvancements advancements = new PlayerAdvancements(this);

	public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
		super(level, name);
		this.f_8924_ = server;
	}

	public boolean m_143403_(GameType type) {
		if (f_8941_.gameType == type)
			return false;
		f_8941_.gameType = type;
		MinecraftServer.print("game mode of " + m_7755_().getString() + ": " + type.name().toLowerCase());
		return true;
	}

	@Override
	public boolean m_7500_() {
		return f_8941_.gameType == GameType.CREATIVE;
	}

	@Override
	public boolean m_5833_() {
		return f_8941_.gameType == GameType.SPECTATOR;
	}

	public PlayerAdvancements m_8960_() {
		return advancements;
	}

	@Override
	public void m_213846_(Component message) {
		MinecraftServer.print("[chat to " + m_7755_().getString() + "] " + message.getString());
	}

	@Override
	protected void die(DamageSource source) {
		// Respawns at once through the server, while in Minecraft a dead player stays dead until
		// its client asks to respawn.
		super.die(source);
		if (!m_6084_())
			f_8924_.respawn(this);
	}
}
