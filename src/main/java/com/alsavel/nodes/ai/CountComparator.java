/*
 * Orders Pair objects by their Integer second value, so a sort puts the largest count first.
 */
package com.alsavel.nodes.ai;

import android.util.Pair;

import java.util.Comparator;

public final class CountComparator implements Comparator {

	public CountComparator(AiTicker ticker) {
		owner = ticker;
	}

	final AiTicker owner;

	public final int compare(Object left, Object right) {
		Pair leftPair = (Pair) left;
		Pair rightPair = (Pair) right;
		// A smaller left count returns 1, so a left count of 3 sorts after a right count of 7.
		if ((Integer) leftPair.second < (Integer) rightPair.second)
			return 1;
		else if (((Integer) leftPair.second).intValue() == ((Integer) rightPair.second).intValue())
			return 0;
		else
			return -1;
	}
}
