package net.mcreator.eltzwrightimitator.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Damien. His goals are added by DamienEltzwrightAI.registerDwellerGoals when a spawn method
 * creates him; the state those goals switch on is kept in synced entity data, so the client sees
 * it too.
 */
public class DamienEltzwrightEntity extends Monster implements GeoEntity {
	public enum DwellerState {
		WATCHING, STALKING, HIDING, CHARGING, IMITATING, JUMPSCARE, MEGA_DAMIEN
	}

	private static final EntityDataAccessor<Integer> DATA_STATE = SynchedEntityData.m_135353_(DamienEltzwrightEntity.class, EntityDataSerializers.f_135028_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public DamienEltzwrightEntity(EntityType<DamienEltzwrightEntity> type, Level world) {
		super(type, world);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(DATA_STATE, DwellerState.WATCHING.ordinal());
	}

	public DwellerState getDwellerState() {
		return DwellerState.values()[this.f_19804_.m_135370_(DATA_STATE)];
	}

	public void setDwellerState(DwellerState state) {
		this.f_19804_.m_135381_(DATA_STATE, state.ordinal());
	}

	/** He stays however far the player goes; the spawn director removes him when his time is up. */
	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	public String getTexture() {
		return "eltzwright_imitator";
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22276_, 100).m_22268_(Attributes.f_22281_, 6).m_22268_(Attributes.f_22277_, 64);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
