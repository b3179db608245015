package com.alsavel.nodes.game;

import com.alsavel.a.touch.ClickListener;
import com.alsavel.nodes.NodesGame;

/**
 * Click listener for the play button
 */
final class PlayClickListener implements ClickListener {

	final PlayButton button;
	final NodesGame activity;

	PlayClickListener(PlayButton b, NodesGame game) {
		button = b;
		activity = game;
	}

	@Override
	public final void onClick() {
		// Stops and restarts the game and starts the board before showing the game scene, so
		// play starts from a fresh state.
		activity.onStop();
		activity.resumeActions();
		activity.onStart();
		activity.getBoard().start();
		activity.setScene("game");
	}
}
