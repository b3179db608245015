/*
 * Orders Nodes by squared distance from a fixed origin node, nearest first; the stored AiTicker is
 * not read by compare.
 */
package com.alsavel.nodes.ai;

import com.alsavel.nodes.Node;

import java.util.Comparator;

public final class DistanceComparator implements Comparator {

	public DistanceComparator(AiTicker ticker, Node origin) {
		owner = ticker;
		this.origin = origin;
	}

	final AiTicker owner;

	private Node origin;

	public final int compare(Object left, Object right) {
		Node leftNode = (Node) left;
		Node rightNode = (Node) right;
		// Squared distances keep the same order as true distances without taking a square root.
		float v1 = origin.getPosition().distanceSquared(leftNode.getPosition());
		float v2 = origin.getPosition().distanceSquared(rightNode.getPosition());
		if (v1 > v2)
			return 1;
		else if (v1 == v2)
			return 0;
		else
			return -1;
	}

}
