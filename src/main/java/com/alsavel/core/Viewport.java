package com.alsavel.core;

/**
 * A whole-pixel x, y pair: the origin or the size of the clip area.
 */
public final class Viewport {
	/**
	 * Whole pixels only. set writes both fields together.
	 */
	public int x, y;

	public final void set(int x, int y) {
		this.x = x; this.y = y;
	}
}
