/*
 * Drives the /damien and /eltzffect console commands through a fresh Host in each test and checks
 * their chat and error lines, the spawn countdown that /damien info reports, operator-only gating
 * and tab-completion suggestions. Each test builds its own Host, so rate and difficulty changes
 * never carry into another test. secondsUntilSpawn reads the countdown from the info output, so a
 * test can compare it before and after a command.
 */
package net.mcreator.eltzwrightimitator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class CommandsTest {
	/**
	 * Joins the info lines into one string so the regex finds the countdown wherever it sits.
	 * assertTrue fails the test when that line is missing, rather than letting group(1) throw. The
	 * value is in seconds, at 20 ticks a second.
	 */
	private static double secondsUntilSpawn(Host host) {
		Matcher m = Pattern.compile("Next Damien spawn attempt in ([0-9.]+) seconds").matcher(String.join("\n", host.run("/damien info")));
		assertTrue(m.find());
		return Double.parseDouble(m.group(1));
	}

	@Test
	void infoAndSpawnRates() throws Exception {
		Host host = new Host();
		double start = secondsUntilSpawn(host);
		// At 20 ticks a second, 1200 ticks is 60 s and 60000 ticks is 3000 s.
		assertTrue(start >= 60 && start <= 3000, "startup range is 1200..60000 ticks: " + start);
		assertEquals(List.of("[chat to Dev] Damien spawn rate set to fast."), host.run("/damien spawnrate fast"));
		// Setting a rate rerolls the running countdown at once, so fast must bring it to 600 s
		// (12000 ticks) or less instead of keeping the startup value.
		assertTrue(secondsUntilSpawn(host) <= 600);
		assertEquals(List.of("[error] Invalid spawn rate. Use: default, fast, superfast, slow, rare."), host.run("/damien spawnrate warp"));
		assertTrue(secondsUntilSpawn(host) <= 600, "a bad rate leaves the countdown alone");
		host.run("/damien spawnrate rare");
		// Rare rerolls to at least 120 s (2400 ticks), so the countdown grows again after fast.
		assertTrue(secondsUntilSpawn(host) >= 120);
	}

	@Test
	void defaultRateRestoresTheStartupRange() throws Exception {
		Host host = new Host();
		// The minimum starts at the largest double and the maximum at zero, so the first sample
		// sets both.
		double lowest = Double.MAX_VALUE, highest = 0;
		// 200 rerolls sample the default range; one draw alone could not show its spread.
		for (int i = 0; i < 200; i++) {
			host.run("/damien spawnrate default");
			double s = secondsUntilSpawn(host);
			lowest = Math.min(lowest, s);
			highest = Math.max(highest, s);
		}
		assertTrue(lowest >= 60 && highest <= 3000, lowest + ".." + highest);
		// 2040 s is 40800 ticks; with the range reaching 3000 s, one of the 200 draws is expected
		// above it.
		assertTrue(highest > 2040, "default reaches past the old 40800-tick ceiling: " + highest);
	}

	@Test
	void difficulty() throws Exception {
		Host host = new Host();
		assertTrue(host.run("/damien difficulty hard").get(0).contains("HARD MODE ENABLED"));
		assertTrue(secondsUntilSpawn(host) <= 30, "hard mode cuts the countdown to 100..600 ticks");
		// A rejected mode answers with the error line alone and sends no chat.
		assertEquals(List.of("[error] Invalid mode. Use: hard, normal."), host.run("/damien difficulty easy"));
		assertEquals(List.of("[chat to Dev] Hard mode disabled. Damien spawns at normal rates."), host.run("/damien difficulty normal"));
	}

	@Test
	void eltzffectGiveAndClear() throws Exception {
		Host host = new Host();
		List<String> out = host.run("/eltzffect give Dev timer_blindness");
		// give prints the effect line first and the chat confirmation second, and 12000 ticks is
		// the duration the command applies.
		assertEquals("effect given to Dev: eltzwrightimitator:timer_blindness x1, duration 12000", out.get(0));
		assertEquals("[chat to Dev] §aApplied §ftimer_blindness§a to §fDev", out.get(1));
		assertEquals(List.of("[error] §cUnknown effect: §fnothing§c. Available: timer_blindness"), host.run("/eltzffect give Dev nothing"));
		assertEquals("[chat to Dev] §aCleared §ftimer_blindness§a from §fDev", host.run("/eltzffect clear Dev timer_blindness").get(1));
		host.run("/eltzffect give Dev timer_blindness");
		// clear without an effect name counts the eltzeffects it removed: after one give it
		// reports 1. A second clear with nothing left prints only the 0 line, since no removal
		// line comes before it.
		assertEquals("[chat to Dev] §aCleared §f1§a eltzeffect(s) from §fDev", host.run("/eltzffect clear Dev").get(1));
		assertEquals(List.of("[chat to Dev] §aCleared §f0§a eltzeffect(s) from §fDev"), host.run("/eltzffect clear Dev"));
		assertEquals(List.of("[error] §cUnknown effect: §fnothing§c. Available: timer_blindness"), host.run("/eltzffect clear Dev nothing"));
	}

	@Test
	void onlyOperatorsSpawnChangeTheDirectorOrGiveEffects() throws Exception {
		Host host = new Host();
		// Permission level 0 makes Dev a non-operator for every command below.
		host.server.permissionLevel = 0;
		double countdown = secondsUntilSpawn(host);
		// Each restricted command must answer with an error as its first line.
		for (String command : new String[]{"/damien spawn stalk", "/damien mega", "/damien spawnrate superfast", "/damien difficulty hard", "/eltzffect give Dev timer_blindness", "/eltzffect clear Dev"})
			assertTrue(host.run(command).get(0).startsWith("[error] "), command);
		// The refused commands added no Damien and no effect to Dev.
		assertTrue(host.entities(Host.DAMIEN).isEmpty() && host.server.player().m_21220_().isEmpty());
		// A non-operator is offered only the info subcommand.
		assertEquals(List.of("suggestions: info"), host.run("suggest damien "));
		// Exact equality holds because no tick ran between the two readings and the refused
		// commands did not reroll.
		assertEquals(countdown, secondsUntilSpawn(host), "neither the rate nor the difficulty was set");
	}

	@Test
	void suggestionsAndErrors() throws Exception {
		Host host = new Host();
		// Suggestions come back sorted, so 40 comes first because digits sort before letters.
		assertEquals(List.of("suggestions: 40, Ambush, CeilingDrop, Harass, Imitate, Jumpscare, Possession, Stalk, Terrorize"), host.run("suggest damien spawn "));
		assertEquals(List.of("suggestions: default, fast, rare, slow, superfast"), host.run("suggest damien spawnrate "));
		assertEquals(List.of("suggestions: hard, normal"), host.run("suggest damien difficulty "));
		assertEquals(List.of("suggestions: timer_blindness"), host.run("suggest eltzffect give Dev "));
		assertEquals(List.of("suggestions: timer_blindness"), host.run("suggest eltzffect clear Dev "));
		// A missing argument falls through to the parser's generic error, shown with its caret
		// context.
		assertEquals(List.of("[error] Unknown or incomplete command, see below for error", "[error] ...mien spawn<--[HERE]"), host.run("/damien spawn"));
		// The error lists the types in a fixed order, not in the sorted order of the suggestions.
		assertEquals(List.of("[error] Invalid type. Use: Stalk, Ambush, Imitate, Harass, Terrorize, Jumpscare, Possession, CeilingDrop."), host.run("/damien spawn dance"));
	}
}
