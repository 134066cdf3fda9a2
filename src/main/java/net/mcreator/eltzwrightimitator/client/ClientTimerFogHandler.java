/*
 * Replaces the world fog while the timer blindness effect is active: onFogRender pulls the near
 * and far planes in, and onFogColor shifts the fog colour toward dark purple. Both scale their
 * changes by getTransitionProgress. That value eases in over the first 80 ticks, holds at 1, and
 * then falls linearly over the last 260 ticks.
 */
package net.mcreator.eltzwrightimitator.client;

import net.mcreator.eltzwrightimitator.init.EltzwrightimitatorModMobEffects;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class ClientTimerFogHandler {

	private static final int FADE_IN_TICKS = 80;
    private static final int FADE_OUT_TICKS = 260;
    private static final int TOTAL_DURATION = 1060;

	private static float easeOutExpo(float t) {
		return t >= 1f ? 1f : 1f - (float) Math.pow(2.0, -10.0 * t);
	}

	@SubscribeEvent
	public static void onFogRender(ViewportEvent.RenderFog event) {
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		if (player == null) return;

		MobEffectInstance effect = player.m_21124_(EltzwrightimitatorModMobEffects.TIMER_BLINDNESS.get());
		if (effect == null) return;

		int remaining = effect.m_19557_();
		float progress = getTransitionProgress(remaining);
		if (progress <= 0.001f) {
			return;
		}

		float targetNear = 1.5f;
		float startNear = 8.0f;

		float targetFar = 8.0f;
		float startFar = 30.0f;

		// pressureMultiplier drops from 1 to 0.5 as the effect runs out, tightening the fog
		// further near the end; with 130 ticks left, progress is 0.5 and the multiplier is about
		// 0.561, giving a near plane of about 2.67 and a far plane of about 10.66.
		float timePressure = 1.0f - (float) remaining / TOTAL_DURATION;

		float pressureMultiplier = 1.0f - timePressure * 0.5f;

		float fogNear = startNear + (targetNear - startNear) * progress;
		fogNear *= pressureMultiplier;
		fogNear = Math.max(0.8f, fogNear);

		float fogFar = startFar + (targetFar - startFar) * progress;
		fogFar *= pressureMultiplier;
		fogFar = Math.max(3.0f, fogFar);

		// Keeps the far plane at least 2 units beyond the near plane.
		if (fogFar <= fogNear) {
			fogFar = fogNear + 2.0f;
		}

		event.setNearPlaneDistance(fogNear);
		event.setFarPlaneDistance(fogFar);
		// Forge applies the changed plane distances only when this event is cancelled.
		event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onFogColor(ViewportEvent.ComputeFogColor event) {
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		if (player == null) return;

		MobEffectInstance effect = player.m_21124_(EltzwrightimitatorModMobEffects.TIMER_BLINDNESS.get());
		if (effect == null) return;

		int remaining = effect.m_19557_();
		float progress = getTransitionProgress(remaining);
		if (progress <= 0.001f) {
			return;
		}

		float targetR = 0.03f;
		float targetG = 0.01f;
		float targetB = 0.06f;

		float startR = 0.45f;
		float startG = 0.45f;
		float startB = 0.45f;

		// The colour is eased a second time, so it reaches the target quickly: a progress of 0.5
		// becomes about 0.969, which puts red at about 0.043.
		float easedProgress = easeOutExpo(progress);

		float r = startR + (targetR - startR) * easedProgress;
		float g = startG + (targetG - startG) * easedProgress;
		float b = startB + (targetB - startB) * easedProgress;

		event.setRed(r);
		event.setGreen(g);
		event.setBlue(b);
	}

	private static float getTransitionProgress(int remainingDuration) {
		int elapsedDuration = TOTAL_DURATION - remainingDuration;

		// A duration above 1060 makes elapsed negative, and easeOutExpo of a negative value is
		// negative, so both handlers skip that case.
		if (elapsedDuration < FADE_IN_TICKS) {
			float raw = (float) elapsedDuration / FADE_IN_TICKS;
			return easeOutExpo(raw);
		}

		if (remainingDuration < FADE_OUT_TICKS) {
			// The fade is linear, so 130 ticks left gives 0.5.
			float raw = (float) remainingDuration / FADE_OUT_TICKS;
			return Math.max(0f, raw);
		}

		return 1f;
	}
}
