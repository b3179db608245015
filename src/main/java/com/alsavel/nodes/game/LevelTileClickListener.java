/*
 * Starts the tile's level when it is tapped: it looks up the level's path in the current episode
 * set and loads it. On success it starts the game and the board, then switches to the game scene;
 * a failed load only shows a toast.
 */
package com.alsavel.nodes.game;

import com.alsavel.a.touch.ClickListener;
import com.alsavel.nodes.EpisodeSet;

final class LevelTileClickListener implements ClickListener {
    final LevelTile tile;
    final LevelSelectScene scene;
    final int levelNumber;
    int level;

    LevelTileClickListener(LevelTile tile, LevelSelectScene scene, int levelNumber) {
        this.tile = tile;
        this.scene = scene;
        this.levelNumber = levelNumber;
        level = levelNumber;
    }

    @Override
    public final void onClick() {
        EpisodeSet levels = tile.owner.game.getLevels();

        if (tile.owner.game.loadLevel(levels.levelPath(level))) {
            // The players are set up and the board started before the game scene is entered.
            tile.owner.game.onStart();
            tile.owner.game.getBoard().start();
            tile.owner.game.setScene("game");
        } else {
            tile.owner.game.showToast("No game :(");
        }
    }
}
