package net.mcreator.eltzwrightimitator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Damien's goals, each run from a spawn kind in the stand-in world. */
class AiGoalsTest {
	/** The /tp line that turns Dev, where he stands, to look at the entity's eyes. */
	static String face(Host host, Entity e) {
		Entity p = host.server.player();
		double dx = e.m_20185_() - p.m_20185_(), dy = e.m_20188_() - p.m_20188_(), dz = e.m_20189_() - p.m_20189_();
		return "/tp " + p.m_20185_() + " " + p.m_20186_() + " " + p.m_20189_() + " " + Math.toDegrees(Math.atan2(-dx, dz)) + " " + -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz)));
	}

	/** Where the lines say the entity was teleported to, or null. */
	static Vec3 teleportTo(List<String> out, Entity e) {
		for (String line : out)
			if (line.startsWith("teleport " + e + " to (")) {
				String[] c = line.substring(line.indexOf('(') + 1, line.length() - 1).split(", ");
				return new Vec3(Double.parseDouble(c[0]), Double.parseDouble(c[1]), Double.parseDouble(c[2]));
			}
		return null;
	}

	/** Ticks one at a time while Damien is in the state, at most max ticks; returns how many ran. */
	static int ticksIn(Host host, Entity damien, String state, int max) {
		int t = 0;
		while (t < max && damien.m_6084_() && Host.state(damien).equals(state)) {
			host.run("tick 1");
			t++;
		}
		return t;
	}

	/**
	 * A stalk-spawned Damien that left WATCHING for the state while Dev looked at him (look) or up
	 * (else he is killed and spawned again).
	 */
	static Entity inState(Host host, String state, boolean look) {
		host.run("/tp 0.5 64 0.5 0 -90");
		for (int i = 0; i < 40; i++) {
			host.run("/damien spawn stalk");
			Entity damien = host.damien();
			for (int t = 0; t < 300 && Host.state(damien).equals("WATCHING"); t++)
				host.run(look ? face(host, damien) : "", "tick 1");
			if (Host.state(damien).equals(state))
				return damien;
			host.run("/kill " + damien.m_19879_());
		}
		return null;
	}

	@Test
	void aStalkerInLavaMakesForSolidGroundNearbyNotForDev() throws Exception {
		Host host = new Host();
		Entity damien = inState(host, "STALKING", false);
		int x = (int) Math.floor(damien.m_20185_()), z = (int) Math.floor(damien.m_20189_());
		// A lava channel runs 48 blocks east to Dev; swimming alone would carry him there.
		host.run("/fill " + (x - 2) + " 56 " + (z - 2) + " " + (x + 48) + " 63 " + (z + 2) + " lava", "/tp " + (x + 50.5) + " 64 " + (z + 0.5) + " 0 -90", "tick 60");
		assertTrue(Math.hypot(damien.m_20185_() - x, damien.m_20189_() - z) < 30);
	}

	/** A disguised animal from "/damien spawn imitate" of the variant ("" is the default); others are killed. */
	static Entity disguise(Host host, String variant) {
		for (int i = 0; i < 40; i++) {
			host.run("/damien spawn imitate");
			for (Entity e : host.server.level().m_142646_().m_142273_())
				if (e.getPersistentData().m_128471_("isDamienDisguise"))
					if (e.getPersistentData().m_128461_("imitateVariant").equals(variant))
						return e;
					else
						host.run("/kill " + e.m_19879_());
		}
		return null;
	}

	@Test
	void aWatcherWalksSlowlyWhileFacingDev() throws Exception {
		Host host = new Host();
		host.run("/tp 0.5 64 0.5 0 -90");
		for (int i = 0; i < 20; i++) {
			host.run("/damien spawn stalk");
			Entity damien = host.damien();
			Vec3 start = damien.m_20182_();
			host.run("tick 40");
			double moved = damien.m_20182_().m_82554_(start);
			if (Host.state(damien).equals("WATCHING") && moved > 1) {
				assertTrue(moved < 40 * 0.2, "at 0.6 speed: " + moved);
				double dx = 0.5 - damien.m_20185_(), dz = 0.5 - damien.m_20189_();
				assertEquals(0, Math.sin(Math.toRadians(((LivingEntity) damien).f_20885_) - Math.atan2(-dx, dz)), 0.05, "faces Dev");
				return;
			}
			host.run("/kill " + damien.m_19879_());
		}
		throw new AssertionError("never watched");
	}

	@Test
	void aStalkerFlickersThenVanishesAfterItsLifetime() throws Exception {
		Host host = new Host();
		Entity damien = inState(host, "STALKING", false);
		boolean flickered = false;
		int t = 0;
		for (; t < 640 && damien.m_6084_(); t++) {
			host.run("tick 1");
			flickered |= damien.m_20145_();
		}
		assertTrue(flickered);
		assertFalse(damien.m_6084_());
		// The goal ticks every other game tick.
		assertTrue(t >= 396 && t <= 602, "lifetime 200..299: " + t);
	}

	@Test
	void aHiderPicksTheRoofedSpotDevCannotSeeOverANearerOneInView() throws Exception {
		for (int i = 0; i < 10; i++) {
			Host host = new Host();
			Entity damien = inState(host, "HIDING", true);
			int x = (int) Math.floor(damien.m_20185_()), z = (int) Math.floor(damien.m_20189_());
			// Dev 20 blocks north; a roof 3 south of Damien in Dev's view, one 6 east behind a wall.
			List<String> out = host.run("/tp " + (x + 0.5) + " 64 " + (z - 19.5) + " 0 -90", "/setblock " + x + " 66 " + (z + 3) + " stone",
					"/setblock " + (x + 6) + " 66 " + z + " stone", "/fill " + (x + 5) + " 64 " + (z - 1) + " " + (x + 7) + " 66 " + (z - 1) + " stone", "tick 30");
			// Soul sand he puts by Dev may hide the roof in view too.
			if (Host.state(damien).equals("HIDING") && Host.count(out, "-> minecraft:soul_sand") == 0) {
				assertEquals(x + 6.5, damien.m_20185_(), 1.5);
				assertEquals(z + 0.5, damien.m_20189_(), 1.5);
				return;
			}
		}
		throw new AssertionError("never hid long enough");
	}

	@Test
	void aHiderPutsOutLightsBreaksGlassAndBlocksDevIn() throws Exception {
		Host host = new Host();
		boolean torch = false, glass = false, block = false;
		for (int i = 0; i < 40 && !(torch && glass && block); i++) {
			Entity damien = inState(host, "HIDING", true);
			while (damien.m_6084_() && Host.state(damien).equals("HIDING")) {
				BlockPos p = damien.m_20183_().m_7918_(1, 0, 0);
				for (String l : host.run("/setblock " + p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_() + " torch", "/setblock 3 64 0 glass", "tick 2")) {
					torch |= l.matches("block .*: minecraft:torch -> minecraft:air");
					glass |= l.equals("block 3 64 0: minecraft:glass -> minecraft:air");
					// Around Dev's block: 3 across, 1 up or down.
					block |= l.matches("block -?[0-3] 6[3-5] -?[0-3]: .* -> minecraft:(cobweb|soul_sand)");
				}
			}
			host.run("/kill " + damien.m_19879_());
		}
		assertTrue(torch && glass && block);
	}

	@Test
	void aChargerDigsThroughAWallAndHitsDev() throws Exception {
		Host host = new Host();
		List<String> out = host.run("/tp 0.5 64 0.5 0 -90", "/fill -3 64 -3 3 66 -3 stone", "/damien spawn harass", "tick 40");
		long broken = out.stream().filter(l -> l.matches("block -?\\d 6[4-6] -3: minecraft:stone -> minecraft:air")).count();
		// The block in the way drops; the soft blocks beside it break without drops.
		long drops = Host.count(out, "(1 minecraft:stone");
		assertTrue(broken > drops && drops > 0, broken + " broken, " + drops + " dropped");
		assertTrue(Host.count(out, "damage Dev 6.0 from mob by " + host.damien()) > 0);
	}

	@Test
	void aChargerStuckUnderDevTeleportsUpToHim() throws Exception {
		Host host = new Host();
		// Dev on an obsidian deck 5 up, which Damien cannot break.
		List<String> out = host.run("/fill -3 68 -3 3 68 3 obsidian", "/tp 0.5 69 0.5 0 -90", "/damien spawn harass", "tick 80");
		Vec3 to = teleportTo(out, host.damien());
		assertEquals(69, to.f_82480_, 0.01);
		assertTrue(Host.count(out, "damage Dev 6.0 from mob by " + host.damien()) > 0);
	}

	@Test
	void aChargerCrossesDeepWaterToDev() throws Exception {
		Host host = new Host();
		host.run("/tp 0.5 64 0.5 0 -90", "/fill -8 55 -6 8 63 -3 water", "/damien spawn harass");
		Entity damien = host.damien();
		boolean wet = false;
		int hits = 0;
		for (int t = 0; t < 60 && hits == 0; t++) {
			hits += Host.count(host.run("tick 1"), "damage Dev 6.0 from mob by " + damien);
			wet |= damien.m_20069_();
		}
		assertTrue(wet && hits > 0);
	}

	@Test
	void aChargerClimbsAPillarToDev() throws Exception {
		Host host = new Host();
		// Obsidian 4 high: a jump alone leaves Dev out of reach.
		List<String> out = host.run("/fill 0 64 0 0 67 0 obsidian", "/tp 0.5 68 0.5 0 -90", "/damien spawn harass", "tick 100");
		assertTrue(Host.count(out, "damage Dev 6.0 from mob by " + host.damien()) > 0);
	}

	@Test
	void aJumpscarerCirclesBreakingLightsAndStrikesWithinReach() throws Exception {
		Host host = new Host();
		// Dev stands on an obsidian block 4 up, out of reach, until he steps down.
		host.run("/setblock 0 67 0 obsidian", "/tp 0.5 68 0.5 0 -90");
		for (int i = 0; i < 20; i++) {
			host.run("/damien spawn jumpscare");
			Entity damien = host.damien();
			boolean broken = false;
			for (int t = 0; t < 300 && !broken && damien.m_20186_() < 65 && Host.state(damien).equals("JUMPSCARE"); t += 2) {
				List<String> out = host.run("/setblock 2 64 0 torch", "tick 2");
				broken = out.contains("block 2 64 0: minecraft:torch -> minecraft:air");
				assertEquals(0, Host.count(out, "damage Dev"));
				assertTrue(Math.hypot(damien.m_20185_() - 0.5, damien.m_20189_() - 0.5) < 3.5);
			}
			if (broken && Host.state(damien).equals("JUMPSCARE")) {
				List<String> out = host.run("/tp 0.5 64 0.5 0 -90", "tick 4");
				assertTrue(Host.count(out, "damage Dev 6.0 from mob by " + damien) > 0);
				return;
			}
			host.run("/kill " + damien.m_19879_());
		}
		throw new AssertionError("no torch broken in a jumpscare");
	}

	@Test
	void aStalkerInDeepWaterSwimsTowardDev() throws Exception {
		Host host = new Host();
		Entity damien = inState(host, "STALKING", false);
		int x = (int) Math.floor(damien.m_20185_()), z = (int) Math.floor(damien.m_20189_());
		double before = host.distanceToDev(damien);
		host.run("/fill " + (x - 8) + " 58 " + (z - 8) + " " + (x + 8) + " 64 " + (z + 8) + " water", "tick 20");
		// A stalker stands still on land.
		assertTrue(host.distanceToDev(damien) < Math.max(2.5, before - 5), before + " -> " + host.distanceToDev(damien));
	}

	@Test
	void disguisedAnimalsActByTheirVariant() throws Exception {
		// A runner crosses tall grass around Dev, breaking what stands in its way, and reveals Damien beside him.
		Host host = new Host();
		host.run("/tp 100.5 64 100.5 0 -90", "/fill 85 64 85 116 64 116 tall_grass");
		Entity runner = disguise(host, "runner");
		List<String> out = new ArrayList<>();
		for (int t = 0; t < 600 && runner.m_6084_(); t++)
			out.addAll(host.run("tick 1"));
		assertTrue(out.stream().anyMatch(l -> l.matches("block .*: minecraft:tall_grass -> minecraft:air")));
		assertFalse(runner.m_6084_());
		assertTrue(host.distanceToDev(host.damien()) < 4);
		assertEquals(3, host.damien().getPersistentData().m_128451_("spawnType"));
		// A fakeout comes within 3 blocks, stares, and is then only an animal.
		host = new Host();
		Entity fakeout = disguise(host, "fakeout");
		host.run("tick 600");
		assertTrue(fakeout.m_6084_() && host.distanceToDev(fakeout) < 3.5);
		assertEquals("{}", fakeout.getPersistentData().toString());
		// The default keeps its disguise.
		Entity animal = disguise(host, "");
		host.run("tick 400");
		assertTrue(animal.getPersistentData().m_128471_("isDamienDisguise"));
		assertNull(host.damien());
	}

	@Test
	void aPossessedZombieHuntsDevUntilItExpires() throws Exception {
		Host host = new Host();
		host.run("/summon zombie 12.5 64 0.5", "/damien spawn possession", "tick 60");
		Entity zombie = host.entities("minecraft:zombie").get(0);
		assertTrue(host.distanceToDev(zombie) < 1);
		host.run("tick 3530");
		assertTrue(zombie.m_6084_());
		assertTrue(host.run("tick 20").contains("entity removed: " + zombie), "3600 ticks after the possession");
	}

	@Test
	void theAftermathDamienApproachesTurnsMegaBreaksBlocksAndHits() throws Exception {
		Host host = new Host();
		host.run("/damien mega");
		Entity damien = host.damien();
		List<String> out = List.of();
		for (int t = 0; t < 1800 && Host.count(out, "sound minecraft:sound_event_12563 hostile") == 0; t++)
			out = host.run("tick 1");
		assertEquals(49.5, host.distanceToDev(damien), 0.6, "turns within 50 blocks");
		out = new ArrayList<>();
		for (int t = 0; t < 40; t++)
			out.addAll(host.run("tick 2"));
		Map<String, List<Integer>> stages = new HashMap<>();
		// The client keeps one crack overlay per breaker, so each block has a breaker of its own.
		Map<String, String> breakers = new HashMap<>();
		Pattern crack = Pattern.compile("block (.*) cracks: stage (-?\\d) by breaker (-?\\d+)");
		for (String l : out) {
			Matcher m = crack.matcher(l);
			if (m.matches()) {
				stages.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(Integer.parseInt(m.group(2)));
				assertEquals(breakers.computeIfAbsent(m.group(1), k -> m.group(3)), m.group(3));
			}
		}
		assertTrue(stages.size() > 1);
		assertEquals(stages.size(), new HashSet<>(breakers.values()).size());
		int broken = 0;
		for (Map.Entry<String, List<Integer>> e : stages.entrySet()) {
			List<Integer> s = e.getValue();
			for (int i = 1; i < s.size() - 1; i++)
				assertTrue(s.get(i) >= s.get(i - 1), e.getKey() + " " + s);
			if (s.get(s.size() - 1) == -1) {
				assertEquals(9, s.get(s.size() - 2), e.getKey() + " " + s);
				assertTrue(out.get(out.indexOf("block " + e.getKey() + " cracks: stage -1 by breaker " + breakers.get(e.getKey())) + 1).matches("block " + e.getKey() + ": .* -> minecraft:air"));
				broken++;
			}
		}
		assertTrue(broken > 0 && Host.count(out, "damage Dev 8.0 from mob by " + damien) > 0);
	}
}
