package net.mcreator.eltzwrightimitator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

class DirectorTest {
	/** The countdown /damien info reports, in ticks. */
	static long ticks(Host host) {
		Matcher m = Pattern.compile("attempt in ([0-9.]+) seconds").matcher(String.join("\n", host.run("/damien info")));
		assertTrue(m.find());
		return Math.round(Double.parseDouble(m.group(1)) * 20);
	}

	/** Whether the lines show a spawn attempt: every kind adds Damien or an animal, or plays a creepy hostile sound. */
	static boolean attempted(List<String> out) {
		return out.stream().anyMatch(l -> l.matches("entity added: (eltzwrightimitator|minecraft:(cow|pig|sheep|chicken)).*|sound eltzwrightimitator:sound_\\d hostile.*"));
	}

	/** Runs the countdown out at night in hard mode and returns what the last tick and the next 80 printed. */
	static List<String> hardNightAttempt(Host host) {
		host.run("/time set 13000", "/damien difficulty hard");
		List<String> out = host.run("tick 600");
		out.addAll(host.run("tick 80"));
		return out;
	}

	@Test
	void noTimedSpawnOnDayZeroBeforeNightfallThenTheCountdownRunsOut() throws Exception {
		Host host = new Host();
		host.run("/damien spawnrate superfast");
		assertFalse(attempted(host.run("tick 6100")), "superfast is at most 6000 ticks, but day 0 waits for 13000");
		host.run("/time set 13000");
		long n = ticks(host);
		assertFalse(attempted(host.run("tick " + (n - 1))));
		assertEquals(1, ticks(host));
		assertTrue(attempted(host.run("tick 81")));
	}

	@Test
	void thePoolHoldsTheReverseJumpscareAndHardNightsRollShortIntervals() throws Exception {
		Host host = new Host();
		boolean reverse = false;
		for (int i = 0; i < 300 && !reverse; i++) {
			host.run("/kill " + host.server.player().m_19879_(), "/time set 13000", "/damien difficulty hard");
			host.run("tick " + ticks(host));
			long next = ticks(host);
			assertTrue(next > 0 && next <= 600, "hard mode at night rolls 100..600: " + next);
			Entity damien = host.damien();
			reverse = damien != null && damien.getPersistentData().m_128451_("spawnType") == 9;
			if (reverse) {
				assertEquals("CHARGING", Host.state(damien));
				assertEquals(2.5, damien.m_20189_(), 0.01, "two blocks in front of Dev, who faces south");
				assertEquals(1.5, damien.m_20184_().f_82481_, 0.01, "pushed away from Dev");
			}
		}
		assertTrue(reverse, "1 in 14 of the attempts");
	}

	@Test
	void anUndergroundPlayerShortensTheNextInterval() throws Exception {
		String[][] setups = {{}, {"/setblock 0 70 0 stone"}, {"/fill 0 40 0 0 63 0 air", "/tp 0.5 40 0.5"}};
		for (int i = 0; i < setups.length; i++) {
			Host host = new Host();
			host.run(setups[i]);
			// Rare rolls 2400..144000; hard mode only makes the running countdown short.
			host.run("/damien spawnrate rare", "/time set 13000", "/damien difficulty hard", "/damien difficulty normal");
			host.run("tick " + ticks(host));
			long next = ticks(host);
			if (i == 0)
				assertTrue(next >= 2400, "open sky keeps the rare range: " + next);
			else
				assertTrue(next >= 100 && next <= 1199, "below a roof or below y 50: " + next);
		}
	}

	@Test
	void upkeepRemovesDamienAfterTheTimeoutOfHisSpawnType() throws Exception {
		Host host = new Host();
		// A monster despawns past 128 blocks from every player, but Damien waits for his timeout.
		host.run("/damien spawn stalk", "/tp 300 64 0.5", "tick 1");
		assertNotNull(host.damien());
		host.run("/kill " + host.damien().m_19879_(), "/tp 0.5 64 0.5");
		// A spectator is no target, so Damien only watches and nothing else removes him.
		host.run("/gamemode spectator");
		String[][] kinds = {{"harass", "900"}, {"jumpscare", "300"}};
		for (String[] kind : kinds) {
			host.run("/damien spawn " + kind[0], "tick " + kind[1]);
			Entity damien = host.damien();
			assertNotNull(damien);
			assertTrue(host.run("tick").contains("entity removed: " + damien), kind[0]);
		}
		host.run("/gamemode survival");
		assertTrue(attempted(hardNightAttempt(host)), "the removal frees the director");
	}

	@Test
	void upkeepTargetsDevAndPossessionIsClearedOnceNoPossessedMobIsLeft() throws Exception {
		Host host = new Host();
		host.run("/summon zombie 5 64 5", "/gamemode spectator", "/damien spawn possession");
		host.run("/kill " + host.entities("minecraft:zombie").get(0).m_19879_());
		Entity damien = host.damien();
		assertFalse(MinecraftServer.describe(damien).contains(" target "), "a spectator is no target");
		host.run("/gamemode survival", "tick");
		assertTrue(MinecraftServer.describe(damien).endsWith(" target Dev"));
		// Damien's death leaves the possession spawn active; with no possessed mob left it is cleared.
		host.run("/kill " + damien.m_19879_(), "tick");
		assertTrue(attempted(hardNightAttempt(host)));
	}
}
