/*
 * Sends the title screen's start button to the episodes scene when the saved level is 1 to 4, and
 * to the tutorial otherwise.
 */
package com.alsavel.nodes.game;

import com.alsavel.a.touch.ClickListener;

final class ContinueClickListener implements ClickListener {
	final TitleScene scene;

	ContinueClickListener(TitleScene s) {
		scene = s;
	}

	@Override
	public final void onClick() {
		int levelId = scene.game.getInt("s.level0.jsn", 0);
		if (levelId > 0 && levelId <= 4) {
			scene.game.setScene("episodes");
		} else {
			scene.game.setScene("tutorial");
		}
	}
}
