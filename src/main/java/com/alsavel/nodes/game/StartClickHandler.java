package com.alsavel.nodes.game;

import com.alsavel.a.touch.ClickListener;

/**
 * Returns to the "start" scene when the credits panel is clicked.
 */
final class StartClickHandler implements ClickListener {
	final CreditsScene credits;
	
	StartClickHandler(CreditsScene creditsNode) {
		this.credits = creditsNode;
	}
	
	@Override
	public final void onClick() {
		this.credits.game.setScene("start");
	}
}
