package com.alsavel.nodes.game;

import com.alsavel.a.touch.FinishListener;

final class GameClickListener implements FinishListener {
	final PauseScene scene;

	GameClickListener(PauseScene s) {
		scene = s;
	}

	@Override
	public final void onFinish() {
		// Resumes actions after switching, undoing the pause made when the overlay was entered.
		scene.activity.setScene("game");
		scene.activity.resumeActions();
	}
}
