package net.mcreator.eltzwrightimitator;

import static net.mcreator.eltzwrightimitator.AiGoalsTest.face;
import static net.mcreator.eltzwrightimitator.AiGoalsTest.inState;
import static net.mcreator.eltzwrightimitator.AiGoalsTest.teleportTo;
import static net.mcreator.eltzwrightimitator.AiGoalsTest.ticksIn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Damien's state manager: state changes, reactions to being looked at, the theme, hunger and scares. */
class AiStatesTest {
	@Test
	void watchingRollsIntoStalkingHidingOrChargingOnceItsTimerEnds() throws Exception {
		Host host = new Host();
		host.run("/tp 0.5 64 0.5 0 -90");
		Set<String> seen = new TreeSet<>();
		for (int i = 0; i < 120 && seen.size() < 3; i++) {
			host.run("/damien spawn stalk");
			Entity damien = host.damien();
			int t = ticksIn(host, damien, "WATCHING", 300);
			String state = Host.state(damien);
			// Only the random aggression cuts the watch short, and it charges.
			assertTrue(t >= 60 || state.equals("CHARGING"), state + " after " + t);
			seen.add(state);
			host.run("/kill " + damien.m_19879_());
		}
		assertEquals(Set.of("CHARGING", "HIDING", "STALKING"), seen);
	}

	@Test
	void aSpottedWatcherHidesOnlyWhereDevCannotSeeHim() throws Exception {
		Host host = new Host();
		host.run("/time set 18000");
		for (boolean walled : new boolean[]{false, true}) {
			// Walled, Dev stands at negative x and z among stripes, where a column one off is wrong.
			if (walled) {
				host.run("/tp -200.5 64 -200.5");
				SpawnKindsTest.stripes(host, 30);
				host.run("/fill ~-5 64 ~-5 ~5 67 ~5 stone", "/fill ~-4 64 ~-4 ~4 67 ~4 air");
			}
			Entity damien = null;
			List<String> out = null;
			for (int i = 0; i < 40 && damien == null; i++) {
				host.run("/damien spawn stalk");
				Entity d = host.damien();
				while (damien == null && Host.state(d).equals("WATCHING")) {
					host.run(face(host, d));
					out = host.run("tick 1");
					if (d.getPersistentData().m_128441_("lastSpottedTime"))
						damien = d;
				}
				if (damien == null)
					host.run("/kill " + d.m_19879_());
			}
			assertEquals("HIDING", Host.state(damien));
			// In the open no spot is out of sight, so he stays; behind the walls he moves 12..25 out, behind Dev's back.
			assertEquals(walled ? 1 : 0, Host.count(out, "teleport " + damien));
			if (walled) {
				double d = host.distanceToDev(damien);
				assertTrue(d > 11 && d < 27, "12..25 out: " + d);
				assertTrue(SpawnKindsTest.standsClear(host, teleportTo(out, damien)), "on open ground: " + damien.m_20182_());
				assertTrue(host.server.player().m_20154_().m_82526_(damien.m_20182_().m_82546_(host.server.player().m_20182_())) < 0);
			}
			host.run("/kill " + damien.m_19879_());
		}
	}

	@Test
	void aSpottedStalkerIsRemoved() throws Exception {
		Host host = new Host();
		Entity damien = inState(host, "STALKING", false);
		List<String> out = null;
		// Each looking tick has a 12% chance (none in the world's first 100 ticks); his stalk would
		// only end by itself after 400 ticks.
		for (int t = 0; t < 300 && damien.m_6084_(); t++)
			out = host.run(face(host, damien), "tick 1");
		assertFalse(damien.m_6084_());
		assertTrue(out.contains("entity removed: " + damien));
	}

	@Test
	void aSpottedChargerTeleportsBehindDev() throws Exception {
		Host host = new Host();
		// An obsidian ring keeps him 5 blocks off.
		host.run("/fill -5 64 -5 5 66 5 obsidian", "/fill -4 64 -4 4 66 4 air", "/damien spawn harass");
		Entity damien = host.damien();
		List<String> out = List.of();
		for (int t = 0; t < 300 && Host.count(out, "teleport " + damien) == 0; t++)
			out = host.run(face(host, damien), "tick 1");
		assertEquals("CHARGING", Host.state(damien));
		Vec3 to = teleportTo(out, damien).m_82546_(host.server.player().m_20182_());
		assertEquals(3, to.m_82553_(), 0.75);
		assertTrue(host.server.player().m_20154_().m_82526_(to) < -2, "behind Dev: " + to);

		// Walled in up to y 70 behind Dev there is no ground to stand on, so he stays.
		Host boxed = new Host();
		boxed.run("/fill -5 64 -5 5 70 5 obsidian", "/fill 0 64 0 0 65 0 air", "/damien spawn harass");
		Entity charger = boxed.damien();
		for (int t = 0; t < 600 && !charger.getPersistentData().m_128441_("lastSpottedTime"); t++) {
			boolean charging = Host.state(charger).equals("CHARGING");
			out = boxed.run(face(boxed, charger), "tick 1");
			if (!charging)
				charger.getPersistentData().m_128473_("lastSpottedTime");
		}
		assertTrue(charger.getPersistentData().m_128441_("lastSpottedTime"));
		Vec3 moved = teleportTo(out, charger);
		assertTrue(moved == null || SpawnKindsTest.standsClear(boxed, moved), "into the wall: " + moved);
	}

	@Test
	void aHiderChargesWhenDevComesCloseWithoutLooking() throws Exception {
		Host host = new Host();
		Entity damien = inState(host, "HIDING", true);
		host.run("/tp " + (damien.m_20185_() + 3) + " 64 " + damien.m_20189_() + " 0 -90", "tick 12");
		assertEquals("CHARGING", Host.state(damien));
	}

	@Test
	void theThemePlaysOnceWhileDamienChargesAndStopsWhenDevIsFar() throws Exception {
		Host host = new Host();
		List<String> out = host.run("/damien spawn harass", "tick 2");
		int stop = out.indexOf("packet to Dev: StopSound all music");
		assertTrue(stop >= 0 && stop < out.indexOf("sound eltzwrightimitator:damien_theme records at (0.50, 64.00, 0.50) volume 1.00 pitch 1.00"));
		assertEquals(0, Host.count(host.run("tick 20"), "damien_theme"));
		out = host.run("/tp 100 64 0.5", "tick 12");
		assertEquals(1, Host.count(out, "packet to Dev: StopSound eltzwrightimitator:damien_theme records"));
	}

	@Test
	void aJumpscarerTurnsToChargingBeforeItsTimeout() throws Exception {
		Host host = new Host();
		// Dev stands 8 blocks up, out of reach.
		host.run("/setblock 0 71 0 obsidian", "/tp 0.5 72 0.5 0 -90");
		for (int lives = 0; lives < 8; ) {
			host.run("/damien spawn jumpscare");
			Entity damien = host.damien();
			// The drop would land by Dev.
			if (damien.m_20186_() < 65) {
				ticksIn(host, damien, "JUMPSCARE", 310);
				assertEquals("CHARGING", Host.state(damien));
				lives++;
			}
			host.run("/kill " + damien.m_19879_());
		}
	}

	@Test
	void aCloseDamienDrainsHungerAndScaresDev() throws Exception {
		Host host = new Host();
		host.run("/damien spawn stalk", "/tp 300 64 0.5 0 -90", "tick 100");
		assertEquals(5, host.server.player().m_36324_().m_38722_(), "no drain from afar");
		// An obsidian ring keeps him 5 blocks off and a well holds Dev still.
		host.run("/kill " + host.damien().m_19879_(), "/tp 0.5 64 0.5 0 -90", "/fill -5 64 -5 5 66 5 obsidian", "/fill -4 64 -4 4 66 4 air",
				"/fill -1 64 -1 1 65 1 obsidian", "/fill 0 64 0 0 65 0 air");
		boolean pulled = false, behind = false, swapped = false;
		for (int t = 0; t < 10000 && !(pulled && behind && swapped); t += 100) {
			if (host.damien() == null)
				host.run("/damien spawn harass");
			for (String line : host.run("tick 100")) {
				pulled |= line.contains("sound minecraft:sound_event_11878 hostile");
				// The hotbar slot he switches is sent to Dev's client.
				swapped |= line.startsWith("packet to Dev: SetCarriedItem ");
				// Dev faces south from his well at (0..1, 64, 0..1).
				behind |= line.matches("sound minecraft:sound_event_12320 players at \\(0\\.\\d\\d, 64\\.00, -[0-3]\\.\\d\\d\\).*");
			}
			if (t == 100)
				assertTrue(host.server.player().m_36324_().m_38722_() < 5, "drained within 12 blocks");
		}
		assertTrue(pulled && behind && swapped);
	}
}
