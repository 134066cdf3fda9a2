// Stand-in for Forge's ViewportEvent: the per-frame camera angle and fog events of the Forge bus.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class ViewportEvent extends Event {
	private final double partialTick;

	/**
	 * Carries only the partial tick here; Forge's ViewportEvent also gives the game renderer and
	 * the camera.
	 */
	protected ViewportEvent(double partialTick) {
		this.partialTick = partialTick;
	}

	public double getPartialTick() {
		return partialTick;
	}

	public static class ComputeCameraAngles extends ViewportEvent {
		private float yaw, pitch, roll;

		public ComputeCameraAngles(double partialTick, float yaw, float pitch, float roll) {
			super(partialTick);
			this.yaw = yaw;
			this.pitch = pitch;
			this.roll = roll;
		}

		public float getYaw() {
			return yaw;
		}

		public void setYaw(float yaw) {
			this.yaw = yaw;
		}

		public float getPitch() {
			return pitch;
		}

		public void setPitch(float pitch) {
			this.pitch = pitch;
		}

		public float getRoll() {
			return roll;
		}

		public void setRoll(float roll) {
			this.roll = roll;
		}
	}

	// The new distances apply only when the event is cancelled.
	@Cancelable
	public static class RenderFog extends ViewportEvent {
		private float near, far;

		/**
		 * Has no fog mode, fog type or fog shape in this stub, unlike Forge's RenderFog.
		 */
		public RenderFog(double partialTick, float near, float far) {
			super(partialTick);
			this.near = near;
			this.far = far;
		}

		public float getNearPlaneDistance() {
			return near;
		}

		public void setNearPlaneDistance(float near) {
			this.near = near;
		}

		public float getFarPlaneDistance() {
			return far;
		}

		public void setFarPlaneDistance(float far) {
			this.far = far;
		}
	}

	public static class ComputeFogColor extends ViewportEvent {
		private float red, green, blue;

		public ComputeFogColor(double partialTick, float red, float green, float blue) {
			super(partialTick);
			this.red = red;
			this.green = green;
			this.blue = blue;
		}

		public float getRed() {
			return red;
		}

		public void setRed(float red) {
			this.red = red;
		}

		public float getGreen() {
			return green;
		}

		public void setGreen(float green) {
			this.green = green;
		}

		public float getBlue() {
			return blue;
		}

		public void setBlue(float blue) {
			this.blue = blue;
		}
	}
}
