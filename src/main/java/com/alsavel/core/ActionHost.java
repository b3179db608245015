/*
 * Accepts actions that run frame by frame until they finish.
 */
package com.alsavel.core;

public interface ActionHost {

	void addAction(Action action);

}
