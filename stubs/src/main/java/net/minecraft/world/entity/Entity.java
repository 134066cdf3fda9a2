// Stand-in for Minecraft's Entity: position, rotation, movement with plain gravity, ground and collision, and persistent data.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements CommandSource {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();

	public enum RemovalReason {
		KILLED, DISCARDED
	}

	private final EntityType<?> type;
	private Level level;
	private final int id = NEXT_ID.incrementAndGet();
	private final UUID uuid = UUID.randomUUID();
	private final CompoundTag persistentData = new CompoundTag();
	protected final SynchedEntityData f_19804_ = new SynchedEntityData();
	private double x, y, z;
	public double f_19790_, f_19791_, f_19792_;
	private float yRot, xRot;
	private Vec3 deltaMovement = Vec3.f_82478_;
	private boolean onGround, invisible;
	public boolean f_19862_;
	public boolean f_19864_;
	public int f_19797_;
	private RemovalReason removalReason;

	protected Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
		m_8097_();
	}

	protected void m_8097_() {
	}

	public EntityType<?> m_6095_() {
		return type;
	}

	public Level m_9236_() {
		return level;
	}

	public int m_19879_() {
		return id;
	}

	public UUID m_20148_() {
		return uuid;
	}

	public CompoundTag getPersistentData() {
		return persistentData;
	}

	public Component m_7755_() {
		return Component.m_237113_(type.getDescription());
	}

	public double m_20185_() {
		return x;
	}

	public double m_20186_() {
		return y;
	}

	public double m_20189_() {
		return z;
	}

	public double m_20188_() {
		return y + getEyeHeight();
	}

	public float getEyeHeight() {
		return type.height * 0.85f;
	}

	public Vec3 m_20182_() {
		return new Vec3(x, y, z);
	}

	public Vec3 m_146892_() {
		return new Vec3(x, m_20188_(), z);
	}

	public BlockPos m_20183_() {
		return BlockPos.m_274561_(x, y, z);
	}

	public float m_146908_() {
		return yRot;
	}

	public float m_146909_() {
		return xRot;
	}

	public void m_146922_(float yRot) {
		this.yRot = yRot;
	}

	public void m_146926_(float xRot) {
		this.xRot = xRot;
	}

	public Vec2 m_20155_() {
		return new Vec2(xRot, yRot);
	}

	/** The look vector: yaw 0 faces +z. */
	public Vec3 m_20154_() {
		double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
		return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
	}

	public void m_6034_(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void m_6021_(double x, double y, double z) {
		m_6034_(x, y, z);
		MinecraftServer.print("teleport " + this + " to " + m_20182_());
	}

	public Vec3 m_20184_() {
		return deltaMovement;
	}

	public void m_20256_(Vec3 v) {
		deltaMovement = v;
	}

	public void m_20334_(double x, double y, double z) {
		deltaMovement = new Vec3(x, y, z);
	}

	public boolean m_20096_() {
		return onGround;
	}

	public boolean m_20069_() {
		// Only the block at the feet counts here, whereas Minecraft checks the fluid touching the
		// bounding box.
		return level.m_8055_(m_20183_()).m_60713_(Blocks.f_49990_);
	}

	public boolean m_20077_() {
		return level.m_8055_(m_20183_()).m_60713_(Blocks.f_49991_);
	}

	public double m_20238_(Vec3 p) {
		return m_20182_().m_82557_(p);
	}

	public double m_20280_(Entity e) {
		return m_20238_(e.m_20182_());
	}

	public float m_20270_(Entity e) {
		return (float) Math.sqrt(m_20280_(e));
	}

	public boolean m_6084_() {
		return removalReason == null;
	}

	public boolean m_213877_() {
		return removalReason != null;
	}

	public void m_142687_(RemovalReason reason) {
		if (removalReason == null) {
			removalReason = reason;
			level.removeEntity(this);
		}
	}

	public void m_6842_(boolean invisible) {
		this.invisible = invisible;
	}

	public boolean m_20145_() {
		return invisible;
	}

	@Override
	public void m_213846_(Component message) {
	}

	public boolean m_6469_(DamageSource source, float amount) {
		return false;
	}

	/** One tick: the move with collision against solid blocks, then plain gravity and friction. */
	public void m_8119_() {
		// Minecraft's Entity tick moves nothing; there, gravity and friction belong to
		// living-entity travel code, and friction depends on the block below.
		f_19797_++;
		f_19790_ = x;
		f_19791_ = y;
		f_19792_ = z;
		boolean water = m_20069_();
		Vec3 d = deltaMovement;
		move(d.f_82479_, d.f_82480_, d.f_82481_);
		double friction = water ? 0.8 : onGround ? 0.546 : 0.91;
		d = deltaMovement;
		deltaMovement = new Vec3(d.f_82479_ * friction, water ? d.f_82480_ * 0.8 - 0.02 : (d.f_82480_ - 0.08) * 0.98, d.f_82481_ * friction);
	}

	/**
	 * Tests only the one block column at the floored position, ignoring width, while Minecraft
	 * collides the bounding box with block shapes.
	 */
	private boolean blocked(double px, double py, double pz) {
		for (int by = (int) Math.floor(py); by <= (int) Math.floor(py + type.height - 0.01); by++) {
			BlockState s = level.m_8055_(new BlockPos((int) Math.floor(px), by, (int) Math.floor(pz)));
			if (s.m_280296_())
				return true;
		}
		return false;
	}

	protected void move(double dx, double dy, double dz) {
		f_19862_ = false;
		if (blocked(x + dx, y, z)) {
			f_19862_ = true;
			dx = 0;
		}
		x += dx;
		if (blocked(x, y, z + dz)) {
			f_19862_ = true;
			dz = 0;
		}
		z += dz;
		onGround = false;
		if (blocked(x, y + dy, z)) {
			if (dy < 0) {
				onGround = true;
				y = Math.floor(y + dy) + 1;
			}
			dy = 0;
		} else
			y += dy;
		if (dy == 0)
			deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
		else
			deltaMovement = new Vec3(deltaMovement.f_82479_, dy, deltaMovement.f_82481_);
	}

	@Override
	public String toString() {
		return type + "#" + id;
	}
}
