/*
 * Click handler that switches the title scene's game to the credits scene.
 */
package com.alsavel.nodes.game;

import com.alsavel.a.touch.ClickListener;

final class CreditsClickListener implements ClickListener {
	final TitleScene scene;

	CreditsClickListener(TitleScene s) {
		scene = s;
	}

	@Override
	public final void onClick() {
		scene.game.setScene("credits");
	}
}
