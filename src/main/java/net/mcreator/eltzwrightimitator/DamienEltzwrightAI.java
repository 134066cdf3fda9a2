/*
 * Runs a hostile mob through a set of behaviour states, fires random sound and block effects
 * around the nearest player, and handles server events that spawn, move or remove the mob.
 * DwellerStateManagerGoal reads the entity's DwellerState on every m_8037_ call, applies the
 * shared scare effects and picks the next state. The per-state goals (WatchGoal, StalkGoal,
 * HideGoal, ChargeGoal, JumpscareGoal) check getDwellerState in their m_8036_ and m_8045_
 * overrides and act only for their own state. The event handlers and the disguise and possession
 * goals share state through static DamienEltzwrightSpawning calls and the persistent-data keys
 * spawnType, spawnTime, isDamienDisguise and damienPossessed.
 */
package net.mcreator.eltzwrightimitator;

import java.util.EnumSet;
import java.util.Random;

import net.mcreator.eltzwrightimitator.entity.DamienEltzwrightEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.GlassBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.StainedGlassBlock;
import net.minecraft.world.level.block.StainedGlassPaneBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class DamienEltzwrightAI {

	// ==================== CUSTOM SOUND HELPERS ====================
	private static SoundEvent getSound(String name) {
		// Every custom sound comes from the "eltzwrightimitator" namespace, so a name such as
		// "attack_1" becomes the location eltzwrightimitator:attack_1. The static arrays below
		// call this while the class initialises, before any goal or handler runs.
		return SoundEvent.m_262824_(new ResourceLocation("eltzwrightimitator", name));
	}

	private static final SoundEvent THEME = getSound("damien_theme");
	private static final SoundEvent FOOTSTEPS = getSound("footsteps");
	/**
	 * Pickers index this array with its own length, so adding or removing entries needs no other
	 * change.
	 */
	private static final SoundEvent[] ATTACK_SOUNDS = new SoundEvent[] {
			getSound("attack_1"), getSound("attack_2")
	};
	/**
	 * Eight ambient sounds. Several goals pick from this array directly with the level's f_46441_
	 * rather than through randomCreepy.
	 */
	private static final SoundEvent[] CREEPY_SOUNDS = new SoundEvent[] {
			getSound("sound_1"), getSound("sound_2"), getSound("sound_3"), getSound("sound_4"),
			getSound("sound_5"), getSound("sound_6"), getSound("sound_7"), getSound("sound_8")
	};
	/**
	 * One static java.util.Random shared by every entity. It feeds randomCreepy, randomAttack and
	 * the scream pickers, while most of the other picks in this file draw from the level's
	 * f_46441_.
	 */
	private static final Random RAND = new Random();

	/**
	 * Returns one entry chosen by RAND. The bound is the array length, so the index stays inside
	 * the array.
	 */
	private static SoundEvent randomCreepy() {
		return CREEPY_SOUNDS[RAND.nextInt(CREEPY_SOUNDS.length)];
	}

	/**
	 * Same scheme as randomCreepy, applied to the two attack sounds.
	 */
	private static SoundEvent randomAttack() {
		return ATTACK_SOUNDS[RAND.nextInt(ATTACK_SOUNDS.length)];
	}

	private static final SoundEvent[] SCREAM_SOUNDS = new SoundEvent[] {
			getSound("scream_1"), getSound("scream_2"), getSound("scream_3"),
			getSound("scream_4"), getSound("scream_5")
	};
	private static final SoundEvent[] DISTANT_SCREAM_SOUNDS = new SoundEvent[] {
			getSound("scream_distant_1"), getSound("scream_distant_2"), getSound("scream_distant_3"),
			getSound("scream_distant_4"), getSound("scream_distant_5")
	};

	private static SoundEvent randomScream() {
		return SCREAM_SOUNDS[RAND.nextInt(SCREAM_SOUNDS.length)];
	}

	private static SoundEvent randomDistantScream() {
		return DISTANT_SCREAM_SOUNDS[RAND.nextInt(DISTANT_SCREAM_SOUNDS.length)];
	}

	/**
	 * Does nothing unless m_9236_ returns a ServerLevel, so callers may invoke it from code that
	 * also runs on the client. The null first argument is passed through to m_6263_, the sound is
	 * placed at the entity's current m_20185_/m_20186_/m_20189_, and it always goes out under
	 * SoundSource.HOSTILE.
	 */
	private static void playCustomSound(net.minecraft.world.entity.Entity entity, SoundEvent sound, float volume, float pitch) {
		if (entity.m_9236_() instanceof ServerLevel lvl) {
			lvl.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
					sound, SoundSource.HOSTILE, volume, pitch);
		}
	}

	/**
	 * Unlike playCustomSound, this takes explicit coordinates and a ServerLevel the caller already
	 * holds, so the sound can be placed away from any entity, for example at a point around the
	 * player.
	 */
	private static void playSoundAt(ServerLevel lvl, double x, double y, double z, SoundEvent sound, float volume, float pitch) {
		lvl.m_6263_(null, x, y, z, sound, SoundSource.HOSTILE, volume, pitch);
	}

	/**
	 * Only a ServerPlayer receives anything. The packet names the sound by m_11660_ and
	 * SoundSource.HOSTILE, so a copy of the same sound playing under another source, such as THEME
	 * under RECORDS, is not named by it.
	 */
	private static void stopCustomSound(net.minecraft.world.entity.Entity entity, SoundEvent sound) {
		if (entity instanceof ServerPlayer player) {
			player.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(sound.m_11660_(), SoundSource.HOSTILE));
		}
	}

	/**
	 * Base interval for the creepy-sound cooldown. The manager sets the cooldown to this value
	 * plus m_188503_ of it, so with 200 the cooldown lands between 200 and 399.
	 */
	private static int getCreepySoundInterval() { return 200; }
	/**
	 * After the creepy cooldown reaches zero, a draw from m_188501_ must fall below this value
	 * before the next sound plays. Until then the cooldown stays at zero and the draw repeats on
	 * every call.
	 */
	private static float getCreepyChance() { return 0.08f; }

	/**
	 * Picks through the level's f_46441_ rather than RAND, then routes the sound through
	 * playCustomSound, so the server-only check applies here too.
	 */
	private static void playRandomCreepy(net.minecraft.world.entity.Entity entity, float vol, float pitch) {
		playCustomSound(entity, CREEPY_SOUNDS[entity.m_9236_().f_46441_.m_188503_(CREEPY_SOUNDS.length)], vol, pitch);
	}

	private static void playRandomAttack(net.minecraft.world.entity.Entity entity, float vol, float pitch) {
		playCustomSound(entity, ATTACK_SOUNDS[entity.m_9236_().f_46441_.m_188503_(ATTACK_SOUNDS.length)], vol, pitch);
	}

	// ==================== STATE GOAL SYSTEM ====================

	public static class DwellerStateManagerGoal extends Goal {
		/**
		 * The mob this goal drives. All state reads and writes go through its getDwellerState and
		 * setDwellerState, which the per-state goals also read.
		 */
		private final DamienEltzwrightEntity dweller;
		/**
		 * Countdown for the current state, set by armTimer. It drops by one per m_8037_ call
		 * except in STALKING, where it holds still. CHARGING re-arms it in place, and the theme
		 * check reads it in WATCHING.
		 */
		private int stateTimer;
		/**
		 * While positive, m_8037_ only decrements it and returns, which pauses footsteps, scares
		 * and state changes. A spotting sets it to 15 and a state change sets it to 10.
		 */
		private int transitionDelay;
		/**
		 * Minimum number of m_8037_ calls between footstep sounds. It is reset to 15 each time a
		 * footstep plays.
		 */
		private int footstepCooldown;
		private int creepySoundCooldown;
		/**
		 * Seeded in the constructor and re-armed after each distant scream to 2400 plus
		 * m_188503_(2400).
		 */
		private int distantScreamCooldown;
		/**
		 * True only between this goal starting THEME and stopTheme. stopTheme checks it, so stop
		 * packets go out once per start, not on every call.
		 */
		private boolean themePlaying;
		/**
		 * One-shot latch: the ceiling-drop landing effects run on the first call that finds the
		 * entity on the ground (m_20096_) and never again for this goal instance.
		 */
		private boolean ceilingDropLanded;

		public DwellerStateManagerGoal(DamienEltzwrightEntity dweller) {
			this.dweller = dweller;
			// Seeding here rather than at zero keeps the first distant scream from firing as soon
			// as the goal starts; with m_188503_(2400) the first one is at least 2400 calls away.
			this.distantScreamCooldown = dweller.m_9236_().f_46441_.m_188503_(2400) + 2400;
		}

		/**
		 * m_8036_, m_8045_ and m_183429_ all return true with no condition. The per-state goals,
		 * by contrast, check getDwellerState before they run.
		 */
		@Override
		public boolean m_8036_() { return true; }

		@Override
		public void m_8056_() { armTimer(dweller.getDwellerState()); }

		@Override
		public boolean m_183429_() { return true; }

		@Override
		public void m_8037_() {
			// This early return comes before the target lookup, so during the delay nothing
			// changes: no sounds, no effects, and stateTimer does not move.
			if (transitionDelay > 0) { transitionDelay--; return; }

			Player target = dweller.m_9236_().m_45930_(dweller, -1);
			// With no player, the state is reset to WATCHING and the theme stopped. armTimer is
			// not called, so stateTimer keeps its old value until a player is found again.
			if (target == null) {
				stopTheme();
				if (dweller.getDwellerState() != DamienEltzwrightEntity.DwellerState.WATCHING)
					dweller.setDwellerState(DamienEltzwrightEntity.DwellerState.WATCHING);
				return;
			}
			if (dweller.m_5448_() == null) dweller.m_6710_(target);

			DamienEltzwrightEntity.DwellerState currentState = dweller.getDwellerState();
			// distance and playerLooking are computed once, before any effect can move either
			// entity. Every check below, including the spotted test, uses these values.
			double distance = dweller.m_20270_(target);
			boolean playerLooking = isPlayerLookingAt(dweller, target);

			// Ceiling drop landing FX
			if (!ceilingDropLanded && dweller.getPersistentData().m_128451_("spawnType") == DamienEltzwrightSpawning.TYPE_CEILING_DROP && dweller.m_20096_()) {
				// The latch is set before the effects, so the block scan below runs at most once
				// even if an effect or a later call finds the entity grounded again.
				ceilingDropLanded = true;
				if (dweller.m_9236_() instanceof ServerLevel lvl) {
					lvl.m_6263_(null, dweller.m_20185_(), dweller.m_20186_(), dweller.m_20189_(),
							SoundEvents.f_11668_, SoundSource.HOSTILE, 1.5f, 0.3f);
					playCustomSound(dweller, randomAttack(), 1.5f, 0.5f);
					lvl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
							SoundEvents.f_11913_, SoundSource.HOSTILE, 0.8f, 0.4f);
					BlockPos dp = dweller.m_20183_();
					// Scans a 9 by 6 by 9 box (dx and dz from -4 to 4, dy from -2 to 3), 486 cells
					// around the landing position. Every TorchBlock or LanternBlock found is
					// passed to m_46961_ with true, not just the first.
					for (int dx = -4; dx <= 4; dx++) for (int dy = -2; dy <= 3; dy++) for (int dz = -4; dz <= 4; dz++) {
						BlockPos lp = dp.m_7918_(dx, dy, dz);
						BlockState state = lvl.m_8055_(lp);
						if (state.m_60734_() instanceof TorchBlock || state.m_60734_() instanceof LanternBlock)
							lvl.m_46961_(lp, true);
					}
				}
			}

			// Footsteps (skip when stalking, still or in liquid)
			if (footstepCooldown > 0) footstepCooldown--;
			// Powder snow at the entity's own block counts as liquid here, so no footsteps play
			// while standing in it.
			boolean inPowderSnow = dweller.m_9236_().m_8055_(dweller.m_20183_()).m_60713_(Blocks.f_152499_);
			boolean inLiquid = dweller.m_20069_() || dweller.m_20077_() || inPowderSnow;
			double dx = dweller.m_20185_() - dweller.f_19790_;
			double dz = dweller.m_20189_() - dweller.f_19792_;
			// Movement is the horizontal change since the previous position stored in
			// f_19790_/f_19792_. A move of 0.01 on x gives 0.0001, which clears the 1e-6
			// threshold; a step must also be on the ground (m_20096_) to count.
			boolean isMovingOnGround = (dx * dx + dz * dz) > 1e-6 && dweller.m_20096_();
			if (currentState != DamienEltzwrightEntity.DwellerState.STALKING
					&& isMovingOnGround
					&& footstepCooldown <= 0
					&& !inLiquid) {
				// Cooldown first, then the sound. The pitch is 0.8 plus up to 0.4 from m_188501_,
				// so repeated steps do not sound identical.
				footstepCooldown = 15;
				playCustomSound(dweller, FOOTSTEPS, 0.5f, 0.8f + dweller.m_9236_().f_46441_.m_188501_() * 0.4f);
			}

			// Theme music
			boolean engaging = (currentState == DamienEltzwrightEntity.DwellerState.HIDING
					|| currentState == DamienEltzwrightEntity.DwellerState.CHARGING
					|| currentState == DamienEltzwrightEntity.DwellerState.JUMPSCARE
					|| currentState == DamienEltzwrightEntity.DwellerState.IMITATING
					|| currentState == DamienEltzwrightEntity.DwellerState.MEGA_DAMIEN) && distance < 50;
			// Switching to STALKING or WATCHING ends the theme even if the player is still within
			// 50 blocks.
			if (themePlaying && (currentState == DamienEltzwrightEntity.DwellerState.STALKING
					|| currentState == DamienEltzwrightEntity.DwellerState.WATCHING)) stopTheme();

			if (engaging && !themePlaying && dweller.m_9236_() instanceof ServerLevel sv) {
				// Before THEME starts, a stop packet with a null sound and SoundSource.MUSIC goes
				// to every player that m_8795_ returns for this level, not only the target.
				sv.m_8795_(p -> true).forEach(p -> p.f_8906_.m_9829_(
						new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(null, SoundSource.MUSIC)));
				// THEME plays at the target's position under SoundSource.RECORDS, which is the
				// source stopTheme and onEntityDeath name when they stop it.
				sv.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), THEME, SoundSource.RECORDS, 1.0f, 1.0f);
				themePlaying = true;
			}
			// && binds tighter than ||, so this reads as: distance over 50, or (WATCHING and
			// stateTimer under 50).
			if (themePlaying && (distance > 50 || currentState == DamienEltzwrightEntity.DwellerState.WATCHING && stateTimer < 50))
				stopTheme();

			// Hunger drain when nearby
			if (distance < 12.0 && dweller.f_19797_ % 15 == 0) target.m_36324_().m_38703_(1.0f);

			// ===== ESCALATION: SCARES GROW MORE FREQUENT WITH DAMIEN'S AGE =====
			long damienAge = dweller.m_9236_().m_46467_() - dweller.getPersistentData().m_128454_("spawnTime");
			// Age is game time since the stored spawnTime. Example: an age of 6000 gives 1 + 0.5 =
			// 1.5, so a 0.005 threshold becomes 0.0075. From an age of 12000 onward the factor is
			// capped at 2.0.
			float escalationFactor = Math.min(1.0f + damienAge / 12000.0f, 2.0f); // Up to 2x intensity

			// Gravity trap -- pulls player toward dweller with crunch sound
			if (dweller.m_9236_() instanceof ServerLevel lvl) {
				// Each scare below makes its own draw from m_188501_, so several can fire in the
				// same call. Their thresholds grow with escalationFactor, while the atmospheric
				// block further down uses fixed chances.
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.005f * escalationFactor && distance < 15.0 && distance > 3.0) {
					// pullDir points from the player toward the entity. Only its x and z parts are
					// added to the player's velocity, scaled by 0.15, and the y velocity is passed
					// through unchanged. Example: with the entity due east, pullDir is (1,0,0) and
					// the player gains 0.15 on x.
					Vec3 pullDir = dweller.m_20182_().m_82546_(target.m_20182_()).m_82541_();
					target.m_20334_(target.m_20184_().f_82479_ + pullDir.f_82479_ * 0.15,
							target.m_20184_().f_82480_, target.m_20184_().f_82481_ + pullDir.f_82481_ * 0.15);
					target.f_19864_ = true;
					lvl.m_6263_(null, dweller.m_20185_(), dweller.m_20186_(), dweller.m_20189_(),
							SoundEvents.f_11878_, SoundSource.HOSTILE, 0.3f, 0.5f);
				}

				// Sound just behind the player
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.003f * escalationFactor && distance < 20.0) {
					// offset runs from 1.5 to 4.0 blocks. The angle is m_146908_ in radians plus
					// π. Example: with m_146908_() at 0, behindAngle is π, sin(-π) is 0 and cos(π)
					// is -1, so the sound lands offset blocks toward negative z at the player's x.
					double offset = 1.5 + dweller.m_9236_().f_46441_.m_188500_() * 2.5;
					double behindAngle = target.m_146908_() * Math.PI / 180.0 + Math.PI;
					double fx = target.m_20185_() + Math.sin(-behindAngle) * offset;
					double fz = target.m_20189_() + Math.cos(behindAngle) * offset;
					lvl.m_6263_(null, fx, target.m_20186_(), fz, SoundEvents.f_12320_,
							SoundSource.PLAYERS, 0.2f, 0.3f + lvl.f_46441_.m_188501_() * 0.2f);
				}

				// Toggle nearby doors
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.001f * escalationFactor && distance < 20.0) {
					BlockPos tp = target.m_20183_();
					// Each loop condition makes a fresh draw and stops its loop once a draw is 0.3
					// or more. The outer loop rechecks with a new draw for every column, so
					// usually only a few cells near the -6,-6 corner are visited.
					for (int doorDx = -6; doorDx <= 6 && dweller.m_9236_().f_46441_.m_188501_() < 0.3f; doorDx++)
						for (int doorDz = -6; doorDz <= 6 && dweller.m_9236_().f_46441_.m_188501_() < 0.3f; doorDz++) {
							BlockPos dp = tp.m_7918_(doorDx, 0, doorDz);
							BlockState bs = lvl.m_8055_(dp);
							if (bs.m_60734_() instanceof DoorBlock) {
								boolean isOpen = bs.m_61143_(DoorBlock.f_52727_);
								// Writes back the same BlockState with f_52727_ inverted, flag 3.
								// Only the cell at the player's own y is examined, so any door
								// part at another height stays as it is.
								lvl.m_7731_(dp, bs.m_61124_(DoorBlock.f_52727_, !isOpen), 3);
								lvl.m_6263_(null, dp.m_123341_(), dp.m_123342_(), dp.m_123343_(),
										SoundEvents.f_12627_, SoundSource.BLOCKS, 0.3f, 0.6f + lvl.f_46441_.m_188501_() * 0.3f);
							}
						}
				}

				// Drop a copy of the held item
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.0005f * escalationFactor && distance < 8.0
						&& !target.m_21205_().m_41619_()) {
					// Guarded by !m_41619_ on the held stack, so an empty hand gives no item.
					// m_41777_ is called on the stack first, and that result is what m_36176_
					// receives.
					target.m_36176_(target.m_21205_().m_41777_(), true);
					lvl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
							SoundEvents.f_12018_, SoundSource.PLAYERS, 0.6f, 0.4f);
				}

				// Knocking at the first door found near the player in each row
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.0008f * escalationFactor && distance < 20.0) {
					BlockPos tp = target.m_20183_();
					// Covers an 11 by 11 square at the player's y. The break leaves only the inner
					// kz loop, so the outer loop goes on and a later column can knock on another
					// door in the same call.
					for (int kx = -5; kx <= 5; kx++) for (int kz = -5; kz <= 5; kz++) {
						BlockPos dp = tp.m_7918_(kx, 0, kz);
						if (lvl.m_8055_(dp).m_60734_() instanceof DoorBlock) {
							double doorX = dp.m_123341_() + 0.5, doorZ = dp.m_123343_() + 0.5;
							lvl.m_6263_(null, doorX, dp.m_123342_(), doorZ, SoundEvents.f_12627_,
									SoundSource.BLOCKS, 0.5f, 0.9f);
							// The two delayed sounds are queued for 10 and 20 ticks later. They
							// reuse doorX, doorZ and dp, which are fixed when each lambda is
							// built.
							EltzwrightimitatorMod.queueServerWork(10, () -> lvl.m_6263_(null, doorX, dp.m_123342_(), doorZ,
									SoundEvents.f_12628_, SoundSource.BLOCKS, 0.3f, 0.5f));
							EltzwrightimitatorMod.queueServerWork(20, () -> lvl.m_6263_(null, doorX, dp.m_123342_(), doorZ,
									SoundEvents.f_11988_, SoundSource.BLOCKS, 0.2f, 0.6f));
							break;
						}
					}
				}

				// Rhythm scare -- 3 consecutive taps above the player
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.0005f * escalationFactor && distance < 15.0) {
					// Taps are queued at 0, 8 and 16 ticks. Each lambda reads the player's
					// position when it runs, so the taps follow a moving player. They rise from
					// 2.0 to 2.5 to 3.0 blocks above the player, with pitch stepping 1.5, 1.8,
					// 2.1, and each gets its own horizontal jitter of up to ±1.5.
					for (int tap = 0; tap < 3; tap++) {
						final int t = tap;
						EltzwrightimitatorMod.queueServerWork(t * 8, () -> {
							double tapX = target.m_20185_() + (lvl.f_46441_.m_188500_() - 0.5) * 3;
							double tapZ = target.m_20189_() + (lvl.f_46441_.m_188500_() - 0.5) * 3;
							lvl.m_6263_(null, tapX, target.m_20186_() + 2.0 + t * 0.5, tapZ,
									SoundEvents.f_12446_, SoundSource.BLOCKS, 0.3f, 1.5f + t * 0.3f);
						});
					}
				}

				// Crash at the player, followed by delayed sounds
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.0006f * escalationFactor && distance < 25.0) {
					// The first sound plays at once. The follow-ups run 10 and 25 ticks later at
					// positions built from the player's coordinates at run time, 3 blocks overhead
					// and then offset by +2 x and -1 z.
					lvl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
							SoundEvents.f_11913_, SoundSource.HOSTILE, 0.6f, 0.2f);
					EltzwrightimitatorMod.queueServerWork(10, () -> {
						lvl.m_6263_(null, target.m_20185_(), target.m_20186_() + 3.0, target.m_20189_(),
								SoundEvents.f_11993_, SoundSource.BLOCKS, 0.4f, 0.3f);
					});
					EltzwrightimitatorMod.queueServerWork(25, () -> {
						lvl.m_6263_(null, target.m_20185_() + 2.0, target.m_20186_(), target.m_20189_() - 1.0,
								SoundEvents.f_12445_, SoundSource.BLOCKS, 0.3f, 0.4f);
					});
				}

				// Switch the player's selected hotbar slot
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.001f * escalationFactor && distance < 10.0) {
					// A value from 0 to 8 is written straight to f_35977_ and sent to the client.
					target.m_150109_().f_35977_ = lvl.f_46441_.m_188503_(9);
					// Only a ServerPlayer gets the ClientboundSetCarriedItemPacket. It carries the
					// same f_35977_ value written on the line above.
					if (target instanceof ServerPlayer sp) sp.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket(sp.m_150109_().f_35977_));
					lvl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
							SoundEvents.f_12490_.m_203334_(), SoundSource.PLAYERS, 0.2f, 0.8f);
				}
			}

			// Creepy ambient sound
			if (creepySoundCooldown > 0) creepySoundCooldown--;
			float cChance = getCreepyChance();
			// The cooldown counts down to zero, and after that the 0.08 draw repeats on each call.
			// Example: with interval 200, a success re-arms the cooldown to between 200 and 399,
			// and the next sound waits at least that long.
			if (creepySoundCooldown <= 0 && dweller.m_9236_().f_46441_.m_188501_() < cChance) {
				int cInterval = getCreepySoundInterval();
				// Set before the ServerLevel check, so the cooldown restarts even when nothing
				// plays.
				creepySoundCooldown = cInterval + dweller.m_9236_().f_46441_.m_188503_(cInterval);
				SoundEvent creepy = CREEPY_SOUNDS[dweller.m_9236_().f_46441_.m_188503_(CREEPY_SOUNDS.length)];
				if (dweller.m_9236_() instanceof ServerLevel lvl)
					lvl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
							creepy, SoundSource.AMBIENT, 1.0f + dweller.m_9236_().f_46441_.m_188501_() * 0.5f,
							0.5f + dweller.m_9236_().f_46441_.m_188501_() * 0.5f);
			}

			// Distant scream -- rare (2-4 min timer)
			if (distantScreamCooldown > 0) distantScreamCooldown--;
			// After the cooldown ends, the 0.04 draw repeats each call. A success re-arms 2400 to
			// 4799 before the level check, so the timer restarts even without a sound.
			if (distantScreamCooldown <= 0 && dweller.m_9236_().f_46441_.m_188501_() < 0.04f) {
				distantScreamCooldown = 2400 + dweller.m_9236_().f_46441_.m_188503_(2400);
				if (dweller.m_9236_() instanceof ServerLevel lvl && target != null) {
					// Places the scream on a horizontal circle around the player at a radius of 30
					// to 50 blocks and the player's y. Example: angle 0 and radius 40 put it 40
					// blocks along positive x.
					double screamAngle = dweller.m_9236_().f_46441_.m_188500_() * Math.PI * 2;
					double screamDist = 30 + dweller.m_9236_().f_46441_.m_188500_() * 20;
					SoundEvent distant = DISTANT_SCREAM_SOUNDS[dweller.m_9236_().f_46441_.m_188503_(DISTANT_SCREAM_SOUNDS.length)];
					lvl.m_6263_(null, target.m_20185_() + Math.cos(screamAngle) * screamDist,
							target.m_20186_(), target.m_20189_() + Math.sin(screamAngle) * screamDist,
							distant, SoundSource.AMBIENT, 0.6f + dweller.m_9236_().f_46441_.m_188501_() * 0.4f,
							0.7f + dweller.m_9236_().f_46441_.m_188501_() * 0.3f);
				}
			}

			// Atmospheric scares
			if (dweller.m_9236_() instanceof ServerLevel lvl) {
				// Each effect in this block makes its own draw with a fixed threshold, unaffected
				// by escalationFactor. The offsets are (draw − 0.5) times the multiplier, so ×8
				// gives up to ±4 blocks on x and z, ×10 gives ±5, ×12 gives ±6 and ×6 gives ±3.
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.004f) {
					lvl.m_6263_(null, target.m_20185_() + (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 8,
							target.m_20186_(), target.m_20189_() + (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 8,
							SoundEvents.f_11749_, SoundSource.BLOCKS, 0.5f, 0.5f + dweller.m_9236_().f_46441_.m_188501_() * 0.5f);
				}
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.003f) {
					lvl.m_6263_(null, target.m_20185_() + (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 10,
							target.m_20186_(), target.m_20189_() + (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 10,
							SoundEvents.f_12627_, SoundSource.BLOCKS, 0.4f, 0.7f + dweller.m_9236_().f_46441_.m_188501_() * 0.4f);
				}
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.002f) {
					lvl.m_6263_(null, target.m_20185_() + (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 12,
							target.m_20186_(), target.m_20189_() + (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 12,
							SoundEvents.f_12312_, SoundSource.BLOCKS, 0.4f, 0.7f + dweller.m_9236_().f_46441_.m_188501_() * 0.6f);
				}
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.002f) {
					lvl.m_6263_(null, target.m_20185_() + (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 6,
							target.m_20186_(), target.m_20189_() + (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 6,
							SoundEvents.f_12216_.m_203334_(), SoundSource.RECORDS, 0.6f,
							0.3f + dweller.m_9236_().f_46441_.m_188501_() * 1.5f);
				}
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.001f) {
					lvl.m_6263_(null, target.m_20185_() + (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 10,
							target.m_20186_(), target.m_20189_() + (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 10,
							SoundEvents.f_11668_, SoundSource.BLOCKS, 0.7f, 0.7f + dweller.m_9236_().f_46441_.m_188501_() * 0.4f);
				}
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.002f) {
					// Adds a new ExperienceOrb with value 2 through m_7967_, within ±2.5 blocks of
					// the player and 0.5 above their y.
					lvl.m_7967_(new ExperienceOrb(lvl, target.m_20185_() + (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 5, target.m_20186_() + 0.5,
							target.m_20189_() + (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 5, 2));
				}
				// Sound at the player's position
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.002f && distance < 15) {
					lvl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
							SoundEvents.f_12323_, SoundSource.PLAYERS, 0.6f,
							1.0f + dweller.m_9236_().f_46441_.m_188501_() * 0.5f);
				}
				// Whisper circle -- 4 points
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.001f && distance < 20) {
					SoundEvent s = CREEPY_SOUNDS[dweller.m_9236_().f_46441_.m_188503_(CREEPY_SOUNDS.length)];
					// All four points play the same sound s at the four compass angles. Each point
					// picks its own radius of 8 to 16 blocks, so the circle is uneven.
					double[] angles = {0, Math.PI/2, Math.PI, 3*Math.PI/2};
					for (double a : angles) {
						double sd = 8 + dweller.m_9236_().f_46441_.m_188500_() * 8;
						lvl.m_6263_(null, target.m_20185_() + Math.cos(a) * sd, target.m_20186_(),
								target.m_20189_() + Math.sin(a) * sd, s, SoundSource.AMBIENT, 0.3f,
								0.6f + dweller.m_9236_().f_46441_.m_188501_() * 0.4f);
					}
				}
				// Sound at a random spot nearby
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.002f && distance < 12) {
					// A full-circle angle and a radius of 3 to 8 blocks, raised 0.5 above the
					// player's y.
					double scratchAngle = dweller.m_9236_().f_46441_.m_188500_() * Math.PI * 2;
					double scratchDist = 3 + dweller.m_9236_().f_46441_.m_188500_() * 5;
					lvl.m_6263_(null, target.m_20185_() + Math.cos(scratchAngle) * scratchDist,
							target.m_20186_() + 0.5, target.m_20189_() + Math.sin(scratchAngle) * scratchDist,
							SoundEvents.f_12442_, SoundSource.BLOCKS, 0.2f,
							0.3f + dweller.m_9236_().f_46441_.m_188501_() * 0.3f);
				}
				// Fake sound from a random direction
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.001f && distance < 18 && distance > 5) {
					// Fires only with the player between 5 and 18 blocks away. It places f_11852_
					// at a radius of 4 to 10 blocks in a random direction, so the sound need not
					// come from where the entity stands.
					double fakeAngle = dweller.m_9236_().f_46441_.m_188500_() * Math.PI * 2;
					double fakeDist = 4 + dweller.m_9236_().f_46441_.m_188500_() * 6;
					double fx = target.m_20185_() + Math.cos(fakeAngle) * fakeDist;
					double fz = target.m_20189_() + Math.sin(fakeAngle) * fakeDist;
					lvl.m_6263_(null, fx, target.m_20186_(), fz, SoundEvents.f_11852_, SoundSource.HOSTILE, 0.5f,
							0.8f + dweller.m_9236_().f_46441_.m_188501_() * 0.4f);
				}
				// Quiet low sound at the player
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.001f && distance < 10) {
					lvl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
							SoundEvents.f_12323_, SoundSource.PLAYERS, 0.3f, 0.3f);
				}
				// Sound close around the player
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.002f && distance < 15) {
					// A radius of 3 to 7 blocks in a random direction, at the player's y.
					double crackleAngle = dweller.m_9236_().f_46441_.m_188500_() * Math.PI * 2;
					double crackleDist = 3 + dweller.m_9236_().f_46441_.m_188500_() * 4;
					lvl.m_6263_(null, target.m_20185_() + Math.cos(crackleAngle) * crackleDist,
							target.m_20186_(), target.m_20189_() + Math.sin(crackleAngle) * crackleDist,
							SoundEvents.f_11907_, SoundSource.BLOCKS, 0.3f,
							0.5f + dweller.m_9236_().f_46441_.m_188501_() * 0.5f);
				}
			}

			// Drawn on every call that reaches this point, used or not. It only matters in the
			// transition block below.
			boolean randomAggression = dweller.m_9236_().f_46441_.m_188501_() < 0.003f;
			DamienEltzwrightEntity.DwellerState newState = currentState;

			// Spotted -- 12% chance, 5 second cooldown
			long lastSpotted = dweller.getPersistentData().m_128454_("lastSpottedTime");
			long gameTime = dweller.m_9236_().m_46467_();
			// The cooldown is kept in persistent data as lastSpottedTime. Example: spotted at game
			// time 1000, a look at 1080 gives 80, which is under 100, so it is ignored; from 1100
			// a new spotting can count.
			boolean spottedCooldown = (gameTime - lastSpotted) < 100;
			// A look only counts when the 0.12 draw also passes, so a steady stare takes several
			// calls on average to register.
			if (playerLooking && !spottedCooldown && dweller.m_9236_().f_46441_.m_188501_() < 0.12f) {
				dweller.getPersistentData().m_128356_("lastSpottedTime", gameTime);
				// Set for every spotting, including states that no branch below handles, such as
				// HIDING. Those states simply pause for 15 calls.
				transitionDelay = 15;
				if (currentState == DamienEltzwrightEntity.DwellerState.WATCHING) {
					// findHiddenSpot searches 12 to 25 blocks from the player. If no spot is
					// found, the entity stays where it is, but the state still becomes HIDING
					// below.
					Vec3 hideSpot = findHiddenSpot(target, 12, 25);
					if (hideSpot != null) {
						dweller.m_6021_(hideSpot.f_82479_, hideSpot.f_82480_, hideSpot.f_82481_);
						if (dweller.m_9236_() instanceof ServerLevel lvl) {
							double ang = dweller.m_9236_().f_46441_.m_188500_() * Math.PI * 2;
							// The decoy sound goes 15 to 35 blocks from the player in a random
							// direction, separate from where the entity was moved.
							double dst = 15 + dweller.m_9236_().f_46441_.m_188500_() * 20;
							playSoundAt(lvl, target.m_20185_() + Math.cos(ang) * dst, target.m_20186_(),
									target.m_20189_() + Math.sin(ang) * dst, randomCreepy(), 1.2f,
									0.4f + dweller.m_9236_().f_46441_.m_188501_() * 0.4f);
						}
					}
					newState = DamienEltzwrightEntity.DwellerState.HIDING;
					if (themePlaying) stopTheme();
				} else if (currentState == DamienEltzwrightEntity.DwellerState.STALKING) {
					// Being spotted while STALKING removes the entity outright. The immediate
					// return keeps the rest of the method from touching a removed entity.
					dweller.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
					DamienEltzwrightSpawning.clearSpawnData();
					return;
				} else if (currentState == DamienEltzwrightEntity.DwellerState.CHARGING) {
					// The point is 3 blocks opposite the player's look vector. With no ground in
					// ±5, findValidGround returns null and the dweller stays where it is.
					Vec3 behindPlayer = target.m_20182_().m_82549_(target.m_20154_().m_82541_().m_82490_(-3));
					// The CHARGING branch never sets newState, so the switch below still runs and
					// may change the state in this same call.
					Vec3 validBehind = findValidGround((ServerLevel) dweller.m_9236_(), behindPlayer);
					if (validBehind != null) {
						dweller.m_6021_(validBehind.f_82479_, validBehind.f_82480_, validBehind.f_82481_);
						playCustomSound(dweller, randomAttack(), 1.5f, 0.6f);
					}
				}
			}

			// The switch runs whenever the spotted branch left the state alone. That is every call
			// except a spotting in WATCHING and the STALKING removal, which has already returned.
			if (newState == currentState) {
				switch (currentState) {
					case WATCHING -> {
						if (stateTimer <= 0) {
							float roll = dweller.m_9236_().f_46441_.m_188501_();
							// Splits one draw: under 0.65 gives STALKING, 0.65 up to 0.85 gives
							// HIDING, and 0.85 or more gives CHARGING, which is 65 / 20 / 15
							// percent.
							if (roll < 0.65f) newState = DamienEltzwrightEntity.DwellerState.STALKING;
							else if (roll < 0.85f) newState = DamienEltzwrightEntity.DwellerState.HIDING;
							else newState = DamienEltzwrightEntity.DwellerState.CHARGING;
						}
					}
					case HIDING -> {
						if (stateTimer <= 0) newState = DamienEltzwrightEntity.DwellerState.STALKING;
						// Checked after the timer test, so when both hold, CHARGING wins over
						// STALKING.
						if (distance < 5 && !playerLooking) newState = DamienEltzwrightEntity.DwellerState.CHARGING;
					}
					case CHARGING -> {
						if (stateTimer <= 0) {
							// A close target keeps CHARGING going: only the timer is re-armed, to
							// 30 to 119. Without a state change, armTimer and transitionDelay are
							// not touched.
							if (distance > 8) newState = DamienEltzwrightEntity.DwellerState.STALKING;
							else stateTimer = 30 + dweller.m_9236_().f_46441_.m_188503_(90);
						}
					}
					// STALKING and MEGA_DAMIEN have no case here. STALKING leaves through the
					// removal above or StalkGoal's own removal, and nothing in this method moves
					// MEGA_DAMIEN.
					case IMITATING -> { if (stateTimer <= 0) newState = DamienEltzwrightEntity.DwellerState.CHARGING; }
					case JUMPSCARE -> { if (stateTimer <= 0) newState = DamienEltzwrightEntity.DwellerState.CHARGING; }
				}
				// Applies to WATCHING, HIDING, IMITATING and JUMPSCARE. It overrides whatever the
				// switch chose, including a WATCHING timeout that picked STALKING.
				if (randomAggression && currentState != DamienEltzwrightEntity.DwellerState.CHARGING
						&& currentState != DamienEltzwrightEntity.DwellerState.STALKING
						&& currentState != DamienEltzwrightEntity.DwellerState.MEGA_DAMIEN) {
					newState = DamienEltzwrightEntity.DwellerState.CHARGING;
					playCustomSound(dweller, randomAttack(), 1.0f, 1.0f);
				}
			}

			// A change arms the new state's timer and sets a 10-call pause. In that call
			// stateTimer is not decremented.
			if (newState != currentState) {
				dweller.setDwellerState(newState);
				armTimer(newState);
				transitionDelay = 10;
			} else if (currentState != DamienEltzwrightEntity.DwellerState.STALKING) stateTimer--;
		}

		/**
		 * Fresh timers in ticks: WATCHING 60–259, STALKING 80–379, HIDING 40–139, CHARGING 30–119,
		 * IMITATING 100–399, JUMPSCARE 100–299. MEGA_DAMIEN keeps whatever stateTimer it had. The
		 * state the dweller spawns in gets its timer when this goal starts.
		 */
		private void armTimer(DamienEltzwrightEntity.DwellerState state) {
			switch (state) {
				case WATCHING -> stateTimer = 60 + dweller.m_9236_().f_46441_.m_188503_(200);
				case STALKING -> stateTimer = 80 + dweller.m_9236_().f_46441_.m_188503_(300);
				case HIDING -> stateTimer = 40 + dweller.m_9236_().f_46441_.m_188503_(100);
				case CHARGING -> stateTimer = 30 + dweller.m_9236_().f_46441_.m_188503_(90);
				case IMITATING -> stateTimer = 100 + dweller.m_9236_().f_46441_.m_188503_(300);
				case JUMPSCARE -> stateTimer = 100 + dweller.m_9236_().f_46441_.m_188503_(200);
			}
		}

		/**
		 * themePlaying is cleared before the level check. Every player in the level gets two
		 * packets: one naming THEME under RECORDS and one with a null sound under MUSIC.
		 */
		private void stopTheme() {
			if (themePlaying) {
				themePlaying = false;
				if (dweller.m_9236_() instanceof ServerLevel lvl)
					lvl.m_8795_(p -> true).forEach(p -> {
						p.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(THEME.m_11660_(), SoundSource.RECORDS));
						p.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(null, SoundSource.MUSIC));
					});
			}
		}

		/**
		 * Looks for a spot behind the player within minDist to maxDist, and returns null when the
		 * level is not a ServerLevel or all 30 attempts fail.
		 */
		private Vec3 findHiddenSpot(Player target, double minDist, double maxDist) {
			if (!(dweller.m_9236_() instanceof ServerLevel lvl)) return null;
			Vec3 playerEye = target.m_146892_();
			Vec3 lookDir = target.m_20154_();
			for (int attempt = 0; attempt < 30; attempt++) {
				// atan2(-z, -x) of the look vector points away from the look on the horizontal
				// plane. Example: a look of (0,0,1) gives atan2(-1, -0.0) = -π/2, that is negative
				// z. The random term then widens this by up to ±0.4π.
				double angle = Math.atan2(-lookDir.f_82481_, -lookDir.f_82479_)
						+ (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * Math.PI * 0.8;
				double dist = minDist + dweller.m_9236_().f_46441_.m_188500_() * (maxDist - minDist);
				double x = target.m_20185_() + Math.cos(angle) * dist, z = target.m_20189_() + Math.sin(angle) * dist;
				double y = target.m_20186_();
				// dy runs from -3 upward and each attempt returns its first passing cell, so lower
				// candidates win.
				for (int dy = -3; dy <= 3; dy++) {
					// The checked cell is the one holding the returned spot, at negative x or z too.
					BlockPos pos = BlockPos.m_274561_(x, y + dy, z);
					BlockPos below = pos.m_7495_();
					// The cell below must pass m_280296_ and the feet and head cells must pass
					// m_60795_, which fits a two-block-tall body.
					if (lvl.m_8055_(below).m_280296_() && lvl.m_8055_(pos).m_60795_() && lvl.m_8055_(pos.m_7494_()).m_60795_()) {
						int light = lvl.m_46803_(pos);
						// For attempts 0 to 24 the spot must have m_46803_ of 7 or less. From
						// attempt 25 any light level is accepted, so only the last five attempts
						// relax the rule.
						if (light <= 7 || attempt >= 25) {
							Vec3 spot = new Vec3(x, y + dy, z);
							Vec3 spotEye = new Vec3(spot.f_82479_, spot.f_82480_ + 1.6, spot.f_82481_);
							// The spot counts as hidden when a ray from 1.6 blocks above it to the
							// player's eye stops at any block other than the block holding the eye,
							// where a clear ray ends.
							boolean blocked = !lvl.m_45547_(new ClipContext(spotEye, playerEye, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, dweller))
								.m_82425_().equals(BlockPos.m_274561_(playerEye.f_82479_, playerEye.f_82480_, playerEye.f_82481_));
							if (blocked) return spot;
						}
					}
				}
			}
			return null;
		}

		private Vec3 findValidGround(ServerLevel lvl, Vec3 pos) {
			BlockPos bp = new BlockPos((int) pos.f_82479_, (int) pos.f_82480_, (int) pos.f_82481_);
			for (int dy = -5; dy <= 5; dy++) {
				BlockPos gp = bp.m_7918_(0, dy, 0);
				// The check walks from 5 below to 5 above. It needs m_280296_ on the ground cell
				// and m_60795_ on the two cells above, and returns the centre of the first cell
				// above, or null when no cell passes.
				if (lvl.m_8055_(gp).m_280296_() && lvl.m_8055_(gp.m_7494_()).m_60795_() && lvl.m_8055_(gp.m_6630_(2)).m_60795_())
					return new Vec3(gp.m_7494_().m_123341_() + 0.5, gp.m_7494_().m_123342_(), gp.m_7494_().m_123343_() + 0.5);
			}
			return null;
		}

		@Override
		public boolean m_8045_() { return true; }
	}

	// ==================== SLEEP INTERRUPTION EVENT ====================
	@SubscribeEvent
	public static void onPlayerSleep(PlayerSleepInBedEvent event) {
		// Returns when m_5776_ is true, which keeps the ServerLevel cast below from running on the
		// client side.
		if (event.getEntity().m_9236_().m_5776_()) return;
		Player player = event.getEntity();
		ServerLevel lvl = (ServerLevel) player.m_9236_();
		// Splits m_46468_ into a day count and the time within the day. Example: 37000 gives day 1
		// and time 13000, which falls in the 13000 to 22999 window, so sleep is refused.
		long gameDay = lvl.m_46468_() / 24000L;
		long dayTime = lvl.m_46468_() % 24000L;
		boolean isNight = dayTime >= 13000 && dayTime < 23000;
		// On the first two nights sleep is refused with NOT_SAFE whether or not the entity exists,
		// and the handler returns before any entity scan.
		if ((gameDay == 0 || gameDay == 1) && isNight) {
			event.setResult(Player.BedSleepingProblem.NOT_SAFE);
			return;
		}
		// Scans every entity from m_142646_().m_142273_() and compares its m_6095_ with the type
		// looked up by id. When the lookup is empty the comparison is against null and nothing
		// matches.
		boolean damienExists = java.util.stream.StreamSupport.stream(lvl.m_142646_().m_142273_().spliterator(), false)
				.anyMatch(e -> e != null && e.m_6095_() == EntityType.m_20632_("eltzwrightimitator:damien_eltzwright").orElse(null));
		if (damienExists) {
			// toList() collects the entities first, so the forEach runs over that fixed list while
			// the loop body moves entities and changes blocks.
			java.util.stream.StreamSupport.stream(lvl.m_142646_().m_142273_().spliterator(), false)
				.toList().forEach(entity -> {
					if (entity == null) return;
					if (entity.m_6095_() == EntityType.m_20632_("eltzwrightimitator:damien_eltzwright").orElse(null)
							&& entity instanceof DamienEltzwrightEntity damien) {
						Vec3 bedPos = event.getPos().m_252807_();
						// The entity lands at event.getPos().m_252807_() plus up to ±1.5 on x and
						// z, at the same y.
						Vec3 scarePos = bedPos.m_82520_((lvl.f_46441_.m_188500_() - 0.5) * 3, 0, (lvl.f_46441_.m_188500_() - 0.5) * 3);
						damien.m_6021_(scarePos.f_82479_, scarePos.f_82480_, scarePos.f_82481_);
						damien.setDwellerState(DamienEltzwrightEntity.DwellerState.CHARGING);
						damien.m_6710_(player);
						playSoundAt(lvl, scarePos.f_82479_, scarePos.f_82480_, scarePos.f_82481_, randomAttack(), 2.0f, 0.5f);
						playSoundAt(lvl, scarePos.f_82479_, scarePos.f_82480_, scarePos.f_82481_, randomCreepy(), 1.5f, 0.3f);
						BlockPos bedBlockPos = event.getPos();
						// Scans 11 by 6 by 11 around the bed and passes every TorchBlock or
						// LanternBlock to m_46961_. The scan repeats for each matching entity.
						for (int dx = -5; dx <= 5; dx++) for (int dy = -2; dy <= 3; dy++) for (int dz = -5; dz <= 5; dz++) {
							BlockPos lp = bedBlockPos.m_7918_(dx, dy, dz);
							BlockState state = lvl.m_8055_(lp);
							if (state.m_60734_() instanceof TorchBlock || state.m_60734_() instanceof LanternBlock)
								lvl.m_46961_(lp, true);
						}
					}
				});
			if (player instanceof ServerPlayer sp) {
				net.minecraft.advancements.Advancement sleepAdv =
					lvl.m_7654_().m_129889_().m_136041_(new ResourceLocation("eltzwrightimitator", "eltzwrightimitator/sleep_interrupted"));
				if (sleepAdv != null) {
					net.minecraft.advancements.AdvancementProgress prog = sp.m_8960_().m_135996_(sleepAdv);
					// When m_8193_ is false, each criterion name from m_8219_ is passed to
					// m_135988_, including any already met.
					if (!prog.m_8193_()) {
						for (String criterion : prog.m_8219_()) {
							sp.m_8960_().m_135988_(sleepAdv, criterion);
						}
					}
				}
			}
			// Set whenever the entity exists, on any night or day. When it does not exist and it
			// is not one of the first two nights, the handler leaves the result unset.
			event.setResult(Player.BedSleepingProblem.NOT_SAFE);
		}
	}

	// ==================== WATCH GOAL ====================

	public static class WatchGoal extends Goal {
		private final DamienEltzwrightEntity dweller;
		/**
		 * Destination recomputed by findWatchPosition. It can be the player's own position when no
		 * ring spot is found.
		 */
		private Vec3 watchPosition;
		private int repositionTimer;

		public WatchGoal(DamienEltzwrightEntity dweller) {
			this.dweller = dweller;
			this.m_7021_(EnumSet.of(Flag.MOVE));
		}

		@Override
		public boolean m_8036_() { return dweller.getDwellerState() == DamienEltzwrightEntity.DwellerState.WATCHING && dweller.m_5448_() instanceof Player; }

		/**
		 * Because repositionTimer starts at 0, the first m_8037_ call takes it to -1 and runs
		 * findWatchPosition a second time.
		 */
		@Override
		public void m_8056_() { repositionTimer = 0; findWatchPosition(); }

		@Override
		public void m_8037_() {
			Player target = dweller.m_5448_() instanceof Player p ? p : null;
			if (target == null) return;
			dweller.m_21563_().m_24960_(target, 30, 30);
			// After that, a new position is chosen every 60 to 179 calls.
			if (--repositionTimer <= 0) { repositionTimer = 60 + dweller.m_9236_().f_46441_.m_188503_(120); findWatchPosition(); }
			// Moves at speed 0.6 only while m_20238_ to the destination is over 2; otherwise it
			// calls m_26573_.
			if (watchPosition != null && dweller.m_20238_(watchPosition) > 2) dweller.m_21573_().m_26519_(watchPosition.f_82479_, watchPosition.f_82480_, watchPosition.f_82481_, 0.6);
			else dweller.m_21573_().m_26573_();
		}

		private void findWatchPosition() {
			Player target = dweller.m_5448_() instanceof Player p ? p : null;
			if (target == null || !(dweller.m_9236_() instanceof ServerLevel lvl)) return;
			// Twenty attempts on a horizontal ring 20 to 40 blocks from the player. Each attempt
			// checks dy from -3 to 3 around the player's y for a ground cell with two m_60795_
			// cells above it.
			for (int attempt = 0; attempt < 20; attempt++) {
				double angle = dweller.m_9236_().f_46441_.m_188500_() * Math.PI * 2, distance = 20 + dweller.m_9236_().f_46441_.m_188500_() * 20;
				double x = target.m_20185_() + Math.cos(angle) * distance, z = target.m_20189_() + Math.sin(angle) * distance;
				BlockPos pos = new BlockPos((int) x, (int) target.m_20186_(), (int) z);
				for (int dy = -3; dy <= 3; dy++) {
					BlockPos groundPos = pos.m_7918_(0, dy, 0), abovePos = groundPos.m_7494_();
					if (lvl.m_8055_(groundPos).m_280296_() && lvl.m_8055_(abovePos).m_60795_() && lvl.m_8055_(abovePos.m_7494_()).m_60795_()) {
						int light = lvl.m_46803_(abovePos);
						// Attempts 0 to 15 need m_46803_ of 7 or less at the feet cell, and
						// attempts 16 to 19 take any light. The returned point is centred in the
						// cell (+0.5 on x and z).
						if (light <= 7 || attempt > 15) { watchPosition = new Vec3(abovePos.m_123341_() + 0.5, abovePos.m_123342_(), abovePos.m_123343_() + 0.5); return; }
					}
				}
			}
			// Reached only when all attempts fail. The entity then walks toward where the player
			// stood at that moment.
			watchPosition = target.m_20182_();
		}

		@Override
		public boolean m_8045_() { return dweller.getDwellerState() == DamienEltzwrightEntity.DwellerState.WATCHING && dweller.m_5448_() instanceof Player; }

		@Override
		public void m_8041_() { dweller.m_21573_().m_26573_(); }
	}

	// ==================== STALK GOAL ====================

	public static class StalkGoal extends Goal {
		private final DamienEltzwrightEntity dweller;
		/**
		 * Counts down once per m_8037_ call from 200 to 299. At zero, despawnSilently removes the
		 * entity.
		 */
		private int lifetime;
		/**
		 * Calls left until the next m_6842_(true). It is re-armed to 30 to 99 each time it fires,
		 * even if the entity is already in that state.
		 */
		private int flickerTimer;
		/**
		 * Calls left while m_6842_(true) holds. The value set in m_8056_ is replaced when the
		 * first flicker fires.
		 */
		private int vanishTimer;
		private boolean isVisible;

		public StalkGoal(DamienEltzwrightEntity dweller) {
			this.dweller = dweller;
			this.m_7021_(EnumSet.of(Flag.LOOK));
		}

		@Override
		public boolean m_8036_() { return dweller.getDwellerState() == DamienEltzwrightEntity.DwellerState.STALKING && dweller.m_5448_() instanceof Player; }

		@Override
		public void m_8056_() {
			lifetime = 200 + dweller.m_9236_().f_46441_.m_188503_(100);
			flickerTimer = 40 + dweller.m_9236_().f_46441_.m_188503_(60);
			// Only read once isVisible becomes false, and by then the flicker has overwritten it,
			// so this start value goes unused in the countdown.
			vanishTimer = 100 + dweller.m_9236_().f_46441_.m_188503_(80);
			isVisible = true;
		}

		@Override
		public void m_8037_() {
			Player target = dweller.m_5448_() instanceof Player p ? p : null;
			// Without a Player target the entity is removed at once instead of lingering.
			if (target == null) { despawnSilently(); return; }
			dweller.m_21563_().m_24960_(target, 30, 30);
			dweller.m_21573_().m_26573_();

			// Blink/flicker behavior — stalker flickers randomly
			flickerTimer--;
			// The flicker applies only when isVisible is true on a ServerLevel. The timer still
			// resets when those fail.
			if (flickerTimer <= 0) {
				flickerTimer = 30 + dweller.m_9236_().f_46441_.m_188503_(70);
				if (dweller.m_9236_() instanceof ServerLevel lvl && isVisible) {
					dweller.m_6842_(true); // briefly invisible
					isVisible = false;
					vanishTimer = 5 + dweller.m_9236_().f_46441_.m_188503_(15); // vanish for 5-19 ticks
				}
			}

			if (!isVisible) {
				vanishTimer--;
				// Teleport while invisible
				if (vanishTimer <= 0) {
					// Only 30 percent of reappearances move the entity. The others reappear in
					// place.
					if (dweller.m_9236_() instanceof ServerLevel lvl && dweller.m_9236_().f_46441_.m_188501_() < 0.3f && target != null) {
						// Aims opposite the player's look with ±0.75 radian spread, 15 to 30
						// blocks out. findGroundAt may return null, and then the entity stays put.
						double angle = Math.atan2(-target.m_20154_().f_82481_, -target.m_20154_().f_82479_)
								+ (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 1.5;
						double dist = 15 + dweller.m_9236_().f_46441_.m_188500_() * 15;
						Vec3 newPos = findGroundAt(target.m_20185_() + Math.cos(angle) * dist,
								target.m_20189_() + Math.sin(angle) * dist);
						if (newPos != null) {
							dweller.m_6021_(newPos.f_82479_, newPos.f_82480_, newPos.f_82481_);
						}
					}
					// Runs whether or not a move happened, so every vanish ends with
					// m_6842_(false) and isVisible set back to true.
					dweller.m_6842_(false); // reappear
					isVisible = true;
				}
			}

			lifetime--;
			if (lifetime <= 0) despawnSilently();
		}

		/**
		 * Checks 11 heights from 5 below to 5 above the entity's own y, not the player's, and
		 * returns the first cell above a ground block with two m_60795_ cells over it.
		 */
		private Vec3 findGroundAt(double x, double z) {
			if (!(dweller.m_9236_() instanceof ServerLevel lvl)) return null;
			BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos((int) x, (int) dweller.m_20186_(), (int) z);
			for (int dy = -5; dy <= 5; dy++) {
				mp.m_142448_((int) dweller.m_20186_() + dy);
				if (lvl.m_8055_(mp).m_280296_() && lvl.m_8055_(mp.m_7494_()).m_60795_() && lvl.m_8055_(mp.m_6630_(2)).m_60795_())
					return new Vec3(mp.m_7494_().m_123341_() + 0.5, mp.m_7494_().m_123342_(), mp.m_7494_().m_123343_() + 0.5);
			}
			return null;
		}

		private void despawnSilently() {
			// Returns early when m_6084_ is false. Otherwise it sets m_6842_(false), then removes
			// the entity and calls clearSpawnData.
			if (!dweller.m_6084_()) return;
			dweller.m_6842_(false);
			dweller.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
			DamienEltzwrightSpawning.clearSpawnData();
		}

		@Override
		public boolean m_8045_() { return dweller.getDwellerState() == DamienEltzwrightEntity.DwellerState.STALKING && dweller.m_5448_() instanceof Player; }

		/**
		 * Clears m_6842_ on exit, so leaving STALKING in the middle of a vanish does not leave it
		 * set to true.
		 */
		@Override
		public void m_8041_() { dweller.m_6842_(false); dweller.m_21573_().m_26573_(); }
	}

	// ==================== HIDE GOAL ====================

	public static class HideGoal extends Goal {
		private final DamienEltzwrightEntity dweller;
		private Vec3 hidePosition;
		/**
		 * Calls until findHidePosition runs again. Starting at 0 means the search runs in m_8056_
		 * and again on the first m_8037_ call.
		 */
		private int searchTimer;
		/**
		 * Starts at 40. After it expires, only 30 percent of calls reset it, so the peek is
		 * retried on every call until a draw passes.
		 */
		private int peekingTimer;

		public HideGoal(DamienEltzwrightEntity dweller) {
			this.dweller = dweller;
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean m_8036_() { return dweller.getDwellerState() == DamienEltzwrightEntity.DwellerState.HIDING; }

		@Override
		public void m_8056_() { searchTimer = 0; peekingTimer = 40; findHidePosition(); }

		@Override
		public void m_8037_() {
			Player target = dweller.m_5448_() instanceof Player p ? p : null;

			if (--peekingTimer <= 0 && target != null && dweller.m_9236_().f_46441_.m_188501_() < 0.3f) {
				peekingTimer = 60 + dweller.m_9236_().f_46441_.m_188503_(120);
				dweller.m_21563_().m_24960_(target, 60, 60);
				playCustomSound(dweller, CREEPY_SOUNDS[dweller.m_9236_().f_46441_.m_188503_(CREEPY_SOUNDS.length)], 0.2f, 0.6f);
			}

			// Three independent draws per call: 5 percent for the light scan, 3 percent for the
			// glass scan and 1.5 percent for the block placement.
			if (dweller.m_9236_() instanceof ServerLevel lvl && dweller.m_9236_().f_46441_.m_188501_() < 0.05f) extinguishNearbyLights(lvl);

			// Glass shatter (3%)
			if (dweller.m_9236_() instanceof ServerLevel lvl && dweller.m_9236_().f_46441_.m_188501_() < 0.03f) breakGlass(lvl);

			// Place a block near the player (1.5%)
			if (target != null && dweller.m_9236_() instanceof ServerLevel lvl && dweller.m_9236_().f_46441_.m_188501_() < 0.015f) {
				BlockPos tp = target.m_20183_();
				// Offsets are -3 to 3 on x and z and -1 to 1 on y around the player's block, so
				// placements can land at the player's feet or head.
				BlockPos pos = tp.m_7918_(dweller.m_9236_().f_46441_.m_188503_(7) - 3,
						dweller.m_9236_().f_46441_.m_188503_(3) - 1, dweller.m_9236_().f_46441_.m_188503_(7) - 3);
				BlockState current = lvl.m_8055_(pos);
				// Only air (m_60795_) or one of the six listed blocks is replaced. m_188499_ picks
				// between the two placed block types, written with flag 3.
				if (current.m_60795_() || current.m_60734_() == Blocks.f_50034_
						|| current.m_60734_() == Blocks.f_50440_
						|| current.m_60734_() == Blocks.f_50493_
						|| current.m_60734_() == Blocks.f_50069_
						|| current.m_60734_() == Blocks.f_49992_
						|| current.m_60734_() == Blocks.f_49994_) {
					lvl.m_7731_(pos, (dweller.m_9236_().f_46441_.m_188499_()
							? Blocks.f_50033_ : Blocks.f_50135_).m_49966_(), 3);
				}
			}

			// Moves at speed 1.0 while m_20238_ to the spot is over 2. Once there, it stays and
			// turns toward the player on only 10 percent of calls.
			if (hidePosition != null && dweller.m_20238_(hidePosition) > 2) dweller.m_21573_().m_26519_(hidePosition.f_82479_, hidePosition.f_82480_, hidePosition.f_82481_, 1.0);
			else {
				dweller.m_21573_().m_26573_();
				if (target != null && dweller.m_9236_().f_46441_.m_188501_() < 0.1f) dweller.m_21563_().m_24960_(target, 30, 30);
			}
			// Recomputed every 30 to 79 calls, so a moving player keeps changing the chosen spot.
			if (--searchTimer <= 0) { searchTimer = 30 + dweller.m_9236_().f_46441_.m_188503_(50); findHidePosition(); }
		}

		private void breakGlass(ServerLevel lvl) {
			Player target = dweller.m_5448_() instanceof Player p ? p : null;
			if (target == null) return;
			BlockPos tp = target.m_20183_();
			// Scans 11 by 6 by 11 around the player and returns after the first match, so at most
			// one glass, pane or bars block goes per call, lowest x first.
			for (int dx = -5; dx <= 5; dx++) for (int dy = -2; dy <= 3; dy++) for (int dz = -5; dz <= 5; dz++) {
				BlockPos check = tp.m_7918_(dx, dy, dz);
				BlockState state = lvl.m_8055_(check);
				if (state.m_60734_() instanceof GlassBlock || state.m_60734_() instanceof StainedGlassBlock
						|| state.m_60734_() instanceof StainedGlassPaneBlock || state.m_60734_() instanceof IronBarsBlock) {
					lvl.m_46961_(check, true);
					playCustomSound(dweller, randomCreepy(), 0.4f, 0.8f);
					return;
				}
			}
		}

		private void extinguishNearbyLights(ServerLevel lvl) {
			BlockPos pos = dweller.m_20183_();
			// Scans 7 by 5 by 7 around the entity and stops at the first TorchBlock or
			// LanternBlock.
			for (int x = -3; x <= 3; x++) for (int y = -2; y <= 2; y++) for (int z = -3; z <= 3; z++) {
				BlockPos lightPos = pos.m_7918_(x, y, z);
				BlockState state = lvl.m_8055_(lightPos);
				if (state.m_60734_() instanceof TorchBlock || state.m_60734_() instanceof LanternBlock) {
					lvl.m_46961_(lightPos, true); return;
				}
			}
		}

		private void findHidePosition() {
			Player target = dweller.m_5448_() instanceof Player p ? p : null;
			if (!(dweller.m_9236_() instanceof ServerLevel lvl)) return;
			BlockPos dwellerPos = dweller.m_20183_();
			BlockPos bestPos = null; double bestScore = Double.MAX_VALUE;
			// The radius is the player distance plus 5, capped at 15, and the square is centred on
			// the entity. Example: a player 4 blocks away gives radius 9, a 19 by 19 square with 7
			// heights each, up to 2527 candidates.
			int searchRadius = target != null ? (int) Math.min(15, target.m_20270_(dweller) + 5) : 15;
			// At radius 15 this is 31 × 31 columns × 7 heights = 6727 candidates, and each one
			// that passes the ground test casts a ray when a player is set.
			for (int x = -searchRadius; x <= searchRadius; x++) for (int z = -searchRadius; z <= searchRadius; z++) {
				BlockPos pos = dwellerPos.m_7918_(x, 0, z);
				for (int dy = -3; dy <= 3; dy++) {
					BlockPos groundPos = pos.m_7918_(0, dy, 0), abovePos = groundPos.m_7494_();
					if (lvl.m_8055_(groundPos).m_280296_() && lvl.m_8055_(abovePos).m_60795_() && lvl.m_8055_(abovePos.m_7494_()).m_60795_()) {
						int light = lvl.m_46803_(abovePos);
						boolean hasOverheadCover = lvl.m_8055_(abovePos.m_6630_(2)).m_280296_();
						// Lower score wins. Light costs 15 per level, no roof costs 20, a clear
						// ray to the player's eye costs 50, and a 0.1-weighted m_123331_ term is
						// added. So a spot at light 0 with no roof that the player can see (70
						// plus that term) still beats a roofed, hidden spot at light 5 (75 plus
						// that term).
						double score = (light * 15);
						if (!hasOverheadCover) score += 20;
						if (target != null) {
							Vec3 posVec = new Vec3(abovePos.m_123341_() + 0.5, abovePos.m_123342_() + 1, abovePos.m_123343_() + 0.5);
							Vec3 playerVec = new Vec3(target.m_20185_(), target.m_20188_(), target.m_20189_());
							if (lvl.m_45547_(new ClipContext(posVec, playerVec, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, dweller))
								.m_82425_().equals(BlockPos.m_274561_(playerVec.f_82479_, playerVec.f_82480_, playerVec.f_82481_))) score += 50;
						}
						score += pos.m_123331_(dwellerPos) * 0.1;
						// The strict < keeps the first of equal scores, which is the lowest x,
						// then z, then dy in scan order.
						if (score < bestScore) { bestScore = score; bestPos = abovePos; }
					}
				}
			}
			// With no candidate, the destination is 10 blocks straight away from the player. With
			// no candidate and no player, hidePosition keeps its previous value.
			if (bestPos != null) hidePosition = new Vec3(bestPos.m_123341_() + 0.5, bestPos.m_123342_(), bestPos.m_123343_() + 0.5);
			else if (target != null) hidePosition = dweller.m_20182_().m_82549_(dweller.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(10));
		}

		@Override
		public boolean m_8045_() { return dweller.getDwellerState() == DamienEltzwrightEntity.DwellerState.HIDING; }

		@Override
		public void m_8041_() { dweller.m_21573_().m_26573_(); }
	}

	// ==================== CHARGE GOAL ====================

	public static class ChargeGoal extends Goal {
		private final DamienEltzwrightEntity dweller;
		/**
		 * Fixed when the goal is built. The spawn paths in this file write spawnType before
		 * registerDwellerGoals, so the constructor sees the final value.
		 */
		private final double speed;
		private int attackCooldown;
		private boolean attackSoundPlayed;
		private int stuckTimer;
		private int breakCooldown;
		private int waterCheckCooldown;

		public ChargeGoal(DamienEltzwrightEntity dweller) {
			this.dweller = dweller;
			// spawnType 10 is MUCH faster
			int spawnType = dweller.getPersistentData().m_128451_("spawnType");
			this.speed = spawnType == DamienEltzwrightSpawning.TYPE_FORTY_SECOND_TIMER ? 5.0 : 2.2;
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean m_8036_() { return dweller.getDwellerState() == DamienEltzwrightEntity.DwellerState.CHARGING && dweller.m_5448_() instanceof Player; }

		@Override
		public void m_8056_() {
			// breakCooldown starts at 5, so the first block-breaking attempt comes on the fifth
			// call after the goal starts.
			attackCooldown = 0; attackSoundPlayed = false; stuckTimer = 0; breakCooldown = 5; waterCheckCooldown = 0;
			Player target = dweller.m_5448_() instanceof Player p ? p : null;
			if (target != null) dweller.m_21573_().m_5624_(target, speed);

			// Scream on charge
			SoundEvent scream = SCREAM_SOUNDS[dweller.m_9236_().f_46441_.m_188503_(SCREAM_SOUNDS.length)];
			playCustomSound(dweller, scream, 1.5f, 1.0f);
			attackSoundPlayed = true;
		}

		@Override
		public void m_8037_() {
			Player target = dweller.m_5448_() instanceof Player p ? p : null;
			if (target == null) return;

			// Look at player
			dweller.m_21563_().m_24960_(target, 30, 30);

			double distance = dweller.m_20270_(target);

			// Attack when close
			if (attackCooldown > 0) attackCooldown--;
			// Reach is 2.5 blocks with 15 calls between hits. Each hit calls m_6674_ with
			// MAIN_HAND and m_7327_ on the target, then plays an attack sound.
			if (distance <= 2.5 && attackCooldown <= 0) {
				dweller.m_6674_(InteractionHand.MAIN_HAND);
				dweller.m_7327_(target);
				attackCooldown = 15;
				playCustomSound(dweller, randomAttack(), 1.0f, 1.0f);
			}

			// Path to player, aiming ahead of the player when far away
			dweller.m_21573_().m_5624_(target, speed);

			// Beyond 6 blocks, a m_26519_ request toward the lead point follows the m_5624_ call.
			// The lead point is the position plus three times the current velocity. Example:
			// velocity (0.2,0,0) puts it 0.6 ahead on x.
			if (distance > 6.0) {
				Vec3 predicted = target.m_20182_().m_82549_(target.m_20184_().m_82490_(3.0));
				dweller.m_21573_().m_26519_(predicted.f_82479_, predicted.f_82480_, predicted.f_82481_, speed);
			}

			// Block breaking between dweller and player
			if (dweller.m_9236_() instanceof ServerLevel lvl) {
				if (--breakCooldown <= 0) {
					// After each attempt the next comes 3 to 6 calls later.
					breakCooldown = 3 + dweller.m_9236_().f_46441_.m_188503_(4);
					breakBlockBetween(lvl, target);
				}

				// Stuck detection (shorter threshold for spawnType 10)
				if (dweller.m_21573_().m_26571_() && distance > 4) {
					stuckTimer++;
					boolean isAftermath = dweller.getPersistentData().m_128451_("spawnType") == DamienEltzwrightSpawning.TYPE_FORTY_SECOND_TIMER;
					int stuckThreshold = isAftermath ? 3 : 10;
					// Fires on the 4th (timer spawn type) or 11th consecutive call, then resets
					// the count.
					if (stuckTimer > stuckThreshold) { stuckTimer = 0; teleportCloser(lvl, target); }
					// spawnType 10 is pulled toward the player
					if (isAftermath) {
						// Adds 0.4 of the unit direction on x and z and 0.2 on y on every counted
						// call. The cap then scales the velocity down. Example: a length of 2.0 is
						// multiplied by 0.75 to give 1.5.
						Vec3 pullDir = target.m_20182_().m_82546_(dweller.m_20182_()).m_82541_();
						dweller.m_20334_(dweller.m_20184_().f_82479_ + pullDir.f_82479_ * 0.4,
								dweller.m_20184_().f_82480_ + pullDir.f_82480_ * 0.2,
								dweller.m_20184_().f_82481_ + pullDir.f_82481_ * 0.4);
						// Cap velocity
						double vel = dweller.m_20184_().m_82553_();
						if (vel > 1.5) dweller.m_20256_(dweller.m_20184_().m_82490_(1.5 / vel));
					}
				} else stuckTimer = 0;

				// Swim assist — in water, push toward player hard
				if (dweller.m_20069_() || dweller.m_20077_()) {
					// In fluid (m_20069_ or m_20077_) each call adds 0.35 toward the player
					// horizontally and 0.25 upward, then re-paths at 8.0.
					Vec3 toTarget = target.m_20182_().m_82546_(dweller.m_20182_()).m_82541_();
					dweller.m_20334_(
							dweller.m_20184_().f_82479_ + toTarget.f_82479_ * 0.35,
							dweller.m_20184_().f_82480_ + 0.25,
							dweller.m_20184_().f_82481_ + toTarget.f_82481_ * 0.35
					);
					dweller.m_21573_().m_5624_(target, 8.0);
				}

				// Fluid ahead — jump
				if (--waterCheckCooldown <= 0) {
					// The check runs every 10 calls. When it finds fluid ahead, the y velocity is
					// set to 0.5 and x and z are kept.
					waterCheckCooldown = 10;
					if (isWaterAhead(lvl, target)) {
						dweller.m_20334_(dweller.m_20184_().f_82479_, 0.5, dweller.m_20184_().f_82481_);
					}
				}
			}
		}

		private void breakBlockBetween(ServerLevel lvl, Player target) {
			// The ray runs from m_146892_ to one block above the player's position, stops at
			// COLLIDER shapes and ignores fluids.
			Vec3 start = dweller.m_146892_(), end = target.m_20182_().m_82520_(0, 1, 0);
			net.minecraft.world.phys.BlockHitResult hit = lvl.m_45547_(
					new ClipContext(start, end,
							ClipContext.Block.COLLIDER,
							ClipContext.Fluid.NONE, dweller));
			BlockPos hitPos = hit.m_82425_();
			// A clear ray still reports the cell holding end, one above the player's feet cell, so
			// the equality checks do not exclude it. That cell then has to pass the !m_60795_
			// test.
			if (hitPos == null || hitPos.equals(target.m_20183_()) || hitPos.equals(dweller.m_20183_())) return;
			BlockState state = lvl.m_8055_(hitPos);
			if (!state.m_60795_() && canBreakSmart(state, lvl, hitPos)) {
				// The hit block is passed to m_46961_ with true, and its neighbours below with
				// false.
				lvl.m_46961_(hitPos, true);
				lvl.m_6263_(null, hitPos.m_123341_(), hitPos.m_123342_(), hitPos.m_123343_(),
						SoundEvents.f_12442_, SoundSource.HOSTILE, 0.6f, 0.8f + lvl.f_46441_.m_188501_() * 0.4f);
				// Adjacent shatter — break soft blocks around it
				breakAdjacentSoft(lvl, hitPos);
			}
		}

		private void breakAdjacentSoft(ServerLevel lvl, BlockPos center) {
			// Checks the 8 neighbours in the x/y plane only (z held at 0) whatever the travel
			// direction. Example: a hit at (10,64,5) checks x 9 to 11 and y 63 to 65 at z 5.
			for (int dx = -1; dx <= 1; dx++) for (int dy = -1; dy <= 1; dy++) {
				if (dx == 0 && dy == 0) continue;
				BlockPos adj = center.m_7918_(dx, dy, 0);
				BlockState adjState = lvl.m_8055_(adj);
				if (!adjState.m_60795_() && canBreakSmart(adjState, lvl, adj)) {
					// Besides canBreakSmart, each neighbour must have m_60800_ below 2.0.
					if (adjState.m_60800_(lvl, adj) < 2.0f) lvl.m_46961_(adj, false);
				}
			}
		}

		private boolean canBreakSmart(BlockState state, ServerLevel lvl, BlockPos pos) {
			if (state.m_60795_()) return false;
			Block b = state.m_60734_();
			// Denylist of 16 block types. Anything else passes as long as m_60800_ is not
			// negative.
			if (b == Blocks.f_50752_ || b == Blocks.f_50080_
					|| b == Blocks.f_50723_ || b == Blocks.f_50258_
					|| b == Blocks.f_50257_ || b == Blocks.f_50142_
					|| b == Blocks.f_220863_ || b == Blocks.f_50272_
					|| b == Blocks.f_50448_ || b == Blocks.f_50447_
					|| b == Blocks.f_50375_ || b == Blocks.f_50677_
					|| b == Blocks.f_50454_ || b == Blocks.f_50678_
					|| b == Blocks.f_49991_ || b == Blocks.f_49990_) return false;
			return !(state.m_60800_(lvl, pos) < 0);
		}

		private void teleportCloser(ServerLevel lvl, Player target) {
			// Up to 20 attempts to teleport to a spot nearer the player
			double dist = dweller.m_20270_(target);
			for (int attempt = 0; attempt < 20; attempt++) {
				// Jump distance is half the current gap, capped by a random 8 to 16. Example: a
				// gap of 10 gives 5; a gap of 40 gives somewhere from 8 to 16.
				double teleDist = Math.min(dist * 0.5, 8 + lvl.f_46441_.m_188500_() * 8);
				double angle = lvl.f_46441_.m_188500_() * Math.PI * 2;
				double tx = target.m_20185_() + Math.cos(angle) * teleDist, tz = target.m_20189_() + Math.sin(angle) * teleDist;
				BlockPos checkPos = BlockPos.m_274561_(tx, target.m_20186_(), tz);
				// Up to 20 angles × 11 heights from 5 below to 5 above the player's y. The first
				// spot that passes returns.
				for (int dy = -5; dy <= 5; dy++) {
					BlockPos gp = checkPos.m_7918_(0, dy, 0);
					// Ground check — air at feet, air or replaceable block above
					BlockPos ap = gp.m_7494_(); // 1 above ground (feet)
					BlockPos ap2 = gp.m_6630_(2); // 2 above ground
					// The head cell may be m_60795_ or m_247087_, while the feet cell must be
					// m_60795_.
					if (lvl.m_8055_(gp).m_280296_() && lvl.m_8055_(ap).m_60795_() && (lvl.m_8055_(ap2).m_60795_() || lvl.m_8055_(ap2).m_247087_())) {
						// Receives the feet cell, so inside isTeleportSafe pos is the feet and
						// pos.m_7495_() is the ground block just checked.
						if (isTeleportSafe(lvl, gp.m_7494_())) {
							Vec3 telePos = new Vec3(ap.m_123341_() + 0.5, ap.m_123342_(), ap.m_123343_() + 0.5);
							dweller.m_6021_(telePos.f_82479_, telePos.f_82480_, telePos.f_82481_);
							lvl.m_6263_(null, dweller.m_20185_(), dweller.m_20186_(), dweller.m_20189_(),
									SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0f, 0.6f);
							dweller.m_21573_().m_5624_(target, speed);
							return;
						}
					}
				}
			}
		}

		private boolean isTeleportSafe(ServerLevel lvl, BlockPos pos) {
			// Reject hazardous blocks at or below the spot
			if (lvl.m_8055_(pos).m_60734_() == Blocks.f_49991_) return false;
			if (lvl.m_8055_(pos).m_60734_() == Blocks.f_50083_) return false;
			if (lvl.m_8055_(pos.m_7495_()).m_60734_() == Blocks.f_50128_) return false;
			if (lvl.m_8055_(pos).m_60734_() == Blocks.f_50450_) return false;
			// Both the feet and head cells must fail m_280296_.
			return !lvl.m_8055_(pos).m_280296_() && !lvl.m_8055_(pos.m_7494_()).m_280296_();
		}

		private boolean isWaterAhead(ServerLevel lvl, Player target) {
			Vec3 dir = target.m_20182_().m_82546_(dweller.m_20182_()).m_82541_();
			// Samples 3 blocks along the horizontal direction to the player, at the entity's own
			// y, and checks that cell plus the two above it for the two listed fluid blocks.
			BlockPos ahead = BlockPos.m_274561_(dweller.m_20185_() + dir.f_82479_ * 3, dweller.m_20186_(),
					dweller.m_20189_() + dir.f_82481_ * 3);
			for (int dy = 0; dy <= 2; dy++) {
				BlockPos check = ahead.m_7918_(0, dy, 0);
				BlockState state = lvl.m_8055_(check);
				if (state.m_60734_() == Blocks.f_49990_
						|| state.m_60734_() == Blocks.f_49991_) return true;
			}
			return false;
		}

		@Override
		public void m_8041_() { dweller.m_21573_().m_26573_(); }

		@Override
		public boolean m_8045_() { return dweller.getDwellerState() == DamienEltzwrightEntity.DwellerState.CHARGING && dweller.m_5448_() instanceof Player; }
	}

	// ==================== JUMPSCARE GOAL ====================

	public static class JumpscareGoal extends Goal {
		private final DamienEltzwrightEntity dweller;
		private int attackCooldown;
		private int strafeTimer;
		private int strafeDirection;
		private int stingerTimer;

		public JumpscareGoal(DamienEltzwrightEntity dweller) {
			this.dweller = dweller;
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean m_8036_() { return dweller.getDwellerState() == DamienEltzwrightEntity.DwellerState.JUMPSCARE && dweller.m_5448_() instanceof Player; }

		@Override
		public void m_8056_() { attackCooldown = 0; strafeTimer = 0; strafeDirection = dweller.m_9236_().f_46441_.m_188499_() ? 1 : -1; stingerTimer = 15; }

		@Override
		public void m_8037_() {
			Player target = dweller.m_5448_() instanceof Player p ? p : null;
			if (target == null) return;
			double distance = dweller.m_20270_(target);
			dweller.m_21563_().m_24960_(target, 90, 90);

			// Every 10 to 29 calls the strafe side is drawn again, so the direction may stay the
			// same.
			if (--strafeTimer <= 0) { strafeTimer = 10 + dweller.m_9236_().f_46441_.m_188503_(20); strafeDirection = dweller.m_9236_().f_46441_.m_188499_() ? 1 : -1; }

			Vec3 toTarget = target.m_20182_().m_82546_(dweller.m_20182_());
			double strafeDist = distance < 3 ? 0.8 : 1.5;
			// (-z, 0, x) is toTarget turned 90° on the horizontal plane. The offset is 0.8 within
			// 3 blocks, otherwise 1.5, times ±1.
			Vec3 strafeVec = new Vec3(-toTarget.f_82481_, 0, toTarget.f_82479_).m_82541_().m_82490_(strafeDirection * strafeDist);
			// The goal point is 1.5 blocks from the player back toward the entity, plus the side
			// offset. Example: toTarget (4,0,0) with direction +1 gives the player − (1.5,0,0) +
			// (0,0,1.5).
			Vec3 moveTarget = target.m_20182_().m_82549_(toTarget.m_82541_().m_82490_(-1.5)).m_82549_(strafeVec);
			dweller.m_21573_().m_26519_(moveTarget.f_82479_, moveTarget.f_82480_, moveTarget.f_82481_, 2.2);

			// Attack
			if (attackCooldown > 0) attackCooldown--;
			// Reach 3.5 with 10 calls between hits: wider and faster than ChargeGoal's 2.5 and 15.
			if (distance <= 3.5 && attackCooldown <= 0) {
				dweller.m_6674_(InteractionHand.MAIN_HAND);
				dweller.m_7327_(target);
				attackCooldown = 10;
				SoundEvent sting = CREEPY_SOUNDS[dweller.m_9236_().f_46441_.m_188503_(CREEPY_SOUNDS.length)];
				playCustomSound(dweller, sting, 1.3f, 0.3f + dweller.m_9236_().f_46441_.m_188501_() * 0.4f);
				playCustomSound(dweller, randomAttack(), 0.8f, 0.5f);
			}

			// Loop stinger
			if (--stingerTimer <= 0) {
				// After the first stinger at 15 calls, each one comes 20 to 59 calls apart, with a
				// 25 percent extra sound 5 to 10 blocks from the player.
				stingerTimer = 20 + dweller.m_9236_().f_46441_.m_188503_(40);
				SoundEvent stinger = CREEPY_SOUNDS[dweller.m_9236_().f_46441_.m_188503_(CREEPY_SOUNDS.length)];
				playCustomSound(dweller, stinger, 0.9f, 0.3f + dweller.m_9236_().f_46441_.m_188501_() * 0.7f);
				if (dweller.m_9236_().f_46441_.m_188501_() < 0.25f && dweller.m_9236_() instanceof ServerLevel lvl) {
					double angle = dweller.m_9236_().f_46441_.m_188500_() * Math.PI * 2;
					double dist = 5 + dweller.m_9236_().f_46441_.m_188500_() * 5;
					SoundEvent stinger2 = CREEPY_SOUNDS[dweller.m_9236_().f_46441_.m_188503_(CREEPY_SOUNDS.length)];
					playSoundAt(lvl, target.m_20185_() + Math.cos(angle) * dist, target.m_20186_(),
							target.m_20189_() + Math.sin(angle) * dist, stinger2, 0.6f, 0.5f);
				}
			}

			// Break a nearby torch or lantern (12%)
			if (dweller.m_9236_() instanceof ServerLevel lvl && dweller.m_9236_().f_46441_.m_188501_() < 0.12f) {
				BlockPos dp = dweller.m_20183_();
				for (int x = -4; x <= 4; x++) for (int y = -2; y <= 2; y++) for (int z = -4; z <= 4; z++) {
					BlockPos lp = dp.m_7918_(x, y, z);
					BlockState state = lvl.m_8055_(lp);
					if (state.m_60734_() instanceof TorchBlock || state.m_60734_() instanceof LanternBlock) {
						lvl.m_46961_(lp, true); return;
					}
				}
			}
		}

		@Override
		public boolean m_8045_() { return dweller.getDwellerState() == DamienEltzwrightEntity.DwellerState.JUMPSCARE && dweller.m_5448_() instanceof Player; }

		@Override
		public void m_8041_() { dweller.m_21573_().m_26573_(); }
	}

	// ==================== SWIM GOAL ====================

	public static class DwellerSwimGoal extends Goal {
		private final DamienEltzwrightEntity dweller;
		/**
		 * Refreshed through m_45930_ whenever it is null or fails m_6084_.
		 */
		private Player swimTarget;

		public DwellerSwimGoal(DamienEltzwrightEntity dweller) {
			this.dweller = dweller;
		}

		@Override
		public boolean m_8036_() {
			// Returns true whenever the entity is in fluid, even if no player is found. m_8037_
			// handles the null case.
			if (!dweller.m_20069_() && !dweller.m_20077_()) return false;
			swimTarget = dweller.m_9236_().m_45930_(dweller, -1);
			return true;
		}

		@Override
		public void m_8037_() {
			if (swimTarget == null || !swimTarget.m_6084_()) swimTarget = dweller.m_9236_().m_45930_(dweller, -1);
			if (swimTarget == null) {
				// With no player, horizontal velocity decays by 10 percent and 0.1 is added upward
				// on each call.
				dweller.m_20334_(dweller.m_20184_().f_82479_ * 0.9, dweller.m_20184_().f_82480_ + 0.1, dweller.m_20184_().f_82481_ * 0.9);
				return;
			}

			Vec3 pos = dweller.m_20182_();
			Vec3 targetPos = swimTarget.m_20182_();
			Vec3 toTarget = targetPos.m_82546_(pos);
			double dist = toTarget.m_82553_();
			Vec3 dir = toTarget.m_82541_();

			// Pull toward player
			double pullStrength = 0.6;
			// Extra lift when below the player
			double verticalBoost = pos.f_82480_ < targetPos.f_82480_ ? 0.25 : 0.0;
			// Stronger pull when far away
			if (dist > 20) pullStrength = 0.75;
			else if (dist < 4) pullStrength = 0.3; // weaker pull near player

			dweller.m_20334_(
				dweller.m_20184_().f_82479_ + dir.f_82479_ * pullStrength,
				dweller.m_20184_().f_82480_ + (targetPos.f_82480_ - pos.f_82480_) * 0.15 + verticalBoost,
				dweller.m_20184_().f_82481_ + dir.f_82481_ * pullStrength
			);

			// Speed cap - don't let velocity explode
			double speed = dweller.m_20184_().m_82553_();
			// Scales the whole velocity back to length 1.2. Example: 2.4 is multiplied by 0.5.
			if (speed > 1.2) {
				dweller.m_20256_(dweller.m_20184_().m_82490_(1.2 / speed));
			}

			// Look at player
			dweller.m_21563_().m_24960_(swimTarget, 30, 30);

			// Update nav target so it moves toward player
			dweller.m_21573_().m_26519_(swimTarget.m_20185_(), swimTarget.m_20186_(), swimTarget.m_20189_(), 15.0);

			// Occasional swim sound
			if (dweller.m_9236_() instanceof ServerLevel lvl && dweller.m_9236_().f_46441_.m_188501_() < 0.02f) {
				// Two percent of calls play f_11917_ at the entity.
				lvl.m_6263_(null, dweller.m_20185_(), dweller.m_20186_(), dweller.m_20189_(),
						SoundEvents.f_11917_, SoundSource.HOSTILE, 0.4f, 0.8f + dweller.m_9236_().f_46441_.m_188501_() * 0.4f);
			}
		}
	}

	// ==================== CLIMB GOAL ====================

	public static class DwellerClimbGoal extends Goal {
		private final Mob climber;

		public DwellerClimbGoal(Mob climber) {
			this.climber = climber;
		}

		/**
		 * Needs f_19862_ to be true and a Player target more than one block above the entity's y.
		 */
		@Override
		public boolean m_8036_() { return climber.f_19862_ && climber.m_5448_() instanceof Player && climber.m_5448_().m_20186_() > climber.m_20186_() + 1; }

		@Override
		public void m_8037_() {
			if (climber.f_19862_) {
				// Sets y velocity to 0.3 and keeps x and z, so the climb continues only while
				// f_19862_ stays true.
				climber.m_20334_(climber.m_20184_().f_82479_, 0.3, climber.m_20184_().f_82481_);
			}
		}
	}

	// ==================== OBSTACLE GOAL ====================

	public static class DwellerObstacleGoal extends Goal {
		private final DamienEltzwrightEntity dweller;

		public DwellerObstacleGoal(DamienEltzwrightEntity dweller) {
			this.dweller = dweller;
			this.m_7021_(EnumSet.of(Flag.MOVE));
		}

		/**
		 * Runs whenever the target is a Player, regardless of DwellerState.
		 */
		@Override
		public boolean m_8036_() { return dweller.m_5448_() instanceof Player; }

		@Override
		public void m_8037_() {
			if (!(dweller.m_9236_() instanceof ServerLevel lvl)) return;
			BlockPos pos = dweller.m_20183_();
			BlockState below = lvl.m_8055_(pos.m_7495_());
			// Reacts only to the two listed block types directly below. findSafePosition does not
			// check for those types itself.
			if (below.m_60734_() == Blocks.f_49991_ || below.m_60734_() == Blocks.f_50083_) {
				Vec3 safe = findSafePosition(lvl);
				if (safe != null) dweller.m_21573_().m_26519_(safe.f_82479_, safe.f_82480_, safe.f_82481_, 1.0);
			}
		}

		/**
		 * Fifteen random picks within ±10 on x and z and ±3 on y. The first cell that passes
		 * m_60795_ with a m_280296_ block below is returned, centred in x and z.
		 */
		private Vec3 findSafePosition(ServerLevel lvl) {
			BlockPos mobPos = dweller.m_20183_();
			for (int i = 0; i < 15; i++) {
				BlockPos rp = mobPos.m_7918_(lvl.f_46441_.m_188503_(21) - 10, lvl.f_46441_.m_188503_(7) - 3, lvl.f_46441_.m_188503_(21) - 10);
				if (lvl.m_8055_(rp).m_60795_() && lvl.m_8055_(rp.m_7495_()).m_280296_())
					return new Vec3(rp.m_123341_() + 0.5, rp.m_123342_(), rp.m_123343_() + 0.5);
			}
			return null;
		}
	}

	// ==================== DISGUISED ANIMAL GOAL ====================

	public static class DisguisedAnimalGoal extends Goal {
		private final Animal animal;
		/**
		 * Chosen once in m_8036_ and not refreshed while the goal runs.
		 */
		private Player target;
		/**
		 * Set in m_8056_ but not read by the rest of this goal.
		 */
		private int revealTimer;
		private int blockBreakTimer;
		private String variant;
		private double speed;

		public DisguisedAnimalGoal(Animal animal) {
			this.animal = animal;
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			// Only animals with the isDamienDisguise flag use this goal. It also needs a player
			// from m_45930_.
			if (!animal.getPersistentData().m_128471_("isDamienDisguise")) return false;
			target = animal.m_9236_().m_45930_(animal, -1);
			return target != null;
		}

		@Override
		public void m_8056_() {
			variant = animal.getPersistentData().m_128461_("imitateVariant");
			// An empty string becomes "default". Both switches send any string other than "runner"
			// and "fakeout" to the default branch.
			if (variant.isEmpty()) variant = "default";
			revealTimer = 100 + animal.m_9236_().f_46441_.m_188503_(300);
			blockBreakTimer = 10;
			// Set speed per variant
			switch (variant) {
				case "runner" -> speed = 0.55;
				case "fakeout" -> speed = 0.4;
				default -> speed = 0.25;
			}
		}

		@Override
		public void m_8037_() {
			if (target == null) return;
			double distance = animal.m_20270_(target);
			boolean playerLooking = isPlayerLookingAt(animal, target);
			Vec3 towardTarget = target.m_20182_().m_82546_(animal.m_20182_());

			switch (variant) {
				default -> {
					// Default variant: with the player over 8 blocks away and not looking, 5
					// percent of calls step 0.3 blocks toward them. Otherwise, when m_26571_ is
					// true, 2 percent of calls pick a point within ±5 blocks.
					if (!playerLooking && distance > 8 && animal.m_9236_().f_46441_.m_188501_() < 0.05f) {
						Vec3 toward = towardTarget.m_82541_().m_82490_(0.3);
						animal.m_21573_().m_26519_(animal.m_20185_() + toward.f_82479_, animal.m_20186_(),
								animal.m_20189_() + toward.f_82481_, 0.3);
					} else if (animal.m_21573_().m_26571_() && animal.m_9236_().f_46441_.m_188501_() < 0.02f) {
						animal.m_21573_().m_26519_(animal.m_20185_() + (animal.m_9236_().f_46441_.m_188500_() - 0.5) * 10,
								animal.m_20186_(), animal.m_20189_() + (animal.m_9236_().f_46441_.m_188500_() - 0.5) * 10, 0.3);
					}
					if (animal.m_9236_().f_46441_.m_188501_() < 0.05f) animal.m_21563_().m_24960_(target, 10, 10);
				}
				case "runner" -> {
					animal.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), speed);
					animal.m_21563_().m_24960_(target, 30, 30);
					// Every 8 to 15 calls it tries one block ahead. It also gets a vertical push
					// when m_26571_ or f_19862_ is true.
					if (--blockBreakTimer <= 0) {
						blockBreakTimer = 8 + animal.m_9236_().f_46441_.m_188503_(8);
						breakBlocksInPath();
					}
					if (animal.m_21573_().m_26571_() || animal.f_19862_) climbTowardTarget(target);
					// Reveal when close
					if (distance < 3) revealDamien();
				}
				case "fakeout" -> {
					// Speed bands: over 6 blocks moves at 0.4, 3 to 6 blocks at 0.2, and 3 or
					// closer stays put.
					if (distance > 6) {
						// Approach fast — looks aggressive
						animal.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), speed);
						animal.m_21563_().m_24960_(target, 20, 20);
					} else if (distance > 3) {
						// Close — still coming but SLOWING
						animal.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), 0.2);
						animal.m_21563_().m_24960_(target, 30, 30);
						if (animal.m_9236_().f_46441_.m_188501_() < 0.08f) {
							playCustomSound(animal, randomCreepy(), 0.5f, 0.6f);
						}
					} else {
						// Very close — fully stop and stare
						animal.m_21573_().m_26573_();
						animal.m_21563_().m_24960_(target, 60, 60);
						if (animal.m_9236_().f_46441_.m_188501_() < 0.15f) {
							playCustomSound(animal, randomCreepy(), 0.7f, 0.5f);
							// Calls m_128473_ on both keys. m_8045_ checks isDamienDisguise on
							// every call, so this can end the goal without any reveal.
							animal.getPersistentData().m_128473_("isDamienDisguise");
							animal.getPersistentData().m_128473_("imitateVariant");
						}
					}
				}
			}
		}

		private void breakBlocksInPath() {
			if (!(animal.m_9236_() instanceof ServerLevel lvl)) return;
			// Uses the direction of travel when the squared speed (m_82556_) is over 0.001,
			// otherwise the look vector. It checks the cell 1.5 blocks ahead at feet level and the
			// one above it.
			Vec3 dir = animal.m_20184_().m_82556_() > 0.001 ? animal.m_20184_().m_82541_() : animal.m_20154_();
			BlockPos pos = new BlockPos((int) (animal.m_20185_() + dir.f_82479_ * 1.5),
					(int) animal.m_20186_(), (int) (animal.m_20189_() + dir.f_82481_ * 1.5));
			for (int dy = 0; dy <= 1; dy++) {
				BlockPos check = pos.m_7918_(0, dy, 0);
				BlockState state = lvl.m_8055_(check);
				// Stops after the first breakable cell, so at most one block goes per call.
				if (canBreakBlock(state)) {
					lvl.m_46961_(check, true);
					return;
				}
			}
		}

		private boolean canBreakBlock(BlockState state) {
			if (state.m_60795_()) return false;
			Block b = state.m_60734_();
			// Allowlist: the listed block types plus any FlowerBlock, TallFlowerBlock, CropBlock,
			// SugarCaneBlock or BambooStalkBlock subclass.
			return b == Blocks.f_50359_ || b == Blocks.f_50034_ || b == Blocks.f_50035_
					|| b == Blocks.f_50036_ || b == Blocks.f_50050_ || b == Blocks.f_50051_
					|| b == Blocks.f_50052_ || b == Blocks.f_50053_ || b == Blocks.f_50054_
					|| b == Blocks.f_50055_ || b == Blocks.f_220838_ || b == Blocks.f_271115_
					|| b == Blocks.f_50132_ || b == Blocks.f_50479_ || b == Blocks.f_50480_
					|| b == Blocks.f_50481_ || b == Blocks.f_50482_ || b == Blocks.f_50483_
					|| b == Blocks.f_220852_ || b == Blocks.f_271219_ || b == Blocks.f_50192_
					|| b == Blocks.f_50474_ || b == Blocks.f_50475_ || b == Blocks.f_50476_
					|| b == Blocks.f_50477_ || b == Blocks.f_50478_ || b == Blocks.f_50058_
					|| b == Blocks.f_50185_ || b == Blocks.f_50081_ || b == Blocks.f_50082_
					|| b == Blocks.f_50681_ || b == Blocks.f_50682_ || b == Blocks.f_50033_
					|| b == Blocks.f_50191_ || b == Blocks.f_50196_
					|| b instanceof net.minecraft.world.level.block.FlowerBlock
					|| b instanceof net.minecraft.world.level.block.TallFlowerBlock
					|| b instanceof net.minecraft.world.level.block.CropBlock
					|| b instanceof net.minecraft.world.level.block.SugarCaneBlock
					|| b instanceof net.minecraft.world.level.block.BambooStalkBlock;
		}

		private void climbTowardTarget(Player target) {
			// A player more than 1.5 above gives 0.35 upward; one above by up to 1.5 gives 0.2. A
			// player at or below the animal's y changes nothing.
			if (target.m_20186_() > animal.m_20186_() + 1.5) {
				animal.m_20334_(animal.m_20184_().f_82479_, 0.35, animal.m_20184_().f_82481_);
			} else if (target.m_20186_() > animal.m_20186_()) {
				animal.m_20334_(animal.m_20184_().f_82479_, 0.2, animal.m_20184_().f_82481_);
			}
		}

		private void revealDamien() {
			if (!(animal.m_9236_() instanceof ServerLevel lvl)) return;
			Player nearestPlayer = lvl.m_45930_(animal, -1);
			if (nearestPlayer == null) return;
			// The type is looked up by id, and nothing happens when the lookup is empty.
			EntityType<?> damienType = EntityType.m_20632_("eltzwrightimitator:damien_eltzwright").orElse(null);
			if (damienType != null) {
				var damienEntity = damienType.m_20615_(lvl);
				if (damienEntity instanceof DamienEltzwrightEntity damien) {
					damien.m_6034_(animal.m_20185_(), animal.m_20186_(), animal.m_20189_());
					damien.setDwellerState(DamienEltzwrightEntity.DwellerState.CHARGING);
					damien.m_6710_(nearestPlayer);
					// spawnType and spawnTime are written before registerDwellerGoals, so
					// ChargeGoal's constructor reads TYPE_IMITATE and escalation measures age from
					// this moment.
					damien.getPersistentData().m_128405_("spawnType", DamienEltzwrightSpawning.TYPE_IMITATE);
					damien.getPersistentData().m_128356_("spawnTime", lvl.m_46467_());
					registerDwellerGoals(damien);
					lvl.m_7967_(damien);
					SoundEvent attackSound = ATTACK_SOUNDS[lvl.f_46441_.m_188503_(ATTACK_SOUNDS.length)];
					playSoundAt(lvl, damien.m_20185_(), damien.m_20186_(), damien.m_20189_(), attackSound, 1.0f, 1.0f);
					playSoundAt(lvl, animal.m_20185_(), animal.m_20186_(), animal.m_20189_(), randomAttack(), 1.5f, 0.8f);
					// The animal is removed only after the new entity has been added with m_7967_.
					animal.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
					DamienEltzwrightSpawning.setSpawnActive(true);
					DamienEltzwrightSpawning.setActiveSpawnType(DamienEltzwrightSpawning.TYPE_IMITATE);
				}
			}
		}

		@Override
		public boolean m_8045_() {
			if (!animal.getPersistentData().m_128471_("isDamienDisguise")) return false;
			return target != null;
		}

		@Override
		public void m_8041_() {
			animal.m_21573_().m_26573_();
		}
	}

	// ==================== POSSESSED MOB GOAL ====================

	public static class PossessedMobGoal extends Goal {
		private final Mob mob;
		private int particleTimer;
		private int soundTimer;

		public PossessedMobGoal(Mob mob) {
			this.mob = mob;
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean m_8036_() { return mob.getPersistentData().m_128471_("damienPossessed") && mob.m_6084_(); }

		@Override
		public void m_8056_() { particleTimer = 5; soundTimer = 40;
			if (mob.m_9236_() instanceof ServerLevel lvl) {
				// possessionTarget is stored as a UUID and looked up with m_46003_. The target is
				// set only when the mob has none.
				java.util.UUID targetId = mob.getPersistentData().m_128342_("possessionTarget");
				Player target = lvl.m_46003_(targetId);
				if (target != null && mob.m_5448_() == null) mob.m_6710_(target);
			}
		}

		@Override
		public void m_8037_() {
			// Re-target the stored possession target if no target set
			if (mob.m_5448_() == null && mob.m_9236_() instanceof ServerLevel lvl) {
				java.util.UUID targetId = mob.getPersistentData().m_128342_("possessionTarget");
				Player pt = lvl.m_46003_(targetId);
				if (pt != null) mob.m_6710_(pt);
			}
			Player target = mob.m_5448_() instanceof Player p ? p : null;
			if (target != null) {
				mob.m_21563_().m_24960_(target, 30, 30);
				// Chases a Player target at speed 1.3 on every call.
				mob.m_21573_().m_5624_(target, 1.3);
			}

			if (--soundTimer <= 0) {
				// The timer resets every 30 to 79 calls, and only 60 percent of those play a
				// sound.
				soundTimer = 30 + mob.m_9236_().f_46441_.m_188503_(50);
				if (mob.m_9236_().f_46441_.m_188501_() < 0.6f) {
					playCustomSound(mob, randomCreepy(), 0.4f, 0.5f + mob.m_9236_().f_46441_.m_188501_() * 0.5f);
				}
			}

			// Despawn after 3600 ticks
			long possessionTime = mob.getPersistentData().m_128454_("possessionTime");
			// Compares game time with the stored possessionTime. Example: possessionTime 10000
			// means removal on the first call at 13601 or later.
			if (mob.m_9236_().m_46467_() - possessionTime > 3600L) {
				mob.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
				DamienEltzwrightSpawning.clearSpawnData();
			}
		}

		@Override
		public boolean m_8045_() { return mob.getPersistentData().m_128471_("damienPossessed") && mob.m_6084_(); }

		@Override
		public void m_8041_() { mob.m_21573_().m_26573_(); }
	}

	// ==================== REGISTER METHODS ====================

	public static void registerDwellerGoals(DamienEltzwrightEntity dweller) {
		// These navigation settings apply only when m_21573_ is a GroundPathNavigation; any other
		// navigation type is left as it is.
		if (dweller.m_21573_() instanceof GroundPathNavigation nav) { nav.m_26477_(true); nav.m_7008_(true); nav.m_148214_(true); }
		dweller.f_21345_.m_25352_(0, new DwellerSwimGoal(dweller));
		dweller.f_21345_.m_25352_(1, new DwellerStateManagerGoal(dweller));
		dweller.f_21345_.m_25352_(2, new WatchGoal(dweller));
		// The five state goals share priority 2. Each one's m_8036_ requires a different
		// DwellerState, so only the one matching the current state can start.
		dweller.f_21345_.m_25352_(2, new StalkGoal(dweller));
		dweller.f_21345_.m_25352_(2, new HideGoal(dweller));
		dweller.f_21345_.m_25352_(2, new ChargeGoal(dweller));
		dweller.f_21345_.m_25352_(2, new JumpscareGoal(dweller));
		dweller.f_21345_.m_25352_(3, new DwellerClimbGoal(dweller));
		dweller.f_21345_.m_25352_(4, new DwellerObstacleGoal(dweller));
		dweller.f_21345_.m_25352_(5, new LookAtPlayerGoal(dweller, Player.class, 32.0f));
		dweller.f_21345_.m_25352_(6, new RandomLookAroundGoal(dweller));
		// The only target-selector goal added. The manager also sets a target when none exists.
		dweller.f_21346_.m_25352_(1, new NearestAttackableTargetGoal(dweller, Player.class, true));
	}

	public static void registerPossessedGoals(Mob mob) {
		// Both the goal and target selectors are cleared before the three possession entries are
		// added, so the mob's own goals are gone from then on.
		mob.f_21345_.m_148105_().clear();
		mob.f_21346_.m_148105_().clear();
		mob.f_21345_.m_25352_(0, new PossessedMobGoal(mob));
		mob.f_21345_.m_25352_(1, new LookAtPlayerGoal(mob, Player.class, 32.0f));
		mob.f_21346_.m_25352_(1, new NearestAttackableTargetGoal(mob, Player.class, true));
	}

	// ==================== EVENT HANDLERS ====================

	@SubscribeEvent
	public static void onEntityJoinWorld(EntityJoinLevelEvent event) {
		if (event.getEntity() instanceof Animal animal && animal.getPersistentData().m_128471_("isDamienDisguise")) {
			// Only the goal selector is cleared here. Target goals are kept, and floating, the
			// disguise goal and random looking are added.
			animal.f_21345_.m_148105_().clear();
			animal.f_21345_.m_25352_(0, new FloatGoal(animal));
			animal.f_21345_.m_25352_(1, new DisguisedAnimalGoal(animal));
			animal.f_21345_.m_25352_(2, new RandomLookAroundGoal(animal));
		}
		// Checked on its own, not as an else branch. An Animal is a Mob, so an entity with both
		// flags is then fully cleared by registerPossessedGoals, which drops the disguise goals
		// just added.
		if (event.getEntity() instanceof Mob mob && mob.getPersistentData().m_128471_("damienPossessed"))
			registerPossessedGoals(mob);
	}

	@SubscribeEvent
	public static void onEntityAttacked(LivingAttackEvent event) {
		// Returns on the client side, so the ServerLevel casts below only run on the server.
		if (event.getEntity().m_9236_().m_5776_()) return;
		if (event.getEntity() instanceof Animal animal && animal.getPersistentData().m_128471_("isDamienDisguise")) {
			ServerLevel lvl = (ServerLevel) animal.m_9236_();
			if (event.getSource().m_7639_() instanceof Player player) {
				EntityType<?> damienType = EntityType.m_20632_("eltzwrightimitator:damien_eltzwright").orElse(null);
				// Only when m_7639_ of the source is a Player and hasDamien reports none.
				// Otherwise the attack just proceeds on the disguised animal.
				if (damienType != null && !DamienEltzwrightSpawning.hasDamien(lvl)) {
					var de = damienType.m_20615_(lvl);
					if (de instanceof DamienEltzwrightEntity damien) {
						damien.m_6034_(animal.m_20185_(), animal.m_20186_(), animal.m_20189_());
						damien.setDwellerState(DamienEltzwrightEntity.DwellerState.CHARGING);
						damien.m_6710_(player);
						// As in revealDamien, spawnType is set before registerDwellerGoals so
						// ChargeGoal's constructor sees TYPE_IMITATE.
						damien.getPersistentData().m_128405_("spawnType", DamienEltzwrightSpawning.TYPE_IMITATE);
						damien.getPersistentData().m_128356_("spawnTime", lvl.m_46467_());
						registerDwellerGoals(damien);
						lvl.m_7967_(damien);
						SoundEvent att = ATTACK_SOUNDS[lvl.f_46441_.m_188503_(ATTACK_SOUNDS.length)];
						playSoundAt(lvl, damien.m_20185_(), damien.m_20186_(), damien.m_20189_(), att, 1.0f, 1.0f);
						playSoundAt(lvl, animal.m_20185_(), animal.m_20186_(), animal.m_20189_(), randomAttack(), 1.2f, 0.6f);
						animal.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
						DamienEltzwrightSpawning.setSpawnActive(true);
						DamienEltzwrightSpawning.setActiveSpawnType(DamienEltzwrightSpawning.TYPE_IMITATE);
					}
				}
			}
		}

		// Ambush when the player attacks an animal, creeper, zombie or skeleton during spawn type 2
		if (event.getSource().m_7639_() instanceof Player player && DamienEltzwrightSpawning.isSpawnActive()) {
			// The ambush needs an active spawn whose stored type is TYPE_AMBUSH. Animals,
			// creepers, zombies and skeletons all qualify as the attacked entity.
			if (DamienEltzwrightSpawning.getActiveSpawnType() == DamienEltzwrightSpawning.TYPE_AMBUSH) {
				var attackedEntity = event.getEntity();
				if (attackedEntity instanceof Animal
					|| attackedEntity instanceof net.minecraft.world.entity.monster.Creeper
					|| attackedEntity instanceof net.minecraft.world.entity.monster.Zombie
					|| attackedEntity instanceof net.minecraft.world.entity.monster.Skeleton) {
					ServerLevel lvl = (ServerLevel) attackedEntity.m_9236_();
					if (!DamienEltzwrightSpawning.hasDamien(lvl))
						DamienEltzwrightSpawning.spawnDamienAmbush(attackedEntity, player, lvl);
				}
			}
		}
	}

	@SubscribeEvent
	public static void onEntityDeath(LivingDeathEvent event) {
		if (event.getEntity().m_9236_().m_5776_()) return;
		// Any player death stops THEME and MUSIC for every player in that level. It also removes
		// every matching entity, disguised animal and possessed mob there, then resets the active
		// flag and the stored type to 0.
		if (event.getEntity() instanceof Player) {
			ServerLevel lvl = (ServerLevel) event.getEntity().m_9236_();
			lvl.m_8795_(p -> true).forEach(player -> {
				player.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(THEME.m_11660_(), SoundSource.RECORDS));
				player.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(null, SoundSource.MUSIC));
			});
			// The entity list is collected before removals start, so the loop runs over a fixed
			// list while entities are discarded.
			java.util.stream.StreamSupport.stream(lvl.m_142646_().m_142273_().spliterator(), false).toList().forEach(entity -> {
				if (entity != null && entity.m_6095_() == EntityType.m_20632_("eltzwrightimitator:damien_eltzwright").orElse(null))
					entity.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
				if (entity instanceof Animal && entity.getPersistentData().m_128471_("isDamienDisguise"))
					entity.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
				if (entity instanceof Mob && entity.getPersistentData().m_128471_("damienPossessed"))
					entity.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
			});
			DamienEltzwrightSpawning.setSpawnActive(false);
			DamienEltzwrightSpawning.setActiveSpawnType(0);
		}

		// Only count as Damien possession death if the mob was actually possessed
		if (event.getEntity() instanceof Mob mob && mob.getPersistentData().m_128471_("damienPossessed")) {
			ServerLevel lvl = (ServerLevel) mob.m_9236_();
			if (!DamienEltzwrightSpawning.hasDamien(lvl)) {
				EntityType<?> damienType = EntityType.m_20632_("eltzwrightimitator:damien_eltzwright").orElse(null);
				if (damienType != null) {
					var de = damienType.m_20615_(lvl);
					if (de instanceof DamienEltzwrightEntity damien) {
						damien.m_6034_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_());
						damien.setDwellerState(DamienEltzwrightEntity.DwellerState.CHARGING);
						// Find nearest player
						Player nearest = lvl.m_45930_(mob, -1);
						if (nearest != null) damien.m_6710_(nearest);
						damien.getPersistentData().m_128405_("spawnType", DamienEltzwrightSpawning.TYPE_POSSESSION);
						damien.getPersistentData().m_128356_("spawnTime", lvl.m_46467_());
						registerDwellerGoals(damien);
						lvl.m_7967_(damien);
						// Three particle bursts at the mob's m_20188_ height, 40, 30 and 20
						// particles with decreasing spread.
						lvl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123755_, mob.m_20185_(), mob.m_20188_(), mob.m_20189_(), 40, 1.5, 1.0, 1.5, 0.05);
						lvl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123746_, mob.m_20185_(), mob.m_20188_(), mob.m_20189_(), 30, 1.0, 0.5, 1.0, 0.08);
						lvl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123760_, mob.m_20185_(), mob.m_20188_(), mob.m_20189_(), 20, 0.5, 0.5, 0.5, 0.1);
						// m_254849_ is called with a power of 0 and ExplosionInteraction.NONE.
						lvl.m_254849_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), 0, net.minecraft.world.level.Level.ExplosionInteraction.NONE);
						SoundEvent atk = ATTACK_SOUNDS[lvl.f_46441_.m_188503_(ATTACK_SOUNDS.length)];
						playSoundAt(lvl, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), atk, 1.5f, 0.6f);
						DamienEltzwrightSpawning.setSpawnActive(true);
						DamienEltzwrightSpawning.setActiveSpawnType(DamienEltzwrightSpawning.TYPE_POSSESSION);
					}
				}
			}
		}
	}

	// ==================== HELPER METHOD ====================

	public static boolean isPlayerLookingAt(Mob mob, Player player) {
		// Dot product of the player's m_20154_ with the unit direction from the player's m_20188_
		// height to the mob's. Above 0.97 the angle is within about 14°. Example: a mob 20 blocks
		// ahead and 4 to the side gives 20 / 20.40 ≈ 0.98, so it counts; 5 to the side gives 20 /
		// 20.62 ≈ 0.970, just short.
		Vec3 playerLook = player.m_20154_();
		Vec3 toMob = new Vec3(mob.m_20185_() - player.m_20185_(),
							 mob.m_20188_() - player.m_20188_(),
							 mob.m_20189_() - player.m_20189_()).m_82541_();
		return playerLook.m_82526_(toMob) > 0.97;
	}
}
