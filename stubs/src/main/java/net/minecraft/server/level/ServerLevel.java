// Stand-in for Minecraft's ServerLevel: the server's level, with its players, particles sent to them and its server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
	private final MinecraftServer server;

	public ServerLevel(MinecraftServer server) {
		this.server = server;
	}

	public MinecraftServer m_7654_() {
		return server;
	}

	public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> filter) {
		List<ServerPlayer> list = new ArrayList<>();
		for (Player p : m_6907_())
			if (p instanceof ServerPlayer sp && filter.test(sp))
				list.add(sp);
		return list;
	}

	public ServerPlayer m_8890_() {
		List<ServerPlayer> players = m_8795_(p -> p.m_6084_() && !p.m_5833_());
		return players.isEmpty() ? null : players.get(f_46441_.m_188503_(players.size()));
	}

	/**
	 * Only prints and returns count, whereas Minecraft sends packets and returns how many players
	 * received them.
	 */
	public int m_8767_(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		MinecraftServer.print(String.format("particles %s x%d at (%.2f, %.2f, %.2f)", type, count, x, y, z));
		return count;
	}
}
