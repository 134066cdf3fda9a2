/*
 * Schedules and carries out timed appearances of the damien_eltzwright entity and related scare
 * effects, all from static server-side state. onWorldTick runs at the end of each server level
 * tick: it counts down per-player forty-second timers and spawns the aftermath entity when one
 * runs out, rolls per-player ambient sounds, horror events and new timers, expires live entities
 * by the spawnType and spawnTime tags they carry, and counts ticksUntilNextSpawn down to try a
 * shuffled pool of spawn methods. Every spawn method can also be called directly with a
 * CommandSourceStack, and several route through spawnDamienCore, which sets the isSpawnActive and
 * activeSpawnType flags that gate the next countdown. While a player's timer runs, the block and
 * item handlers read fortySecondTimers to cancel actions, and expiry or logout restores the saved
 * game mode and view distance. Every field is static, so one countdown and one set of maps serve
 * all levels and players.
 */
package net.mcreator.eltzwrightimitator;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.StreamSupport;

import net.mcreator.eltzwrightimitator.entity.DamienEltzwrightEntity;
import net.mcreator.eltzwrightimitator.init.EltzwrightimitatorModMobEffects;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheRadiusPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class DamienEltzwrightSpawning {

    // ===== Spawn state =====
    private static boolean isSpawnActive = false;
    /**
     * Holds the spawn-type constant set by the last spawn attempt or by spawnDamienCore, with 0
     * meaning none. The tick loop writes each candidate type here before calling its method, so
     * after a round where every attempt fails it still holds the last type tried, until a success,
     * a timeout removal or clearSpawnData.
     */
    private static int activeSpawnType = 0;

    /**
     * One shared generator feeds every random choice in this class, including the lambdas queued
     * with queueServerWork.
     */
    public static final Random RANDOM = new Random();
    /**
     * Inclusive tick bounds read by getRandomSpawnInterval; only setSpawnRate changes them, while
     * hard mode and the underground rule draw from their own ranges instead.
     */
    private static int minSpawnTicks = 1200;
    private static int maxSpawnTicks = 60000;
    /**
     * Counts down once per level tick while spawning is allowed. The startup range of 1200..60000
     * ticks is the "default" preset of setSpawnRate.
     */
    private static long ticksUntilNextSpawn = getRandomSpawnInterval();

    // Extra vicious mode - Damien is much more aggressive
    private static boolean hardMode = false;
    /**
     * After each spawn trigger in hard mode these replace the preset pair: a night draw lands in
     * 100..600 ticks and a day draw in 300..1800, both inclusive through the +1 inside nextInt.
     * setHardMode uses the night range at once, whatever the time of day.
     */
    private static final int HARD_MIN_NIGHT_TICKS = 100;   // 5 sec minimum at night
    private static final int HARD_MAX_NIGHT_TICKS = 600;   // 30 sec max at night
    private static final int HARD_MIN_DAY_TICKS = 300;      // 15 sec minimum during day
    private static final int HARD_MAX_DAY_TICKS = 1800;     // 1.5 min max during day

    // Animal types that Damien can disguise as for imitation
    private static final EntityType<?>[] ANIMAL_TYPES = {
        EntityType.f_20557_,
        EntityType.f_20510_,
        EntityType.f_20520_,
        EntityType.f_20555_
    };

    /**
     * Per-player game times (m_46467_ values) at or after which the next ambient, horror or
     * forty-second-timer roll happens; each entry is created lazily the first time onWorldTick
     * sees the player.
     */
    private static final Map<UUID, Long> playerNextAmbient = new HashMap<>();
    private static final Map<UUID, Long> playerNextHorror = new HashMap<>();
    /**
     * This is the only one of the three maps cleared on logout, so a returning player waits a
     * fresh 48000..71999 ticks before the next timer roll.
     */
    private static final Map<UUID, Long> playerNextFortyTimerRoll = new HashMap<>();

    private static final String[] WHISPERS = {
        "§7§oYou feel a cold breath on your neck...",
        "§7§oWas that something moving in the shadows?",
        "§7§oA faint whisper calls your name...",
        "§7§oYou feel like you're being watched...",
        "§7§oSomething cold brushes against your skin...",
        "§7§oThe air around you grows heavy...",
        "§7§oYou hear footsteps behind you, but no one's there...",
        "§7§oA chill runs down your spine...",
        "§7§oThe darkness seems to pulse...",
        "§7§oYou're not alone..."
    };

    // Spawn types
    public static final int TYPE_STALK = 1;
    /**
     * Type values are stored both in activeSpawnType and in each spawned entity's "spawnType" tag;
     * the upkeep switch in onWorldTick maps each one to a lifetime, and the spawn loop maps 1..9
     * to their spawn methods.
     */
    public static final int TYPE_AMBUSH = 2;
    public static final int TYPE_IMITATE = 3;
    public static final int TYPE_HARASS = 4;
    public static final int TYPE_TERRORIZE = 5;
    public static final int TYPE_JUMPSCARE = 6;
    public static final int TYPE_POSSESSION = 7;
    public static final int TYPE_CEILING_DROP = 8;
    public static final int TYPE_REVERSE_JUMPSCARE = 9;
    /**
     * TYPE_FORTY_SECOND_TIMER is never in the random spawn pool. Only spawnAftermathDamien records
     * it; the upkeep timeout and ChargeGoal's aftermath speed and pull read it.
     */
    public static final int TYPE_FORTY_SECOND_TIMER = 10;

    /**
     * Draws an inclusive tick count: nextInt gets the span plus one, so the default 1200..60000
     * allows 58801 values. It runs during static initialisation, so minSpawnTicks and
     * maxSpawnTicks must be declared above ticksUntilNextSpawn; declared after it they would still
     * be 0 and the first draw would be 0.
     */
    private static long getRandomSpawnInterval() {
        return minSpawnTicks + RANDOM.nextInt(maxSpawnTicks - minSpawnTicks + 1);
    }

    /**
     * Matches the preset case-insensitively; an unknown name returns false and leaves the bounds
     * and the running countdown untouched. A known name redraws ticksUntilNextSpawn at once, so
     * "fast" puts the next spawn 300..12000 ticks away. A null rate throws from toLowerCase.
     */
    public static boolean setSpawnRate(String rate) {
        switch (rate.toLowerCase()) {
            case "default": minSpawnTicks = 1200; maxSpawnTicks = 60000; break;
            case "fast": minSpawnTicks = 300; maxSpawnTicks = 12000; break;
            case "superfast": minSpawnTicks = 100; maxSpawnTicks = 6000; break;
            case "slow": minSpawnTicks = 1200; maxSpawnTicks = 72000; break;
            case "rare": minSpawnTicks = 2400; maxSpawnTicks = 144000; break;
            default: return false;
        }
        // Redrawing here keeps a long countdown drawn under an older, slower preset from delaying
        // the new rate.
        ticksUntilNextSpawn = getRandomSpawnInterval();
        return true;
    }

    // Getter/setter methods
    public static long getMinSpawnTicks() { return minSpawnTicks; }
    public static long getMaxSpawnTicks() { return maxSpawnTicks; }
    public static boolean isHardMode() { return hardMode; }
    /**
     * Always returns true. Enabling draws a night-range countdown of 100..600 ticks immediately;
     * disabling keeps the current countdown, and preset ranges only return after the next spawn
     * trigger redraws it.
     */
    public static boolean setHardMode(boolean enabled) {
        hardMode = enabled;
        if (enabled) {
            // Immediately set a short spawn interval so Damien appears soon
            ticksUntilNextSpawn = HARD_MIN_NIGHT_TICKS + RANDOM.nextInt(HARD_MAX_NIGHT_TICKS - HARD_MIN_NIGHT_TICKS + 1);
        }
        return true;
    }

    // Check if it's nighttime (for hard mode spawn timing)
    private static boolean isNightTime(ServerLevel lvl) {
        // Takes the m_46468_ value modulo 24000, so the same times repeat every 24000 ticks; the
        // open range 13001..22999 counts as night. isSunset's 12500..13500 overlaps it for
        // 13001..13500.
        long dayTime = lvl.m_46468_() % 24000;
        return dayTime > 13000 && dayTime < 23000;
    }

    /**
     * Inclusive window of 1001 ticks; onWorldTick uses it to shorten ambient and horror intervals,
     * raise their chances and decide when the per-player sunset counters reset.
     */
    private static boolean isSunset(ServerLevel lvl) {
        long dayTime = lvl.m_46468_() % 24000;
        return dayTime >= 12500 && dayTime <= 13500;
    }

    // Sunset-only per-player sound limits
    private static final Map<UUID, Integer> sunsetAmbientPlays = new HashMap<>();
    /**
     * Counts plays per player in the current sunset: ambient sounds keep the 0.40 chance only
     * below 4 plays and horror events keep the 0.30 chance only below 2, after which the normal
     * 0.03 and 0.02 apply even inside the window.
     */
    private static final Map<UUID, Integer> sunsetHorrorPlays = new HashMap<>();
    private static final int SUNSET_MAX_AMBIENT_PLAYS = 4;
    private static final int SUNSET_MAX_HORROR_PLAYS = 2;

    // ===== DAY OVERTIME ESCALATION =====
    // Counts how many day changes have been seen
    private static long overtimeDayCounter = 0;
    private static long lastDayChecked = -1;

    /**
     * Returns an escalation level from the number of day changes seen.
     * Level 0 = up to 5, level 1 = 6-10, level 2 = more than 10.
     */
    private static int getOvertimeEscalationLevel(ServerLevel lvl) {
        long currentDay = lvl.m_46468_() / 24000;
        if (currentDay != lastDayChecked) {
            overtimeDayCounter++;
            lastDayChecked = currentDay;
        }
        if (overtimeDayCounter > 10) return 2;
        if (overtimeDayCounter > 5) return 1;
        return 0;
    }

    // ===== HELPER: Find a non-obvious spawn position in the player's blind spots =====
    private static Vec3 findSpawnPosition(ServerLevel level, Player player, double minRadius, double maxRadius) {
        // Samples 30 directions around the player and, for each, tests the 7 heights from y-3 to
        // y+3, scoring every spot where a block passing m_280296_ lies under two blocks passing
        // m_60795_. The lowest score wins, and because a later spot must score strictly lower,
        // ties keep the earliest one.
        Vec3 lookDir = player.m_20154_();
        Vec3 playerEye = player.m_146892_();
        Vec3 bestPos = null;
        double bestScore = Double.MAX_VALUE;

        // Try to find offscreen positions with preference to player's blind spots
        for (int i = 0; i < 30; i++) {
            // Bias toward blind spots (behind player or to the sides)
            double baseAngle = Math.atan2(-lookDir.f_82481_, -lookDir.f_82479_);
            // baseAngle is the direction of -lookDir in the x-z plane, with x taken from cos and z
            // from sin as in the offsets below. Attempts 0..19 spread over a half circle centred
            // on it, attempts 20..29 over the full circle, so 20 of 30 samples start behind or
            // beside the player.
            double angle;
            if (i < 20) {
                // 66% of attempts focus on blind spots (behind or sides)
                angle = baseAngle + (RANDOM.nextDouble() - 0.5) * Math.PI; // ±90° from behind
            } else {
                // 33% full random
                angle = RANDOM.nextDouble() * 2 * Math.PI;
            }

            // distance is uniform in [minRadius, maxRadius) and y starts at the player's feet
            // height, so only ground within 3 blocks of that level is found; a direction over a
            // deep drop or high cliff yields no candidate.
            double distance = minRadius + RANDOM.nextDouble() * (maxRadius - minRadius);
            double x = player.m_20185_() + Math.cos(angle) * distance;
            double z = player.m_20189_() + Math.sin(angle) * distance;
            double y = player.m_20186_();

            // Find valid ground at this position (search ±3 blocks)
            for (int dy = -3; dy <= 3; dy++) {
                // The candidate keeps the sampled fractional x and z and the fractional y plus dy,
                // so it is not centred on a block; BlockPos.m_274561_ converts the doubles to the
                // block actually tested.
                BlockPos atPos = BlockPos.m_274561_(x, y+dy, z);
                BlockPos belowPos = atPos.m_7495_();
                BlockPos abovePos = atPos.m_7494_();
                BlockState blockBelow = level.m_8055_(belowPos);
                BlockState blockAt = level.m_8055_(atPos);
                BlockState blockAbove = level.m_8055_(abovePos);

                if (blockBelow.m_280296_() &&
                    blockAt.m_60795_() && blockAbove.m_60795_()) {
                    // Worked score: light 0, no line of sight, dot -0.8 and a block passing
                    // m_280296_ two above gives 0 - 40 - 30 - 20 - 15 = -105, while light 7 seen
                    // from the front gives 70 + 80 = 150. Visibility swings 120 points between +80
                    // and -40, outweighing up to 12 light levels at 10 each.
                    int light = level.m_46803_(atPos);
                    Vec3 candidate = new Vec3(x, y+dy, z);

                    // Score this position — lower is better
                    double score = 0;
                    // Heavily prefer darkness
                    score += light * 10;

                    // Penalize if player can see this position
                    Vec3 candidateEye = new Vec3(candidate.f_82479_, candidate.f_82480_ + 1.6, candidate.f_82481_);
                    // The ray runs from 1.6 above the candidate to the player's eye, ignoring
                    // fluids; it counts as line of sight only when the hit's block position equals
                    // the block holding the player's eye, so a collider stopping the ray earlier
                    // gives another position and counts as hidden.
                    boolean hasLineOfSight = level.m_45547_(new ClipContext(
                        candidateEye, playerEye,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE, null
                    )).m_82425_().equals(BlockPos.m_274561_(playerEye.f_82479_, playerEye.f_82480_, playerEye.f_82481_));

                    if (hasLineOfSight) score += 80; // Strongly penalize visible positions

                    // Prefer behind/side of player
                    Vec3 toCandidate = new Vec3(x - player.m_20185_(), 0, z - player.m_20189_()).m_82541_();
                    // toCandidate is the unit horizontal direction from player to candidate and
                    // dot its product with lookDir's x and z; below -0.3 means behind or well to
                    // the side, below -0.7 roughly straight behind.
                    double dot = lookDir.f_82479_ * toCandidate.f_82479_ + lookDir.f_82481_ * toCandidate.f_82481_;

                    // dot < 0 means behind player — this is what we want
                    if (dot < -0.3) score -= 30;
                    // Extra bonus for being directly behind
                    if (dot < -0.7) score -= 20;

                    // Reward enclosed spots with a solid block overhead
                    if (level.m_8055_(atPos.m_6630_(2)).m_280296_()) {
                        score -= 15;
                    }

                    // Bonus when there is no line of sight
                    if (!hasLineOfSight) score -= 40;

                    if (score < bestScore) {
                        bestScore = score;
                        bestPos = candidate;
                    }
                }
            }
        }

        // Use the best scored position if one was found
        if (bestPos != null) return bestPos;

        // Fallback: try forcing a position
        for (int i = 0; i < 30; i++) {
            // Reached only when no sampled spot had ground. Directions are now uniform and each
            // one checks 11 heights, y-5..y+5, returning the first standable spot without any
            // scoring.
            double angle = RANDOM.nextDouble() * 2 * Math.PI;
            // The range is widened to at least 15..40: an 8..15 request becomes 15..40, a 25..40
            // request stays 25..40, and 80..150 keeps 80..150 since both ends already pass the
            // floors.
            double distance = Math.max(minRadius, 15) + RANDOM.nextDouble() * (Math.max(maxRadius, 40) - Math.max(minRadius, 15));
            double fx = player.m_20185_() + Math.cos(angle) * distance;
            double fz = player.m_20189_() + Math.sin(angle) * distance;
            for (int dy = -5; dy <= 5; dy++) {
                BlockPos atPos = BlockPos.m_274561_(fx, player.m_20186_()+dy, fz);
                BlockPos belowPos = atPos.m_7495_();
                if (level.m_8055_(belowPos).m_280296_() &&
                    level.m_8055_(atPos).m_60795_() && level.m_8055_(atPos.m_7494_()).m_60795_()) {
                    // Returned at fractional x and z and the player's height plus dy; callers
                    // going through spawnDamienCore without the exact flag still snap it with
                    // findValidGround.
                    return new Vec3(fx, player.m_20186_()+dy, fz);
                }
            }
        }

        // Last resort: random direction at a safe distance, at the player's height
        double angle = RANDOM.nextDouble() * 2 * Math.PI;
        // Last resort after 330 unscored probes fail: a point at least 15 blocks away at the
        // player's height with no block check, so the entity may start in the air or inside a
        // block.
        double safeDist = Math.max(minRadius, 15);
        return new Vec3(player.m_20185_() + Math.cos(angle) * safeDist,
                       player.m_20186_(),
                       player.m_20189_() + Math.sin(angle) * safeDist);
    }

    /**
     * Resets both flags and redraws the countdown from the preset range only, ignoring hard mode
     * and the underground rule; onWorldTick calls it once a possession has no tagged mob left.
     */
    public static void clearSpawnData() {
        isSpawnActive = false;
        activeSpawnType = 0;
        ticksUntilNextSpawn = getRandomSpawnInterval();
    }

    /**
     * While this flag is true onWorldTick skips the countdown entirely, so setSpawnActive(true)
     * pauses spawning until a timeout removal, clearSpawnData or setSpawnActive(false) clears it.
     */
    public static boolean isSpawnActive() { return isSpawnActive; }
    public static void setSpawnActive(boolean active) { isSpawnActive = active; }

    public static int getActiveSpawnType() { return activeSpawnType; }
    public static void setActiveSpawnType(int type) { activeSpawnType = type; }

    public static long getTicksUntilNextSpawn() { return ticksUntilNextSpawn; }

    /**
     * Scans every entity of the level per call and compares with the type looked up by id each
     * time; if the id is not registered, orElse(null) makes every comparison false and the result
     * is false. onWorldTick calls it once per tick and most spawn methods call it again before
     * spawning.
     */
    public static boolean hasDamien(ServerLevel lvl) {
        return StreamSupport.stream(lvl.m_142646_().m_142273_().spliterator(), false)
            .anyMatch(e -> e != null && e.m_6095_() == EntityType.m_20632_("eltzwrightimitator:damien_eltzwright").orElse(null));
    }

    // ===== Sound helpers =====
    private static SoundEvent getSound(String name) {
        // Each call builds a SoundEvent for the given path in the eltzwrightimitator namespace
        // through m_262824_; the two pickers below choose the path.
        return SoundEvent.m_262824_(new ResourceLocation("eltzwrightimitator", name));
    }

    /**
     * Uniform choice among the eight names sound_1 to sound_8; the array is rebuilt on every call.
     */
    private static SoundEvent randomCreepySound() {
        String[] names = {"sound_1", "sound_2", "sound_3", "sound_4", "sound_5", "sound_6", "sound_7", "sound_8"};
        return getSound(names[RANDOM.nextInt(names.length)]);
    }

    /**
     * A coin flip between attack_1 and attack_2.
     */
    private static SoundEvent randomAttackSound() {
        return getSound(RANDOM.nextBoolean() ? "attack_1" : "attack_2");
    }

    // ===== FORTY-SECOND TIMER =====
    // When activated: player is blinded and hears the 40_s_timer sound for 40 seconds
    private static final SoundEvent FORTY_TIMER = getSound("40_s_timer");
    /**
     * Built once at class load like FORTY_TIMER; played when a block placement is refused during a
     * timer.
     */
    private static final SoundEvent ERROR_BELL = getSound("error_bell");
    // Player UUID -> ticks remaining
    private static final Map<UUID, Integer> fortySecondTimers = new HashMap<>();
    // Track whether the timer sound has been started for each player (prevents repeat plays)
    private static final Set<UUID> fortyTimerSoundStarted = new HashSet<>();
    // Server view distance recorded when the timer starts, re-sent when it ends
    private static final Map<UUID, Integer> playerOriginalViewDist = new HashMap<>();
    // Original game mode before curse forced Adventure mode
    private static final Map<UUID, GameType> playerOriginalGameMode = new HashMap<>();

    /**
     * Begins or restarts a player's countdown and its one-time effects: the count is set to 800,
     * blindness and Adventure mode are applied, nearby lights are broken and sounds are played.
     * onWorldTick does the per-tick work. A restart resets the count to 800 but keeps the game
     * mode and view distance saved by the first start.
     */
    public static void startFortySecondTimer(ServerPlayer player) {
        // Uses the same m_7500_ and m_5833_ test onWorldTick applies before rolling a timer, so a
        // direct call cannot start one for such a player either.
        if (player == null || player.m_7500_() || player.m_5833_()) return;
        UUID pid = player.m_20148_();
        fortySecondTimers.put(pid, 800); // 40 seconds = 800 ticks
        // Clearing the started flag makes onWorldTick play the 40_s_timer sound on the next tick,
        // even when a running timer is restarted.
        fortyTimerSoundStarted.remove(pid);

        // Remember the view distance to restore later
        if (!playerOriginalViewDist.containsKey(pid)) {
            // Recorded only if absent, so a restart keeps the first stored value; expiry and
            // logout remove the entry and send it back to the client.
            playerOriginalViewDist.put(pid, player.f_8924_.m_6846_().m_11312_());
        }
        // Apply timer blindness (1060 ticks = 40 sec + 13 sec buffer)
        player.m_7292_(new MobEffectInstance(
            EltzwrightimitatorModMobEffects.TIMER_BLINDNESS.get(),
            1060, 0, false, false, false
        ));
        // Force Adventure mode — can't break or modify blocks during timer
        if (!playerOriginalGameMode.containsKey(pid)) {
            // Same first-value rule for the game mode: without it a restart would record
            // ADVENTURE, set by the first start, and expiry would leave the player in Adventure
            // mode.
            playerOriginalGameMode.put(pid, player.f_8941_.m_9290_());
        }
        // Applied after the original is saved; the handlers below still refuse breaking, placing
        // and some item use by checking fortySecondTimers, whatever the game mode.
        player.m_143403_(GameType.ADVENTURE);

        ServerLevel lvl = (ServerLevel) player.m_9236_();
        double px = player.m_20185_(), py = player.m_20186_(), pz = player.m_20189_();

        // Loud low-pitched sound at the player
        lvl.m_6263_(null, px, py, pz, SoundEvents.f_11852_, SoundSource.HOSTILE, 0.8f, 0.1f);

        // Attack sound BEHIND the player
        double behindAngle = player.m_146908_() * Math.PI / 180.0 + Math.PI;
        // behindAngle is yaw in radians plus π; the offset (sin(-a), cos(a)) equals (sin(yaw),
        // -cos(yaw)), the negation of the (-sin(yaw), cos(yaw)) vector spawnDamienJumpscare uses
        // for in front. With yaw 0 the sound plays 5 blocks toward -z.
        double behindDist = 5.0;
        SoundEvent atk = randomAttackSound();
        if (atk != null) {
            lvl.m_6263_(null, px + Math.sin(-behindAngle)*behindDist, py, pz + Math.cos(behindAngle)*behindDist,
                atk, SoundSource.HOSTILE, 1.2f, 0.5f);
        }

        // Break all torches, lanterns and campfires within 7 blocks
        BlockPos pp = player.m_20183_();
        // Scans a 15 by 9 by 15 box (dx and dz ±7, dy ±4), 2025 positions, and destroys every
        // block whose class is or extends TorchBlock, LanternBlock or CampfireBlock through
        // m_46961_ with true.
        for (int dx = -7; dx <= 7; dx++) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dz = -7; dz <= 7; dz++) {
                    BlockPos lp = pp.m_7918_(dx, dy, dz);
                    BlockState ls = lvl.m_8055_(lp);
                    if (ls.m_60734_() instanceof TorchBlock
                        || ls.m_60734_() instanceof LanternBlock
                        || ls.m_60734_() instanceof CampfireBlock) {
                        lvl.m_46961_(lp, true);
                    }
                }
            }
        }

        // Distant sound at a random spot nearby
        lvl.m_6263_(null, px + (RANDOM.nextDouble()-0.5)*30, py, pz + (RANDOM.nextDouble()-0.5)*30,
            SoundEvents.f_12090_, SoundSource.WEATHER, 0.8f, 0.3f);

        // Second distant sound 25 ticks later
        EltzwrightimitatorMod.queueServerWork(25, () -> {
            // The check lets a timer that ended by logout or expiry within those 25 ticks skip the
            // second sound; the position is the one captured at start, not the player's current
            // one.
            if (fortySecondTimers.containsKey(pid)) {
                lvl.m_6263_(null, px + (RANDOM.nextDouble()-0.5)*35, py, pz + (RANDOM.nextDouble()-0.5)*35,
                    SoundEvents.f_12090_, SoundSource.WEATHER, 0.5f, 0.2f);
            }
        });
    }

    // Prevent breaking blocks during timer
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Cancels every block break by a player with a running timer, in any level, because
        // fortySecondTimers is keyed by UUID alone.
        if (event.getPlayer() == null) return;
        UUID pid = event.getPlayer().m_20148_();
        if (fortySecondTimers.containsKey(pid)) {
            event.setCanceled(true);
        }
    }

    // Prevent placing blocks during timer — drop held item and play error bell
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Only placements by a player are handled; other entities placing blocks pass through.
        if (!(event.getEntity() instanceof Player player)) return;
        UUID pid = player.m_20148_();
        if (fortySecondTimers.containsKey(pid)) {
            // The error bell is played only where the level is a ServerLevel; the cancellation
            // happens either way.
            event.setCanceled(true);
            // Play error bell — clearly telling the player their input is rejected
            if (player.m_9236_() instanceof ServerLevel lvl) {
                lvl.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ERROR_BELL, SoundSource.PLAYERS, 1.0f, 1.0f);
            }
            // Drop the held item on the ground so player can't accidentally place it again
            ItemStack held = player.m_21205_();
            // The copy is taken before the slot is emptied, so the dropped entity carries the
            // whole stack; m_32010_(40) is applied to it before m_7967_ adds it to the level.
            if (!held.m_41619_()) {
                ItemStack dropped = held.m_41777_();
                player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                ItemEntity ie = new ItemEntity(
                    player.m_9236_(), player.m_20185_(), player.m_20186_()+0.5, player.m_20189_(), dropped
                );
                ie.m_32010_(40);
                player.m_9236_().m_7967_(ie);
                // Extra drop sound
                if (player.m_9236_() instanceof ServerLevel lvl) {
                    lvl.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12018_, SoundSource.PLAYERS, 0.8f, 0.5f);
                }
            }
        }
    }

    // Prevent right-click block placement during timer
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() == null) return;
        UUID pid = event.getEntity().m_20148_();
        // Only right-clicks holding a BlockItem are refused; other items can still be used on
        // blocks, apart from the item checked in the two use handlers below.
        if (fortySecondTimers.containsKey(pid) && event.getItemStack().m_41720_() instanceof BlockItem) {
            event.setCanceled(true);

            event.getEntity().m_6674_(event.getHand());
            // The stack is read from the event; if it is empty or the level is not a ServerLevel
            // the click is still cancelled, but nothing drops and no bell plays.
            if (!event.getItemStack().m_41619_() && event.getEntity().m_9236_() instanceof ServerLevel lvl) {
                // Play error bell for clear feedback
                lvl.m_6263_(null, event.getEntity().m_20185_(), event.getEntity().m_20186_(), event.getEntity().m_20189_(),
                    ERROR_BELL, SoundSource.PLAYERS, 1.0f, 1.0f);

                // Drop the held block item on the ground so player can't re-place it
                ItemStack dropped = event.getItemStack().m_41777_();
                // The copy is taken first and then the hand used for the click is emptied, so the
                // dropped entity holds the full stack.
                event.getEntity().m_21008_(event.getHand(), ItemStack.f_41583_);
                ItemEntity ie = new ItemEntity(
                    lvl, event.getEntity().m_20185_(), event.getEntity().m_20186_()+0.5, event.getEntity().m_20189_(), dropped
                );
                ie.m_32010_(40);
                lvl.m_7967_(ie);
                lvl.m_6263_(null, event.getEntity().m_20185_(), event.getEntity().m_20186_(), event.getEntity().m_20189_(),
                    SoundEvents.f_12018_, SoundSource.PLAYERS, 0.8f, 0.5f);
            }
        }
    }

    // Prevent starting to use the blocked item during timer
    @SubscribeEvent
    public static void onItemUseStart(LivingEntityUseItemEvent.Start event) {
        // Start and Tick are both cancelled for the same item, so use is refused when it begins
        // and also halted if it was already under way when the timer started.
        if (!(event.getEntity() instanceof Player player)) return;
        UUID pid = player.m_20148_();
        if (fortySecondTimers.containsKey(pid) && event.getItem().m_150930_(Items.f_42740_)) {
            event.setCanceled(true);
        }
    }

    // Prevent continuing to use the blocked item during timer
    @SubscribeEvent
    public static void onItemUseTick(LivingEntityUseItemEvent.Tick event) {
        if (!(event.getEntity() instanceof Player player)) return;
        UUID pid = player.m_20148_();
        if (fortySecondTimers.containsKey(pid) && event.getItem().m_150930_(Items.f_42740_)) {
            event.setCanceled(true);
        }
    }

    // Clear timer on player logout
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clears everything tied to the countdown so nothing is pending at the next login; the
        // ambient, horror and sunset maps keep their entries.
        UUID pid = event.getEntity().m_20148_();
        fortySecondTimers.remove(pid);
        fortyTimerSoundStarted.remove(pid);
        playerNextFortyTimerRoll.remove(pid);
        // Restore view distance (sends packet so client resets immediately)
        Integer origDist = playerOriginalViewDist.remove(pid);
        // The saved distance is re-sent only for a ServerPlayer and only when one was stored, but
        // remove() has already dropped the entry either way.
        if (origDist != null && event.getEntity() instanceof ServerPlayer serverPlayer) {
            serverPlayer.f_8906_.m_9829_(new ClientboundSetChunkCacheRadiusPacket(origDist));
        }
        // Restore game mode
        GameType origGameMode = playerOriginalGameMode.remove(pid);
        // Restoring here matters because the expiry code in onWorldTick only drops the timer once
        // the player lookup returns null, without touching the saved game mode.
        if (origGameMode != null && event.getEntity() instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_143403_(origGameMode);
        }
    }

    // ===== RANDOM HORROR EVENTS =====
    private static void triggerRandomHorrorEvent(ServerLevel lvl, Player player) {
        // One nextInt(35) draw picks the effect from 0..34; 0 and 7 have no case and do nothing,
        // so 33 of 35 outcomes act, each with chance 1/35. Positions come from the player's
        // location at the call, and delayed effects keep those coordinates.
        if (player == null || lvl == null) return;
        double px = player.m_20185_(), py = player.m_20186_(), pz = player.m_20189_();

        switch (RANDOM.nextInt(35)) {
            case 1: { // Sound 5-13 blocks away
                double a = RANDOM.nextDouble()*Math.PI*2;
                // The two distance draws are independent, so x and z offsets use different radii
                // and the point does not lie on a circle; each radius here falls in 5..13. Cases 2
                // to 5 follow the same pattern.
                lvl.m_6263_(null, px+Math.cos(a)*(5+RANDOM.nextDouble()*8), py, pz+Math.sin(a)*(5+RANDOM.nextDouble()*8),
                    SoundEvents.f_11749_, SoundSource.BLOCKS, 0.6f, 0.8f + RANDOM.nextFloat()*0.4f); break;
            }
            case 2: { // Sound 6-16 blocks away
                double a = RANDOM.nextDouble()*Math.PI*2;
                lvl.m_6263_(null, px+Math.cos(a)*(6+RANDOM.nextDouble()*10), py, pz+Math.sin(a)*(6+RANDOM.nextDouble()*10),
                    SoundEvents.f_12627_, SoundSource.BLOCKS, 0.5f, 0.7f + RANDOM.nextFloat()*0.6f); break;
            }
            case 3: { // Soft sound from far off
                double a = RANDOM.nextDouble()*Math.PI*2;
                lvl.m_6263_(null, px+Math.cos(a)*(8+RANDOM.nextDouble()*12), py, pz+Math.sin(a)*(8+RANDOM.nextDouble()*12),
                    SoundEvents.f_12312_, SoundSource.BLOCKS, 0.4f, 0.9f + RANDOM.nextFloat()*0.2f); break;
            }
            case 4: { // Record sound with a random pitch
                double a = RANDOM.nextDouble()*Math.PI*2;
                lvl.m_6263_(null, px+Math.cos(a)*(4+RANDOM.nextDouble()*6), py+0.5, pz+Math.sin(a)*(4+RANDOM.nextDouble()*6),
                    SoundEvents.f_12216_.m_203334_(), SoundSource.RECORDS, 0.3f, 0.5f + RANDOM.nextFloat()*1.5f); break;
            }
            case 5: { // Sound from above
                double a = RANDOM.nextDouble()*Math.PI*2;
                lvl.m_6263_(null, px+Math.cos(a)*(7+RANDOM.nextDouble()*10), py+2, pz+Math.sin(a)*(7+RANDOM.nextDouble()*10),
                    SoundEvents.f_11668_, SoundSource.BLOCKS, 0.5f, 0.8f + RANDOM.nextFloat()*0.4f); break;
            }
            // The orb's value is 1..5 from 1 + nextInt(5), placed 2..5 blocks away and 0.5..1.5
            // above the feet.
            case 6: { // XP orb appears nearby from thin air
                double a = RANDOM.nextDouble()*Math.PI*2;
                double d = 2+RANDOM.nextDouble()*3;
                ExperienceOrb orb = new ExperienceOrb(lvl, px+Math.cos(a)*d, py+0.5+RANDOM.nextDouble(), pz+Math.sin(a)*d, 1+RANDOM.nextInt(5));
                lvl.m_7967_(orb); break;
            }
            case 8: { // Sound close to the player
                double a = RANDOM.nextDouble()*Math.PI*2;
                double d = 3+RANDOM.nextDouble()*5;
                lvl.m_6263_(null, px+Math.cos(a)*d, py+1.0+RANDOM.nextDouble(), pz+Math.sin(a)*d,
                    SoundEvents.f_11687_, SoundSource.PLAYERS, 0.5f, 0.7f + RANDOM.nextFloat()*0.6f); break;
            }
            case 9: { // Faint hostile sound from a distance
                double a = RANDOM.nextDouble()*Math.PI*2;
                double d = 6+RANDOM.nextDouble()*10;
                lvl.m_6263_(null, px+Math.cos(a)*d, py, pz+Math.sin(a)*d,
                    SoundEvents.f_12559_, SoundSource.HOSTILE, 0.3f, 0.8f + RANDOM.nextFloat()*0.4f); break;
            }
            case 10: { // Sound with a burst of particles
                double a = RANDOM.nextDouble()*Math.PI*2;
                double d = 4+RANDOM.nextDouble()*6;
                double tx = px+Math.cos(a)*d, tz = pz+Math.sin(a)*d;
                lvl.m_6263_(null, tx, py, tz, SoundEvents.f_11852_, SoundSource.HOSTILE, 0.4f, 0.9f + RANDOM.nextFloat()*0.3f);
                lvl.m_8767_(ParticleTypes.f_123760_, tx, py+0.5, tz, 12, 0.5, 0.5, 0.5, 0.1);
                lvl.m_8767_(ParticleTypes.f_123762_, tx, py, tz, 8, 0.3, 0.3, 0.3, 0.05);
                break;
            }
            case 11: { // Quiet sound roughly opposite the +X side
                // The angle is π ± 0.5 in world space, so the sound always comes from the -X side
                // whichever way the player faces.
                double a = Math.PI + (RANDOM.nextDouble()-0.5)*1.0;
                double d = 3+RANDOM.nextDouble()*4;
                lvl.m_6263_(null, px+Math.cos(a)*d, py, pz+Math.sin(a)*d, SoundEvents.f_11837_, SoundSource.HOSTILE, 0.25f, 0.6f + RANDOM.nextFloat()*0.3f); break;
            }
            case 12: { // Two sounds at the same spot, 6 ticks apart
                double ba = RANDOM.nextDouble()*Math.PI*2;
                double bd = 5+RANDOM.nextDouble()*8;
                double bx = px+Math.cos(ba)*bd, bz = pz+Math.sin(ba)*bd;
                lvl.m_6263_(null, bx, py, bz, SoundEvents.f_12447_, SoundSource.BLOCKS, 0.5f, 0.8f + RANDOM.nextFloat()*0.4f);
                // The delayed second sound reuses bx and bz captured before the delay, so both
                // come from one point.
                EltzwrightimitatorMod.queueServerWork(6, () -> {
                    lvl.m_6263_(null, bx, py, bz, SoundEvents.f_12442_, SoundSource.BLOCKS, 0.6f, 0.9f + RANDOM.nextFloat()*0.3f);
                });
                break;
            }
            case 13: { // Hostile sound nearby
                double a = RANDOM.nextDouble()*Math.PI*2;
                double d = 3+RANDOM.nextDouble()*6;
                lvl.m_6263_(null, px+Math.cos(a)*d, py, pz+Math.sin(a)*d, SoundEvents.f_12434_, SoundSource.HOSTILE, 0.35f, 0.7f + RANDOM.nextFloat()*0.5f); break;
            }
            case 14: { // Hostile sound in the darkness
                double a = RANDOM.nextDouble()*Math.PI*2;
                double d = 5+RANDOM.nextDouble()*10;
                lvl.m_6263_(null, px+Math.cos(a)*d, py, pz+Math.sin(a)*d, SoundEvents.f_12423_, SoundSource.HOSTILE, 0.3f, 0.8f + RANDOM.nextFloat()*0.4f); break;
            }
            case 15: { // Block sound with particles
                double a = RANDOM.nextDouble()*Math.PI*2;
                double d = 4+RANDOM.nextDouble()*8;
                lvl.m_6263_(null, px+Math.cos(a)*d, py+1.0, pz+Math.sin(a)*d, SoundEvents.f_11983_, SoundSource.BLOCKS, 0.6f, 0.7f + RANDOM.nextFloat()*0.6f);
                lvl.m_8767_(ParticleTypes.f_123797_, px+Math.cos(a)*d, py+1, pz+Math.sin(a)*d, 10, 0.5,0.5,0.5, 0.1);
                break;
            }
            case 16: { // Low sound from far away
                double a = RANDOM.nextDouble()*Math.PI*2;
                double d = 10+RANDOM.nextDouble()*15;
                lvl.m_6263_(null, px+Math.cos(a)*d, py, pz+Math.sin(a)*d, SoundEvents.f_12619_, SoundSource.HOSTILE, 0.3f, 0.6f + RANDOM.nextFloat()*0.3f); break;
            }
            case 17: { // Sound from something unseen
                double a = RANDOM.nextDouble()*Math.PI*2;
                double d = 5+RANDOM.nextDouble()*8;
                lvl.m_6263_(null, px+Math.cos(a)*d, py, pz+Math.sin(a)*d, SoundEvents.f_12598_, SoundSource.HOSTILE, 0.4f, 0.7f + RANDOM.nextFloat()*0.5f); break;
            }
            case 18: { // Sound with particles, roughly opposite the +X side
                double a = Math.PI + (RANDOM.nextDouble()-0.5)*0.8;
                double d = 4+RANDOM.nextDouble()*6;
                lvl.m_6263_(null, px+Math.cos(a)*d, py, pz+Math.sin(a)*d, SoundEvents.f_11851_, SoundSource.HOSTILE, 0.5f, 1.0f + RANDOM.nextFloat()*0.5f);
                lvl.m_8767_(ParticleTypes.f_123760_, px+Math.cos(a)*d, py+1.5, pz+Math.sin(a)*d, 6, 0.3,0.3,0.3, 0.05);
                break;
            }
            case 19: { // Sound from overhead with a few particles
                double a = RANDOM.nextDouble()*Math.PI*2;
                double d = 4+RANDOM.nextDouble()*6;
                lvl.m_6263_(null, px+Math.cos(a)*d, py+2.0+RANDOM.nextDouble()*3, pz+Math.sin(a)*d, SoundEvents.f_11735_, SoundSource.HOSTILE, 0.5f, 0.8f + RANDOM.nextFloat()*0.4f);
                lvl.m_8767_(ParticleTypes.f_123762_, px+Math.cos(a)*d, py+3, pz+Math.sin(a)*d, 3, 0.2,0.2,0.2, 0.02);
                break;
            }
            case 20: { // Ambient sound with particles
                double a = RANDOM.nextDouble()*Math.PI*2;
                double d = 5+RANDOM.nextDouble()*8;
                lvl.m_6263_(null, px+Math.cos(a)*d, py, pz+Math.sin(a)*d, SoundEvents.f_11917_, SoundSource.AMBIENT, 0.5f, 0.7f + RANDOM.nextFloat()*0.6f);
                lvl.m_8767_(ParticleTypes.f_123795_, px+Math.cos(a)*d, py+0.5, pz+Math.sin(a)*d, 8, 0.4,0.3,0.4, 0.05);
                break;
            }
            case 21: { // Block sound with particles nearby
                double a = RANDOM.nextDouble()*Math.PI*2;
                double d = 4+RANDOM.nextDouble()*6;
                lvl.m_6263_(null, px+Math.cos(a)*d, py+0.5, pz+Math.sin(a)*d, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.5f, 0.8f + RANDOM.nextFloat()*0.4f);
                lvl.m_8767_(ParticleTypes.f_123762_, px+Math.cos(a)*d, py+0.5, pz+Math.sin(a)*d, 5, 0.3,0.3,0.3, 0.05);
                break;
            }
            case 22: { // Distant hostile sound
                double a = RANDOM.nextDouble()*Math.PI*2;
                double d = 6+RANDOM.nextDouble()*10;
                lvl.m_6263_(null, px+Math.cos(a)*d, py, pz+Math.sin(a)*d, SoundEvents.f_12507_, SoundSource.HOSTILE, 0.4f, 0.7f + RANDOM.nextFloat()*0.4f); break;
            }
            case 23: { // Block sound close by
                double a = RANDOM.nextDouble()*Math.PI*2;
                double d = 3+RANDOM.nextDouble()*5;
                lvl.m_6263_(null, px+Math.cos(a)*d, py, pz+Math.sin(a)*d, SoundEvents.f_11797_, SoundSource.BLOCKS, 0.5f, 0.6f + RANDOM.nextFloat()*0.8f); break;
            }
            case 24: { // Loud sound and particles right at the player
                lvl.m_6263_(null, px, py, pz, SoundEvents.f_11913_, SoundSource.HOSTILE, 0.8f, 0.3f);
                lvl.m_8767_(ParticleTypes.f_123783_, px, py+3, pz, 20, 1.5, 0.3, 1.5, 0.05);
                lvl.m_8767_(ParticleTypes.f_123755_, px, py+2, pz, 10, 0.8, 0.2, 0.8, 0.02);
                // The delayed sound adds 0..2 on x and z, so it only ever lands on the +X, +Z side
                // of the player's spot.
                EltzwrightimitatorMod.queueServerWork(8, () -> lvl.m_6263_(null, px+RANDOM.nextDouble()*2, py, pz+RANDOM.nextDouble()*2,
                    SoundEvents.f_11993_, SoundSource.BLOCKS, 0.6f, 0.5f));
                break;
            }
            case 25: { // Three footstep sounds walking away, 13 ticks apart
                // fa is π ± 0.5 in world space and fd is 8..12. Three sounds play at t = 1/3, 2/3
                // and 1 along the line from the player's start to that point, at delays 0, 13 and
                // 26 ticks; with fd = 9 they land 3, 6 and 9 blocks out, moving away.
                double fa = Math.PI + (RANDOM.nextDouble()-0.5)*1.0;
                double fd = 8+RANDOM.nextDouble()*4;
                double fx = px+Math.cos(fa)*fd, fz = pz+Math.sin(fa)*fd;
                for (int step=0; step<3; step++) {
                    // s is copied into a final local because a lambda can only capture effectively
                    // final variables, and step changes each loop.
                    final int s = step;
                    EltzwrightimitatorMod.queueServerWork(s*13, () -> {
                        double t = (s+1)/3.0;
                        double sx = px+(fx-px)*t, sz = pz+(fz-pz)*t;
                        lvl.m_6263_(null, sx, py, sz, SoundEvents.f_12320_, SoundSource.PLAYERS, 0.3f, 0.4f + RANDOM.nextFloat()*0.3f);
                    });
                }
                break;
            }
            case 26: { // A copy of the held item drops behind the player
                ItemStack held = player.m_21205_();
                if (!held.m_41619_()) {
                    // ba is yaw plus π, and the (sin(-ba), cos(ba)) offset is the behind direction
                    // used elsewhere, so the item appears 2 blocks behind; m_41777_ gives a copy,
                    // and the player's own stack is left in hand.
                    double ba = player.m_146908_() * Math.PI / 180.0 + Math.PI;
                    ItemEntity clone = new ItemEntity(
                        lvl, px+Math.sin(-ba)*2, py+0.5, pz+Math.cos(ba)*2, held.m_41777_());
                    clone.m_32010_(40);
                    lvl.m_7967_(clone);
                    lvl.m_6263_(null, clone.m_20185_(), clone.m_20186_(), clone.m_20189_(),
                        SoundEvents.f_12019_, SoundSource.PLAYERS, 0.4f, 0.5f);
                }
                break;
            }
            case 27: { // Sound and particles right at the player
                lvl.m_6263_(null, px, py, pz, SoundEvents.f_12018_, SoundSource.PLAYERS, 1.0f, 0.8f);
                lvl.m_8767_(ParticleTypes.f_123797_, px, py+1, pz, 15, 0.4,0.4,0.4, 0.02);
                lvl.m_8767_(ParticleTypes.f_123809_, px, py+1, pz, 8, 0.3,0.3,0.3, 0.05);
                break;
            }
            case 28: { // Distant sound, echoed 12 ticks later
                lvl.m_6263_(null, px+(RANDOM.nextDouble()-0.5)*20, py, pz+(RANDOM.nextDouble()-0.5)*20,
                    SoundEvents.f_12090_, SoundSource.WEATHER, 0.4f, 0.3f + RANDOM.nextFloat()*0.3f);
                // The echo spreads ±12.5 blocks on each axis against ±10 for the first sound, and
                // plays at half its volume.
                EltzwrightimitatorMod.queueServerWork(12, () ->
                    lvl.m_6263_(null, px+(RANDOM.nextDouble()-0.5)*25, py, pz+(RANDOM.nextDouble()-0.5)*25,
                        SoundEvents.f_12090_, SoundSource.WEATHER, 0.2f, 0.2f));
                break;
            }
            case 29: { // Sound with particles just behind the player
                double ha = player.m_146908_() * Math.PI / 180.0 + Math.PI;
                double hd = 2.5;
                lvl.m_6263_(null, px+Math.sin(-ha)*hd, py, pz+Math.cos(ha)*hd, SoundEvents.f_11837_, SoundSource.HOSTILE, 0.5f, 0.7f);
                lvl.m_8767_(ParticleTypes.f_123762_, px+Math.sin(-ha)*hd, py+0.5, pz+Math.cos(ha)*hd, 5, 0.2,0.2,0.2, 0.02);
                break;
            }
            case 30: { // Sound from overhead
                double ia = RANDOM.nextDouble()*Math.PI*2;
                double id = 4+RANDOM.nextDouble()*5;
                lvl.m_6263_(null, px+Math.cos(ia)*id, py+1.5, pz+Math.sin(ia)*id, SoundEvents.f_12016_, SoundSource.BLOCKS, 0.5f, 0.6f + RANDOM.nextFloat()*0.4f);
                break;
            }
            case 31: { // Very far, very faint sound
                double belld = 15 + RANDOM.nextDouble() * 15;
                double bella = RANDOM.nextDouble() * Math.PI * 2;
                lvl.m_6263_(null, px + Math.cos(bella)*belld, py, pz + Math.sin(bella)*belld,
                    SoundEvents.f_11699_, SoundSource.BLOCKS, 0.3f, 0.4f + RANDOM.nextFloat()*0.3f);
                break;
            }
            case 32: { // Three sounds circling the player, 5 ticks apart
                for (int bi = 0; bi < 3; bi++) {
                    // Base angles 0, 2π/3 and 4π/3, each plus up to 0.5 radians, put the three
                    // sounds on three sides; they play at delays 0, 5 and 10 ticks, 3..6 blocks
                    // out.
                    double ba = bi * Math.PI * 2 / 3 + RANDOM.nextDouble()*0.5;
                    double bd = 3 + RANDOM.nextDouble()*3;
                    EltzwrightimitatorMod.queueServerWork(bi*5, () -> {
                        lvl.m_6263_(null, px + Math.cos(ba)*bd, py, pz + Math.sin(ba)*bd,
                            SoundEvents.f_12424_, SoundSource.HOSTILE, 0.3f, 0.5f + RANDOM.nextFloat()*0.3f);
                    });
                }
                break;
            }
            case 33: { // Nearby lights go out
                // Break all torches, lanterns and campfires within 6 blocks of the player
                BlockPos origin = player.m_20183_();
                // A 13 by 8 by 13 box (dx and dz ±6, dy -3..4), somewhat smaller than the 15 by 9
                // by 15 box used when a timer starts.
                for (int lx = -6; lx <= 6; lx++) {
                    for (int ly = -3; ly <= 4; ly++) {
                        for (int lz = -6; lz <= 6; lz++) {
                            BlockPos lp = origin.m_7918_(lx, ly, lz);
                            BlockState ls = lvl.m_8055_(lp);
                            if (ls.m_60734_() instanceof TorchBlock
                                || ls.m_60734_() instanceof LanternBlock
                                || ls.m_60734_() instanceof CampfireBlock) {
                                lvl.m_46961_(lp, true);
                            }
                        }
                    }
                }
                lvl.m_8767_(ParticleTypes.f_123755_, px, py+1, pz, 25, 2,1.5,2, 0.03);
                lvl.m_6263_(null, px, py, pz, SoundEvents.f_11937_, SoundSource.BLOCKS, 1.0f, 0.3f);
                break;
            }
            case 34: { // One of the mod's creepy sounds at the player
                // The only case that plays one of the mod's own sounds; its pitch is 0.3..0.6.
                SoundEvent snd = randomCreepySound();
                if (snd != null) lvl.m_6263_(null, px, py, pz, snd, SoundSource.AMBIENT, 0.5f, 0.3f + RANDOM.nextFloat()*0.3f);
                break;
            }
            default: break;
        }
    }

    /**
     * Overload for ground-snapped spawns: passes useExactPosition false so findValidGround moves
     * the point onto standable ground.
     */
    private static boolean spawnDamienCore(ServerLevel lvl, Player player, double x, double y, double z,
                                            DamienEltzwrightEntity.DwellerState state, int spawnType, boolean playSpawnSound) {
        return spawnDamienCore(lvl, player, x, y, z, state, spawnType, playSpawnSound, false);
    }

    /**
     * Returns false without spawning when any Damien already exists, the id is not registered, or
     * the created entity is not a DamienEltzwrightEntity; on success it marks the spawn active
     * under spawnType. Callers turn the boolean into the 1 or 0 a command returns.
     */
    private static boolean spawnDamienCore(ServerLevel lvl, Player player, double x, double y, double z,
                                            DamienEltzwrightEntity.DwellerState state, int spawnType, boolean playSpawnSound, boolean useExactPosition) {
        if(hasDamien(lvl)) return false;
        EntityType<?> dt = EntityType.m_20632_("eltzwrightimitator:damien_eltzwright").orElse(null);
        if(dt == null) return false;
        Entity e = dt.m_20615_(lvl);
        if(!(e instanceof DamienEltzwrightEntity damien)) return false;
        // Exact positions skip findValidGround; the ceiling drop and the jumpscare drop variant
        // rely on this to keep their point above the floor.
        Vec3 sp = useExactPosition ? new Vec3(x, y, z) : findValidGround(lvl, new Vec3(x, y, z));
        damien.m_6034_(sp.f_82479_, sp.f_82480_, sp.f_82481_);
        damien.setDwellerState(state);
        damien.m_6710_(player);
        // spawnType and spawnTime (game time from m_46467_) are read back by the upkeep in
        // onWorldTick to pick the lifetime, and by the ceiling-drop and reverse-jumpscare methods
        // to find the entity created this tick.
        damien.getPersistentData().m_128405_("spawnType", spawnType);
        damien.getPersistentData().m_128356_("spawnTime", lvl.m_46467_());
        // Goals are registered before m_7967_ adds the entity, so it enters the level with them
        // already in place.
        DamienEltzwrightAI.registerDwellerGoals(damien);
        lvl.m_7967_(damien);
        if(playSpawnSound) {
            SoundEvent snd = randomCreepySound();
        if (snd != null) lvl.m_6263_(null, sp.f_82479_, sp.f_82480_, sp.f_82481_, snd,
                       SoundSource.HOSTILE, 0.6f, 0.7f);
        }
        // Both flags are set only after a successful add; from here the countdown is paused until
        // upkeep removes the entity.
        isSpawnActive = true;
        activeSpawnType = spawnType;
        return true;
    }

    /**
     * Returns 1 when the aftermath entity spawned, and 0 on the client side or when m_81375_
     * throws CommandSyntaxException. No hasDamien check is needed, because spawnAftermathDamien
     * discards any existing one.
     */
    public static int spawnMegaDamienCommand(CommandSourceStack source) {
        if (source.m_81372_().m_5776_()) return 0;
        ServerLevel lvl = source.m_81372_();
        try {
            return spawnAftermathDamien(lvl, source.m_81375_()) ? 1 : 0;
        } catch (CommandSyntaxException e) { return 0; }
    }

    // ===== FORTY-SECOND TIMER Damien =====
    private static boolean spawnAftermathDamien(ServerLevel lvl, Player player) {
        // Remove any existing Damien first
        StreamSupport.stream(lvl.m_142646_().m_142273_().spliterator(), false)
            .toList().forEach(entity -> {
                // The stream is collected with toList() before forEach, so every match is found
                // before any is discarded.
                if(entity != null && entity.m_6095_() == EntityType.m_20632_("eltzwrightimitator:damien_eltzwright").orElse(null))
                    entity.m_142687_(Entity.RemovalReason.DISCARDED);
            });

        // Built by hand instead of through spawnDamienCore: the position comes straight from
        // findSpawnPosition without findValidGround, and the extra goal and attribute value are
        // set before the entity joins the level.
        EntityType<?> dt = EntityType.m_20632_("eltzwrightimitator:damien_eltzwright").orElse(null);
        if(dt == null) return false;
        Entity e = dt.m_20615_(lvl);
        if(!(e instanceof DamienEltzwrightEntity damien)) return false;

        // Spawn 80-150 blocks out
        Vec3 sp = findSpawnPosition(lvl, player, 80.0, 150.0);
        // The 80..150 block request keeps that range even in findSpawnPosition's fallback, since
        // both ends already exceed its 15 and 40 floors.
        damien.m_6034_(sp.f_82479_, sp.f_82480_, sp.f_82481_);
        damien.setDwellerState(DamienEltzwrightEntity.DwellerState.MEGA_DAMIEN);
        damien.m_6710_(player);
        damien.getPersistentData().m_128405_("spawnType", TYPE_FORTY_SECOND_TIMER);
        damien.getPersistentData().m_128356_("spawnTime", lvl.m_46467_());
        // The f_22279_ attribute is set to 0.25 only when m_21051_ finds it on this entity.
        if (damien.m_21051_(Attributes.f_22279_) != null) {
            damien.m_21051_(Attributes.f_22279_).m_22100_(0.25);
        }
        // registerDwellerGoals runs first, then AftermathApproachGoal is added at priority 1
        // through m_25352_; both happen before m_7967_ adds the entity.
        DamienEltzwrightAI.registerDwellerGoals(damien);
        // Add the aftermath approach goal
        damien.f_21345_.m_25352_(1, new AftermathApproachGoal(damien));
        lvl.m_7967_(damien);

        // Summoning particles
        lvl.m_8767_(ParticleTypes.f_123746_, sp.f_82479_, sp.f_82480_ + 1, sp.f_82481_, 30, 1.0, 0.5, 1.0, 0.05);
        lvl.m_8767_(ParticleTypes.f_123755_, sp.f_82479_, sp.f_82480_ + 0.5, sp.f_82481_, 20, 0.5, 0.3, 0.5, 0.03);
        SoundEvent atk = randomAttackSound();
        if (atk != null) lvl.m_6263_(null, sp.f_82479_, sp.f_82480_, sp.f_82481_, atk, SoundSource.HOSTILE, 1.0f, 0.6f);
        // TYPE_FORTY_SECOND_TIMER gives this entity the 3600-tick lifetime in the upkeep, and the
        // flags keep the main countdown paused while it lives.
        isSpawnActive = true;
        activeSpawnType = TYPE_FORTY_SECOND_TIMER;
        return true;
    }

    // ===== MAIN SPAWN TICKER =====
    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        // Runs once per level per tick, only at END and only on the server. Each server level
        // makes its own pass over the same static state, so when several levels reach the
        // countdown step in one tick, the shared countdown falls by one for each.
        if(event.phase != TickEvent.Phase.END || event.level.m_5776_()) return;
        ServerLevel lvl = (ServerLevel) event.level;

        // Read before the timer block, which may spawn the aftermath entity; the final gate still
        // stops a new spawn that tick because spawnAftermathDamien sets isSpawnActive.
        boolean damienExists = hasDamien(lvl); // cache once per tick

        // ===== FORTY-SECOND TIMER TICK =====
        {
            // Expired ids are collected and removed after the loop, because removing from
            // fortySecondTimers while iterating its entrySet would throw
            // ConcurrentModificationException; setValue on the current entry is allowed.
            List<UUID> expiredTimers = new ArrayList<>();
            for (var entry : fortySecondTimers.entrySet()) {
                UUID pid = entry.getKey();
                int remaining = entry.getValue() - 1;
                ServerPlayer sp = lvl.m_7654_().m_6846_().m_11259_(pid);

                // A player who cannot be found is only dropped from the timer here; the saved game
                // mode and view distance are restored by onPlayerLogout.
                if (sp == null) {
                    // Player gone — let expiry logic handle cleanup
                    expiredTimers.add(pid);
                    continue;
                }
                // A player in another level is skipped without storing the decrement, so each
                // timer counts down only in the tick of the level its player is in.
                if (sp.m_9236_() != lvl) continue;

                // The stored value starts at 800 and remaining is that minus one; the 800th
                // counted tick sees 0 and expires, so the countdown lasts 800 ticks, 40 seconds at
                // 20 ticks per second.
                if (remaining <= 0) {
                    expiredTimers.add(pid);
                    continue;
                }
                entry.setValue(remaining);

                // ===== TIMER SOUND MANAGEMENT =====
                // Play 40_s_timer sound ONCE per timer
                if (!fortyTimerSoundStarted.contains(pid)) {
                    // Plays once per start on the first counted tick; startFortySecondTimer clears
                    // the flag so a restart plays it again.
                    fortyTimerSoundStarted.add(pid);
                    lvl.m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), FORTY_TIMER, SoundSource.HOSTILE, 1.0f, 1.0f);
                }

                // ===== HEARTBEAT — time-pressure scaling =====
                // Every 5 seconds; as remaining drops, beats get louder
                if (remaining % 100 == 0 && remaining < 800 && remaining > 0) {
                    // Runs at remaining 700, 600, ... 100. Pressure is 1 - remaining/800: at 400
                    // it is 0.5 and volume 0.15 + 0.25 × 0.85 ≈ 0.36; at 100 it is 0.875 and
                    // volume ≈ 0.80. Pitch falls as pressure rises, 0.4 + 0.6 × (1 - pressure)
                    // plus up to 0.2.
                    float timePressureBeat = 1.0f - (remaining / 800.0f);
                    float beatVol = 0.15f + timePressureBeat * timePressureBeat * 0.85f;  // 0.15 → 1.0 (quadratic ramp)
                    float beatPitch = 0.4f + (1.0f - timePressureBeat) * 0.6f + RANDOM.nextFloat() * 0.2f;
                    double hx = sp.m_20185_() + (RANDOM.nextDouble()-0.5)*3, hz = sp.m_20189_() + (RANDOM.nextDouble()-0.5)*3;
                    lvl.m_6263_(null, hx, sp.m_20186_(), hz, SoundEvents.f_12323_,
                        SoundSource.PLAYERS, beatVol, beatPitch);
                    // In the second half, add a second heartbeat echo
                    if (timePressureBeat > 0.5f) {
                        // The echo fires only when pressure exceeds 0.5, that is at 300, 200 and
                        // 100, four ticks later at 0.7 times the volume and 1.1 times the pitch;
                        // it reads the player's position at play time and is skipped if the timer
                        // ended meanwhile.
                        EltzwrightimitatorMod.queueServerWork(4, () -> {
                            if (fortySecondTimers.containsKey(pid)) {
                                double hx2 = sp.m_20185_()+(RANDOM.nextDouble()-0.5)*3;
                                double hz2 = sp.m_20189_()+(RANDOM.nextDouble()-0.5)*3;
                        lvl.m_6263_(null, hx2, sp.m_20186_(), hz2, SoundEvents.f_12323_,
                            SoundSource.PLAYERS, beatVol*0.7f, beatPitch*1.1f);
                            }
                        });
                    }
                }

                // Creepy sound at 30 seconds left (600 ticks) — single, isolated
                if (remaining == 600) {
                    // These one-off cues key on exact remaining values, each reached once because
                    // remaining drops by one per counted tick.
                    double ang30 = RANDOM.nextDouble()*Math.PI*2;
                    double d30 = 8+RANDOM.nextDouble()*10;
                    SoundEvent snd30 = randomCreepySound();
        if (snd30 != null) lvl.m_6263_(null, sp.m_20185_()+Math.cos(ang30)*d30, sp.m_20186_(), sp.m_20189_()+Math.sin(ang30)*d30,
                       snd30, SoundSource.HOSTILE, 0.6f, 0.7f);
                }

                // At 20 seconds left (400 ticks)
                if (remaining == 400) {
                    // Same behind-the-player offset as in startFortySecondTimer with ±0.25 radians
                    // of jitter and 4..8 blocks; the 100-tick cue below uses it unjittered at 2
                    // blocks.
                    double ang20 = sp.m_146908_() * Math.PI / 180.0 + Math.PI + (RANDOM.nextDouble()-0.5)*0.5;
                    double d20 = 4+RANDOM.nextDouble()*4;
                    SoundEvent snd20 = randomCreepySound();
        if (snd20 != null) lvl.m_6263_(null, sp.m_20185_()+Math.sin(-ang20)*d20, sp.m_20186_(), sp.m_20189_()+Math.cos(ang20)*d20,
                       snd20, SoundSource.HOSTILE, 0.8f, 0.5f);
                }

                // At 10 seconds left (200 ticks) — 3 sounds circling
                if(remaining == 200) {
                    // Three creepy sounds at base angles 0, 120 and 240 degrees plus up to 0.3
                    // radians, 3..6 blocks out, all in the same tick.
                    for(int i10 = 0; i10 < 3; i10++) {
                        double ang10 = i10 * Math.PI * 2 / 3 + RANDOM.nextDouble()*0.3;
                        double d10 = 3+RANDOM.nextDouble()*3;
                        SoundEvent snd10 = randomCreepySound();
                        if (snd10 != null) lvl.m_6263_(null, sp.m_20185_()+Math.cos(ang10)*d10, sp.m_20186_(), sp.m_20189_()+Math.sin(ang10)*d10,
                               snd10, SoundSource.HOSTILE, 0.9f, 0.4f + RANDOM.nextFloat()*0.3f);
                    }
                }

                // At 5 seconds left (100 ticks) — attack behind
                if(remaining == 100) {
                    double ang5 = sp.m_146908_() * Math.PI / 180.0 + Math.PI;
                    double d5 = 2;
                    SoundEvent atk5 = randomAttackSound();
        if (atk5 != null) lvl.m_6263_(null, sp.m_20185_()+Math.sin(-ang5)*d5, sp.m_20186_(), sp.m_20189_()+Math.cos(ang5)*d5,
                       atk5, SoundSource.HOSTILE, 1.5f, 0.4f);
                }
            }

            // Handle expired timers
            for (UUID pid : expiredTimers) {
                // Every expired id loses its timer and sound flag; the restoring and the ending
                // below run only for a player who is online and in this level.
                fortySecondTimers.remove(pid);
                fortyTimerSoundStarted.remove(pid);
                ServerPlayer sp = lvl.m_7654_().m_6846_().m_11259_(pid);
                // If no player is found here, the saved game mode and view distance stay in their
                // maps until onPlayerLogout removes them.
                if (sp != null && sp.m_9236_() == lvl) {
                    // Restore view distance
                    Integer origDist = playerOriginalViewDist.remove(pid);
                    if (origDist != null) {
                        sp.f_8906_.m_9829_(new ClientboundSetChunkCacheRadiusPacket(origDist));
                    }
                    // Restore game mode
                    GameType origGameMode = playerOriginalGameMode.remove(pid);
                    if (origGameMode != null) {
                        sp.m_143403_(origGameMode);
                    }
                    // Read once; the echo 8 ticks later reuses these coordinates.
                    double px = sp.m_20185_(), py = sp.m_20186_(), pz = sp.m_20189_();
                    // Final attack sound near the player
                    SoundEvent endAtk = randomAttackSound();
        if (endAtk != null) lvl.m_6263_(null, px + (RANDOM.nextDouble()-0.5)*8, py+1, pz + (RANDOM.nextDouble()-0.5)*8,
                       endAtk, SoundSource.HOSTILE, 2.0f, 0.3f);
                    // Loud low sound nearby
                    lvl.m_6263_(null, px + (RANDOM.nextDouble()-0.5)*20, py, pz + (RANDOM.nextDouble()-0.5)*20,
                        SoundEvents.f_11913_, SoundSource.HOSTILE, 1.0f, 0.2f);
                    // Break all torches, lanterns and campfires within 10 blocks
                    BlockPos ppExp = sp.m_20183_();
                    // The largest light-breaking box in this class: 21 by 11 by 21 (dx and dz ±10,
                    // dy ±5), 4851 positions.
                    for (int dx = -10; dx <= 10; dx++) {
                        for (int dy = -5; dy <= 5; dy++) {
                            for (int dz = -10; dz <= 10; dz++) {
                                BlockPos lp = ppExp.m_7918_(dx, dy, dz);
                                BlockState ls = lvl.m_8055_(lp);
                                if (ls.m_60734_() instanceof TorchBlock
                                    || ls.m_60734_() instanceof LanternBlock
                                    || ls.m_60734_() instanceof CampfireBlock) {
                                    lvl.m_46961_(lp, true);
                                }
                            }
                        }
                    }
                    // The aftermath spawn that follows discards any existing Damien first, so it
                    // runs even while another spawn is active.
                    lvl.m_6263_(null, px + (RANDOM.nextDouble()-0.5)*25, py, pz + (RANDOM.nextDouble()-0.5)*25,
                        SoundEvents.f_12090_, SoundSource.WEATHER, 1.5f, 0.2f);
                    // Echo 8 ticks later
                    EltzwrightimitatorMod.queueServerWork(8, () -> {
                        lvl.m_6263_(null, px + (RANDOM.nextDouble()-0.5)*30, py, pz + (RANDOM.nextDouble()-0.5)*30,
                            SoundEvents.f_12090_, SoundSource.WEATHER, 1.0f, 0.1f);
                    });

                    // Spawn the aftermath Damien!
                    spawnAftermathDamien(lvl, sp);
                }
            }
        }

        // PER-PLAYER HORROR EVENTS
        long worldTime = lvl.m_46467_();
        // m_8795_ with an always-true filter gives this level's players; every check below runs
        // for each of them every tick, but acts only once its scheduled game time is reached.
        for(Player player : lvl.m_8795_(p1 -> true)) {
            if(player.m_7500_() || player.m_5833_()) continue;
            UUID pid = player.m_20148_();

            // AMBIENT SOUNDS — more frequent during sunset, with a per-sunset limit
            boolean inSunset = isSunset(lvl);
            // sunsetPlays defaults to 0 for a new player; outside sunset a positive count is reset
            // at once, so each sunset starts with the full allowance of 4.
            Integer sunsetPlays = sunsetAmbientPlays.get(pid);
            if(sunsetPlays == null) sunsetPlays = 0;
            if(!inSunset && sunsetPlays > 0) { sunsetAmbientPlays.put(pid, 0); sunsetPlays = 0; }
            if(!playerNextAmbient.containsKey(pid)) {
                // The first ambient roll comes 200..599 ticks after the player is first seen.
                playerNextAmbient.put(pid, worldTime + 200 + RANDOM.nextInt(400)); // first event: 10-30s
            }
            long nextAmbient = playerNextAmbient.get(pid);
            // The next time is set before the chance roll, so a failed roll still waits the full
            // interval: 200..399 ticks in sunset, 600..1199 otherwise.
            if(worldTime >= nextAmbient) {
                // Normal: 30-60s between. Sunset: 10-20s between.
                if (inSunset) playerNextAmbient.put(pid, worldTime + 200 + RANDOM.nextInt(200));
                else playerNextAmbient.put(pid, worldTime + 600 + RANDOM.nextInt(600));
                // With 2 ambient plays used in sunset the chance is 0.40; with 4 used, or outside
                // sunset, it is 0.03. The count rises only when a sound actually plays inside the
                // window.
                float ambientChance = (inSunset && sunsetPlays < SUNSET_MAX_AMBIENT_PLAYS) ? 0.40f : 0.03f;
                if(RANDOM.nextFloat() < ambientChance) {
                    SoundEvent amb = randomCreepySound();
                    if (amb != null) {
                        lvl.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), amb, SoundSource.AMBIENT, 1.0f, 0.8f + RANDOM.nextFloat()*0.4f);
                        if (inSunset) sunsetAmbientPlays.put(pid, sunsetPlays + 1);
                    }
                }
            }
            // HORROR EVENTS — more frequent during sunset, with a per-sunset limit
            if(!playerNextHorror.containsKey(pid)) {
                // The first horror roll comes 300..1199 ticks after the player is first seen;
                // later ones are 300..599 ticks apart in sunset and 1200..2399 otherwise.
                playerNextHorror.put(pid, worldTime + 300 + RANDOM.nextInt(900)); // 15-60s for horror
            }
            long nextHorror = playerNextHorror.get(pid);
            if(worldTime >= nextHorror) {
                // Normal: 60-120s between. Sunset: 15-30s.
                if (inSunset) playerNextHorror.put(pid, worldTime + 300 + RANDOM.nextInt(300));
                else playerNextHorror.put(pid, worldTime + 1200 + RANDOM.nextInt(1200));
                Integer horrorPlays = sunsetHorrorPlays.get(pid);
                if(horrorPlays == null) horrorPlays = 0;
                // Unlike the ambient counter, this one resets only when a roll happens outside
                // sunset, so a count left from the last sunset stays until the first roll after
                // the window.
                if(!inSunset && horrorPlays > 0) { sunsetHorrorPlays.put(pid, 0); horrorPlays = 0; }
                // 0.30 in sunset with fewer than 2 events, otherwise 0.02; combined with the 33/35
                // chance that the chosen event acts, a normal roll produces an effect about 1.9%
                // of the time.
                float horrorChance = (inSunset && horrorPlays < SUNSET_MAX_HORROR_PLAYS) ? 0.30f : 0.02f;
                if(RANDOM.nextFloat() < horrorChance) {
                    triggerRandomHorrorEvent(lvl, player);
                    if (inSunset) sunsetHorrorPlays.put(pid, horrorPlays + 1);
                }
            }
            // FORTY-SECOND TIMER — independent chance per player
            if(!fortySecondTimers.containsKey(pid) && !player.m_7500_() && !player.m_5833_()) {
                // Only players without a running timer are scheduled; the first roll comes
                // 48000..71999 ticks after the player is first seen, and each roll schedules the
                // next by the same range before its 50% draw, so a failed draw still waits.
                if(!playerNextFortyTimerRoll.containsKey(pid)) {
                    playerNextFortyTimerRoll.put(pid, worldTime + 48000 + RANDOM.nextInt(24000)); // 40-60 min for first roll
                }
                long nextRoll = playerNextFortyTimerRoll.get(pid);
                if(worldTime >= nextRoll) {
                    playerNextFortyTimerRoll.put(pid, worldTime + 48000 + RANDOM.nextInt(24000)); // re-roll every 40-60 min
                    // The draw happens before the type test, so a player that is not a
                    // ServerPlayer uses up the roll without a timer starting.
                    if(RANDOM.nextFloat() < 0.50f && player instanceof ServerPlayer serverPlayer) // 50% chance per roll
                        startFortySecondTimer(serverPlayer);
                }
            }
        }
        // Damien upkeep: targeting and timed removal by spawnType
        StreamSupport.stream(lvl.m_142646_().m_142273_().spliterator(), false)
            .toList().forEach(entity -> {
                // Runs for every entity each tick; toList() before forEach means discarding an
                // entity in the body does not happen while the level's entity iterable is being
                // walked.
                if(entity != null && entity.m_6095_() == EntityType.m_20632_("eltzwrightimitator:damien_eltzwright").orElse(null)
                   && entity instanceof DamienEltzwrightEntity damien) {
                    // Give Damien the nearest player as target if he has none
                    Player nearestPlayer = lvl.m_45930_(damien, -1);
                    // Both tags read 0 when missing, so an untagged entity gets a lifetime equal
                    // to the whole game time and the default case, which exceeds 1200 almost
                    // immediately.
                    long spawnTime = damien.getPersistentData().m_128454_("spawnTime");
                    int spawnType = damien.getPersistentData().m_128451_("spawnType");
                    // A target is assigned only when m_5448_ returns null, so an existing target
                    // is kept even if another player is nearer.
                    if (nearestPlayer != null && damien.m_5448_() == null) {
                        damien.m_6710_(nearestPlayer);
                    }
                    // Remove after timeout
                    long gameTime = lvl.m_46467_();
                    // Worked example: an ambush entity with spawnTime 1000 checked at game time
                    // 2201 has lifetime 1201 > 1200 and is removed; at 2200 it stays.
                    long lifetime = gameTime - spawnTime;
                    boolean shouldRemove = false;
                    switch(spawnType) {
                        case TYPE_STALK: shouldRemove = lifetime > 2400; break; // 2 minutes
                        case TYPE_AMBUSH: shouldRemove = lifetime > 1200; break; // 1 minute
                        case TYPE_IMITATE: shouldRemove = lifetime > 3600; break; // 3 minutes
                        case TYPE_HARASS: shouldRemove = lifetime > 900; break; // 45 seconds
                        case TYPE_TERRORIZE: shouldRemove = lifetime > 1800; break; // 1.5 minutes
                        case TYPE_JUMPSCARE: shouldRemove = lifetime > 300; break; // 15 seconds — jumpscare
                        case TYPE_POSSESSION: shouldRemove = lifetime > 2400; break; // 2 minutes — possession timeout
                        case TYPE_CEILING_DROP: shouldRemove = lifetime > 1200; break; // 1 minute — ceiling drop timeout
                        case TYPE_REVERSE_JUMPSCARE: shouldRemove = lifetime > 300; break; // 15 seconds — reverse jumpscare timeout
                        case TYPE_FORTY_SECOND_TIMER: shouldRemove = lifetime > 3600; break; // 3 minutes — aftermath despawn timer
                        default: shouldRemove = lifetime > 1200; break;
                    }
                    if(shouldRemove) {
                        // Clear music for all players if removing Damien during a chase
                        DamienEltzwrightEntity.DwellerState ds = damien.getDwellerState();
                        // Stop packets go only for these three states; each player in this level
                        // gets one for the damien_theme track in RECORDS and one with no name for
                        // the MUSIC source.
                        if(ds == DamienEltzwrightEntity.DwellerState.CHARGING
                           || ds == DamienEltzwrightEntity.DwellerState.STALKING
                           || ds == DamienEltzwrightEntity.DwellerState.JUMPSCARE) {
                            lvl.m_8795_(p1 -> true).forEach(pl -> {
                                pl.f_8906_.m_9829_(new ClientboundStopSoundPacket(new ResourceLocation("eltzwrightimitator", "damien_theme"), SoundSource.RECORDS));
                                pl.f_8906_.m_9829_(new ClientboundStopSoundPacket(null, SoundSource.MUSIC));
                            });
                        }
                        damien.m_142687_(Entity.RemovalReason.DISCARDED);
                        // Clearing the flags lets the countdown resume, though not in this tick,
                        // because damienExists was read before the removal.
                        isSpawnActive = false;
                        activeSpawnType = 0;
                    }
                }
            });

        // Clean up possession spawn data once no possessed mob remains
        if(isSpawnActive && activeSpawnType == TYPE_POSSESSION && !damienExists) {
            // Runs only while a possession is the active spawn and no Damien exists. The
            // possession path spawns no Damien and sets no lifetime, so this scan for the
            // damienPossessed tag is what ends it, through clearSpawnData, which also redraws the
            // countdown.
            boolean possessedExists = StreamSupport.stream(lvl.m_142646_().m_142273_().spliterator(), false)
                .anyMatch(e -> e instanceof Mob && e.getPersistentData().m_128471_("damienPossessed"));
            if(!possessedExists) {
                clearSpawnData();
            }
        }

        // No new spawn while one is active or Damien exists
        if(isSpawnActive || damienExists) return;


        // Does NOT spawn during the first day.
        long gameDay = lvl.m_46468_() / 24000;
        // Reached only with no active spawn and no Damien, so the countdown is paused, not
        // redrawn, while either holds. On day 0 (m_46468_ / 24000 is 0) before time 13000 the
        // countdown is redrawn each tick, so it effectively starts at the first night.
        long dayTime = lvl.m_46468_() % 24000;
        if(gameDay == 0 && dayTime < 13000) {
            // First day before nightfall — hold off and reset timer
            ticksUntilNextSpawn = getRandomSpawnInterval();
            return;
        }

        // Underground players shorten the next spawn interval
        boolean anyUnderground = false;
        // Computed on every tick that gets this far, but read only when this tick triggers a
        // spawn.
        for (Player p : lvl.m_8795_(pl -> true)) {
            if (!p.m_7500_() && !p.m_5833_() && isPlayerUnderground(lvl, p)) {
                anyUnderground = true;
                break;
            }
        }

        // Drops once per qualifying tick; a default draw of 1200 thus means about 60 seconds of
        // such ticks.
        ticksUntilNextSpawn--;
        if(ticksUntilNextSpawn <= 0) {
            // Trigger spawn
            Player randomPlayer = lvl.m_8890_();
            // m_8890_ may give null, in which case only the countdown is redrawn and no attempt is
            // made.
            if(randomPlayer != null) {
                // The source carries the chosen player, this level, permission level 2 and empty
                // names; every spawn method reads the player back with m_81375_.
                CommandSourceStack source = new CommandSourceStack(randomPlayer,
                    randomPlayer.m_20182_(), randomPlayer.m_20155_(), lvl, 2, "", Component.m_237113_(""), lvl.m_7654_(), randomPlayer);

                boolean spawnSuccessful = false;
                // Shuffled; each type is tried once until one spawns
                ArrayList<Integer> pool = new ArrayList<>();
                // Weight: Imitation=6, every other type 1
                for (int i = 0; i < 6; i++) pool.add(TYPE_IMITATE);
                // Fourteen entries: six imitation and one of each other type. Imitation comes
                // first with probability 6/14 ≈ 0.43 and any other type with 1/14 ≈ 0.07;
                // TYPE_FORTY_SECOND_TIMER is not in the pool.
                pool.add(TYPE_STALK);
                pool.add(TYPE_AMBUSH);
                pool.add(TYPE_HARASS);
                pool.add(TYPE_TERRORIZE);
                pool.add(TYPE_JUMPSCARE);
                pool.add(TYPE_REVERSE_JUMPSCARE);
                pool.add(TYPE_POSSESSION);
                pool.add(TYPE_CEILING_DROP);
                Collections.shuffle(pool, RANDOM);

                // Repeat entries are skipped, so each distinct type is tried at most once in the
                // order of its first appearance, nine attempts at most.
                HashSet<Integer> attempted = new HashSet<>();
                for (int sType : pool) {
                    if (attempted.contains(sType)) continue;
                    attempted.add(sType);
                    // Written before each call, so a method that never sets it still leaves the
                    // attempted type; spawnDamienCore overwrites it on success, and possession's
                    // stalk fallback leaves TYPE_STALK.
                    activeSpawnType = sType;
                    switch (activeSpawnType) {
                        case TYPE_STALK: spawnSuccessful = spawnDamienStalk(source) == 1; break;
                        case TYPE_AMBUSH: spawnSuccessful = spawnDamienAmbushCommand(source) == 1; break;
                        case TYPE_IMITATE: spawnSuccessful = spawnDamienImitate(source) == 1; break;
                        case TYPE_HARASS: spawnSuccessful = spawnDamienHarass(source) == 1; break;
                        case TYPE_TERRORIZE: spawnSuccessful = spawnDamienTerrorize(source) == 1; break;
                        case TYPE_JUMPSCARE: spawnSuccessful = spawnDamienJumpscare(source) == 1; break;
                        case TYPE_POSSESSION: spawnSuccessful = spawnDamienPossession(source) == 1; break;
                        case TYPE_CEILING_DROP: spawnSuccessful = spawnDamienCeilingDrop(source) == 1; break;
                        case TYPE_REVERSE_JUMPSCARE: spawnSuccessful = spawnDamienReverseJumpscare(source) == 1; break;
                    }
                    // Stops at the first method returning 1; terrorize returns 1 whenever m_81375_
                    // succeeds, so no type after it in the order is ever tried.
                    if (spawnSuccessful) break;
                }
                // Randomize next spawn interval (HARD MODE: much shorter/more frequent)
                if (hardMode) {
                    // The next interval is drawn once per trigger whether or not an attempt
                    // succeeded, and hard mode takes precedence over the underground rule.
                    if (isNightTime(lvl)) {
                        // Night: Damien is more aggressive — spawns frequently
                        ticksUntilNextSpawn = HARD_MIN_NIGHT_TICKS + RANDOM.nextInt(HARD_MAX_NIGHT_TICKS - HARD_MIN_NIGHT_TICKS + 1);
                    } else {
                        // Day: Damien still hunts but slightly less frequently
                        ticksUntilNextSpawn = HARD_MIN_DAY_TICKS + RANDOM.nextInt(HARD_MAX_DAY_TICKS - HARD_MIN_DAY_TICKS + 1);
                    }
                } else if (anyUnderground) {
                    // A player is underground: faster spawn cycle
                    ticksUntilNextSpawn = 100 + RANDOM.nextInt(1100); // 5-60 sec
                } else {
                    // Without hard mode or an underground player the preset range applies; the
                    // underground draw just above gives 100..1199 ticks.
                    ticksUntilNextSpawn = getRandomSpawnInterval();
                }
            } else {
                // No player found, reset timer
                ticksUntilNextSpawn = getRandomSpawnInterval();
            }
        }
    }

    // ===== SPAWN COMMANDS =====
    public static int spawnDamienStalk(CommandSourceStack source) {
        // Spawns at 25..40 blocks in the WATCHING state with a spawn sound; returns 0 on the
        // client, when a Damien exists, or when m_81375_ throws. Checking hasDamien here avoids
        // the position search when spawnDamienCore would refuse anyway.
        if(source.m_81372_().m_5776_()) return 0;
        ServerLevel lvl = source.m_81372_();
        try {
            Player player = source.m_81375_();
            if(hasDamien(lvl)) return 0;
            // Without the exact flag, spawnDamienCore snaps this point with findValidGround.
            Vec3 sp = findSpawnPosition(lvl, player, 25.0, 40.0); // 25-40 blocks away
            return spawnDamienCore(lvl, player, sp.f_82479_, sp.f_82480_, sp.f_82481_, DamienEltzwrightEntity.DwellerState.WATCHING, TYPE_STALK, true) ? 1 : 0;
        } catch(CommandSyntaxException e) { return 0; }
    }

    /**
     * Replaces target with a CHARGING Damien at the target's position, snapped by findValidGround;
     * the target is discarded only when the spawn succeeded, which spawnDamienAmbushCommand reads
     * back through m_213877_.
     */
    public static void spawnDamienAmbush(Entity target, Player player, ServerLevel lvl) {
        if(hasDamien(lvl)) return;
        boolean ok = spawnDamienCore(lvl, player, target.m_20185_(), target.m_20186_(), target.m_20189_(), DamienEltzwrightEntity.DwellerState.CHARGING, TYPE_AMBUSH, false);
        if(ok) {
            SoundEvent atk = randomAttackSound();
        if (atk != null) lvl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), atk, SoundSource.HOSTILE, 1.0f, 0.8f);
            target.m_142687_(Entity.RemovalReason.DISCARDED);
        }
    }

    /**
     * The target is the first entity in the level's iteration order that is an Animal, Creeper,
     * Zombie or Skeleton within 5 blocks by m_20270_, not necessarily the nearest one.
     */
    public static int spawnDamienAmbushCommand(CommandSourceStack source) {
        if(source.m_81372_().m_5776_()) return 0;
        ServerLevel lvl = source.m_81372_();
        try {
            Player player = source.m_81375_();
            // Look for an animal or common hostile mob within 5 blocks
            Entity target = StreamSupport.stream(lvl.m_142646_().m_142273_().spliterator(), false)
                .filter(entity -> (entity instanceof Animal || entity instanceof Creeper
                    || entity instanceof Zombie || entity instanceof Skeleton)
                    && entity.m_20270_(player) <= 5)
                .findFirst().orElse(null);
            // With no such entity it spawns at 8..15 blocks, which findSpawnPosition's fallback
            // widens to 15..40 when no scored spot exists.
            if (target == null) {
                // No valid target nearby — spawn Damien instead at safe distance
                Vec3 sp = findSpawnPosition(lvl, player, 8.0, 15.0);
                boolean ok = spawnDamienCore(lvl, player, sp.f_82479_, sp.f_82480_, sp.f_82481_, DamienEltzwrightEntity.DwellerState.CHARGING, TYPE_AMBUSH, true);
                return ok ? 1 : 0;
            }
            spawnDamienAmbush(target, player, lvl);
            // The target is discarded only when Damien took its place.
            return target.m_213877_() ? 1 : 0;
        } catch (CommandSyntaxException e) {
            return 0;
        }
    }
    /**
     * Spawns an ordinary animal tagged isDamienDisguise instead of a Damien. It does not check
     * hasDamien and does not set isSpawnActive, so the main countdown keeps running while the
     * animal lives, and the upkeep, which matches only the Damien type, never times it out.
     */
    public static int spawnDamienImitate(CommandSourceStack source) {
        if(source.m_81372_().m_5776_()) return 0;
        ServerLevel lvl = source.m_81372_();
        try {
            Player player = source.m_81375_();
            // Pick a random animal type
            EntityType<?> animalType = ANIMAL_TYPES[RANDOM.nextInt(ANIMAL_TYPES.length)];
            // Returns 0 if the created entity is not an Animal.
            Entity animalEntity = animalType.m_20615_(lvl);
            if (!(animalEntity instanceof Animal animal)) return 0;

            // Variant spawn positions — each variant uses a different distance and speed
            float roll = RANDOM.nextFloat();
            String variant; Vec3 spawnPos; double speed;
            // One draw splits the variants 35/35/30: roll 0.2 gives runner, 0.5 fakeout and 0.8
            // default.
            if (roll < 0.35f) {
                // Runner: fast (0.55), far spawn (30-50)
                variant = "runner";
                spawnPos = findSpawnPosition(lvl, player, 30.0, 50.0);
                speed = 0.55;
            } else if (roll < 0.70f) {
                // Fakeout: moderate (0.4), medium spawn (25-45)
                variant = "fakeout";
                spawnPos = findSpawnPosition(lvl, player, 25.0, 45.0);
                speed = 0.40;
            } else {
                // Classic imitation: normal speed (0.25), nearby spawn (10-25)
                variant = "default";
                spawnPos = findSpawnPosition(lvl, player, 10.0, 25.0);
                speed = 0.25;
            }

            // Snapped again here because the animal is added directly rather than through
            // spawnDamienCore.
            Vec3 validPos = findValidGround(lvl, spawnPos);
            animal.m_6034_(validPos.f_82479_, validPos.f_82480_, validPos.f_82481_);
            animal.getPersistentData().m_128379_("isDamienDisguise", true);
            // Only runner and fakeout write imitateVariant, so a reader of the tag finds no key
            // for the default variant.
            if (!variant.equals("default")) animal.getPersistentData().m_128359_("imitateVariant", variant);
            animal.m_21051_(Attributes.f_22279_).m_22100_(speed);
            lvl.m_7967_(animal);
            // No "spawnType" or "spawnTime" tag is written on the animal.
            activeSpawnType = TYPE_IMITATE;
            return 1;
        } catch (CommandSyntaxException e) {
            return 0;
        }
    }

    public static int spawnDamienHarass(CommandSourceStack source) {
        if(source.m_81372_().m_5776_()) return 0;
        ServerLevel lvl = source.m_81372_();
        try {
            Player player = source.m_81375_();
            // The position is computed directly rather than with findSpawnPosition;
            // spawnDamienCore still snaps it with findValidGround.
            if(hasDamien(lvl)) return 0;
            // 8-13 blocks behind the player, within ±0.25 rad
            double angle = player.m_146908_() * Math.PI / 180.0 + Math.PI + (RANDOM.nextDouble()-0.5)*0.5;
            // angle is yaw + π ± 0.25 and dist 8..13. With yaw 0 and no jitter the offset is
            // sin(-π) × dist ≈ 0 on x and cos(π) × dist = -dist on z, while the front jumpscare
            // puts yaw 0 at +2 on z, so this is the opposite side.
            double dist = 8 + RANDOM.nextDouble()*5;
            double x = player.m_20185_() + Math.sin(-angle)*dist, z = player.m_20189_() + Math.cos(angle)*dist;
            return spawnDamienCore(lvl, player, x, player.m_20186_(), z, DamienEltzwrightEntity.DwellerState.CHARGING, TYPE_HARASS, true) ? 1 : 0;
        } catch(CommandSyntaxException e) { return 0; }
    }

    /**
     * Always returns 1 once the player is read. Five sounds play at delays 10, 25, 40, 55 and 70
     * ticks, each at a point 15..30 blocks away fixed now, with the height read at play time.
     */
    public static int spawnDamienTerrorize(CommandSourceStack source) {
        if(source.m_81372_().m_5776_()) return 0;
        ServerLevel lvl = source.m_81372_();
        try {
            Player player = source.m_81375_();
            // Five creepy sounds around the player, 15 ticks apart
            for(int i = 0; i < 5; i++) {
                int delay = 10 + i * 15;
                double angle = RANDOM.nextDouble()*Math.PI*2;
                double dist = 15+RANDOM.nextDouble()*15;
                double sx = player.m_20185_() + Math.cos(angle)*dist, sz = player.m_20189_() + Math.sin(angle)*dist;
                EltzwrightimitatorMod.queueServerWork(delay, () -> {
                    SoundEvent snd = randomCreepySound();
        if (snd != null) lvl.m_6263_(null, sx, player.m_20186_(), sz, snd,
                                   SoundSource.HOSTILE, 0.4f + RANDOM.nextFloat()*0.3f, 0.5f + RANDOM.nextFloat() * 0.5f);
                });
            }
            // 50% chance Damien spawns 80 ticks later
            if(RANDOM.nextBoolean()) {
                // 80 ticks later, if no Damien exists by then, one is built by hand at 30..50
                // blocks straight from findSpawnPosition, without findValidGround, in the STALKING
                // state and tagged for the 1800-tick TYPE_TERRORIZE lifetime. It sets
                // isSpawnActive only, since activeSpawnType was set when the method returned.
                EltzwrightimitatorMod.queueServerWork(80, () -> {
                    if(!hasDamien(lvl)) {
                        EntityType<?> damienType = EntityType.m_20632_("eltzwrightimitator:damien_eltzwright").orElse(null);
                        if (damienType != null) {
                            Entity damienEntity = damienType.m_20615_(lvl);
                            if (damienEntity instanceof DamienEltzwrightEntity damien) {
                                Vec3 spawnPos = findSpawnPosition(lvl, player, 30.0, 50.0);
                                damien.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
                                damien.setDwellerState(DamienEltzwrightEntity.DwellerState.STALKING);
                                damien.m_6710_(player);
                                damien.getPersistentData().m_128405_("spawnType", TYPE_TERRORIZE);
                                damien.getPersistentData().m_128356_("spawnTime", lvl.m_46467_());
                                DamienEltzwrightAI.registerDwellerGoals(damien);
                                lvl.m_7967_(damien);
                                isSpawnActive = true;
                            }
                        }
                    }
                });
            }
            // Set even when the coin flip gives no spawn; isSpawnActive stays false then, so the
            // countdown keeps going.
            activeSpawnType = TYPE_TERRORIZE;
            return 1;
        } catch(CommandSyntaxException e) { return 0; }
    }

    /**
     * Picks a close variant, spawns through spawnDamienCore without its spawn sound, then adds
     * particles, two sounds and breaks lights; if the spawn fails it returns 0 before any of these
     * effects.
     */
    public static int spawnDamienJumpscare(CommandSourceStack source) {
        if(source.m_81372_().m_5776_()) return 0;
        ServerLevel lvl = source.m_81372_();
        try {
            Player player = source.m_81375_();
            if(hasDamien(lvl)) return 0;
            // Close-range jumpscare: 60% front, 30% behind, 10% from above
            double ang = player.m_146908_() * Math.PI / 180.0;
            double sx, sz, sy;
            float r = RANDOM.nextFloat();
            String jumpVariant;
            // One draw: below 0.60 front, below 0.90 behind, otherwise drop; r = 0.75 gives
            // behind.
            if (r < 0.60f) {
                // FRONT JUMPSCARE (60%): 2 blocks in front of the player
                jumpVariant = "front";
                // Front uses (-sin(yaw), cos(yaw)) × 2 and behind the negation × 2.5, so with yaw
                // 0 the spot is 2 blocks toward +z or 2.5 toward -z.
                sx = player.m_20185_() - Math.sin(ang)*2;
                sz = player.m_20189_() + Math.cos(ang)*2;
                sy = player.m_20186_();
            } else if (r < 0.90f) {
                // BEHIND JUMPSCARE (30%): 2.5 blocks behind the player
                jumpVariant = "behind";
                sx = player.m_20185_() + Math.sin(ang)*2.5;
                sz = player.m_20189_() - Math.cos(ang)*2.5;
                sy = player.m_20186_();
            } else {
                // DROP (10%): 3 blocks above the player
                jumpVariant = "drop";
                sx = player.m_20185_();
                sz = player.m_20189_();
                sy = player.m_20186_() + 3.0;
            }
            // The "drop" spot 3 above the player is taken exactly, as the ceiling drop does;
            // findValidGround would snap it to the floor. The others are snapped to the ground.
            boolean ok = spawnDamienCore(lvl, player, sx, sy, sz, DamienEltzwrightEntity.DwellerState.JUMPSCARE, TYPE_JUMPSCARE, false, jumpVariant.equals("drop"));
            if(!ok) return 0;
            // Burst of particles in the player's face
            lvl.m_8767_(ParticleTypes.f_123755_, player.m_20185_(), player.m_20188_(), player.m_20189_(), 30, 1.5, 1.0, 1.5, 0.03);
            lvl.m_8767_(ParticleTypes.f_123760_, player.m_20185_(), player.m_20188_(), player.m_20189_(), 25, 1.5, 0.5, 1.5, 0.08);
            lvl.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_()+0.5, player.m_20189_(), 15, 1.0, 0.5, 1.0, 0.02);
            // Attack and creepy sound
            SoundEvent atk = randomAttackSound();
        if (atk != null) lvl.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), atk,
                SoundSource.HOSTILE, 1.5f, 0.8f);
            SoundEvent creepy = randomCreepySound();
        if (creepy != null) lvl.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), creepy,
                SoundSource.HOSTILE, 1.2f, 0.5f);
            // Break torches and lanterns within 5 blocks
            BlockPos pp = player.m_20183_();
            // An 11 by 7 by 11 box; unlike the other light-breaking loops this one leaves
            // campfires in place.
            for(int dx=-5; dx<=5; dx++) for(int dy=-3; dy<=3; dy++) for(int dz=-5; dz<=5; dz++) {
                BlockPos lp = pp.m_7918_(dx, dy, dz);
                if(lvl.m_8055_(lp).m_60734_() instanceof TorchBlock
                   || lvl.m_8055_(lp).m_60734_() instanceof LanternBlock) {
                    lvl.m_46961_(lp, true);
                }
            }
            // More particles
            lvl.m_8767_(ParticleTypes.f_123755_, player.m_20185_(), player.m_20188_(), player.m_20189_(), 30, 1.5, 1.0, 1.5, 0.02);
            lvl.m_8767_(ParticleTypes.f_123760_, player.m_20185_(), player.m_20188_(), player.m_20189_(), 20, 1.5, 1.0, 1.5, 0.05);
            return 1;
        } catch(CommandSyntaxException e) { return 0; }
    }

    // Damien possesses a nearby hostile mob — becomes a stronger threat
    public static int spawnDamienPossession(CommandSourceStack source) {
        // Takes over an existing hostile mob instead of spawning a Damien, and falls back to
        // spawnDamienStalk when none qualifies.
        if(source.m_81372_().m_5776_()) return 0;
        ServerLevel lvl = source.m_81372_();
        try {
            Player player = source.m_81375_();
            if(hasDamien(lvl)) return 0;
            // Find a nearby hostile mob to possess (within 20 blocks)
            Entity target = StreamSupport.stream(lvl.m_142646_().m_142273_().spliterator(), false)
                .filter(entity -> (entity instanceof Zombie || entity instanceof Skeleton
                    || entity instanceof Creeper || entity instanceof Spider
                    || entity instanceof EnderMan || entity instanceof Witch)
                    && entity.m_20270_(player) <= 20 && entity.m_6084_())
                .findFirst().orElse(null);

            // target is the first entity in iteration order of the six listed classes within 20
            // blocks that passes m_6084_, not the nearest. The damienPossessed tag written next is
            // what the cleanup in onWorldTick scans for; possessionTarget stores the player's UUID
            // and possessionTime the game time.
            if(target instanceof Mob mob) {
                // Mark as possessed
                mob.getPersistentData().m_128379_("damienPossessed", true);
                mob.getPersistentData().m_128362_("possessionTarget", player.m_20148_());
                mob.getPersistentData().m_128356_("possessionTime", lvl.m_46467_());
                // Buff the mob — possessed mobs are stronger
                if (mob.m_21051_(Attributes.f_22279_) != null) mob.m_21051_(Attributes.f_22279_).m_22100_(0.35);
                // Each attribute write is guarded by a null check; when the third attribute
                // exists, m_21153_ is called with the same 40 used as its base value.
                if (mob.m_21051_(Attributes.f_22281_) != null) mob.m_21051_(Attributes.f_22281_).m_22100_(5.0);
                if (mob.m_21051_(Attributes.f_22276_) != null) {
                    mob.m_21051_(Attributes.f_22276_).m_22100_(40.0);
                    mob.m_21153_(40);
                }
                mob.m_6710_(player);
                // Add possessed mob AI goals
                DamienEltzwrightAI.registerPossessedGoals(mob);
                // Visual feedback
                lvl.m_8767_(ParticleTypes.f_123746_, mob.m_20185_(), mob.m_20188_(), mob.m_20189_(), 20, 0.5, 0.5, 0.5, 0.05);
                lvl.m_8767_(ParticleTypes.f_123762_, mob.m_20185_(), mob.m_20186_()+0.5, mob.m_20189_(), 15, 0.4, 0.3, 0.4, 0.02);
                lvl.m_8767_(ParticleTypes.f_123755_, mob.m_20185_(), mob.m_20188_(), mob.m_20189_(), 10, 0.3, 0.3, 0.3, 0.03);
                SoundEvent creepy = randomCreepySound();
        if (creepy != null) lvl.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), creepy,
                    SoundSource.HOSTILE, 1.0f, 0.5f);
                // isSpawnActive stays true until the cleanup in onWorldTick finds no mob tagged
                // damienPossessed; the upkeep's timeouts apply only to Damien entities, not to
                // this mob.
                isSpawnActive = true;
                activeSpawnType = TYPE_POSSESSION;
                return 1;
            }
            // No hostile mob nearby — fall back to regular stalk
            return spawnDamienStalk(source);
        } catch(CommandSyntaxException e) { return 0; }
    }

    // Damien drops from a ceiling above the player
    public static int spawnDamienCeilingDrop(CommandSourceStack source) {
        // Looks for a ceiling near the player and drops a CHARGING Damien from just under it;
        // without one it falls back to an ambush-type spawn at 8..15 blocks.
        if(source.m_81372_().m_5776_()) return 0;
        ServerLevel lvl = source.m_81372_();
        try {
            Player player = source.m_81375_();
            if(hasDamien(lvl)) return 0;
            BlockPos playerPos = player.m_20183_();

            // Search for a valid ceiling in multiple directions
            // Preference: directions away from the player's look direction
            Vec3 lookDir = player.m_20154_();
            BlockPos bestCeiling = null;
            double bestScore = Double.MAX_VALUE;
            // Twenty attempts: 0..13 aim within ±90° of the direction opposite lookDir, the
            // remaining six anywhere.
            for (int attempt = 0; attempt < 20; attempt++) {
                double angle;
                if (attempt < 14) {
                    // 70% focus on perpendicular/behind directions
                    double baseAngle = Math.atan2(-lookDir.f_82481_, -lookDir.f_82479_);
                    angle = baseAngle + (RANDOM.nextDouble() - 0.5) * Math.PI; // ±90° from behind
                } else {
                    angle = RANDOM.nextDouble() * Math.PI * 2;
                }
                // dist is 1..4 and each axis is rounded separately, so dx and dz lie in -4..4.
                double dist = 1 + RANDOM.nextDouble() * 3;
                int dx = (int)Math.round(Math.cos(angle) * dist);
                int dz = (int)Math.round(Math.sin(angle) * dist);
                // For each offset, heights 4..7 above the feet are tested: the block there must
                // pass m_280296_ and the two below must each pass m_60795_ or fail m_280296_.
                // candidate is two below that block, so Damien starts 2..5 blocks above the
                // player's feet level.
                for(int dy = 4; dy <= 7; dy++) {
                    BlockPos check = playerPos.m_7918_(dx, dy, dz);
                    BlockState above = lvl.m_8055_(check);
                    BlockState below1 = lvl.m_8055_(check.m_7495_());
                    BlockState below2 = lvl.m_8055_(check.m_6625_(2));
                    if(above.m_280296_()
                       && (below1.m_60795_() || !below1.m_280296_())
                       && (below2.m_60795_() || !below2.m_280296_())) {
                        BlockPos candidate = check.m_6625_(2);
                        // Score: lower is better — prefer away from player look direction
                        double score = 0;
                        // Worked score: straight behind (dot -0.9) with dy 7 gives -50 - 30 - 21 =
                        // -101, while in front with dy 7 gives only -21, so any spot behind beats
                        // any in front. Every passing height is scored as its own candidate.
                        if (dx != 0 || dz != 0) {
                            Vec3 toCandidate = new Vec3(dx, 0, dz).m_82541_();
                            double dot = lookDir.f_82479_ * toCandidate.f_82479_ + lookDir.f_82481_ * toCandidate.f_82481_;
                            if (dot < -0.3) score -= 50; // behind player
                            if (dot < -0.7) score -= 30; // directly behind
                        }
                        score -= dy * 3; // prefer higher ceilings
                        if (score < bestScore) {
                            bestScore = score;
                            bestCeiling = candidate;
                        }
                    }
                }
            }

            // Exact placement at the block centre keeps the point in the air; findValidGround
            // would move it down to the floor.
            if(bestCeiling != null) {
                // Spawn Damien under the ceiling at the exact position
                Vec3 spawnPos = new Vec3(bestCeiling.m_123341_() + 0.5, bestCeiling.m_123342_(), bestCeiling.m_123343_() + 0.5);
                boolean ok = spawnDamienCore(lvl, player, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                    DamienEltzwrightEntity.DwellerState.CHARGING, TYPE_CEILING_DROP, false, true);
                if(!ok) return 0;
                // Give the Damien spawned this tick an immediate downward push
                StreamSupport.stream(lvl.m_142646_().m_142273_().spliterator(), false)
                    .toList().forEach(entity -> {
                        // spawnDamienCore returns only a boolean, so the new entity is found by
                        // its type tag and this tick's spawnTime before its downward velocity is
                        // set.
                        if(entity instanceof DamienEltzwrightEntity damien
                           && damien.getPersistentData().m_128451_("spawnType") == TYPE_CEILING_DROP
                           && damien.getPersistentData().m_128454_("spawnTime") == lvl.m_46467_()) {
                            damien.m_20334_(0, -0.8, 0); // immediate drop!
                        }
                    });
                // Particles at the drop point
                lvl.m_8767_(ParticleTypes.f_123755_, spawnPos.f_82479_, spawnPos.f_82480_ + 1, spawnPos.f_82481_, 20, 0.5, 0.2, 0.5, 0.03);
                lvl.m_8767_(ParticleTypes.f_123746_, spawnPos.f_82479_, spawnPos.f_82480_ + 1, spawnPos.f_82481_, 15, 0.3, 0.3, 0.3, 0.05);
                lvl.m_8767_(ParticleTypes.f_123760_, spawnPos.f_82479_, spawnPos.f_82480_ + 1, spawnPos.f_82481_, 12, 0.3, 0.3, 0.3, 0.08);
                SoundEvent atk = randomAttackSound();
        if (atk != null) lvl.m_6263_(null, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, atk,
                    SoundSource.HOSTILE, 1.5f, 0.6f);
                SoundEvent creepy = randomCreepySound();
        if (creepy != null) lvl.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), creepy,
                    SoundSource.HOSTILE, 1.2f, 0.4f);
                return 1;
            }
            // No good ceiling found — fall back to regular charge spawn
            Vec3 sp = findSpawnPosition(lvl, player, 8.0, 15.0);
            // Uses TYPE_AMBUSH, so this fallback gets the ambush lifetime of 1200 ticks and leaves
            // activeSpawnType as TYPE_AMBUSH.
            return spawnDamienCore(lvl, player, sp.f_82479_, sp.f_82480_, sp.f_82481_, DamienEltzwrightEntity.DwellerState.CHARGING, TYPE_AMBUSH, true) ? 1 : 0;
        } catch(CommandSyntaxException e) { return 0; }
    }

    // Reverse Jumpscare — Damien appears 2 blocks in front of the player and is pushed away
    public static int spawnDamienReverseJumpscare(CommandSourceStack source) {
        // Spawns a CHARGING Damien in front of the player and launches it away; a sound 20 ticks
        // later plays on the side opposite the spawn.
        if(source.m_81372_().m_5776_()) return 0;
        ServerLevel lvl = source.m_81372_();
        try {
            Player player = source.m_81375_();
            if(hasDamien(lvl)) return 0;

            double ang = player.m_146908_() * Math.PI / 180.0;
            double sx = player.m_20185_() - Math.sin(ang)*2; // 2 blocks in front
            double sz = player.m_20189_() + Math.cos(ang)*2;
            // The point is snapped by findValidGround, so the entity may not end up exactly 2
            // blocks ahead.
            boolean ok = spawnDamienCore(lvl, player, sx, player.m_20186_(), sz,
                DamienEltzwrightEntity.DwellerState.CHARGING, TYPE_REVERSE_JUMPSCARE, false);
            if(!ok) return 0;

            // Push the Damien spawned this tick away from the player
            StreamSupport.stream(lvl.m_142646_().m_142273_().spliterator(), false)
                .toList().forEach(entity -> {
                    if(entity instanceof DamienEltzwrightEntity damien
                       && damien.getPersistentData().m_128451_("spawnType") == TYPE_REVERSE_JUMPSCARE
                       && damien.getPersistentData().m_128454_("spawnTime") == lvl.m_46467_()) {
                        // away is (player - damien) normalised and negated, the unit direction
                        // from the player toward Damien; the velocity is 1.5 times that
                        // horizontally with 0.3 upward.
                        Vec3 away = player.m_20182_().m_82546_(damien.m_20182_()).m_82541_().m_82490_(-1);
                        damien.m_20334_(away.f_82479_ * 1.5, 0.3, away.f_82481_ * 1.5);
                    }
                });

            // Particles + sounds
            lvl.m_8767_(ParticleTypes.f_123755_, sx, player.m_20186_() + 1, sz, 25, 1.0, 0.5, 1.0, 0.05);
            lvl.m_8767_(ParticleTypes.f_123746_, sx, player.m_20186_() + 0.5, sz, 15, 0.8, 0.3, 0.8, 0.03);
            SoundEvent atk = randomAttackSound();
        if (atk != null) lvl.m_6263_(null, sx, player.m_20186_(), sz, atk,
                SoundSource.HOSTILE, 1.5f, 0.8f);

            // 20 ticks later, a creepy sound on the far side of the player
            EltzwrightimitatorMod.queueServerWork(20, () -> {
                // awayAngle points from the spawn spot through the player and beyond, using the
                // player's position at play time and the spawn spot captured now; the sound plays
                // 15..25 blocks out on that far side.
                double awayAngle = Math.atan2(sz - player.m_20189_(), sx - player.m_20185_()) + Math.PI;
                double awayDist = 15 + RANDOM.nextDouble() * 10;
                SoundEvent creepy = randomCreepySound();
        if (creepy != null) lvl.m_6263_(null, player.m_20185_() + Math.cos(awayAngle)*awayDist, player.m_20186_(),
                           player.m_20189_() + Math.sin(awayAngle)*awayDist, creepy,
                           SoundSource.HOSTILE, 0.6f, 0.4f);
            });
            return 1;
        } catch(CommandSyntaxException e) { return 0; }
    }

    // ===== UNDERGROUND DETECTION =====
    // Below Y=50, or no sky visible two blocks above the player
    private static boolean isPlayerUnderground(ServerLevel lvl, Player player) {
        // Used only to shorten the next spawn interval; below y 50 counts without any sky test,
        // otherwise m_45527_ two blocks above the player decides.
        if (player.m_20186_() < 50) return true;
        return !lvl.m_45527_(player.m_20183_().m_6630_(2));
    }
    // Find a valid ground position near pos. Searches vertically first (±10), then horizontally (±3).
    // Falls back to 3 blocks above pos.
    private static Vec3 findValidGround(ServerLevel lvl, Vec3 pos) {
        // The vertical search walks the same column from 10 below to 10 above and returns the
        // lowest match, not the one closest to pos: with floors at dy -8 and dy 0, the -8 one
        // wins.
        BlockPos blockPos = new BlockPos((int)pos.f_82479_, (int)pos.f_82480_, (int)pos.f_82481_);
        // Vertical ±10 from pos (no horizontal offset)
        for (int dy = -10; dy <= 10; dy++) {
            BlockPos groundPos = blockPos.m_7918_(0, dy, 0);
            // A match needs a block passing m_280296_ with two blocks above it passing m_60795_;
            // the result is the centre of the block just above, at its bottom face.
            if (lvl.m_8055_(groundPos).m_280296_()
                    && lvl.m_8055_(groundPos.m_7494_()).m_60795_()
                    && lvl.m_8055_(groundPos.m_6630_(2)).m_60795_()) {
                return new Vec3(groundPos.m_7494_().m_123341_()+0.5, groundPos.m_7494_().m_123342_(), groundPos.m_7494_().m_123343_()+0.5);
            }
        }
        // Then horizontal ±3, searching ±5 vertically
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                // The centre column was already searched with the wider ±10 range.
                if (dx == 0 && dz == 0) continue;
                BlockPos hPos = blockPos.m_7918_(dx, 0, dz);
                // The scan order is dx, then dz, then dy, so the first match in that order wins,
                // not the nearest column.
                for (int dy = -5; dy <= 5; dy++) {
                    BlockPos groundPos = hPos.m_7918_(0, dy, 0);
                    if (lvl.m_8055_(groundPos).m_280296_()
                            && lvl.m_8055_(groundPos.m_7494_()).m_60795_()
                            && lvl.m_8055_(groundPos.m_6630_(2)).m_60795_()) {
                        return new Vec3(groundPos.m_7494_().m_123341_()+0.5, groundPos.m_7494_().m_123342_(), groundPos.m_7494_().m_123343_()+0.5);
                    }
                }
            }
        }
        // Reached when none of the 21 + 48 × 11 = 549 probes match; raises pos by 3 with no block
        // check.
        return new Vec3(pos.f_82479_, pos.f_82480_ + 3, pos.f_82481_);
    }

}
