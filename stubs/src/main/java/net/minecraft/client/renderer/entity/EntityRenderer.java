// Stand-in for Minecraft's EntityRenderer: an entity type's renderer, its shadow radius and texture.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
	// shadowRadius
	protected float f_114477_;

	protected EntityRenderer(EntityRendererProvider.Context context) {
	}

	public float getShadowRadius() {
		return f_114477_;
	}

	public abstract ResourceLocation getTextureLocation(T entity);
}
