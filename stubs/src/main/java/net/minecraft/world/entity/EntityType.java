// Stand-in for Minecraft's EntityType: a registered entity kind that creates its entities.
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.IForgeRegistry;

public class EntityType<T extends Entity> {
	public static final IForgeRegistry<EntityType<?>> REGISTRY = new IForgeRegistry<>();

	public static final EntityType<Player> f_20532_ = vanilla("player", null, 1.8f);
	public static final EntityType<Animal> f_20557_ = vanilla("cow", Animal::new, 1.4f);
	public static final EntityType<Animal> f_20510_ = vanilla("pig", Animal::new, 0.9f);
	public static final EntityType<Animal> f_20520_ = vanilla("sheep", Animal::new, 1.3f);
	public static final EntityType<Animal> f_20555_ = vanilla("chicken", Animal::new, 0.7f);
	public static final EntityType<Zombie> f_20501_ = vanilla("zombie", Zombie::new, 1.95f);
	public static final EntityType<Skeleton> f_20524_ = vanilla("skeleton", Skeleton::new, 1.99f);
	public static final EntityType<Creeper> f_20558_ = vanilla("creeper", Creeper::new, 1.7f);
	public static final EntityType<Spider> f_20479_ = vanilla("spider", Spider::new, 0.9f);
	public static final EntityType<EnderMan> f_20566_ = vanilla("enderman", EnderMan::new, 2.9f);
	public static final EntityType<Witch> f_20495_ = vanilla("witch", Witch::new, 1.95f);
	public static final EntityType<ExperienceOrb> f_20570_ = vanilla("experience_orb", null, 0.5f);
	public static final EntityType<net.minecraft.world.entity.item.ItemEntity> f_20461_ = vanilla("item", null, 0.25f);

	public interface EntityFactory<T extends Entity> {
		T m_20721_(EntityType<T> type, Level level);
	}

	private final EntityFactory<T> factory;
	final float height;
	public AttributeSupplier attributes;
	private String id;

	EntityType(EntityFactory<T> factory, float height) {
		this.factory = factory;
		this.height = height;
	}

	private static <T extends Entity> EntityType<T> vanilla(String name, EntityFactory<T> factory, float height) {
		EntityType<T> type = new EntityType<>(factory, height);
		type.id = "minecraft:" + name;
		REGISTRY.register(new ResourceLocation(type.id), type);
		return type;
	}

	public static Optional<EntityType<?>> m_20632_(String id) {
		return Optional.ofNullable(REGISTRY.getValue(new ResourceLocation(id)));
	}

	public T m_20615_(Level level) {
		return factory == null ? null : factory.m_20721_(this, level);
	}

	String getDescription() {
		// Builds a literal name from the id path, so minecraft:experience_orb gives Experience
		// orb; Minecraft returns a translatable component instead.
		String path = toString().substring(toString().indexOf(':') + 1);
		return Character.toUpperCase(path.charAt(0)) + path.substring(1).replace('_', ' ');
	}

	@Override
	public String toString() {
		if (id == null) {
			ResourceLocation key = REGISTRY.getKey(this);
			id = key == null ? "unregistered" : key.toString();
		}
		return id;
	}

	public static class Builder<T extends Entity> {
		private final EntityFactory<T> factory;
		private float height = 1.8f;

		private Builder(EntityFactory<T> factory) {
			this.factory = factory;
		}

		/**
		 * The category is dropped here; Minecraft's type keeps it.
		 */
		public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
			return new Builder<>(factory);
		}

		/**
		 * Width is ignored; Minecraft keeps both width and height in the type's dimensions.
		 */
		public Builder<T> m_20699_(float width, float height) {
			this.height = height;
			return this;
		}

		public EntityType<T> m_20712_(String name) {
			return new EntityType<>(factory, height);
		}
	}
}
