/*
 * Launcher activity that hands the decision-making game to the shared base activity.
 */
package com.alsavel.nodes;

public class NodesActivity extends NodesBaseActivity {

	@Override
	protected final NodesGame createGame() {
		return new DecisionMakingGame();
	}
}
