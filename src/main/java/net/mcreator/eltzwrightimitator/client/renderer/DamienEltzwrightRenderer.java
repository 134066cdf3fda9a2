/*
 * Renders the DamienEltzwright entity through GeckoLib's GeoEntityRenderer. Each renderer instance
 * is paired with a new DamienEltzwrightModel, which supplies the geometry, texture and animation
 * files.
 */
package net.mcreator.eltzwrightimitator.client.renderer;

import net.mcreator.eltzwrightimitator.entity.DamienEltzwrightEntity;
import net.mcreator.eltzwrightimitator.entity.model.DamienEltzwrightModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class DamienEltzwrightRenderer extends GeoEntityRenderer<DamienEltzwrightEntity> {
	public DamienEltzwrightRenderer(EntityRendererProvider.Context renderManager) {
		super(renderManager, new DamienEltzwrightModel());
		// This runs after the super call, so it overwrites whatever the parent constructor stored
		// in this inherited field with 0.5.
		this.f_114477_ = 0.5f;
	}
}
