// Stand-in for Blaze3D's BufferBuilder: collects transformed position-colour vertices until the Tesselator ends them.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
	record Vertex(float x, float y, int argb) {
	}

	private final List<Vertex> vertices = new ArrayList<>();
	private VertexFormat.Mode mode;
	private final Vector3f pos = new Vector3f();
	private int color = -1;

	// begin(mode, format)
	public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
		if (this.mode != null)
			throw new IllegalStateException("already building");
		this.mode = mode;
		vertices.clear();
	}

	// vertex(matrix, x, y, z): the position moved by the matrix
	public BufferBuilder m_252986_(Matrix4f matrix, float x, float y, float z) {
		matrix.transformPosition(x, y, z, pos);
		return this;
	}

	// color(argb)
	public BufferBuilder m_193479_(int argb) {
		color = argb;
		return this;
	}

	// endVertex()
	public void m_5752_() {
		vertices.add(new Vertex(pos.x, pos.y, color));
		color = -1;
	}

	List<Vertex> end() {
		if (mode == null)
			throw new IllegalStateException("not building");
		mode = null;
		List<Vertex> done = new ArrayList<>(vertices);
		vertices.clear();
		return done;
	}
}
