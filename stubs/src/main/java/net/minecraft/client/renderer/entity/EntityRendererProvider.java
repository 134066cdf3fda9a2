// Stand-in for Minecraft's EntityRendererProvider: makes an entity renderer from the client's rendering context.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
	// create(context)
	EntityRenderer<T> m_174009_(Context context);

	// The rendering context; the stand-in's renderers need nothing from it.
	class Context {
	}
}
