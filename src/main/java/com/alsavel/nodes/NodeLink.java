/*
 * Connection between two nodes that computes where a packet travelling it is drawn. The
 * constructor stores the distance and unit directions each way. advance places a packet moving at
 * 5 units per second and swinging sideways on a sine wave. It returns false once the travel time
 * has passed.
 */
package com.alsavel.nodes;

import android.util.FloatMath;

import com.alsavel.core.Vector2;

import java.security.InvalidParameterException;

public final class NodeLink {

	// private
	private Node from;
	private Node to;
	private float length;
	/**
	 * Unit vector pointing from `to` towards `from`; reverseDirection points the other way.
	 */
	private Vector2 direction;
	private Vector2 reverseDirection;

	// constructor
	public NodeLink() {

	}

	public NodeLink(Node node, Node target) {
		super();
		this.from = node;
		this.to = target;
		final float dx = from.getPosition().x - to.getPosition().x;
		final float dy = from.getPosition().y - to.getPosition().y;
		length = FloatMath.sqrt(dy * dy + dx * dx);

		this.direction = new Vector2(from.getPosition().x - to.getPosition().x,
				from.getPosition().y - to.getPosition().y);
		final float directionLength = direction.length();
		direction.x /= directionLength;
		direction.y /= directionLength;
		reverseDirection = new Vector2(-direction.x, -direction.y);
	}

	// public functions

	public final Node getFrom() {
		return from;
	}

	/**
	 * When time exceeds the travel time, the position snaps to the destination node `action` and
	 * the result is false. Otherwise the packet starts at the other end of the link and moves
	 * along the direction towards `action`. A destination that is neither end throws
	 * InvalidParameterException.
	 */
	public final boolean advance(Vector2 position, Node action, long time, float t) {
		boolean advanced;
		if (time > getTravelTime()) {
			position.setFrom(action.getPosition());
			advanced = false;
		} else {
			double d = 0.0;
			final Node target;
			final Vector2 direction;
			if (from.equals(action)) {
				target = to;
				direction = this.direction;
				d = Math.PI;
			} else {
				if (!to.equals(action)) {
					throw new InvalidParameterException("No target on link");
				}
				target = from;
				direction = reverseDirection;
			}
			final Vector2 targetPosition = target.getPosition();
			final float travelTime = getTravelTime();
			final float time2 = time / travelTime;
			// Interpolates the radii from the starting node to the destination as the time
			// fraction goes from 0 to 1, and scales the sideways swing by it.
			final float dx = target.getRadius() * (1 - time2) + action.getRadius() * time2;
			// asymmetric sine animation
			final float l = SineTable.lookupSin(d + time2 * 2.0F * Math.PI) * dx * 0.2F + t * dx * 0.15F;
			// The offset l is applied along the perpendicular (-direction.y, direction.x).
			final float x = targetPosition.x + direction.x * 5.0F * time / 1000.0F - direction.y * l;
			final float y = targetPosition.y + direction.y * 5.0F * time / 1000.0F;
			position.set(x, l * direction.x + y);
			advanced = true;
		}
		return advanced;
	}

	public final Node getTo() {
		return to;
	}

	/**
	 * At 5 units per second, a link of length 20 takes 4000 ms.
	 */
	public final long getTravelTime() {
		return (long) (length / 5.0F * 1000.0F);
	}

}
