/*
 * Routes a view's touch events into game actions. Each action is offered first to the current
 * scene; if the scene consumes it, nothing else happens and the gesture detector never sees it.
 * Otherwise a press taps the active selection controller, and movement past a screen-scaled
 * threshold turns into a drag that selects at the press point and then appends. A release either
 * moves the selection or drops the drag. The fields carry drag state between calls, so events must
 * arrive in down, move, up order.
 */
package com.alsavel.nodes.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alsavel.a.touch.Scene;
import com.alsavel.a.touch.TouchAction;
import com.alsavel.nodes.NodesGame;
import com.alsavel.nodes.game.SelectionController;

public final class GestureTouchHandler implements GestureDetector.OnDoubleTapListener, View.OnTouchListener {
	GestureDetector detector;
	private int touchState = TOUCH_NONE;

	private final static int TOUCH_NONE = 0;
	private final static int TOUCH_DOWN = 1;
	
	boolean dragging = false;
	boolean touching = false;
	private PointF downPoint = new PointF();

	private NodesGame node;

	public GestureTouchHandler(Context c, NodesGame nodesGame) {
		this.node = nodesGame;
		// The listener passed here does nothing, so the detector only feeds this class's
		// double-tap callbacks.
		detector = new GestureDetector(c, new GestureDetector.SimpleOnGestureListener());
		detector.setOnDoubleTapListener(this);
	}
	
	
	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		Scene input = node.currentScene();
		if (input.onTouch(TouchAction.DoubleClick, e.getX(), e.getY()))
			return true;
		final SelectionController b = node.getActiveController();
		if (b != null) {
			float x = e.getX();
			float y = e.getY();
			
		}
		return true;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
	
	/**
	 * Raw touches are handled here first; events not consumed by the input handler
	 * are passed on to the gesture detector.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent me) {
		boolean handled = false;
		Scene input = node.currentScene();
		
		int w = node.getRenderer().getScreenWidth();
		int h = node.getRenderer().getScreenHeight();
		// drag threshold scaled from a 320x480 reference screen
		float touchSize = w * 8.0f / 320.0f;
		// On a 640x960 screen both thresholds are 16 pixels: 640*8/320 and 960*8/480.
		float touchSizeY = h * 8.0f / 480.0f;
		
		final SelectionController selection = node.getActiveController();
		
		float x = me.getX(), y = me.getY();
		// ACTION_MASK strips the pointer index, so the pointer actions below match for any index.
		switch (me.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_1_DOWN:
			// A consumed press breaks out before the drag state is reset.
			if (input.onTouch(TouchAction.Down, x, y))
			{
				handled = true;
				break;
			}
			dragging = false;
			touching = true;
			downPoint.set(x, y);
			touchState = TOUCH_DOWN;
			if (selection != null)
				selection.tapAt(x, y);
			
			break;

		case MotionEvent.ACTION_POINTER_1_UP:
		case MotionEvent.ACTION_UP:
			if (input.onTouch(TouchAction.Up, x, y))
			{
				handled = true;
				break;
			}
			// Ignores a release whose press was consumed by the scene.
			if (!touching)
				break;
			touching = false;
			if (!dragging) {
				touchState = TOUCH_NONE;
				if (selection != null)
					selection.moveSelectionAt(x, y);
			} else {
				if (selection != null) {
					selection.dropAt(x, y);
				}
				touchState = TOUCH_NONE;
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			if (input.onTouch(TouchAction.Move, x, y)) {
				handled = true;
				break;
			}
			if (touching && touchState == TOUCH_DOWN) {
				// Once dragging, every move appends, whatever its distance.
				if (dragging || (Math.abs(x - downPoint.x) > touchSize || Math.abs(y - downPoint.y) > touchSizeY)) {
					if (selection != null) {
						if (!dragging)
							selection.selectAt(downPoint.x, downPoint.y);
						selection.appendAt(x, y);
					}
					// The next move is measured from here.
					downPoint.set(x, y);
					dragging = true;
				}
				
			}
			break;
		}
		if (!handled)
			detector.onTouchEvent(me);
		// Always returns true, so the view keeps delivering the rest of the gesture.
		return true;
	}

}
