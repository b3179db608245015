/*
 * Callbacks that ViewportRenderer forwards on surface resize and each frame.
 */
package com.alsavel.a.render;

public interface LifecycleListener {
	void onSurfaceChanged(Graphics context);
	void onDrawFrame(Graphics context);
}
