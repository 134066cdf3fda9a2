// Stand-in for Minecraft's PlayerAdvancements: one player's progress; a completed advancement is announced.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
	private final ServerPlayer player;
	private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

	public PlayerAdvancements(ServerPlayer player) {
		this.player = player;
	}

	/**
	 * Creates the progress on first lookup for any advancement passed in.
	 */
	public AdvancementProgress m_135996_(Advancement advancement) {
		return progress.computeIfAbsent(advancement, AdvancementProgress::new);
	}

	public boolean m_135988_(Advancement advancement, String criterion) {
		AdvancementProgress p = m_135996_(advancement);
		boolean wasDone = p.m_8193_();
		if (!p.m_8196_(criterion))
			return false;
		// Completion here only prints a line; Minecraft also gives the advancement's rewards.
		if (!wasDone && p.m_8193_())
			MinecraftServer.print("advancement granted to " + player.m_7755_().getString() + ": " + advancement.m_138327_());
		return true;
	}
}
