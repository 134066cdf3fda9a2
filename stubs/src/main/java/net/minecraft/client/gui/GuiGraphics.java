// Stand-in for Minecraft's GuiGraphics: the HUD drawing surface, here an ARGB image that becomes the render target.
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

public class GuiGraphics {
	private final BufferedImage image;
	private final PoseStack pose = new PoseStack();

	public GuiGraphics(int width, int height) {
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		RenderSystem.setRenderTarget(image);
	}

	// pose()
	public PoseStack m_280168_() {
		return pose;
	}

	public BufferedImage image() {
		return image;
	}
}
