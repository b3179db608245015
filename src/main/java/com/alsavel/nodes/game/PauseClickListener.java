package com.alsavel.nodes.game;

import com.alsavel.core.SoundManager;
import com.alsavel.a.touch.ClickListener;
import com.alsavel.nodes.NodesGame;
import com.alsavel.nodes.Palette;

/**
 * Pauses the game from the pause button.
 */
final class PauseClickListener implements ClickListener {
    final PauseButton button;
    final NodesGame game;

    PauseClickListener(PauseButton button, NodesGame game) {
        this.button = button;
        this.game = game;
    }

    @Override
    public final void onClick() {
        // Music stops before the scene change, and PlayScene.onEnter restarts it when sound is
        // enabled.
        SoundManager.stop(Palette.music);
        this.game.pauseActions();
        this.game.setScene("pause");
    }
}
