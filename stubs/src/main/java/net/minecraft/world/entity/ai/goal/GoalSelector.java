// Stand-in for Minecraft's GoalSelector: runs goals by priority; a goal holds its flags (MOVE, LOOK, JUMP, TARGET) and a goal of
// higher priority (lower number) takes a flag from an interruptable one.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
	private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
	private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

	public void m_25352_(int priority, Goal goal) {
		availableGoals.add(new WrappedGoal(priority, goal));
	}

	public Set<WrappedGoal> m_148105_() {
		return availableGoals;
	}

	private void stop(WrappedGoal g) {
		g.running = false;
		g.goal.m_8041_();
		lockedFlags.values().removeIf(holder -> holder == g);
	}

	/** full: check which goals stop and start, then tick the running ones; else tick only those that need every tick. */
	public void tick(boolean full) {
		List<WrappedGoal> goals = availableGoals.stream().sorted(Comparator.comparingInt(g -> g.priority)).toList();
		if (full) {
			for (WrappedGoal g : goals)
				if (g.running && !g.goal.m_8045_())
					stop(g);
			lockedFlags.values().removeIf(holder -> !holder.running || !availableGoals.contains(holder));
			for (WrappedGoal g : goals) {
				if (g.running || !g.goal.m_7684_().stream().allMatch(f -> !lockedFlags.containsKey(f) || lockedFlags.get(f).canBeReplacedBy(g)) || !g.goal.m_8036_())
					continue;
				for (Goal.Flag f : g.goal.m_7684_()) {
					WrappedGoal holder = lockedFlags.get(f);
					if (holder != null)
						stop(holder);
					lockedFlags.put(f, g);
				}
				g.running = true;
				g.goal.m_8056_();
			}
		}
		for (WrappedGoal g : goals)
			if (g.running && availableGoals.contains(g) && (full || g.goal.m_183429_()))
				g.goal.m_8037_();
	}
}
