// Stand-in for Minecraft's Mth: the angle helper the look control needs.
package net.minecraft.util;

public class Mth {
	public static float rotateTowards(float from, float to, float maxStep) {
		float diff = ((to - from) % 360 + 540) % 360 - 180;
		return from + Math.max(-maxStep, Math.min(maxStep, diff));
	}
}
