package net.mcreator.eltzwrightimitator.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * The effect behind timer_blindness. It does nothing by itself: the client handlers read its
 * remaining duration to draw the fog, the overlay and the camera shake.
 */
public class HiddenTimerEffect extends MobEffect {
	public HiddenTimerEffect() {
		super(MobEffectCategory.HARMFUL, -16777216);
	}
}
