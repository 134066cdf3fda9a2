// Stand-in for Blaze3D's Tesselator: ends the buffer and paints each quad (as its axis-aligned bounds) into the render target.
package com.mojang.blaze3d.vertex;

import java.awt.image.BufferedImage;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

public class Tesselator {
	private static final Tesselator INSTANCE = new Tesselator();
	private final BufferBuilder builder = new BufferBuilder();

	// getInstance()
	public static Tesselator m_85913_() {
		return INSTANCE;
	}

	// getBuilder()
	public BufferBuilder m_85915_() {
		return builder;
	}

	// end(): draws the built quads
	public void m_85914_() {
		List<BufferBuilder.Vertex> v = builder.end();
		BufferedImage target = RenderSystem.getRenderTarget();
		if (target == null)
			return;
		for (int i = 0; i + 3 < v.size(); i += 4)
			paint(target, v.subList(i, i + 4));
	}

	// Fills the pixels whose centres lie inside the quad's bounds with its first vertex's colour times the shader colour.
	private static void paint(BufferedImage img, List<BufferBuilder.Vertex> quad) {
		float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
		for (BufferBuilder.Vertex v : quad) {
			x0 = Math.min(x0, v.x());
			y0 = Math.min(y0, v.y());
			x1 = Math.max(x1, v.x());
			y1 = Math.max(y1, v.y());
		}
		int c = quad.get(0).argb();
		float[] sc = RenderSystem.getShaderColor();
		float a = (c >>> 24) / 255f * sc[3], r = (c >> 16 & 255) / 255f * sc[0], g = (c >> 8 & 255) / 255f * sc[1], b = (c & 255) / 255f * sc[2];
		boolean blend = RenderSystem.isBlendEnabled();
		int px0 = Math.max(0, (int) Math.ceil(x0 - 0.5f)), px1 = Math.min(img.getWidth(), (int) Math.ceil(x1 - 0.5f));
		int py0 = Math.max(0, (int) Math.ceil(y0 - 0.5f)), py1 = Math.min(img.getHeight(), (int) Math.ceil(y1 - 0.5f));
		for (int y = py0; y < py1; y++) {
			for (int x = px0; x < px1; x++) {
				if (!blend) {
					img.setRGB(x, y, pack(a, r, g, b));
					continue;
				}
				int d = img.getRGB(x, y);
				float da = (d >>> 24) / 255f, k = 1f - a;
				img.setRGB(x, y, pack(a + da * k, r * a + (d >> 16 & 255) / 255f * k, g * a + (d >> 8 & 255) / 255f * k, b * a + (d & 255) / 255f * k));
			}
		}
	}

	private static int pack(float a, float r, float g, float b) {
		return ch(a) << 24 | ch(r) << 16 | ch(g) << 8 | ch(b);
	}

	private static int ch(float v) {
		return Math.round(Math.max(0f, Math.min(1f, v)) * 255f);
	}
}
