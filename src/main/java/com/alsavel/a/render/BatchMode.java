/*
 * Picks the per-vertex data a SpriteBatch collects: positions, texture coordinates, colors, or
 * both.
 */
package com.alsavel.a.render;

public enum BatchMode {
	None,
	TextureVerts,
	Colors,
	TextureColorVerts
}
