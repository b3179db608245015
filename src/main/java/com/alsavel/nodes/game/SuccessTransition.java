/*
 * An Action that, when run, enters the "success" scene and makes it the tutorial's overlay;
 * isFinished returns true, so the action reports done after its first update.
 */
package com.alsavel.nodes.game;

import com.alsavel.core.Action;
import com.alsavel.a.touch.Scene;

final class SuccessTransition implements Action {
	final TutorialScene tutorial;
	
	SuccessTransition(TutorialScene node) {
		this.tutorial = node;
	}
	
	@Override
	public final void update(long delta) {
		Scene handler = this.tutorial.game.getScene("success");
		handler.onEnter();
		this.tutorial.overlay = handler;
	}
	
	@Override
	public final boolean isFinished() {
		return true;
	}
}
