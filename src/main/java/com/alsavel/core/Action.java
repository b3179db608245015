/*
 * A frame-driven task: update gets elapsed milliseconds, and isFinished ends it.
 */
package com.alsavel.core;

public interface Action {
	void update(long dt);
	boolean isFinished();
}
