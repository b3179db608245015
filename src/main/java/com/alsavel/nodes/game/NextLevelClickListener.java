/*
 * Handles a press on the success scene's next-level button: it asks EpisodeSet for the level after
 * the current map, then starts that level in the game scene or switches to the final scene.
 */
package com.alsavel.nodes.game;

import com.alsavel.a.touch.ClickListener;
import com.alsavel.nodes.EpisodeSet;

final class NextLevelClickListener implements ClickListener {
    final SuccessScene scene;
    
    NextLevelClickListener(SuccessScene scene) {
        this.scene = scene;
    }

    @Override
    public final void onClick() {
        EpisodeSet clips = scene.context.getLevels();
        String lvlName = clips.nextLevelPath(scene.context.getBoard().getMap().getName());
        // When there is no next level, or loading it fails, the final scene is shown.
        if (lvlName == null) {
            scene.context.setScene("final");
        } else if (scene.context.loadLevel(lvlName)) {
            scene.context.onStart();
            scene.context.getBoard().start();
            scene.context.setScene("game");
        } else {
            scene.context.setScene("final");
        }
    }
}
