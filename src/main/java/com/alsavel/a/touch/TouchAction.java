package com.alsavel.a.touch;

/**
 * Kinds of touch event passed to Scene.onTouch.
 */
public enum TouchAction {
	Down, Up, Move, DoubleClick
}
