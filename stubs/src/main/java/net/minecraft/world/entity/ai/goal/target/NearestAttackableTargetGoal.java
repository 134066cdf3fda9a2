// Stand-in for Minecraft's NearestAttackableTargetGoal: now and then targets the nearest entity of a class within follow range,
// and lets go once it is dead or out of range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
	private final Mob mob;
	private final Class<T> targetType;
	private LivingEntity target;

	public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
		this.mob = mob;
		this.targetType = targetType;
		m_7021_(EnumSet.of(Flag.TARGET));
	}

	private double range() {
		AttributeInstance follow = mob.m_21051_(Attributes.f_22277_);
		return follow == null ? 16 : follow.m_22135_();
	}

	@Override
	public boolean m_8036_() {
		if (mob.m_9236_().f_46441_.m_188503_(10) != 0)
			return false;
		target = (LivingEntity) mob.m_9236_().nearest(mob, targetType, range());
		return target != null;
	}

	@Override
	public boolean m_8045_() {
		LivingEntity t = mob.m_5448_() != null ? mob.m_5448_() : target;
		return t != null && t.m_6084_() && mob.m_20280_(t) <= range() * range();
	}

	@Override
	public void m_8056_() {
		mob.m_6710_(target);
	}

	@Override
	public void m_8041_() {
		mob.m_6710_(null);
		target = null;
	}
}
