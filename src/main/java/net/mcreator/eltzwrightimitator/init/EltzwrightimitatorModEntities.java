/*
 * Registers the single Damien entity type through a deferred register and gives it its attribute
 * set when Forge asks on the mod event bus. The register only takes effect once the mod
 * constructor attaches it to the mod bus; registerAttributes then reads the finished type through
 * DAMIEN_ELTZWRIGHT.get().
 */
package net.mcreator.eltzwrightimitator.init;

import net.mcreator.eltzwrightimitator.entity.DamienEltzwrightEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class EltzwrightimitatorModEntities {
	public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "eltzwrightimitator");
	public static final RegistryObject<EntityType<DamienEltzwrightEntity>> DAMIEN_ELTZWRIGHT = register("damien_eltzwright",
			EntityType.Builder.<DamienEltzwrightEntity>m_20704_(DamienEltzwrightEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f));

	private static <T extends Entity> RegistryObject<EntityType<T>> register(String registryname, EntityType.Builder<T> entityTypeBuilder) {
		// The supplier defers building the type until registration fires, and builds it under the
		// same name it is registered with.
		return REGISTRY.register(registryname, () -> entityTypeBuilder.m_20712_(registryname));
	}

	@SubscribeEvent
	public static void registerAttributes(EntityAttributeCreationEvent event) {
		// Without this entry the type would have no attributes, such as health.
		event.put(DAMIEN_ELTZWRIGHT.get(), DamienEltzwrightEntity.createAttributes().m_22265_());
	}
}
