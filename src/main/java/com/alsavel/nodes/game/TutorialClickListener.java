/*
 * Click handler for the title screen's tutorial button; it always switches to the tutorial scene.
 */
package com.alsavel.nodes.game;

import com.alsavel.a.touch.ClickListener;

final class TutorialClickListener implements ClickListener {
	final TitleScene scene;

	TutorialClickListener(TitleScene s) {
		scene = s;
	}

	@Override
	public final void onClick() {
		scene.game.setScene("tutorial");
	}
}
