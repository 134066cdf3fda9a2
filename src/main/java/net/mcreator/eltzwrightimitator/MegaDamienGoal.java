/*
 * Makes a Damien entity in its MEGA_DAMIEN state chase a player, hit it at close range and wear
 * away random blocks around itself with visible crack progress. Each call to m_8037_ picks a
 * target and pushes the entity's velocity toward it. It also moves through at most three
 * escalation stages, and every SCAN_INTERVAL ticks it queues new positions in breakingBlocks
 * through scanNewBlocks. tickBlockBreaks then advances every queued BlockBreakData until the block
 * crumbles and is destroyed. The stage field sizes each scan, and breakingBlocks is shared by the
 * scan, the per-tick advance and m_8041_, which clears all pending overlays.
 */
package net.mcreator.eltzwrightimitator;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.mcreator.eltzwrightimitator.entity.DamienEltzwrightEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class MegaDamienGoal extends Goal {

    private final DamienEltzwrightEntity dweller;

    /**
     * Counts down once per tick, and scanNewBlocks runs when it reaches zero, so a scan happens
     * every SCAN_INTERVAL ticks.
     */
    private int blockScanTimer;

    /**
     * Escalation level from 0 to 3; it widens the scan radius, the torch radius and the per-scan
     * quota.
     */
    private int stage;

    private int stageTimer;

    /**
     * Ticks left before the next melee hit; set to 6 on a hit and decremented at the end of the
     * same tick, so hits land every sixth tick at most.
     */
    private int attackCooldown;

    /**
     * Keyed by position, so containsKey stops a block from being queued twice.
     */
    private final Map<BlockPos, BlockBreakData> breakingBlocks = new HashMap<>();

    /**
     * Upper bound on breakingBlocks size, enforced through maxNewBlocks in scanNewBlocks.
     */
    private static final int MAX_CONCURRENT_BREAKS = 25;

    private static final int SCAN_INTERVAL = 2;

    private static final SoundEvent[] CREEPY = new SoundEvent[] { SoundEvent.m_262824_(new ResourceLocation("eltzwrightimitator:sound_1")),
            SoundEvent.m_262824_(new ResourceLocation("eltzwrightimitator:sound_2")), SoundEvent.m_262824_(new ResourceLocation("eltzwrightimitator:sound_3")),
            SoundEvent.m_262824_(new ResourceLocation("eltzwrightimitator:sound_4")), SoundEvent.m_262824_(new ResourceLocation("eltzwrightimitator:sound_5")),
            SoundEvent.m_262824_(new ResourceLocation("eltzwrightimitator:sound_6")), SoundEvent.m_262824_(new ResourceLocation("eltzwrightimitator:sound_7")),
            SoundEvent.m_262824_(new ResourceLocation("eltzwrightimitator:sound_8")) };

    private static final SoundEvent[] ATTACKS = new SoundEvent[]{SoundEvent.m_262824_(new ResourceLocation("eltzwrightimitator:attack_1")),
            SoundEvent.m_262824_(new ResourceLocation("eltzwrightimitator:attack_2"))};

    private static class BlockBreakData {

        final BlockPos pos;

        final int totalTime;

        int elapsed;

        int lastDamageStage;

        /**
         * Ticks of crumbling left; zero means the block is still cracking or has not started
         * crumbling.
         */
        int crumbleTicks;

        /**
         * The client keeps one crack overlay per breaker id, so each break has its own. Negative ids
         * stay clear of entity ids.
         */
        final int breakerId = nextBreakerId--;

        /**
         * Static, so ids keep decreasing across every goal instance and never repeat while the int
         * lasts.
         */
        private static int nextBreakerId = -1;

        private static final int CRUMBLE_DURATION = 3;

        BlockBreakData(BlockPos pos, int totalTime) {
            this.pos = pos;
            this.totalTime = totalTime;
            this.elapsed = 0;
            this.lastDamageStage = -1;
            this.crumbleTicks = 0;
        }

        boolean isCrumbling() {
            return this.crumbleTicks > 0;
        }

        void startCrumble() {
            this.crumbleTicks = CRUMBLE_DURATION;
        }

        /**
         * Returns true once the countdown is used up. Started at 3, the calls return false, false,
         * true, so the block is destroyed on the third tick that crumbling runs.
         */
        boolean tickCrumble() {
            if (this.crumbleTicks <= 0)
                return true;
            this.crumbleTicks--;
            return this.crumbleTicks <= 0;
        }

        /**
         * Maps progress onto crack stages 0 to 9, with 10 meaning done but not yet crumbling. With
         * totalTime 20, elapsed 7 gives 70 / 20 = 3, and elapsed 20 gives 10.
         */
        int currentDamageStage() {
            if (this.isCrumbling())
                return 9;
            if (this.elapsed >= this.totalTime)
                return 10;
            return Math.min(9, this.elapsed * 10 / this.totalTime);
        }
    }

    public MegaDamienGoal(DamienEltzwrightEntity dweller) {
        this.dweller = dweller;
        // Claiming MOVE and LOOK keeps other goals that use those flags from running alongside
        // this one.
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /**
     * Runs only while the entity reports the MEGA_DAMIEN state; m_8045_ uses the same test to keep
     * it running.
     */
    public boolean m_8036_() {
        return this.dweller.getDwellerState() == DamienEltzwrightEntity.DwellerState.MEGA_DAMIEN;
    }

    /**
     * Resets every counter and drops queued breaks, so each activation starts at stage 0 and
     * reaches stage 1 after 400 ticks.
     */
    public void m_8056_() {
        this.blockScanTimer = 0;
        this.stage = 0;
        this.stageTimer = 400;
        this.attackCooldown = 0;
        this.breakingBlocks.clear();
    }

    public void m_8037_() {
        Player target = null;
        // An existing player target is kept only if it passes m_6084_; otherwise the nearest
        // player found by the level becomes the new target.
        if (this.dweller.m_5448_() instanceof Player p && p.m_6084_()) {
            target = p;
        } else if (this.dweller.m_9236_() instanceof ServerLevel lvl) {
            Player nearest = lvl.m_45930_(this.dweller, -1.0);
            if (nearest != null) {
                this.dweller.m_6710_(nearest);
                target = nearest;
            }
        }
        if (target == null)
            return;
        // Everything below spawns particles, breaks blocks or deals damage through the
        // ServerLevel, so it is skipped anywhere else.
        if (!(this.dweller.m_9236_() instanceof ServerLevel lvl))
            return;
        this.dweller.m_21563_().m_24960_(target, 30.0F, 30.0F);
        this.dweller.m_21573_().m_26573_();
        // Distance is measured before this tick's push and decides both the pull strength and
        // whether a hit lands.
        double distance = this.dweller.m_20270_(target);
        Vec3 toTarget = target.m_20182_().m_82546_(this.dweller.m_20182_()).m_82541_();
        // Horizontal pull drops from 2.5 to 0.5 inside 5 blocks, which stops the entity from
        // overshooting the player; the vertical pull is always 1.2.
        double pullStrength = 2.5;
        if (distance < 5.0) {
            pullStrength = 0.5;
        }
        this.dweller.m_20334_(this.dweller.m_20184_().f_82479_ + toTarget.f_82479_ * pullStrength,
                this.dweller.m_20184_().f_82480_ + toTarget.f_82480_ * 1.2,
                this.dweller.m_20184_().f_82481_ + toTarget.f_82481_ * pullStrength);
        // Caps speed by rescaling the whole vector, keeping its direction. At a speed of 8 the
        // factor is 5 / 8 = 0.625.
        double speed = this.dweller.m_20184_().m_82553_();
        if (speed > 5.0) {
            this.dweller.m_20256_(this.dweller.m_20184_().m_82490_(5.0 / speed));
        }

        this.stageTimer--;
        // The timer keeps falling below zero after stage 3, but the stage < 3 check stops any
        // further escalation.
        if (this.stageTimer <= 0 && this.stage < 3) {
            this.stage++;
            // Each later stage lasts between 300 and 499 ticks.
            this.stageTimer = 300 + this.dweller.m_9236_().f_46441_.m_188503_(200);
            lvl.m_8767_(ParticleTypes.f_123746_, this.dweller.m_20185_(), this.dweller.m_20188_(), this.dweller.m_20189_(), 30, 1.5, 0.5,
                    1.5, 0.05);
            lvl.m_8767_(ParticleTypes.f_123755_, this.dweller.m_20185_(), this.dweller.m_20186_() + 0.5, this.dweller.m_20189_(), 20, 1.0, 0.3,
                    1.0, 0.03);
        }

        this.blockScanTimer--;
        if (this.blockScanTimer <= 0) {
            this.blockScanTimer = SCAN_INTERVAL;
            this.scanNewBlocks(lvl);
        }

        // Breaks advance every tick, while new ones are only added on scan ticks.
        this.tickBlockBreaks(lvl);

        // Ambient particles appear on even tick counts, and only while some block is being broken.
        if (this.dweller.f_19797_ % 2 == 0 && !this.breakingBlocks.isEmpty()) {
            lvl.m_8767_(ParticleTypes.f_123762_, this.dweller.m_20185_() + (this.dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 3.0,
                    this.dweller.m_20186_() + 0.5, this.dweller.m_20189_() + (this.dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 3.0, 2,
                    0.2, 0.1, 0.2, 0.01);
            if (this.dweller.m_9236_().f_46441_.m_188501_() < 0.15F) {
                lvl.m_8767_(ParticleTypes.f_123745_, this.dweller.m_20185_() + (this.dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 4.0,
                        this.dweller.m_20186_() + this.dweller.m_9236_().f_46441_.m_188500_() * 2.5,
                        this.dweller.m_20189_() + (this.dweller.m_9236_().f_46441_.m_188500_() - 0.5) * 4.0, 1, 0.05, 0.05, 0.05, 0.005);
            }
        }

        // Deals 8 damage from a source built for this entity and plays one of the two attack
        // sounds at random.
        if (distance < 6.0 && this.attackCooldown <= 0) {
            this.dweller.m_6674_(InteractionHand.MAIN_HAND);
            target.m_6469_(lvl.m_269111_().m_269333_(this.dweller), 8.0F);
            this.attackCooldown = 6;
            lvl.m_6263_(null, this.dweller.m_20185_(), this.dweller.m_20186_(), this.dweller.m_20189_(),
                    ATTACKS[this.dweller.m_9236_().f_46441_.m_188503_(ATTACKS.length)], SoundSource.HOSTILE, 1.0F, 1.0F);
        }
        if (this.attackCooldown > 0)
            this.attackCooldown--;
    }

    private void scanNewBlocks(ServerLevel lvl) {
        // The radius grows by 4 per stage, from 8 at stage 0 to 20 at stage 3.
        int radius = 8 + this.stage * 4;
        BlockPos center = this.dweller.m_20183_();
        // The quota is 15 plus 5 per stage, capped by the free room in breakingBlocks. At stage 3
        // with 22 queued, min(30, 3) gives 3, and with 25 queued no loop runs.
        int maxNewBlocks = Math.min(15 + this.stage * 5, MAX_CONCURRENT_BREAKS - this.breakingBlocks.size());
        int added = 0;
        // Occasionally snuff out nearby torches and lanterns instantly
        if (this.dweller.m_9236_().f_46441_.m_188501_() < 0.3F) {
            int lr = 4 + this.stage * 2;
            for (int lx = -lr; lx <= lr && added < maxNewBlocks; lx++) {
                for (int ly = -2; ly <= 4 && added < maxNewBlocks; ly++) {
                    for (int lz = -lr; lz <= lr && added < maxNewBlocks; lz++) {
                        // Only about 15% of positions in the box are tested. At stage 0 the box is
                        // 9 by 7 by 9, or 567 positions.
                        if (this.dweller.m_9236_().f_46441_.m_188501_() > 0.15F)
                            continue;
                        BlockPos lp = center.m_7918_(lx, ly, lz);
                        if (this.breakingBlocks.containsKey(lp))
                            continue;
                        BlockState ls = lvl.m_8055_(lp);
                        // These blocks are destroyed at once with false and never enter
                        // breakingBlocks.
                        if (ls.m_60734_() instanceof TorchBlock || ls.m_60734_() instanceof LanternBlock) {
                            lvl.m_46961_(lp, false);
                            lvl.m_8767_(ParticleTypes.f_123762_, lp.m_123341_() + 0.5, lp.m_123342_() + 0.5, lp.m_123343_() + 0.5, 5, 0.2, 0.2,
                                    0.2, 0.02);
                            added++;
                        }
                    }
                }
            }
        }
        // Makes at most 20 random attempts, so a scan can queue fewer than the quota when picks
        // hit queued, skipped or excluded blocks.
        for (int attempts = 0; attempts < 20 && added < maxNewBlocks; attempts++) {
            // Offsets fall in -radius to radius on x and z, and in -2 to 3 on y.
            int dx = this.dweller.m_9236_().f_46441_.m_188503_(radius * 2 + 1) - radius;
            int dy = this.dweller.m_9236_().f_46441_.m_188503_(6) - 2;
            int dz = this.dweller.m_9236_().f_46441_.m_188503_(radius * 2 + 1) - radius;
            BlockPos pos = center.m_7918_(dx, dy, dz);
            if (this.breakingBlocks.containsKey(pos))
                continue;
            BlockState state = lvl.m_8055_(pos);
            // States for which m_60795_ is true, and blocks that canMegaBreak refuses, are not
            // queued.
            if (state.m_60795_() || !this.canMegaBreak(state, lvl, pos))
                continue;
            float hardness = state.m_60800_(lvl, pos);
            // Break time scales with m_60800_. A value of 1.5 gives a base of 15, and a variance
            // of 0.5 turns that into 7 ticks.
            int baseTime = Math.max(5, (int) (hardness * 10.0F));
            float variance = 0.3F + this.dweller.m_9236_().f_46441_.m_188501_() * 0.7F;
            int totalTime = (int) (baseTime * variance);
            // Clamped to 5 to 100 ticks. A base of 500 at variance 0.3 gives 150, which becomes
            // 100.
            totalTime = Math.max(5, Math.min(100, totalTime));
            this.breakingBlocks.put(pos, new BlockBreakData(pos, totalTime));
            added++;
        }
    }

    private void tickBlockBreaks(ServerLevel lvl) {
        // An explicit iterator lets finished entries be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<BlockPos, BlockBreakData>> it = this.breakingBlocks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, BlockBreakData> entry = it.next();
            BlockBreakData data = entry.getValue();
            data.elapsed++;
            int stage = data.currentDamageStage();
            // The crack stage is only sent when it changes. Stage 10 is recorded but never sent,
            // because the crumble branch below sends 9 on the same tick.
            if (stage != data.lastDamageStage) {
                if (stage < 10) {
                    lvl.m_6801_(data.breakerId, data.pos, stage);
                }
                data.lastDamageStage = stage;
            }
            // Particle chance rises with the stage, from 0.3 at stage 0 to 0.75 at stage 9, and
            // the count rises from 1 to 4.
            if (this.dweller.m_9236_().f_46441_.m_188501_() < 0.3F + stage * 0.05F) {
                double px = data.pos.m_123341_() + 0.5;
                double py = data.pos.m_123342_() + 0.5;
                double pz = data.pos.m_123343_() + 0.5;
                lvl.m_8767_(ParticleTypes.f_123762_, px, py, pz, 1 + stage / 3, 0.2, 0.2, 0.2, 0.01);
                if (stage >= 3 && this.dweller.m_9236_().f_46441_.m_188501_() < 0.2F) {
                    lvl.m_8767_(ParticleTypes.f_123746_, px, py, pz, 1, 0.15, 0.15, 0.15, 0.02);
                }
                if (stage >= 6 && this.dweller.m_9236_().f_46441_.m_188501_() < 0.25F) {
                    lvl.m_8767_(ParticleTypes.f_123745_, px, py, pz, 1, 0.1, 0.1, 0.1, 0.005);
                }
            }
            // Crumbling starts once, on the tick elapsed reaches totalTime, and sends stage 9
            // again with a burst of particles.
            if (data.elapsed >= data.totalTime && !data.isCrumbling()) {
                data.startCrumble();
                lvl.m_6801_(data.breakerId, data.pos, 9);
                // Keeping lastDamageStage at 9 matches what currentDamageStage returns while
                // crumbling, so no further stage update is sent.
                data.lastDamageStage = 9;
                double bx = data.pos.m_123341_() + 0.5;
                double by = data.pos.m_123342_() + 0.5;
                double bz = data.pos.m_123343_() + 0.5;
                lvl.m_8767_(ParticleTypes.f_123755_, bx, by, bz, 10, 0.4, 0.4, 0.4, 0.04);
                lvl.m_8767_(ParticleTypes.f_123797_, bx, by, bz, 6, 0.3, 0.3, 0.3, 0.05);
                lvl.m_8767_(ParticleTypes.f_123783_, bx, by + 0.5, bz, 4, 0.3, 0.2, 0.3, 0.01);
            }
            if (data.isCrumbling()) {
                double bx = data.pos.m_123341_() + 0.5;
                double by = data.pos.m_123342_() + 0.5;
                double bz = data.pos.m_123343_() + 0.5;
                lvl.m_8767_(ParticleTypes.f_123762_, bx, by, bz, 4, 0.3, 0.3, 0.3, 0.02);
                lvl.m_8767_(ParticleTypes.f_123797_, bx, by, bz, 2, 0.2, 0.2, 0.2, 0.04);
                if (this.dweller.m_9236_().f_46441_.m_188501_() < 0.3F) {
                    lvl.m_8767_(ParticleTypes.f_123746_, bx, by, bz, 1, 0.3, 0.3, 0.3, 0.03);
                }
                // On the last crumble tick the breaker id gets -1 before the block is destroyed
                // with true; then the entry is removed.
                if (data.tickCrumble()) {
                    lvl.m_6801_(data.breakerId, data.pos, -1);
                    lvl.m_46961_(data.pos, true);
                    lvl.m_8767_(ParticleTypes.f_123755_, bx, by, bz, 15, 0.5, 0.5, 0.5, 0.05);
                    lvl.m_8767_(ParticleTypes.f_123746_, bx, by, bz, 12, 0.5, 0.5, 0.5, 0.04);
                    lvl.m_8767_(ParticleTypes.f_123760_, bx, by, bz, 10, 0.4, 0.4, 0.4, 0.08);
                    lvl.m_8767_(ParticleTypes.f_123745_, bx, by, bz, 6, 0.3, 0.3, 0.3, 0.02);
                    lvl.m_8767_(ParticleTypes.f_123797_, bx, by, bz, 8, 0.4, 0.4, 0.4, 0.06);
                    lvl.m_8767_(ParticleTypes.f_123783_, bx, by + 0.5, bz, 5, 0.5, 0.2, 0.5, 0.01);
                    lvl.m_8767_(ParticleTypes.f_123744_, bx, by, bz, 3, 0.2, 0.2, 0.2, 0.03);
                    lvl.m_8767_(ParticleTypes.f_123754_, bx, by, bz, 2, 0.3, 0.1, 0.3, 0.1);
                    it.remove();
                }
            }
        }
    }

    /**
     * Refuses a fixed set of sixteen blocks and any state whose m_60800_ value is negative.
     */
    private boolean canMegaBreak(BlockState state, ServerLevel lvl, BlockPos pos) {
        Block b = state.m_60734_();
        return b != Blocks.f_50752_ && b != Blocks.f_50080_ && b != Blocks.f_50723_ && b != Blocks.f_50258_ && b != Blocks.f_50257_
                && b != Blocks.f_50142_ && b != Blocks.f_220863_ && b != Blocks.f_50272_ && b != Blocks.f_50448_ && b != Blocks.f_50447_
                && b != Blocks.f_50375_ && b != Blocks.f_50677_ && b != Blocks.f_50454_ && b != Blocks.f_50678_ && b != Blocks.f_49991_
                && b != Blocks.f_49990_ && !(state.m_60800_(lvl, pos) < 0.0F);
    }

    public boolean m_8045_() {
        return this.dweller.getDwellerState() == DamienEltzwrightEntity.DwellerState.MEGA_DAMIEN;
    }

    /**
     * Sends -1 for every pending breaker id, the same value a finished break sends, then empties
     * the map so no half-broken block keeps an entry.
     */
    public void m_8041_() {
        if (this.dweller.m_9236_() instanceof ServerLevel lvl) {
            for (BlockBreakData data : this.breakingBlocks.values()) {
                lvl.m_6801_(data.breakerId, data.pos, -1);
            }
        }
        this.breakingBlocks.clear();
        this.dweller.m_21573_().m_26573_();
    }
}
