// Stand-in for Blaze3D's PoseStack: here a single pose (the identity unless changed).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class PoseStack {
	private final Pose pose = new Pose(new Matrix4f());

	// last()
	public Pose m_85850_() {
		return pose;
	}

	public static final class Pose {
		private final Matrix4f matrix;

		Pose(Matrix4f matrix) {
			this.matrix = matrix;
		}

		// pose()
		public Matrix4f m_252922_() {
			return matrix;
		}
	}
}
