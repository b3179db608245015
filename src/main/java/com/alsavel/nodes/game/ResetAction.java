/*
 * Entity for a player on the end screen; it calls lock() on itself when constructed.
 */
package com.alsavel.nodes.game;

import com.alsavel.nodes.Entity;
import com.alsavel.nodes.Player;

final class ResetAction extends Entity {
    final FinalScene scene;

    public ResetAction(FinalScene scene, Player player) {
        super(player);
        this.scene = scene;
        lock();
    }
}
