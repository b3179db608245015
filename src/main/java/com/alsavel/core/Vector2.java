package com.alsavel.core;

import android.util.FloatMath;

public final class Vector2 {
	public float x, y;
	public Vector2() {
		x = 0; y = 0;
	}
	/**
	 * The double values are narrowed to float.
	 */
	public Vector2(double x, double y) {
		this.x = (float)x; this.y = (float)y;
	}
	public Vector2(float x, float y) {
		this.x = x; this.y = y;
	}
	public final float length() {
		return FloatMath.sqrt(x * x + y * y);
	}
	/**
	 * Returns a new vector; this one is left unchanged.
	 */
	public final Vector2 scale(float val) {
		return new Vector2(x * val, y * val);
	}
	public final void set(float x, float y) {
		this.x = x; this.y = y;
	}
	public final void setFrom(Vector2 v) {
		x = v.x; y = v.y;
	}
	/**
	 * Calculate a scalar product of two vectors
	 */
	public final float dot(float x2, float y2) {
		return x * x2 + y * y2;
	}
	/**
	 * Returns a square of distance to another vertex (less CPU)
	 */
	public final float distanceSquared(Vector2 b) {
		float dx = x - b.x;
		float dy = y - b.y;
		return dx * dx + dy * dy;
	}
	/**
	 * Rotates this vector by the given angle in degrees
	 */
	public final void rotate(float angle) {
		double sin = Math.sin(angle * Math.PI / 180);
		double cos = Math.cos(angle * Math.PI / 180);
		double xc = x * cos - y * sin;
		double yc = x * sin + y * cos;
		x = (float)xc; y = (float)yc;
	}
	/**
	 * Returns "x,y" representation as a string
	 */
	@Override
	public final String toString() {
		return Float.toString(x).concat(",").concat(Float.toString(y));
	}
}
