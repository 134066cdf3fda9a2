// Stand-in for Minecraft's LookControl: turns a mob's head (and body) toward the point it was told to look at, a limited
// angle a tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
	private final Mob mob;
	private double wantedX, wantedY, wantedZ;
	private float yMaxRot = 10, xMaxRot = 40;
	private boolean hasWanted;

	public LookControl(Mob mob) {
		this.mob = mob;
	}

	public void m_24960_(Entity entity, float yMaxRot, float xMaxRot) {
		m_24946_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
		this.yMaxRot = yMaxRot;
		this.xMaxRot = xMaxRot;
	}

	public void m_24946_(double x, double y, double z) {
		wantedX = x;
		wantedY = y;
		wantedZ = z;
		hasWanted = true;
	}

	public void tick() {
		if (!hasWanted)
			return;
		hasWanted = false;
		double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20188_(), dz = wantedZ - mob.m_20189_();
		float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
		float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
		mob.f_20885_ = Mth.rotateTowards(mob.f_20885_, yaw, yMaxRot);
		// Unlike the game, body and facing yaw snap to the head's yaw here, with no limit on
		// turning the head apart from the body.
		mob.f_20883_ = mob.f_20885_;
		mob.m_146922_(mob.f_20885_);
		mob.m_146926_(Mth.rotateTowards(mob.m_146909_(), pitch, xMaxRot));
	}
}
