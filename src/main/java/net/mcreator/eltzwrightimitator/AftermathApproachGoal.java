/*
 * Runs a chase-and-scare phase for a DamienEltzwrightEntity that ends in a one-time
 * transformation. While the entity is in the MEGA_DAMIEN state and targeting a player, each tick
 * paths toward that player, emits particles and sounds, and teleports the entity behind the player
 * after a long run of failed pathing. The phase ends when the player comes within 50 blocks or
 * after 1800 ticks, whichever comes first. transformToMega then sets hasApproached, which makes
 * both run checks false, and hands the entity to a new MegaDamienGoal. Every counter is reset in
 * the start method and is then read and written only by the tick path.
 */
package net.mcreator.eltzwrightimitator;

import java.util.EnumSet;

import net.mcreator.eltzwrightimitator.entity.DamienEltzwrightEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class AftermathApproachGoal extends Goal {

    /**
     * The entity this goal moves and decorates; every world call goes through its level or the
     * ServerLevel that level turns out to be.
     */
    private final DamienEltzwrightEntity dweller;
    /**
     * Once set by the transformation, the run check fails, so the goal ends instead of chasing
     * again.
     */
    private boolean hasApproached;
    private int ambientTimer;
    /**
     * Ticks left until the next ambient sound; it starts at 40 and is re-rolled after each play.
     */
    private int soundTimer;
    /**
     * Counts down once per tick that ends farther than 50 blocks from the player, because a closer
     * player transforms earlier in the same tick.
     */
    private int timeoutTimer; // hard emergency timeout
    /**
     * 1800 ticks is 90 seconds at the standard 20 ticks per second.
     */
    private static final int TIMEOUT = 1800; // ticks
    private static final double APPROACH_THRESHOLD = 50.0; // blocks: transform when within this distance
    /**
     * Latch that keeps transformToMega to one call per run, even if the distance and timeout
     * conditions both hold.
     */
    private boolean triggerMega;

    /**
     * Consecutive ticks in which pathing looked stuck; any tick with a working path resets it to
     * zero.
     */
    private int stuckTimer;
    /**
     * Decremented every tick and allowed to go negative. Because it starts at 0, the first
     * teleport can happen as soon as stuckTimer passes 60.
     */
    private int stuckTeleportCooldown;

    /**
     * Pool for the random ambient sounds; each play picks a uniform index over the six entries.
     */
    private static final SoundEvent[] CREEPY = new SoundEvent[] {
        SoundEvent.m_262824_(new ResourceLocation("eltzwrightimitator:sound_1")),
        SoundEvent.m_262824_(new ResourceLocation("eltzwrightimitator:sound_2")),
        SoundEvent.m_262824_(new ResourceLocation("eltzwrightimitator:sound_3")),
        SoundEvent.m_262824_(new ResourceLocation("eltzwrightimitator:sound_4")),
        SoundEvent.m_262824_(new ResourceLocation("eltzwrightimitator:sound_5")),
        SoundEvent.m_262824_(new ResourceLocation("eltzwrightimitator:sound_6"))
    };

    public AftermathApproachGoal(DamienEltzwrightEntity dweller) {
        this.dweller = dweller;
        // The MOVE and LOOK flags stop other goals that claim movement or head control from
        // running alongside this one.
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Runs only for an entity in the MEGA_DAMIEN state whose current target is a Player, and
        // only until the transformation has happened.
        return dweller.getDwellerState() == DamienEltzwrightEntity.DwellerState.MEGA_DAMIEN
            && dweller.m_5448_() instanceof Player && !hasApproached;
    }

    @Override
    public boolean m_8045_() {
        // Continuing uses the same test, so losing the player target, leaving the state or
        // transforming all end the goal.
        return this.m_8036_();
    }

    @Override
    public void m_8056_() {
        this.hasApproached = false;
        this.triggerMega = false;
        this.ambientTimer = 0;
        // The first ambient sound comes 40 ticks after start rather than on the first tick.
        this.soundTimer = 40;
        this.timeoutTimer = TIMEOUT;
        this.stuckTimer = 0;
        this.stuckTeleportCooldown = 0;
        // Only a ground navigator gets these two options turned on; any other navigator is left as
        // it is.
        if (dweller.m_21573_() instanceof GroundPathNavigation nav) {
            nav.m_26477_(true);
            nav.m_148214_(true);
        }
    }

    @Override
    public void m_8037_() {
        // A non-player target makes this tick do nothing.
        Player target = dweller.m_5448_() instanceof Player p ? p : null;
        if (target == null) return;

        // The particle and sound calls below need a ServerLevel; on any other level the whole tick
        // is skipped.
        if (!(dweller.m_9236_() instanceof ServerLevel lvl)) return;

        double distance = dweller.m_20270_(target);

        // Transform when close enough
        if (distance <= APPROACH_THRESHOLD && !triggerMega) {
            this.triggerMega = true;
            transformToMega(lvl, target);
            return;
        }

        // Emergency timeout — force transformation regardless
        timeoutTimer--;
        // A player who stays 60 blocks away for 1800 ticks still triggers the transformation here.
        if (timeoutTimer <= 0 && !triggerMega) {
            this.triggerMega = true;
            transformToMega(lvl, target);
            return;
        }

        // === Approach speed increases as the distance shrinks ===
        double speed;
        // Speed is picked from the distance before pathing: a player 90 blocks away is chased at
        // 0.8, one 60 blocks away at 0.9.
        if (distance > 80.0) {
            speed = 0.8;
        } else if (distance > APPROACH_THRESHOLD) {
            speed = 0.9;
        } else if (distance > 35.0) {
            speed = 1.0;
        } else if (distance > 20.0) {
            speed = 1.2;
        } else {
            speed = 1.5;
        }

        // The path is re-issued every tick so the route follows a moving player; its boolean
        // result feeds the stuck check below.
        boolean canReach = dweller.m_21573_().m_5624_(target, speed);
        dweller.m_21563_().m_24960_(target, 30.0f, 30.0f);

        // A tick counts as stuck when the path request returns false or the navigation's status
        // query returns true; any other tick clears the count.
        if (!canReach || dweller.m_21573_().m_26571_()) {
            stuckTimer++;
        } else {
            stuckTimer = 0;
        }

        stuckTeleportCooldown--;
        // More than 60 stuck ticks (3 seconds) with the cooldown run out triggers a teleport.
        // Resetting both counters means the next teleport needs another 61 stuck ticks and 300
        // more ticks of cooldown.
        if (stuckTimer > 60 && stuckTeleportCooldown <= 0) {
            stuckTimer = 0;
            stuckTeleportCooldown = 300; // 15s cooldown between teleports
            teleportCloser(lvl, target, distance);
        }

        // === AMBIENT PARTICLES (only when chunk loaded) ===
        this.ambientTimer++;
        // On every 10th tick, and only when the entity's own block is loaded, two puffs appear
        // within about ±1 and ±1.5 blocks of the entity horizontally.
        if (this.ambientTimer % 10 == 0 && isChunkLoaded(lvl, dweller.m_20183_())) {
            lvl.m_8767_(ParticleTypes.f_123746_,
                dweller.m_20185_() + (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 2.0,
                dweller.m_20186_() + dweller.m_9236_().f_46441_.m_188500_() * 2.0,
                dweller.m_20189_() + (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 2.0,
                2, 0.2, 0.2, 0.2, 0.02);
            lvl.m_8767_(ParticleTypes.f_123762_,
                dweller.m_20185_() + (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 3.0,
                dweller.m_20186_() + 0.5,
                dweller.m_20189_() + (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 3.0,
                1, 0.1, 0.1, 0.1, 0.01);
        }

        // === PARTICLES around the target when Damien is near ===
        if (distance < 30.0 && dweller.m_9236_().f_46441_.m_188501_() < 0.15f) {
            // Rolled each tick: a 15% chance while within 30 blocks, so about one puff every 6 to
            // 7 ticks on average.
            lvl.m_8767_(ParticleTypes.f_123762_,
                target.m_20185_() + (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 1.5,
                target.m_20186_() + dweller.m_9236_().f_46441_.m_188500_() * 1.8,
                target.m_20189_() + (dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 1.5,
                3, 0.2, 0.2, 0.2, 0.01);
        }

        // === AMBIENT CREEPY SOUNDS ===
        this.soundTimer--;
        if (this.soundTimer <= 0) {
            // The next delay is 60 plus 0 to 99 ticks, so 60 to 159 ticks. The sound at the entity
            // plays at volume 0.4 to 0.7 and pitch 0.5 to 1.0.
            this.soundTimer = 60 + dweller.m_9236_().f_46441_.m_188503_(100);
            // Only the sound at the entity needs its block loaded; the directional sound below has
            // no such check.
            if (isChunkLoaded(lvl, dweller.m_20183_())) {
                lvl.m_6263_(null, dweller.m_20185_(), dweller.m_20186_(), dweller.m_20189_(),
                    CREEPY[dweller.m_9236_().f_46441_.m_188503_(CREEPY.length)], SoundSource.HOSTILE,
                    0.4f + dweller.m_9236_().f_46441_.m_188501_() * 0.3f, 0.5f + dweller.m_9236_().f_46441_.m_188501_() * 0.5f);
            }

            // Occasional directional creepy sound near the player
            if (dweller.m_9236_().f_46441_.m_188501_() < 0.3f) {
                // Places the sound at a random angle 3 to 8 blocks from the player, at the
                // player's height. For example, angle 0 and distance 3 puts it 3 blocks along +x.
                double extraAngle = dweller.m_9236_().f_46441_.m_188500_() * Math.PI * 2;
                double extraDist = 3.0 + dweller.m_9236_().f_46441_.m_188500_() * 5.0;
                lvl.m_6263_(null,
                    target.m_20185_() + Math.cos(extraAngle) * extraDist,
                    target.m_20186_(),
                    target.m_20189_() + Math.sin(extraAngle) * extraDist,
                    CREEPY[dweller.m_9236_().f_46441_.m_188503_(CREEPY.length)],
                    SoundSource.HOSTILE, 0.3f, 0.7f + dweller.m_9236_().f_46441_.m_188501_() * 0.3f);
            }
        }
    }

    /** Teleports Damien behind the target, between 30 and 50 blocks away. */
    private void teleportCloser(ServerLevel lvl, Player target, double currentDist) {
        // The distance is clamped to [30, 50]. From 120 blocks it is min(72, 50) = 50, from 70 it
        // is 42, and from 40 it is max(24, 30) = 30.
        double teleportDist = Math.min(currentDist * 0.6, 50.0);
        teleportDist = Math.max(teleportDist, 30.0);

        // Up to 20 random tries, each scanning 11 heights, so at most 220 column checks before the
        // fallback.
        for (int attempt = 0; attempt < 20; attempt++) {
            // The player's yaw in radians plus π points behind them, with up to ±0.5 radians of
            // random spread.
            double behindAngle = target.m_146908_() * Math.PI / 180.0 + Math.PI
                                 + (lvl.f_46441_.m_188500_() - 0.5) * 1.0;
            // With yaw 0 and no spread the angle is π: sin(-π) is 0 and cos(π) is -1, so the point
            // lies d blocks along -z from the player.
            double tx = target.m_20185_() + Math.sin(-behindAngle) * teleportDist;
            double tz = target.m_20189_() + Math.cos(behindAngle) * teleportDist;
            BlockPos checkPos = BlockPos.m_274561_(tx, target.m_20186_(), tz);

            // Unloaded columns are skipped before any block state is read.
            if (!lvl.m_46749_(checkPos)) continue;

            // Scans from 5 below to 5 above the player's height and takes the lowest match.
            for (int dy = -5; dy <= 5; dy++) {
                BlockPos gp = checkPos.m_7918_(0, dy, 0);
                if (!lvl.m_46749_(gp)) continue;
                BlockPos ap = gp.m_7494_();
                BlockPos ap2 = gp.m_6630_(2);
                // A match is a standing block with two clear cells above it for the entity's feet
                // and head.
                if (lvl.m_8055_(gp).m_280296_()
                    && lvl.m_8055_(ap).m_60795_()
                    && lvl.m_8055_(ap2).m_60795_()) {
                    // Centres the entity on the block above the ground cell.
                    Vec3 telePos = new Vec3(ap.m_123341_() + 0.5, ap.m_123342_(), ap.m_123343_() + 0.5);
                    dweller.m_6021_(telePos.f_82479_, telePos.f_82480_, telePos.f_82481_);

                    // Particle burst at the arrival point
                    lvl.m_8767_(ParticleTypes.f_123746_,
                        telePos.f_82479_, telePos.f_82480_, telePos.f_82481_,
                        15, 0.5, 0.3, 0.5, 0.03);
                    lvl.m_8767_(ParticleTypes.f_123755_,
                        telePos.f_82479_, telePos.f_82480_ + 0.5, telePos.f_82481_,
                        8, 0.3, 0.3, 0.3, 0.02);

                    // Returns on the first placement, so the fallback runs only when all tries
                    // fail.
                    return;
                }
            }
        }

        // Fallback: basic teleport behind target, where the feet and head cells are clear
        double fallbackAngle = target.m_146908_() * Math.PI / 180.0 + Math.PI;
        // The fallback uses exactly 30 blocks straight behind, with no spread and no height
        // search.
        double fx = target.m_20185_() + Math.sin(-fallbackAngle) * 30.0;
        double fz = target.m_20189_() + Math.cos(fallbackAngle) * 30.0;
        BlockPos fbPos = BlockPos.m_274561_(fx, target.m_20186_(), fz);
        // Unlike the main search, this spot's own cell is not checked as ground: it only has to be
        // loaded and have two clear cells above. The entity then lands one block above the
        // player's height.
        if (lvl.m_46749_(fbPos) && lvl.m_8055_(fbPos.m_7494_()).m_60795_() && lvl.m_8055_(fbPos.m_6630_(2)).m_60795_()) {
            dweller.m_6021_(fx, target.m_20186_() + 1.0, fz);
        } else {
            // If even that spot fails, the current path is dropped and the next tick plans a new
            // one.
            dweller.m_21573_().m_26573_();
        }
    }

    /** Checks if a position's block is loaded (safe to access block state). */
    private boolean isChunkLoaded(ServerLevel lvl, BlockPos pos) {
        // Gates the ambient effects; it reads no block state itself.
        return lvl.m_46749_(pos);
    }

    private void transformToMega(ServerLevel lvl, Player target) {
        // Set first, so the run checks fail from here on and the goal ends after this tick.
        this.hasApproached = true;

        double bx = dweller.m_20185_();
        // Effects are centred half a block above the entity's feet.
        double by = dweller.m_20186_() + 0.5;
        double bz = dweller.m_20189_();

        // === TRANSFORMATION EFFECT — particle bursts ===
        lvl.m_8767_(ParticleTypes.f_123746_, bx, by, bz,
            40, 1.0, 0.5, 1.0, 0.05);
        lvl.m_8767_(ParticleTypes.f_123755_, bx, by, bz,
            30, 0.8, 0.5, 0.8, 0.04);
        lvl.m_8767_(ParticleTypes.f_123760_, bx, by, bz,
            20, 0.5, 0.5, 0.5, 0.08);
        lvl.m_8767_(ParticleTypes.f_123745_, bx, by, bz,
            10, 0.4, 0.3, 0.4, 0.03);

        // Transformation sounds
        lvl.m_6263_(null, bx, by, bz, SoundEvents.f_12563_, SoundSource.HOSTILE, 1.0f, 0.4f);
        lvl.m_6263_(null, bx, by, bz, SoundEvents.f_11894_, SoundSource.HOSTILE, 0.8f, 0.3f);

        // Stop path, switch to MegaDamien combat behavior
        dweller.m_21573_().m_26573_();
        // Hands control to a new MegaDamienGoal at priority 2; each transformation adds a fresh
        // instance to the entity's goal list.
        dweller.f_21345_.m_25352_(2, new MegaDamienGoal(dweller));
    }

    @Override
    public void m_8041_() {
        // Clears any path left from the chase, whatever reason ended the goal.
        dweller.m_21573_().m_26573_();
    }
}
