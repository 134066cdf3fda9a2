// Stand-in for Minecraft's LivingEntity: health, attributes, effects that count down, hands, damage and death.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
	private final Map<Attribute, AttributeInstance> attributes;
	private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
	private final ItemStack[] hands = {ItemStack.f_41583_, ItemStack.f_41583_};
	private float health;
	public float f_20885_, f_20883_;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		attributes = (type.attributes != null ? type.attributes : defaultAttributes().m_22265_()).createInstances();
		health = m_21233_();
	}

	/** The attributes of a kind whose type registered none. */
	protected AttributeSupplier.Builder defaultAttributes() {
		return new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20).m_22268_(Attributes.f_22279_, 0.1);
	}

	public AttributeInstance m_21051_(Attribute attribute) {
		return attributes.get(attribute);
	}

	public float m_21233_() {
		AttributeInstance max = m_21051_(Attributes.f_22276_);
		return max == null ? 20 : (float) max.m_22135_();
	}

	public float m_21223_() {
		return health;
	}

	public void m_21153_(float health) {
		this.health = Math.max(0, Math.min(health, m_21233_()));
	}

	public boolean m_7292_(MobEffectInstance instance) {
		// Unlike the game, a new instance replaces any existing instance of the same effect
		// outright instead of merging with it, and no check or event can refuse it.
		effects.put(instance.m_19544_(), instance);
		MinecraftServer.print("effect given to " + this + ": " + instance);
		return true;
	}

	public boolean m_21195_(MobEffect effect) {
		if (effects.remove(effect) == null)
			return false;
		MinecraftServer.print("effect removed from " + this + ": " + effect);
		return true;
	}

	public boolean m_21023_(MobEffect effect) {
		return effects.containsKey(effect);
	}

	public MobEffectInstance m_21124_(MobEffect effect) {
		return effects.get(effect);
	}

	public Collection<MobEffectInstance> m_21220_() {
		return effects.values();
	}

	public ItemStack m_21120_(InteractionHand hand) {
		return hands[hand.ordinal()];
	}

	public ItemStack m_21205_() {
		return m_21120_(InteractionHand.MAIN_HAND);
	}

	public void m_21008_(InteractionHand hand, ItemStack stack) {
		hands[hand.ordinal()] = stack;
	}

	public void m_6674_(InteractionHand hand) {
		MinecraftServer.print(this + " swings " + hand.name().toLowerCase());
	}

	/** Fires LivingAttackEvent first (cancelling stops the damage); at no health the entity dies. */
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Unlike the game, no armor, effect reduction or invulnerability ticks after a hit apply
		// here: the full amount comes off health, so two hits in one tick both land.
		if (!m_6084_() || health <= 0 || MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount)))
			return false;
		health = Math.max(0, health - amount);
		MinecraftServer.print("damage " + this + " " + amount + " from " + source + ", health " + health);
		if (health <= 0)
			die(source);
		return true;
	}

	protected void die(DamageSource source) {
		if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
			health = 1;
			return;
		}
		MinecraftServer.print(this + " died");
		m_142687_(RemovalReason.KILLED);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		for (MobEffectInstance e : effects.values().toArray(new MobEffectInstance[0])) {
			if (!e.tick()) {
				effects.remove(e.m_19544_());
				MinecraftServer.print("effect ended on " + this + ": " + e.m_19544_());
			}
		}
	}
}
