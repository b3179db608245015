package com.alsavel.nodes.game;

import com.alsavel.a.touch.FinishListener;
import com.alsavel.nodes.NodesGame;

final class MenuButtonClickListener implements FinishListener {
    final MenuButton button;
    final NodesGame game;
    final String target;

    MenuButtonClickListener(MenuButton button, NodesGame game, String target) {
        this.button = button;
        this.game = game;
        this.target = target;
    }

    @Override
    public final void onFinish() {
        // The game is stopped and its actions resumed before the target scene is entered.
        game.onStop();
        game.resumeActions();
        game.setScene(target);
    }
}
