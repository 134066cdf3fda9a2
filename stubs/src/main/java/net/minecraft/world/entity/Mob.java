// Stand-in for Minecraft's Mob: a living entity with goal and target selectors, a target, navigation, a look control
// and despawning far from players.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
	public final GoalSelector f_21345_ = new GoalSelector();
	public final GoalSelector f_21346_ = new GoalSelector();
	private final PathNavigation navigation = new GroundPathNavigation(this);
	private final LookControl lookControl = new LookControl(this);
	private LivingEntity target;

	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
		m_8099_();
	}

	public static AttributeSupplier.Builder m_21552_() {
		return new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20).m_22268_(Attributes.f_22277_, 16);
	}

	protected void m_8099_() {
	}

	public LivingEntity m_5448_() {
		return target;
	}

	public void m_6710_(LivingEntity target) {
		this.target = target;
	}

	public PathNavigation m_21573_() {
		return navigation;
	}

	public LookControl m_21563_() {
		return lookControl;
	}

	public boolean m_7327_(Entity target) {
		AttributeInstance damage = m_21051_(Attributes.f_22281_);
		return target.m_6469_(m_9236_().m_269111_().m_269333_(this), damage == null ? 2 : (float) damage.m_22135_());
	}

	/** Whether the mob may despawn when no player is within 128 blocks; a mob that should stay says no. */
	public boolean m_6785_(double distanceToClosestPlayer) {
		return true;
	}

	/** Despawns the mob, as the game does before each tick, when the nearest player is more than 128 blocks off and it may go. */
	public void m_6043_() {
		Entity nearest = m_9236_().m_45930_(this, -1);
		double distanceSqr = nearest == null ? 0 : m_20280_(nearest);
		if (distanceSqr > 128 * 128 && m_6785_(distanceSqr))
			m_142687_(RemovalReason.DISCARDED);
	}

	/** The goal selectors pick and run their goals on every other tick and tick the goals that ask for every tick in between, as the game does. */
	@Override
	public void m_8119_() {
		boolean full = (f_19797_ + m_19879_()) % 2 == 0;
		f_21346_.tick(full);
		f_21345_.tick(full);
		navigation.tick();
		lookControl.tick();
		super.m_8119_();
	}
}
