/*
 * Returns from the pause scene to the game scene and resumes the actions that the pause scene
 * paused on entry.
 */
package com.alsavel.nodes.game;

import com.alsavel.a.touch.ClickListener;

final class GameClickListener implements ClickListener {
	final PauseScene scene;

	GameClickListener(PauseScene s) {
		scene = s;
	}

	@Override
	public final void onClick() {
		scene.activity.setScene("game");
		scene.activity.resumeActions();
	}
}
