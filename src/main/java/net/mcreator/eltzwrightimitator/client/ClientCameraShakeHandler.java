/*
 * Shakes the camera while the local player has the timer blindness effect by adding sine and
 * cosine offsets to roll, yaw and pitch on every camera-angle event. The size of each offset is
 * getTransitionProgress times the square of the elapsed fraction, so shaking grows toward the end
 * of the effect. getTransitionProgress eases in over the first 80 ticks and out over the last 260,
 * and a faster jitter is added in the final quarter.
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
public class ClientCameraShakeHandler {

	private static final int FADE_IN_TICKS = 80;

	private static final int FADE_OUT_TICKS = 260;

	private static final int TOTAL_DURATION = 1060;

	@SubscribeEvent
	public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		if (player == null)
			return;

		MobEffectInstance effect = player.m_21124_(EltzwrightimitatorModMobEffects.TIMER_BLINDNESS.get());
		if (effect == null)
			return;

		int remaining = effect.m_19557_();
		// Skips the first tick of a 1060-tick effect and any longer duration, where elapsed would
		// be zero or negative.
		if (remaining <= 0 || remaining >= TOTAL_DURATION)
			return;

		float transitionProgress = getTransitionProgress(remaining);
		if (transitionProgress <= 0.01f)
			return;

		float timePressure = 1.0f - (float) remaining / TOTAL_DURATION;

		// With 530 ticks left, a progress of 1 and a pressure of 0.5 give an intensity of 0.75;
		// with 260 ticks left the intensity is about 1.71.
		float shakeIntensity = transitionProgress * timePressure * timePressure * 3.0f;
		shakeIntensity = Math.min(3.0f, shakeIntensity);

		float gameTime = Minecraft.m_91087_().f_91073_ != null ? Minecraft.m_91087_().f_91073_.m_46467_() : 0;

		// Each axis uses its own frequency and phase offset so the three motions stay out of step,
		// and a higher intensity also makes all three faster.
		float rollFreq = 0.12f + shakeIntensity * 0.05f;
		float rollAmount = (float) Math.sin(gameTime * rollFreq) * shakeIntensity * 0.6f;
		event.setRoll(event.getRoll() + rollAmount);

		float yawFreq = 0.08f + shakeIntensity * 0.04f;
		float yawAmount = (float) Math.cos(gameTime * yawFreq + 1.2f) * shakeIntensity * 0.3f;
		event.setYaw(event.getYaw() + yawAmount);

		float pitchFreq = 0.10f + shakeIntensity * 0.035f;
		float pitchAmount = (float) Math.sin(gameTime * pitchFreq + 2.5f) * shakeIntensity * 0.25f;
		event.setPitch(event.getPitch() + pitchAmount);

		// extra high-frequency jitter in the last quarter of the effect
		if (timePressure > 0.75f) {
			float jitterIntensity = (timePressure - 0.75f) * 4.0f * shakeIntensity * 0.08f;
			float jitterX = (float) Math.sin(gameTime * 1.7f + 0.5f) * jitterIntensity;
			float jitterY = (float) Math.cos(gameTime * 2.1f + 1.3f) * jitterIntensity;
			event.setYaw(event.getYaw() + jitterX);
			event.setPitch(event.getPitch() + jitterY);
		}
	}

	private static float getTransitionProgress(int remainingDuration) {
		int elapsedDuration = TOTAL_DURATION - remainingDuration;

		if (elapsedDuration < FADE_IN_TICKS) {
			float fadeIn = (float) elapsedDuration / FADE_IN_TICKS;

			// smootherstep curve
			return fadeIn * fadeIn * fadeIn * (fadeIn * (fadeIn * 6f - 15f) + 10f);
		}

		if (remainingDuration < FADE_OUT_TICKS) {
			float fadeOutProgress = 1f - (float) remainingDuration / FADE_OUT_TICKS;

			// The mirrored curve takes progress from 1 at 260 ticks left down to 0 as the effect
			// ends.
			return 1f - fadeOutProgress * fadeOutProgress * fadeOutProgress * (fadeOutProgress * (fadeOutProgress * 6f - 15f) + 10f);
		}

		return 1f;
	}
}
