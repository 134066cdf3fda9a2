// Stand-in for Forge's LivingEntityUseItemEvent: fired when an item use starts and on each tick of it.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class LivingEntityUseItemEvent extends LivingEvent {
	private final ItemStack item;

	public LivingEntityUseItemEvent(LivingEntity entity, ItemStack item) {
		super(entity);
		this.item = item;
	}

	public ItemStack getItem() {
		return item;
	}

	public static class Start extends LivingEntityUseItemEvent {
		@Override
		public boolean isCancelable() {
			return true;
		}

		public Start(LivingEntity entity, ItemStack item) {
			super(entity, item);
		}
	}

	public static class Tick extends LivingEntityUseItemEvent {
		@Override
		public boolean isCancelable() {
			return true;
		}

		public Tick(LivingEntity entity, ItemStack item) {
			super(entity, item);
		}
	}
}
