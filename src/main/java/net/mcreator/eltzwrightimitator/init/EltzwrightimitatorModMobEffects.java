/*
 * Holds the mod's mob effect register and adds the timer_blindness effect, which is backed by
 * HiddenTimerEffect.
 */
package net.mcreator.eltzwrightimitator.init;

import net.mcreator.eltzwrightimitator.potion.HiddenTimerEffect;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EltzwrightimitatorModMobEffects {
	public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "eltzwrightimitator");
	/**
	 * Each time the registry calls the supplier, it constructs a new HiddenTimerEffect.
	 */
	public static final RegistryObject<MobEffect> TIMER_BLINDNESS = REGISTRY.register("timer_blindness", () -> new HiddenTimerEffect());
}
