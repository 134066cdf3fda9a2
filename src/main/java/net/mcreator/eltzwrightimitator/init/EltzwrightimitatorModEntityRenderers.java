package net.mcreator.eltzwrightimitator.init;

import net.mcreator.eltzwrightimitator.client.renderer.DamienEltzwrightRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * This class listens on the mod event bus and is loaded only on the client.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = {Dist.CLIENT})
public class EltzwrightimitatorModEntityRenderers {
	@SubscribeEvent
	public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// The raw cast fits the entity type to the method's generic signature; each renderer gets
		// the supplied context.
		event.registerEntityRenderer((EntityType) EltzwrightimitatorModEntities.DAMIEN_ELTZWRIGHT.get(), DamienEltzwrightRenderer::new);
	}
}
