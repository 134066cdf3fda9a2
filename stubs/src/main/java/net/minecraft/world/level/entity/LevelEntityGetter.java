// Stand-in for Minecraft's LevelEntityGetter: a view of every entity in a level.
package net.minecraft.world.level.entity;

public interface LevelEntityGetter<T> {
	Iterable<T> m_142273_();
}
