/*
 * Checks the forty-second timer spawn end to end: what /damien spawn 40 changes at once, the
 * break, place and use refusals while it runs, its sounds over 800 ticks, and the restore of game
 * mode and view distance when it ends or when Dev logs out.
 */
package net.mcreator.eltzwrightimitator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Entity;

class FortySecondTimerTest {
	@Test
	void timerLocksThePlayerThenBringsTheAftermath() throws Exception {
		Host host = new Host();
		// The torch and the lantern near Dev should be removed when the timer starts. Dev holds
		// stone for the place attempt.
		host.run("/setblock 2 64 0 torch", "/setblock -3 64 2 lantern", "hold stone");
		List<String> out = host.run("/damien spawn 40");
		assertTrue(out.contains("game mode of Dev: adventure"));
		// The timer gives Dev exactly one blindness of 1060 ticks.
		assertTrue(Host.count(out, "effect given to Dev: eltzwrightimitator:timer_blindness x1, duration 1060") == 1);
		assertTrue(out.contains("block 2 64 0: minecraft:torch -> minecraft:air"));
		assertTrue(out.contains("block -3 64 2: minecraft:lantern -> minecraft:air"));
		// The attack sound plays 5 blocks behind Dev, who faces south.
		assertTrue(out.stream().anyMatch(l -> l.matches("sound eltzwrightimitator:attack_\\d hostile at \\(0\\.50, 64\\.00, -4\\.50\\).*")), String.join("\n", out));

		// Breaking and placing are refused, and a refused place also rings the error bell.
		assertTrue(host.run("break 0 63 3").contains("break refused at 0 63 3"));
		out = host.run("place 0 64 3 stone");
		assertTrue(out.contains("place refused at 0 64 3"));
		assertTrue(Host.count(out, "sound eltzwrightimitator:error_bell") >= 1);
		host.run("hold shield");
		assertTrue(host.run("use").contains("use of 1 minecraft:shield refused"));

		// 799 ticks leave the timer one tick short of its 800-tick (40 s) end, so Dev has not yet
		// returned to survival.
		out = host.run("tick 799");
		assertEquals(1, Host.count(out, "sound eltzwrightimitator:40_s_timer"));
		assertEquals(10, Host.count(out, "sound minecraft:sound_event_12323"), "heartbeats at 700..100 remaining, and echoes of the last three");
		assertFalse(out.contains("game mode of Dev: survival"));
		// The 800th tick restores the chunk radius to 10 and survival mode, and brings the
		// aftermath Damien at least 75 blocks out.
		out = host.run("tick 1");
		assertTrue(out.contains("packet to Dev: SetChunkCacheRadius 10"));
		assertTrue(out.contains("game mode of Dev: survival"));
		Entity damien = host.damien();
		assertNotNull(damien);
		assertEquals("MEGA_DAMIEN", Host.state(damien));
		assertTrue(host.distanceToDev(damien) >= 75);
		host.run("hold shield");
		// Once the timer is over, the shield is usable again.
		assertTrue(host.run("use").contains("Dev uses 1 minecraft:shield"));
	}

	@Test
	void loggingOutDuringTheTimerRestoresThePlayer() throws Exception {
		Host host = new Host();
		// Logging out 100 ticks in restores the view distance and survival mode without the timer
		// running out.
		host.run("/damien spawn 40", "tick 100");
		List<String> out = host.run("logout");
		assertTrue(out.contains("packet to Dev: SetChunkCacheRadius 10"));
		assertTrue(out.contains("game mode of Dev: survival"));
	}
}
