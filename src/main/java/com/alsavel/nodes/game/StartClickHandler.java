package com.alsavel.nodes.game;

import com.alsavel.a.touch.FinishListener;

/**
 * Returns to the "start" scene when the credits panel reports finish.
 */
final class StartClickHandler implements FinishListener {
	final CreditsScene credits;
	
	StartClickHandler(CreditsScene creditsNode) {
		this.credits = creditsNode;
	}
	
	@Override
	public final void onFinish() {
		this.credits.game.setScene("start");
	}
}
