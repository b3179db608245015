package com.alsavel.nodes.game;

import com.alsavel.a.touch.FinishListener;

final class TutorialClickListener implements FinishListener {
	final TitleScene scene;

	TutorialClickListener(TitleScene s) {
		scene = s;
	}

	@Override
	public final void onFinish() {
		// Always opens the tutorial, whatever the saved progress.
		scene.game.setScene("tutorial");
	}
}
