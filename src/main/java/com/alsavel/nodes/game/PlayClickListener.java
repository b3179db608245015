package com.alsavel.nodes.game;

import com.alsavel.a.touch.FinishListener;
import com.alsavel.nodes.NodesGame;

/**
 * Finish listener for the play button
 */
final class PlayClickListener implements FinishListener {

	final PlayButton button;
	final NodesGame activity;

	PlayClickListener(PlayButton b, NodesGame game) {
		button = b;
		activity = game;
	}

	@Override
	public final void onFinish() {
		// Stops and restarts the game and starts the board before showing the game scene, so
		// play starts from a fresh state.
		activity.onStop();
		activity.resumeActions();
		activity.onStart();
		activity.getBoard().start();
		activity.setScene("game");
	}
}
