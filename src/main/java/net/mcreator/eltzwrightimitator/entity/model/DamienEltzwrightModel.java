/*
 * Tells GeckoLib which geometry, animation and texture files to use for the entity, and adds head
 * turning on top of the keyframe animation. The texture is picked per entity instance. The "Head"
 * bone is then rotated by the entity's look direction on every animation pass.
 */
package net.mcreator.eltzwrightimitator.entity.model;

import net.mcreator.eltzwrightimitator.entity.DamienEltzwrightEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class DamienEltzwrightModel extends GeoModel<DamienEltzwrightEntity> {
	@Override
	public ResourceLocation getAnimationResource(DamienEltzwrightEntity entity) {
		return new ResourceLocation("eltzwrightimitator", "animations/eltzwright_imitator.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(DamienEltzwrightEntity entity) {
		return new ResourceLocation("eltzwrightimitator", "geo/eltzwright_imitator.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(DamienEltzwrightEntity entity) {
		// The file name comes from the entity itself. If getTexture() returns "abc", the path is
		// textures/entities/abc.png in the eltzwrightimitator namespace.
		return new ResourceLocation("eltzwrightimitator", "textures/entities/" + entity.getTexture() + ".png");
	}

	@Override
	public void setCustomAnimations(DamienEltzwrightEntity animatable, long instanceId, AnimationState<DamienEltzwrightEntity> animationEvent) {
		// The base pass runs first, so the bone rotations it applies exist before the look offsets
		// are added to them.
		super.setCustomAnimations(animatable, instanceId, animationEvent);
		CoreGeoBone head = this.getAnimationProcessor().getBone("Head");
		// Both checks skip the head adjustment when the model has no "Head" bone or the state
		// carries no entity model data, instead of failing.
		if (head != null) {
			EntityModelData extraData = animationEvent.getData(DataTickets.ENTITY_MODEL_DATA);
			if (extraData != null) {
				// The angles come in degrees and are converted to radians. A 90 degree pitch adds
				// about 1.571 to the rotation the animation already set.
				head.setRotX(head.getRotX() + extraData.headPitch() * ((float) Math.PI / 180F));
				head.setRotY(head.getRotY() + extraData.netHeadYaw() * ((float) Math.PI / 180F));
			}
		}
	}
}
