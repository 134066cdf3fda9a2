// Stand-in for Minecraft's LookAtPlayerGoal: now and then looks at the nearest entity of a class within range for a while.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * The 0.02 chance is fixed here, whereas Minecraft's constructor also takes the probability; look
 * time isn't passed through adjustedTickDelay.
 */
public class LookAtPlayerGoal extends Goal {
	private final Mob mob;
	private final Class<? extends Entity> lookAtType;
	private final float range;
	private Entity lookAt;
	private int lookTime;

	public LookAtPlayerGoal(Mob mob, Class<? extends Entity> lookAtType, float range) {
		this.mob = mob;
		this.lookAtType = lookAtType;
		this.range = range;
		m_7021_(EnumSet.of(Flag.LOOK));
	}

	@Override
	public boolean m_8036_() {
		if (mob.m_9236_().f_46441_.m_188501_() >= 0.02f)
			return false;
		lookAt = mob.m_5448_() != null ? mob.m_5448_() : mob.m_9236_().nearest(mob, lookAtType, range);
		return lookAt != null;
	}

	@Override
	public boolean m_8045_() {
		return lookAt.m_6084_() && mob.m_20280_(lookAt) <= range * range && lookTime > 0;
	}

	@Override
	public void m_8056_() {
		lookTime = 40 + mob.m_9236_().f_46441_.m_188503_(40);
	}

	@Override
	public void m_8041_() {
		lookAt = null;
	}

	@Override
	public void m_8037_() {
		mob.m_21563_().m_24960_(lookAt, 10, 40);
		lookTime--;
	}
}
