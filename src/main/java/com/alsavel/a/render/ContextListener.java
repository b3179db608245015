/*
 * Callback interface handed a Graphics object through onAttach.
 */
package com.alsavel.a.render;

public interface ContextListener {
	void onAttach(Graphics context);
}
