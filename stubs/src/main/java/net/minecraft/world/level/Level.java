// Stand-in for Minecraft's Level: one flat world (stone below y 63, grass at 63, air above) holding changed blocks and
// entities, with a plain light rule, block clipping, sounds and block changes printed as the game would show them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class Level {
	public enum ExplosionInteraction {
		NONE, BLOCK, MOB, TNT
	}

	public static final int GROUND_Y = 63;
	public final RandomSource f_46441_ = new RandomSource();
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Map<BlockPos, Integer> lights = new HashMap<>();
	protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
	private final DamageSources damageSources = new DamageSources();
	private int topChangedY = GROUND_Y;
	protected long gameTime, dayTime;

	protected Level() {
	}

	public boolean m_5776_() {
		return false;
	}

	public long m_46467_() {
		return gameTime;
	}

	public long m_46468_() {
		return dayTime;
	}

	public void setDayTime(long time) {
		dayTime = time;
	}

	public DamageSources m_269111_() {
		return damageSources;
	}

	public BlockState m_8055_(BlockPos pos) {
		BlockState s = blocks.get(pos);
		if (s != null)
			return s;
		return (pos.m_123342_() < GROUND_Y ? Blocks.f_50069_ : pos.m_123342_() == GROUND_Y ? Blocks.f_50440_ : Blocks.f_50016_).m_49966_();
	}

	public boolean m_46749_(BlockPos pos) {
		return pos.m_123342_() >= -64 && pos.m_123342_() < 320;
	}

	public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
		BlockState old = m_8055_(pos);
		if (old.equals(state) || !m_46749_(pos))
			return false;
		blocks.put(pos.m_7949_(), state);
		if (state.m_60734_().lightEmission > 0)
			lights.put(pos.m_7949_(), state.m_60734_().lightEmission);
		else
			lights.remove(pos);
		if (!state.m_60795_())
			topChangedY = Math.max(topChangedY, pos.m_123342_());
		MinecraftServer.print("block " + pos + ": " + old + " -> " + state);
		return true;
	}

	public boolean m_46961_(BlockPos pos, boolean drop) {
		BlockState old = m_8055_(pos);
		if (old.m_60795_())
			return false;
		m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
		if (drop && old.m_60734_().hardness >= 0 && Items.byName(old.m_60734_().name) != null)
			m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, new ItemStack(Items.byName(old.m_60734_().name))));
		return true;
	}

	public void m_6801_(int breakerId, BlockPos pos, int progress) {
		MinecraftServer.print("block " + pos + " cracks: stage " + progress + " by breaker " + breakerId);
	}

	public void m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
		MinecraftServer.print(String.format("explosion at (%.2f, %.2f, %.2f) radius %.1f", x, y, z, radius));
	}

	/** True when no block that stops light stands above pos. */
	public boolean m_45527_(BlockPos pos) {
		for (int y = pos.m_123342_() + 1; y <= topChangedY; y++) {
			BlockState s = m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_()));
			if (s.m_280296_())
				return false;
		}
		return true;
	}

	/** Sky light (15 by day, 4 at night) where the sky is seen, else dark; light blocks give their light less one a block. */
	public int m_46803_(BlockPos pos) {
		long t = dayTime % 24000;
		int sky = m_45527_(pos) ? (t > 13000 && t < 23000 ? 4 : 15) : 0;
		int block = 0;
		for (Map.Entry<BlockPos, Integer> l : lights.entrySet()) {
			BlockPos p = l.getKey();
			int d = Math.abs(p.m_123341_() - pos.m_123341_()) + Math.abs(p.m_123342_() - pos.m_123342_()) + Math.abs(p.m_123343_() - pos.m_123343_());
			block = Math.max(block, l.getValue() - d);
		}
		return Math.max(sky, block);
	}

	/** Walks the segment; the first block with collision is hit, else the result is a miss at the block holding the end. */
	public BlockHitResult m_45547_(ClipContext ctx) {
		Vec3 d = ctx.to.m_82546_(ctx.from);
		int steps = (int) Math.ceil(d.m_82553_() / 0.05);
		for (int i = 0; i <= steps; i++) {
			Vec3 p = ctx.from.m_82549_(d.m_82490_(steps == 0 ? 0 : (double) i / steps));
			BlockPos bp = BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
			BlockState s = m_8055_(bp);
			if (s.m_280296_() || ctx.fluid != ClipContext.Fluid.NONE && (s.m_60713_(Blocks.f_49990_) || s.m_60713_(Blocks.f_49991_)))
				return new BlockHitResult(bp);
		}
		return new BlockHitResult(BlockPos.m_274561_(ctx.to.f_82479_, ctx.to.f_82480_, ctx.to.f_82481_));
	}

	public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		MinecraftServer.print(String.format("sound %s %s at (%.2f, %.2f, %.2f) volume %.2f pitch %.2f", sound, source.name().toLowerCase(), x, y, z, volume, pitch));
	}

	/** Adds the entity unless an EntityJoinLevelEvent listener cancels it. */
	public boolean m_7967_(Entity entity) {
		if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)))
			return false;
		entities.put(entity.m_19879_(), entity);
		MinecraftServer.print("entity added: " + entity + " at " + entity.m_20182_());
		return true;
	}

	public void removeEntity(Entity entity) {
		if (entities.remove(entity.m_19879_()) != null)
			MinecraftServer.print("entity removed: " + entity);
	}

	public LevelEntityGetter<Entity> m_142646_() {
		return entities::values;
	}

	public Entity m_6815_(int id) {
		return entities.get(id);
	}

	public List<Player> m_6907_() {
		List<Player> players = new ArrayList<>();
		for (Entity e : entities.values())
			if (e instanceof Player p)
				players.add(p);
		return players;
	}

	public Player m_46003_(UUID id) {
		for (Player p : m_6907_())
			if (p.m_20148_().equals(id))
				return p;
		return null;
	}

	/** The nearest player to the entity, within maxDistance unless it is negative. */
	public Player m_45930_(Entity entity, double maxDistance) {
		return (Player) nearest(entity, Player.class, maxDistance < 0 ? Double.MAX_VALUE : maxDistance);
	}

	/** The nearest other live entity of a class within range; players in creative or spectator mode are left out. */
	public Entity nearest(Entity from, Class<?> type, double range) {
		Entity best = null;
		for (Entity e : entities.values()) {
			if (e == from || !type.isInstance(e) || !e.m_6084_() || e instanceof Player p && (p.m_7500_() || p.m_5833_()))
				continue;
			if (from.m_20280_(e) <= range * range && (best == null || from.m_20280_(e) < from.m_20280_(best)))
				best = e;
		}
		return best;
	}

	/** One tick: time moves on and every entity ticks, a mob after its despawn check. */
	public void tick() {
		gameTime++;
		dayTime++;
		for (Entity e : new ArrayList<>(entities.values())) {
			if (e.m_6084_() && e instanceof Mob mob)
				mob.m_6043_();
			if (e.m_6084_())
				e.m_8119_();
		}
	}
}
