// Stand-in for Minecraft's GroundPathNavigation: the navigation of walking mobs, with its door and fence options.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

public class GroundPathNavigation extends PathNavigation {
	private boolean canOpenDoors, canWalkOverFences;

	public GroundPathNavigation(Mob mob) {
		super(mob);
	}

	public void m_26477_(boolean canOpenDoors) {
		this.canOpenDoors = canOpenDoors;
	}

	public void m_148214_(boolean canWalkOverFences) {
		this.canWalkOverFences = canWalkOverFences;
	}
}
