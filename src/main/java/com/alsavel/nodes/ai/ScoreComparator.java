/*
 * Orders Pair objects by the score of the Candidate in their second slot, highest score first; the
 * stored AiTicker is not used by compare.
 */
package com.alsavel.nodes.ai;

import android.util.Pair;

import java.util.Comparator;

public final class ScoreComparator implements Comparator {

	public ScoreComparator(AiTicker ticker) {
		owner = ticker;
	}

	final AiTicker owner;

	public final int compare(Object left, Object right) {
		Pair leftPair = (Pair) left;
		Pair rightPair = (Pair) right;
		if (((Candidate) leftPair.second).score < ((Candidate) rightPair.second).score)
			return 1;
		else if (((Candidate) leftPair.second).score == ((Candidate) rightPair.second).score)
			return 0;
		else
			return -1;
	}

}
