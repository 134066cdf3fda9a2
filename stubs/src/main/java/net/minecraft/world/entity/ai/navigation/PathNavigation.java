// Stand-in for Minecraft's PathNavigation: walks a mob straight toward its target point at its speed, jumping up a block
// when it runs into one, and swimming up in water; it stops the mob once there.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
	protected final Mob mob;
	private Vec3 target;
	private double speed;
	private boolean canFloat;

	public PathNavigation(Mob mob) {
		this.mob = mob;
	}

	public boolean m_26519_(double x, double y, double z, double speed) {
		target = new Vec3(x, y, z);
		this.speed = speed;
		return true;
	}

	public boolean m_5624_(Entity entity, double speed) {
		return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
	}

	/** Done with no target point, or once the mob stands within half a block of it (across, at any height). */
	public boolean m_26571_() {
		return target == null || Math.hypot(target.f_82479_ - mob.m_20185_(), target.f_82481_ - mob.m_20189_()) < 0.5;
	}

	public void m_26573_() {
		target = null;
	}

	public void m_7008_(boolean canFloat) {
		this.canFloat = canFloat;
	}

	public void tick() {
		if (target == null)
			return;
		double dx = target.f_82479_ - mob.m_20185_(), dz = target.f_82481_ - mob.m_20189_();
		double dist = Math.sqrt(dx * dx + dz * dz);
		if (dist < 0.5) {
			target = null;
			mob.m_20334_(0, mob.m_20184_().f_82480_, 0);
			return;
		}
		AttributeInstance attr = mob.m_21051_(Attributes.f_22279_);
		double step = Math.min(dist, speed * (attr == null ? 0.25 : attr.m_22135_()));
		double dy = mob.m_20184_().f_82480_;
		if (mob.f_19862_ && mob.m_20096_())
			dy = 0.42;
		if (canFloat && mob.m_20069_())
			dy = 0.1;
		mob.m_20334_(dx / dist * step, dy, dz / dist * step);
		mob.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
	}
}
