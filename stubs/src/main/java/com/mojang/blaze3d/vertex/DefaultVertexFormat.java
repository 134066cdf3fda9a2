// Stand-in for Blaze3D's DefaultVertexFormat: the position-colour layout.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
	public static final VertexFormat f_85815_ = new VertexFormat("position_color");

	private DefaultVertexFormat() {
	}
}
