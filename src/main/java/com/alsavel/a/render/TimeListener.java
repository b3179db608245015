package com.alsavel.a.render;

/**
 * Receives start and stop events with a time value.
 */
public interface TimeListener {
	void onStart(long time);
	void onStop(long time);
}
