/*
 * Interpolates a node's size in a straight line from (startX, startY) to (endX, endY), writing
 * each new value through setSize. setTime sets the elapsed time outright and advance adds to it,
 * and each call recomputes the size at once.
 */
package com.alsavel.a.touch;

import com.alsavel.a.render.Animation;

public final class MoveAnimation implements Animation {

	private float startX;
	private float startY;
	private float endX;
	private float endY;
	private LayoutNode node;
	private long elapsed;
	private long duration;

	public MoveAnimation(LayoutNode node, 
                         float fromX,  float fromY, 
						 float toX, float toY, 
						 long duration) {
		super();
        this.node = node;
		this.duration = duration;
        this.startX = fromX;
        this.startY = fromY;
        this.endX = toX;
        this.endY = toY;
	}
	
	private void applyProgress() {
		if (elapsed > duration)
		{
			node.setSize(endX, endY);
			return;
		}
		// Example: start 0, end 100, elapsed 250 of duration 1000 gives 0 + 100 * 250 / 1000 = 25.
		float x = startX + (endX - startX) * elapsed / duration;
		float y = startY + (endY - startY) * elapsed / duration;
		node.setSize(x, y);
	}

	@Override
	public final void setTime(long start) {
		elapsed = start;
		applyProgress();
	}

	@Override
	public final void advance(long difference) {
		elapsed += difference;
		applyProgress();
	}
}
