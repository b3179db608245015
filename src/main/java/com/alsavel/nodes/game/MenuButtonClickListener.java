/*
 * On tap, calls the game's onStop and resumeActions, then switches to the scene named at
 * construction, such as "menu" or "episodes".
 */
package com.alsavel.nodes.game;

import com.alsavel.a.touch.ClickListener;
import com.alsavel.nodes.NodesGame;

final class MenuButtonClickListener implements ClickListener {
    final MenuButton button;
    final NodesGame game;
    final String target;

    MenuButtonClickListener(MenuButton button, NodesGame game, String target) {
        this.button = button;
        this.game = game;
        this.target = target;
    }

    @Override
    public final void onClick() {
        game.onStop();
        game.resumeActions();
        game.setScene(target);
    }
}
