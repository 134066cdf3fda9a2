/*
 * Spawns each kind of Damien with /damien spawn or /damien mega and checks where he lands, his
 * state, his spawnType tag and what happens to nearby mobs and blocks. stripes lays alternating
 * stone columns around Dev. standsClear then tests the final spot, so a spot picked by checking
 * one column but taken in its neighbour ends up in stone or over air and fails.
 */
package net.mcreator.eltzwrightimitator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

class SpawnKindsTest {
	@Test
	void stalkWatchesFromAfarAndASecondSpawnIsRefused() throws Exception {
		Host host = new Host();
		host.run("/damien spawn stalk");
		Entity damien = host.damien();
		assertNotNull(damien);
		assertEquals("WATCHING", Host.state(damien));
		// Stalk carries spawnType 1.
		assertEquals(1, damien.getPersistentData().m_128451_("spawnType"));
		// The bounds leave slack around the 25..40-block placement.
		assertTrue(host.distanceToDev(damien) >= 20 && host.distanceToDev(damien) <= 45, "25..40 out: " + host.distanceToDev(damien));
		// Three more spawns while Damien lives must all be refused, leaving one Damien.
		host.run("/damien spawn harass", "/damien spawn jumpscare", "/damien spawn ceilingdrop");
		assertEquals(1, host.entities(Host.DAMIEN).size());

		// A wall 10 blocks north, west of x 1, hides the ground behind it from Dev, who faces south.
		Host walled = new Host();
		// The wall runs from x -60 to 0 at z -10, from y 64 up to 69.
		walled.run("/fill -60 64 -10 0 69 -10 stone");
		// Ten spawns make a spot in sight unlikely to pass by luck. Each Damien is killed so the
		// next spawn is not refused.
		for (int i = 0; i < 10; i++) {
			walled.run("/damien spawn stalk");
			assertTrue(walled.damien().m_20185_() < 2, "out of Dev's sight: " + walled.damien().m_20182_());
			walled.run("/kill " + walled.damien().m_19879_());
		}
	}

	/** Whether an entity at the point stands on solid ground with air at its feet and head. */
	static boolean standsClear(Host host, Vec3 at) {
		BlockPos feet = BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_);
		ServerLevel level = host.server.level();
		// Checks three blocks: the one under the feet must be solid, and the feet block and the
		// one above it must be air.
		return level.m_8055_(feet.m_7495_()).m_280296_() && level.m_8055_(feet).m_60795_() && level.m_8055_(feet.m_7494_()).m_60795_();
	}

	/** Two-high stone stripes on every other x column around Dev, so a column one off is solid or open where the other is not. */
	static void stripes(Host host, int radius) {
		// x steps by 2 from -radius, so with radius 155 the stone sits on odd offsets from Dev.
		// Each fill is two blocks tall at y 64 and 65, blocking both the feet and the head.
		for (int x = -radius; x <= radius; x += 2)
			host.run("/fill ~" + x + " 64 ~-" + radius + " ~" + x + " 65 ~" + radius + " stone");
	}

	@Test
	void ambushReplacesAMobWithinFiveBlocksElseSpawnsNear() throws Exception {
		Host host = new Host();
		// The zombie is 3 blocks east of Dev, inside the five-block range.
		host.run("/summon zombie 3.5 64 0.5");
		Entity zombie = host.entities("minecraft:zombie").get(0);
		List<String> out = host.run("/damien spawn ambush");
		// Ambush removes the zombie and puts a charging Damien within 1.5 blocks of its spot.
		assertTrue(out.contains("entity removed: " + zombie));
		Entity damien = host.damien();
		assertEquals("CHARGING", Host.state(damien));
		assertTrue(Math.abs(damien.m_20185_() - 3.5) < 1.5 && Math.abs(damien.m_20189_() - 0.5) < 1.5);

		Host open = new Host();
		// At 30 blocks the zombie is out of range, so it stays and Damien spawns 8..15 blocks from
		// Dev; the check allows 7..16.
		open.run("/summon zombie 30 64 0.5", "/damien spawn ambush");
		assertEquals(1, open.entities("minecraft:zombie").size());
		double d = open.distanceToDev(open.damien());
		assertTrue(d >= 7 && d <= 16, "8..15 out: " + d);
	}

	@Test
	void imitateHidesDamienInAnAnimalThatRevealsHimWhenHit() throws Exception {
		Host host = new Host();
		host.run("/damien spawn imitate");
		// Imitate adds no Damien until the animal is hit.
		assertNull(host.damien());
		Entity animal = null;
		// Keeps the last listed type that has an entity; only one animal is expected.
		for (String type : new String[]{"minecraft:cow", "minecraft:pig", "minecraft:sheep", "minecraft:chicken"})
			if (!host.entities(type).isEmpty())
				animal = host.entities(type).get(0);
		assertNotNull(animal);
		assertTrue(animal.getPersistentData().m_128471_("isDamienDisguise"));
		// Hitting the tagged animal removes it and reveals Damien.
		List<String> out = host.run("attack " + animal.m_19879_());
		assertTrue(out.contains("entity removed: " + animal), String.join("\n", out));
		assertNotNull(host.damien());
	}

	@Test
	void harassChargesFromBehind() throws Exception {
		Host host = new Host();
		host.run("/damien spawn harass");
		Entity damien = host.damien();
		assertEquals("CHARGING", Host.state(damien));
		// Dev faces south (+z) at z 0.5, so behind is north.
		assertTrue(damien.m_20189_() < -6 && Math.abs(damien.m_20185_() - 0.5) < 4, "behind Dev: " + damien.m_20182_());
	}

	@Test
	void terrorizePlaysDelayedSoundsAndMaySpawnLater() throws Exception {
		Host host = new Host();
		// Terrorize plays nothing at once. Its first mod sound comes on tick 10, and four more
		// come in the next 60 ticks.
		assertEquals(0, Host.count(host.run("/damien spawn terrorize"), "sound "));
		assertEquals(0, Host.count(host.run("tick 9"), "sound eltzwrightimitator:sound_"));
		assertEquals(1, Host.count(host.run("tick 1"), "sound eltzwrightimitator:sound_"));
		assertEquals(4, Host.count(host.run("tick 60"), "sound eltzwrightimitator:sound_"));
		// After 10 more ticks Damien may or may not be there. If he is, he has type 5 and stands
		// at least 25 blocks away.
		host.run("tick 10");
		Entity damien = host.damien();
		if (damien != null) {
			assertEquals(5, damien.getPersistentData().m_128451_("spawnType"));
			assertTrue(host.distanceToDev(damien) >= 25);
		}
	}

	@Test
	void jumpscareAppearsCloseAndItsDropStaysAbove() throws Exception {
		Host host = new Host();
		boolean dropSeen = false;
		// Up to 100 spawns are tried to catch the drop variant. Each Damien is killed so the next
		// spawn is not refused.
		for (int i = 0; i < 100 && !dropSeen; i++) {
			host.run("/damien spawn jumpscare");
			Entity damien = host.damien();
			assertEquals("JUMPSCARE", Host.state(damien));
			assertTrue(host.distanceToDev(damien) < 4);
			// Dev stands at y 64, so a y above 66 marks the drop three blocks up.
			dropSeen = damien.m_20186_() > 66;
			host.run("/kill " + damien.m_19879_());
		}
		assertTrue(dropSeen, "the drop variant appears 3 blocks above Dev");
	}

	@Test
	void possessionBuffsAMobWhoseDeathBringsDamien() throws Exception {
		Host host = new Host();
		host.run("/summon zombie 5 64 5", "/damien spawn possession");
		LivingEntity zombie = (LivingEntity) host.entities("minecraft:zombie").get(0);
		assertTrue(zombie.getPersistentData().m_128471_("damienPossessed"));
		// Possession raises the zombie's health to 40 and sets the checked attribute to 5.0, and
		// no Damien appears until the zombie dies.
		assertEquals(40, zombie.m_21223_());
		assertEquals(5.0, zombie.m_21051_(Attributes.f_22281_).m_22135_());
		assertNull(host.damien());
		host.run("/kill " + zombie.m_19879_());
		assertNotNull(host.damien());
	}

	@Test
	void ceilingDropFallsFromARoofElseSpawnsNear() throws Exception {
		Host host = new Host();
		// The roof at y 69 is five blocks above Dev's feet. Damien appears at y 67 moving down at
		// 0.8 and is at y 64 after 20 ticks.
		host.run("/fill -6 69 -6 6 69 6 stone", "/damien spawn ceilingdrop");
		Entity damien = host.damien();
		assertEquals(8, damien.getPersistentData().m_128451_("spawnType"));
		assertEquals(67, damien.m_20186_(), 0.01);
		assertEquals(-0.8, damien.m_20184_().f_82480_, 0.01);
		host.run("tick 20");
		assertEquals(64, host.damien().m_20186_(), 0.01);

		Host open = new Host();
		// With no roof, ceiling drop falls back to an ambush spawn of spawnType 2.
		open.run("/damien spawn ceilingdrop");
		assertEquals(2, open.damien().getPersistentData().m_128451_("spawnType"));
	}

	@Test
	void megaSpawnsTheAftermathDamienFarOut() throws Exception {
		Host host = new Host();
		// mega replaces the stalking Damien, leaving one, in MEGA_DAMIEN state with spawnType 10.
		host.run("/damien spawn stalk", "/damien mega");
		assertEquals(1, host.entities(Host.DAMIEN).size());
		Entity damien = host.damien();
		assertEquals("MEGA_DAMIEN", Host.state(damien));
		assertEquals(10, damien.getPersistentData().m_128451_("spawnType"));
		assertTrue(host.distanceToDev(damien) >= 75, "80..150 out: " + host.distanceToDev(damien));

		// At negative x and z the spot taken is the one whose column was checked.
		Host west = new Host();
		west.run("/tp -200.5 64 -200.5");
		// Radius 155 covers the 80..150-block range mega picks from around Dev.
		stripes(west, 155);
		// Each call leaves a single Damien, and every one must stand clear of the stripes.
		for (int i = 0; i < 5; i++) {
			west.run("/damien mega");
			assertTrue(standsClear(west, west.damien().m_20182_()), "on open ground: " + west.damien().m_20182_());
		}
	}
}
