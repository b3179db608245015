package com.alsavel.a.render;

/**
 * Something that changes over time: setTime places it at a time, advance moves it on by a delta.
 */
public interface Animation {
	/**
	 * setTime takes an absolute time, while advance adds to the current one.
	 */
	void setTime(long time);
	void advance(long delta);
}
