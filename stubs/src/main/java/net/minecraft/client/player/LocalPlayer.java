// Stand-in for Minecraft's LocalPlayer: the client's copy of the player, with the effects the server last sent.
package net.minecraft.client.player;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
	// Kept apart from the server's effect handling: the client only mirrors them, silently.
	private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

	public LocalPlayer(ClientLevel level, String name) {
		super(level, name);
	}

	@Override
	public boolean m_7292_(MobEffectInstance instance) {
		effects.put(instance.m_19544_(), instance);
		return true;
	}

	@Override
	public boolean m_21023_(MobEffect effect) {
		return effects.containsKey(effect);
	}

	@Override
	public MobEffectInstance m_21124_(MobEffect effect) {
		return effects.get(effect);
	}

	@Override
	public Collection<MobEffectInstance> m_21220_() {
		return effects.values();
	}

	public void clearEffects() {
		effects.clear();
	}
}
