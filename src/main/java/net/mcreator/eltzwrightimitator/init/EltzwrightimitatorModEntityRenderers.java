/*
 * Connects the registered DamienEltzwright entity type to its GeckoLib renderer while the mod
 * event bus handles renderer registration. This happens on the client only.
 */
package net.mcreator.eltzwrightimitator.init;

import net.mcreator.eltzwrightimitator.client.renderer.DamienEltzwrightRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = {Dist.CLIENT})
public class EltzwrightimitatorModEntityRenderers {
	@SubscribeEvent
	public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// The constructor reference acts as the renderer factory and receives the context the
		// event supplies.
		event.registerEntityRenderer(EltzwrightimitatorModEntities.DAMIEN_ELTZWRIGHT.get(), DamienEltzwrightRenderer::new);
	}
}
