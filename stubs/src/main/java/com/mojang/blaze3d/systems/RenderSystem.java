// Stand-in for Blaze3D's RenderSystem: the render state the client code sets (blending, shader colour, target); the one shader is position-colour.
package com.mojang.blaze3d.systems;

import java.awt.image.BufferedImage;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public final class RenderSystem {
	private static boolean blend;
	private static final float[] shaderColor = {1f, 1f, 1f, 1f};
	private static BufferedImage renderTarget;

	private RenderSystem() {
	}

	public static void enableBlend() {
		blend = true;
	}

	public static void disableBlend() {
		blend = false;
	}

	// Source alpha over the destination, as the game's default blend function does for colour.
	public static void defaultBlendFunc() {
	}

	public static boolean isBlendEnabled() {
		return blend;
	}

	public static void setShader(Supplier<ShaderInstance> supplier) {
		supplier.get();
	}

	public static void setShaderColor(float r, float g, float b, float a) {
		shaderColor[0] = r;
		shaderColor[1] = g;
		shaderColor[2] = b;
		shaderColor[3] = a;
	}

	public static float[] getShaderColor() {
		return shaderColor;
	}

	// The image draws land in (the stand-in's screen); GuiGraphics binds its own.
	public static void setRenderTarget(BufferedImage image) {
		renderTarget = image;
	}

	public static BufferedImage getRenderTarget() {
		return renderTarget;
	}
}
