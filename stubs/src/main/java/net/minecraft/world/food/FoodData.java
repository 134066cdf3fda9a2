// Stand-in for Minecraft's FoodData: a player's hunger, drained by exhaustion.
package net.minecraft.world.food;

public class FoodData {
	private int foodLevel = 20;
	private float saturation = 5, exhaustion;

	public void m_38703_(float amount) {
		exhaustion = Math.min(exhaustion + amount, 40);
		while (exhaustion > 4) {
			exhaustion -= 4;
			if (saturation > 0)
				saturation = Math.max(saturation - 1, 0);
			else
				foodLevel = Math.max(foodLevel - 1, 0);
		}
	}

	public float m_38722_() {
		return saturation;
	}
}
