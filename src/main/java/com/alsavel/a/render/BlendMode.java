package com.alsavel.a.render;

/**
 * Blending modes for drawing.
 * <tt>Normal</tt> uses regular alpha blending.
 * <tt>Glow</tt> uses additive blending.
 */
public enum BlendMode {
	/**
	 * None turns blending off entirely.
	 */
	None,
	Normal,
	Glow,
}
