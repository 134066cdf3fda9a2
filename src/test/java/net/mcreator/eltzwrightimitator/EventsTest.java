/*
 * Checks the mod's world-event handlers through console lines: sunset ambience and horror events,
 * the rolled forty-second timer, refused and interrupted sleep, cleanup on Dev's death, the goals
 * tagged entities get as they join, and the ambush set off by hitting an animal. Each test starts
 * its own Host and counts or matches the printed lines. all() lists every live entity in the
 * level, so a test can check what is left.
 */
package net.mcreator.eltzwrightimitator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

class EventsTest {
	@Test
	void sunsetBringsAmbienceAndHorrorUpToTheirCaps() throws Exception {
		Host host = new Host();
		long ambient = 0, horror = 0;
		// Day 0 between 12500 and 12999: sunset, and no timed spawn yet.
		for (int i = 1; i <= 90; i++) {
			List<String> out = host.run("/time set 12500", "tick 499");
			// Ambience is counted only where it plays at Dev's position with full volume.
			ambient += Host.count(out, "ambient at (0.50, 64.00, 0.50) volume 1.00");
			// The horror events' vanilla sounds, orbs and items.
			horror += out.stream().filter(l -> l.startsWith("sound minecraft:") || l.startsWith("entity added")).count();
			// After 50 runs, about 25000 ticks, a 40% roll every 200..399 ticks should have played
			// at least four times.
			if (i == 50)
				assertTrue(ambient >= 4, "40% a roll every 200..399 ticks: " + ambient);
		}
		// Past four plays only a 3% roll remains, so 90 runs stay at 26 plays or fewer.
		assertTrue(ambient <= 26, "3% a roll past four plays: " + ambient);
		assertTrue(horror <= 20, "2% a roll past two events: " + horror);
	}

	@Test
	void theFortySecondTimerIsRolledFromTheFortiethMinuteOn() throws Exception {
		Host host = new Host();
		// Counts thousand-tick steps. Resetting the time to 1000 keeps it day while the played
		// ticks keep growing, so more than 48 steps means past 48000 ticks, the fortieth minute.
		int thousands = 0;
		List<String> out;
		do
			out = host.run("tick 1000", "/time set 1000");
		while (++thousands < 1700 && Host.count(out, "timer_blindness") == 0);
		assertTrue(thousands > 48 && Host.count(out, "timer_blindness") > 0, "first roll 48000..71999 ticks in, then every 48000..71999, each 50%: " + thousands);
		// The same step switches Dev to adventure mode.
		assertTrue(out.contains("game mode of Dev: adventure"));
	}

	@Test
	void sleepIsRefusedOnTheFirstTwoNightsAndInterruptedByDamien() throws Exception {
		Host host = new Host();
		// 13000 and 46999 fall on the first two nights. subList(1, 2) skips the /time set line and
		// keeps only the sleep answer.
		for (String time : new String[]{"13000", "46999"})
			assertEquals(List.of("sleep refused: not_safe"), host.run("/time set " + time, "sleep 3 64 3").subList(1, 2));
		// At 61000, on the third night, sleep is allowed.
		assertEquals("Dev sleeps in the bed", host.run("/time set 61000", "sleep 3 64 3").get(1));
		// The torch at 5 64 3 and the lantern at 3 67 -2 are near the bed. The torch at 9 64 3 is
		// farther out and must be left alone.
		host.run("/damien spawn stalk", "/setblock 5 64 3 torch", "/setblock 3 67 -2 lantern", "/setblock 9 64 3 torch");
		List<String> out = host.run("sleep 3 64 3");
		Entity damien = host.damien();
		// Damien is moved to within 1.5 blocks of the bed's centre at 3.5, 3.5.
		assertTrue(Math.abs(damien.m_20185_() - 3.5) <= 1.5 && Math.abs(damien.m_20189_() - 3.5) <= 1.5, "at the bed: " + damien.m_20182_());
		assertEquals("CHARGING", Host.state(damien));
		assertTrue(out.contains("block 5 64 3: minecraft:torch -> minecraft:air"));
		assertTrue(out.contains("block 3 67 -2: minecraft:lantern -> minecraft:air"));
		assertEquals(0, Host.count(out, "block 9 64 3"));
		assertTrue(out.contains("advancement granted to Dev: eltzwrightimitator:eltzwrightimitator/sleep_interrupted"));
		// The interruption ends with sleep refused as the last printed line.
		assertEquals("sleep refused: not_safe", out.get(out.size() - 1));
	}

	@Test
	void devsDeathClearsEveryDamienAndFreesTheDirector() throws Exception {
		Host host = new Host();
		// The zombie, the animal added by imitate, Damien from stalk and Dev make four entities.
		// Possession only tags the zombie and adds nothing.
		host.run("/summon zombie 5 64 5", "/damien spawn possession", "/damien spawn imitate", "/damien spawn stalk");
		assertEquals(4, all(host).size());
		// Killing Dev stops the theme and all music and removes the zombie, the animal and Damien.
		List<String> out = host.run("/kill " + host.server.player().m_19879_());
		assertTrue(out.contains("packet to Dev: StopSound eltzwrightimitator:damien_theme records"));
		assertTrue(out.contains("packet to Dev: StopSound all music"));
		assertEquals(List.of(host.server.player()), all(host));
		// A spawn attempt still happens afterwards, so no active spawn was left blocking the
		// director.
		assertTrue(DirectorTest.attempted(DirectorTest.hardNightAttempt(host)));
	}

	private static List<Entity> all(Host host) {
		List<Entity> list = new ArrayList<>();
		host.server.level().m_142646_().m_142273_().forEach(list::add);
		return list;
	}

	@Test
	void taggedEntitiesGetTheirGoalsWhenTheyJoin() throws Exception {
		Host host = new Host();
		host.run("/damien spawn imitate");
		// The test takes the entity after Dev as the disguised animal, since imitate adds only
		// that one.
		Mob animal = (Mob) all(host).get(1);
		assertTrue(animal.getPersistentData().m_128471_("isDamienDisguise"));
		assertEquals(List.of("FloatGoal", "DisguisedAnimalGoal", "RandomLookAroundGoal"), goals(animal));
		// The zombie is built directly and tagged before it is added, so only the join handler can
		// give it the possessed goals.
		Mob zombie = (Mob) EntityType.m_20632_("minecraft:zombie").get().m_20615_(host.server.level());
		zombie.getPersistentData().m_128379_("damienPossessed", true);
		host.server.level().m_7967_(zombie);
		assertEquals(List.of("PossessedMobGoal", "LookAtPlayerGoal"), goals(zombie));
	}

	private static List<String> goals(Mob mob) {
		// Lists the class names of the mob's goals, in the order the goal selector holds them.
		return mob.f_21345_.m_148105_().stream().map(g -> g.m_26015_().getClass().getSimpleName()).toList();
	}

	@Test
	void hittingAnAnimalDuringAnAmbushSpawnBringsDamien() throws Exception {
		Host host = new Host();
		host.run("/summon cow 6.5 64 0.5");
		Entity cow = host.entities("minecraft:cow").get(0);
		// Neither having no spawn nor having a stalk spawn makes a hit on the cow bring Damien.
		// Each Damien is killed, so the next check starts with none.
		for (String kind : new String[]{"stalk", "ambush"}) {
			assertNull(host.damien());
			host.run("attack " + cow.m_19879_());
			assertNull(host.damien(), "no ambush unless spawn type 2 is active, after: " + kind);
			host.run("/damien spawn " + kind);
			host.run("/kill " + host.damien().m_19879_());
		}
		// The ambush spawn stays active after its Damien is killed, so this hit replaces the cow
		// with a charging Damien of spawn type 2 at the cow's x of 6.5.
		List<String> out = host.run("attack " + cow.m_19879_());
		assertTrue(out.contains("entity removed: " + cow));
		Entity damien = host.damien();
		assertNotNull(damien);
		assertEquals(2, damien.getPersistentData().m_128451_("spawnType"));
		assertEquals(6.5, damien.m_20185_(), 0.01);
		assertEquals("CHARGING", Host.state(damien));
	}
}
