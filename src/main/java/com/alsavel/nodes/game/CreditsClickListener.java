package com.alsavel.nodes.game;

import com.alsavel.a.touch.FinishListener;

final class CreditsClickListener implements FinishListener {
	final TitleScene scene;

	CreditsClickListener(TitleScene s) {
		scene = s;
	}

	@Override
	public final void onFinish() {
		// Switches to the credits scene with no other state change.
		scene.game.setScene("credits");
	}
}
