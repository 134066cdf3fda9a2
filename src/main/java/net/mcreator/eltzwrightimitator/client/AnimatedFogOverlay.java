/*
 * Draws a layered, animated purple-and-black screen overlay while the local player has the timer
 * blindness effect. registerOverlays adds one GUI layer above all others; each frame it reads the
 * effect's remaining ticks and passes them to renderFog. renderFog turns those ticks into an
 * overall strength, with a fast fade-in over the first 80 ticks that grows stronger later, and
 * stacks tints, a top gradient, an edge vignette, flickering grain, late glitch lines and a final
 * black layer. Every shape goes through drawQuad, either directly or through drawVGrad's strips,
 * and all of them share the blend state that renderFog sets up and clears.
 */
package net.mcreator.eltzwrightimitator.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.mcreator.eltzwrightimitator.init.EltzwrightimitatorModMobEffects;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class AnimatedFogOverlay {

	/**
	 * Base purple tint; each layer scales these three channels by its own factors.
	 */
	private static final float BASE_R = 0.102f;
	private static final float BASE_G = 0.039f;
	private static final float BASE_B = 0.18f;

	private static final int FADE_IN_TICKS = 80;     
	private static final int BLACK_START_TICKS = 8;   
	/**
	 * Full effect length in ticks, used to turn the remaining ticks into elapsed ticks; the camera
	 * and fog handlers hold the same 1060 and 80.
	 */
	private static final int TOTAL_EFFECT_DURATION = 1060;

	@SubscribeEvent
	public static void registerOverlays(RegisterGuiOverlaysEvent event) {
		// The lambda runs on every GUI render and does nothing unless a local player exists and
		// carries the effect.
		event.registerAboveAll("timer_fog", (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {

			LocalPlayer player = Minecraft.m_91087_().f_91074_;
			if (player == null)
				return;

			MobEffectInstance effect = player.m_21124_(EltzwrightimitatorModMobEffects.TIMER_BLINDNESS.get());
			if (effect == null)
				return;

			renderFog(guiGraphics, partialTick, screenWidth, screenHeight, effect.m_19557_());
		});
	}

	/**
	 * Fills one axis-aligned rectangle in a single colour through the Tesselator; the coordinates
	 * are swapped into order first, and an alpha at or below 0.002 draws nothing.
	 */
	private static void drawQuad(GuiGraphics graphics, int x1, int x2, int y1, int y2, float red, float green, float blue, float alpha) {
		if (alpha <= 0.002f)
			return;
		if (x1 > x2) {
			int t = x1;
			x1 = x2;
			x2 = t;
		}
		if (y1 > y2) {
			int t = y1;
			y1 = y2;
			y2 = t;
		}

		// Vertices are transformed by the current pose matrix, so the quad follows any transform
		// applied to the GUI.
		Matrix4f m = graphics.m_280168_().m_85850_().m_252922_();
		// Packs the channels into ARGB with only the upper bound clamped, so inputs are expected
		// to be non-negative; an alpha of 0.5 gives (int)127.5 = 127 in the top byte.
		int col = ((int) (Math.min(1f, alpha) * 255)) << 24 | ((int) (Math.min(1f, red) * 255)) << 16 | ((int) (Math.min(1f, green) * 255)) << 8 | ((int) (Math.min(1f, blue) * 255));

		Tesselator tess = Tesselator.m_85913_();
		BufferBuilder buf = tess.m_85915_();
		buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
		buf.m_252986_(m, x1, y1, 0).m_193479_(col).m_5752_();
		buf.m_252986_(m, x1, y2, 0).m_193479_(col).m_5752_();
		buf.m_252986_(m, x2, y2, 0).m_193479_(col).m_5752_();
		buf.m_252986_(m, x2, y1, 0).m_193479_(col).m_5752_();
		tess.m_85914_();
	}

	// Vertical alpha gradient approximated by flat horizontal strips
	private static void drawVGrad(GuiGraphics graphics, int x1, int x2, int y1, int y2, float red, float green, float blue, float aTop, float aBot) {
		if (aTop <= 0.002f && aBot <= 0.002f)
			return;
		if (y1 > y2) {
			int t = y1;
			y1 = y2;
			y2 = t;
		}
		// Uses about one strip per 16 pixels, and each strip takes the alpha at its midpoint; a
		// 300-pixel band gives 18 strips, and a gradient from 0.4 at the top to 0 at the bottom
		// starts at about 0.389.
		int strips = Math.max(1, (y2 - y1) / 16);
		float h = (float) (y2 - y1);
		for (int i = 0; i < strips; i++) {
			float t0 = (float) i / strips;
			float t1 = (float) (i + 1) / strips;
			float alpha = aTop + (aBot - aTop) * ((t0 + t1) * 0.5f);
			if (alpha <= 0.002f)
				continue;
			// Each strip edge is truncated from the same h, so neighbouring strips share an edge
			// and leave no gap.
			drawQuad(graphics, x1, x2, y1 + (int) (h * t0), y1 + (int) (h * t1), red, green, blue, alpha);
		}
	}

	/**
	 * Returns 0 at 0, about 0.969 at 0.5 and exactly 1 from 1 upward; a negative input gives a
	 * negative result.
	 */
	private static float easeOutExpo(float t) {
		return t >= 1f ? 1f : 1f - (float) Math.pow(2.0, -10.0f * t);
	}

	private static void renderFog(GuiGraphics graphics, float partialTick, int width, int height, int remain) {
		long gameTime = Minecraft.m_91087_().f_91073_ != null ? Minecraft.m_91087_().f_91073_.m_46467_() : 0;
		// Animation clock in ticks scaled by 0.05, so it advances one unit per 20 ticks;
		// partialTick keeps it smooth between ticks, and with no world the clock comes from
		// partialTick alone.
		float t = (gameTime + partialTick) * 0.05f;

		// If more than 1060 ticks remain, elapsed is negative, which makes baseAlpha negative and
		// ends the draw below.
		int elapsed = TOTAL_EFFECT_DURATION - remain;

		// fi runs from 0 to 1 over the first 80 ticks; one tick in, easeOutExpo(0.0125) gives
		// about 0.083.
		float fi = Math.min(1f, elapsed / (float) FADE_IN_TICKS);
		float baseAlpha = easeOutExpo(fi);
		if (baseAlpha <= 0.005f)
			return;

		// lateNorm grows from 0 to 1 as the effect runs out; with 530 ticks left it is 0.5, so
		// lateBoost is 1.125, and lateBoost reaches 1.5 at the end before finalA is capped at 1.
		float lateNorm = 1f - (float) remain / TOTAL_EFFECT_DURATION;
		float lateBoost = 1.0f + lateNorm * lateNorm * 0.5f;
		float finalA = Math.min(1.0f, baseAlpha * lateBoost);

		// The blend state and shader set here apply to every drawQuad call below and are reset
		// only by disableBlend at the end.
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.setShader(GameRenderer::m_172811_);
		RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

		// breath swings slowly between 0.6 and 1.0, which makes the base tint pulse.
		float breath = 0.8f + 0.2f * (float) Math.sin(t * 0.25f);
		float fogA = Math.min(0.25f, breath * 0.18f * finalA);
		drawQuad(graphics, 0, width, 0, height, BASE_R * 0.95f, BASE_G * 0.85f, BASE_B * 0.75f, fogA);

		float midA = Math.min(0.12f, 0.08f * finalA);
		drawQuad(graphics, 0, width, 0, height, BASE_R * 1.1f, BASE_G, BASE_B * 1.2f, midA);

		// The third layer drifts by up to 3% of the width and 2% of the height, so one edge slides
		// slightly off screen while a thin strip on the opposite side stays uncovered.
		float dx = (float) Math.sin(t * 0.1f) * 0.03f;
		float dy = (float) Math.cos(t * 0.08f) * 0.02f;
		float dzA = Math.min(0.06f, 0.04f * finalA);
		drawQuad(graphics, (int) (width * dx), width + (int) (width * dx), (int) (height * dy), height + (int) (height * dy), BASE_R * 1.3f, BASE_G * 1.1f, BASE_B * 1.4f, dzA);

		// Darkens the top 55% of the screen and fades to zero at its lower edge; with finalA at 1
		// and lateNorm at 1, skyA is 0.14.
		int skyH = (int) (height * 0.55f);
		float skyA = Math.min(0.4f, finalA * (0.25f + lateNorm * 0.15f) * 0.35f);
		drawVGrad(graphics, 0, width, 0, skyH, 0.02f, 0.008f, 0.04f, skyA, 0f);

		// The vignette band is a fifth of the shorter screen side wide; on 1920x1080 that is 216
		// pixels, drawn as 13 strips per side.
		int vw = Math.min(width, height) / 5;
		float vs = Math.min(0.3f, 0.15f * finalA);
		if (vs > 0.002f) {
			drawVGrad(graphics, 0, width, 0, vw, 0, 0, 0, vs, 0);
			drawVGrad(graphics, 0, width, height - vw, height, 0, 0, 0, 0, vs);
			// The side bands fade inward from the screen edge, in strips like drawVGrad's.
			for (int i = 0, n = Math.max(1, vw / 16); i < n; i++) {
				float a = vs * (1f - (i + 0.5f) / n);
				drawQuad(graphics, vw * i / n, vw * (i + 1) / n, 0, height, 0, 0, 0, a);
				drawQuad(graphics, width - vw * (i + 1) / n, width - vw * i / n, 0, height, 0, 0, 0, a);
			}
		}

		// Grain splits the screen into whole 20-pixel cells only, so any leftover pixels at the
		// right and bottom edges get no grain.
		int sz = 20;
		float density = 0.06f;
		float gMul = 0.08f * finalA;
		int cols = width / sz, rows = height / sz;
		// Dividing by 4 keeps the grain pattern fixed for four game ticks before it changes.
		long seed = gameTime / 4;
		for (int gy = 0; gy < rows; gy++) {
			for (int gx = 0; gx < cols; gx++) {
				// integer hash of cell position and time step, mapped to [0, 1]
				long hsh = seed * 31L + (long) gx * 17L + (long) gy * 13L;
				hsh = (hsh ^ (hsh >> 16)) * 0x45d9f3bL;
				hsh = (hsh ^ (hsh >> 16)) * 0x45d9f3bL;
				hsh = hsh ^ (hsh >> 16);
				float v = (float) (hsh & 0x7FFFFFFFL) / (float) Integer.MAX_VALUE;
				// Only cells whose hash value is below 0.06 are drawn, and within that range a
				// larger value gives a brighter, more opaque cell.
				if (v >= density)
					continue;
				float ga = gMul * (0.3f + v * 0.7f);
				drawQuad(graphics, gx * sz, gx * sz + sz, gy * sz, gy * sz + sz, BASE_R * (0.4f + v * 0.6f), BASE_G * (0.2f + v * 0.8f), BASE_B * (0.5f + v * 0.5f), ga);
			}
		}

		// Glitch strength rises twice as fast as lateNorm and caps at 1.5, so glitches begin once
		// about 5% of the effect has elapsed (about 53 ticks) and stop growing at the
		// three-quarter mark.
		float glitchIntensity = Math.min(1.5f, lateNorm * 2.0f);
		if (glitchIntensity > 0.1f && finalA > 0.02f) {
			// Scaling by 0.37 moves the glitch seed on roughly every 2.7 ticks, so the glitch
			// pattern holds across several frames.
			long gs = (long) (gameTime * 0.37f);
			float gA = finalA * 0.6f;

			float sj = 0.5f + ((gs * 7L + 3L) & 0x7F) / 128.0f;
			// sj lies in [0.5, 1.49], so at full intensity this gives about 10 to 25 scanlines.
			int scanCount = (int) (3 + glitchIntensity * 10 * sj);
			for (int s = 0; s < scanCount; s++) {
				long sh = gs * 31L + s * 17L;
				sh = (sh ^ (sh >> 16)) * 0x45d9f3bL;
				sh = sh ^ (sh >> 16);
				float rnd = (float) (sh & 0x7FFFFFFFL) / (float) Integer.MAX_VALUE;
				// While intensity is below 1, chance is above 1 and every line passes; at 1.5 it
				// is 0.85, and because sy is rnd times height, lines then fall only in the upper
				// 85% of the screen.
				float chance = 0.3f + (1.0f - glitchIntensity * 0.3f);
				if (rnd > chance)
					continue;
				int sy = (int) (rnd * height);
				// Scanline heights run from 1 to 4 pixels.
				int shH = Math.max(1, (int) (1 + glitchIntensity * 3 * rnd));
				float sa = gA * glitchIntensity * 0.08f * rnd;
				sa = Math.min(0.15f, sa);
				drawQuad(graphics, 0, width, sy, Math.min(height, sy + shH), 0, 0, 0, sa);
			}

			long fh = gs * 3L + 11L;
			fh = (fh ^ (fh >> 16)) * 0x45d9f3bL;
			fh = fh ^ (fh >> 16);
			float fr = (float) (fh & 0x7FFFFFFFL) / (float) Integer.MAX_VALUE;
			// A whole-screen dark flash fires when this value is below 0.01 + 0.025 times
			// intensity, a threshold of at most 0.0475.
			float fChance = 0.01f + glitchIntensity * 0.025f;
			if (fr < fChance) {
				float fA = gA * glitchIntensity * 0.12f * (0.3f + fr * 0.7f);
				fA = Math.min(0.25f, fA);
				drawQuad(graphics, 0, width, 0, height, 0, 0, 0, fA);
			}

			// The purple line needs intensity above 0.4, meaning lateNorm above 0.2; its chance
			// then reaches 0.086 at full intensity, and because its y is lr times height, it stays
			// near the top of the screen.
			if (glitchIntensity > 0.4f) {

				long lh = gs * 11L + 23L;
				lh = (lh ^ (lh >> 16)) * 0x45d9f3bL;
				lh = lh ^ (lh >> 16);
				float lr = (float) (lh & 0x7FFFFFFFL) / (float) Integer.MAX_VALUE;
				float lChance = 0.02f + (glitchIntensity - 0.4f) * 0.06f;
				if (lr < lChance) {
					int ly = (int) (lr * height);
					float la = gA * glitchIntensity * 0.12f * (0.3f + lr * 0.7f);
					la = Math.min(0.2f, la);
					float lr2 = 0.4f + lr * 0.5f;
					float lg2 = 0.05f + lr * 0.15f;
					float lb2 = 0.3f + lr * 0.3f;
					drawQuad(graphics, 0, width, ly, Math.min(height, ly + 2), lr2, lg2, lb2, la);

					if (lr > 0.5f) {
						int ly2 = ly + 4;
						drawQuad(graphics, 0, width, ly2, Math.min(height, ly2 + 1), lr2 * 0.6f, lg2 * 0.6f, lb2 * 0.6f, la * 0.5f);
					}
				}
			}
		}

		// In the last 8 ticks a black layer is added with alpha remain/8, from 0.875 at 7 ticks
		// left down to 0.125 at 1.
		if (remain < BLACK_START_TICKS) {
			float black = (float) remain / BLACK_START_TICKS;
			drawQuad(graphics, 0, width, 0, height, 0, 0, 0, black);
		}

		// Turns blending off for the GUI layers that follow, while the shader colour stays at the
		// white set above.
		RenderSystem.disableBlend();
	}
}
