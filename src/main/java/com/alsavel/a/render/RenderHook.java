/*
 * Called by QuadMesh.draw just before and just after glDrawElements.
 */
package com.alsavel.a.render;

public interface RenderHook {
	void beforeDraw();
	void afterDraw();
}
