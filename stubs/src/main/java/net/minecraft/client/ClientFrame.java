// Stand-in host code (no game counterpart): renders one client frame of the stand-in game and prints what it shows.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class ClientFrame {
	public static final int WIDTH = 320, HEIGHT = 240;
	// The world behind the HUD is drawn as one plain opaque grey; the fog colour starts from a plain day sky.
	private static final int SCENE_GREY = 0xFF808080;
	private static final float SKY_R = 0.62f, SKY_G = 0.75f, SKY_B = 1.0f;

	private ClientFrame() {
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void render(float partialTick, ServerPlayer player, ServerLevel level, File pngOut) {
		// The client player and level are made once (a new entity would take a fresh entity id) and refreshed each frame.
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null) {
			mc.f_91073_ = new ClientLevel();
			mc.f_91074_ = new LocalPlayer(mc.f_91073_, player.m_7755_().getString());
		}
		mc.f_91073_.setGameTime(level.m_46467_());
		LocalPlayer local = mc.f_91074_;
		local.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
		local.m_146922_(player.m_146908_());
		local.m_146926_(player.m_146909_());
		local.f_20885_ = player.f_20885_;
		local.f_20883_ = player.f_20883_;
		local.clearEffects();
		for (MobEffectInstance e : player.m_21220_())
			local.m_7292_(new MobEffectInstance(e));

		ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(partialTick, player.m_146908_(), player.m_146909_(), 0f);
		MinecraftForge.EVENT_BUS.post(angles);
		print("camera yaw=%.3f pitch=%.3f roll=%.3f", angles.getYaw(), angles.getPitch(), angles.getRoll());
		ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(partialTick, 0f, 192f);
		boolean cancelled = MinecraftForge.EVENT_BUS.post(fog);
		print("fog near=%.3f far=%.3f cancelled=%s", fog.getNearPlaneDistance(), fog.getFarPlaneDistance(), cancelled);
		ViewportEvent.ComputeFogColor colour = new ViewportEvent.ComputeFogColor(partialTick, SKY_R, SKY_G, SKY_B);
		MinecraftForge.EVENT_BUS.post(colour);
		print("fog colour r=%.3f g=%.3f b=%.3f", colour.getRed(), colour.getGreen(), colour.getBlue());

		GuiGraphics graphics = new GuiGraphics(WIDTH, HEIGHT);
		for (int y = 0; y < HEIGHT; y++)
			for (int x = 0; x < WIDTH; x++)
				graphics.image().setRGB(x, y, SCENE_GREY);
		ForgeGui gui = new ForgeGui();
		for (IGuiOverlay overlay : RegisterGuiOverlaysEvent.OVERLAYS.values())
			overlay.render(gui, graphics, partialTick, WIDTH, HEIGHT);
		try {
			ImageIO.write(graphics.image(), "png", pngOut);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		MinecraftServer.print("overlay saved " + pngOut.getPath());

		Map<?, EntityRendererProvider<?>> providers = EntityRenderersEvent.RegisterRenderers.PROVIDERS;
		for (Entity entity : level.m_142646_().m_142273_()) {
			EntityRendererProvider<?> provider = providers.get(entity.m_6095_());
			if (provider == null)
				continue;
			// A renderer is built for each entity on every frame, where the game builds one per
			// entity type when resources reload.
			EntityRenderer renderer = provider.m_174009_(new EntityRendererProvider.Context());
			print("renderer %s texture=%s shadow=%.3f", entity.m_6095_(), renderer.getTextureLocation(entity), renderer.getShadowRadius());
			if (renderer instanceof GeoEntityRenderer geo && entity instanceof LivingEntity living && entity instanceof GeoAnimatable animatable) {
				// As GeckoLib's renderer does: bones reset, then the model's custom animations with the look angles.
				GeoModel model = geo.getGeoModel();
				// Limb swing, its amount and the moving flag are fixed at zero and false, where
				// GeckoLib's renderer takes them from the entity's walk and motion.
				AnimationState state = new AnimationState(animatable, 0f, 0f, partialTick, false);
				// Head yaw is the raw head yaw minus body yaw, e.g. 90 - 30 = 60, with no blending
				// by partialTick as GeckoLib's renderer does, and sit and child are always false.
				state.setData(DataTickets.ENTITY_MODEL_DATA, new EntityModelData(false, false, living.f_20885_ - living.f_20883_, living.m_146909_()));
				model.handleAnimations(animatable, entity.m_19879_(), state);
				CoreGeoBone head = model.getAnimationProcessor().getBone("Head");
				if (head != null)
					print("bone Head rot=%.3f %.3f %.3f", head.getRotX(), head.getRotY(), head.getRotZ());
			}
		}
	}

	private static void print(String format, Object... args) {
		MinecraftServer.print(String.format(Locale.ROOT, format, args));
	}
}
