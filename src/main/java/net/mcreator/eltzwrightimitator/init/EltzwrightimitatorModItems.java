/*
 * Creates the item deferred register in the eltzwrightimitator namespace. No items are added to it
 * here.
 */
package net.mcreator.eltzwrightimitator.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class EltzwrightimitatorModItems {
	public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, "eltzwrightimitator");
}
