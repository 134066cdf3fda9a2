package net.mcreator.eltzwrightimitator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.mcreator.eltzwrightimitator.init.EltzwrightimitatorModEntities;
import net.mcreator.eltzwrightimitator.init.EltzwrightimitatorModItems;
import net.mcreator.eltzwrightimitator.init.EltzwrightimitatorModMobEffects;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("eltzwrightimitator")
public class EltzwrightimitatorMod {
	public static final String MODID = "eltzwrightimitator";

	public EltzwrightimitatorMod() {
		MinecraftForge.EVENT_BUS.register(this);
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		EltzwrightimitatorModMobEffects.REGISTRY.register(bus);
		EltzwrightimitatorModItems.REGISTRY.register(bus);
		EltzwrightimitatorModEntities.REGISTRY.register(bus);
	}

	/**
	 * Each entry holds the action and the server tick at whose end it runs.
	 */
	private static final List<Map.Entry<Runnable, Long>> workQueue = new ArrayList<>();
	private static long serverTick = 0;

	/**
	 * Runs the action at the end of the server tick that comes the given number of ticks after
	 * the current one; a delay of 0 runs it on the next tick.
	 */
	public static void queueServerWork(int tick, Runnable action) {
		workQueue.add(Map.entry(action, serverTick + Math.max(tick, 1)));
	}

	@SubscribeEvent
	public void tick(TickEvent.ServerTickEvent event) {
		if (event.phase == TickEvent.Phase.START) {
			serverTick++;
		} else {
			List<Map.Entry<Runnable, Long>> due = new ArrayList<>();
			for (Map.Entry<Runnable, Long> work : workQueue) {
				if (work.getValue() <= serverTick)
					due.add(work);
			}
			workQueue.removeAll(due);
			due.forEach(work -> work.getKey().run());
		}
	}
}
