/*
 * Once hosted, attaches a TimerTick to its sprite; each tick moves half of every own node's
 * strength on to the next own node.
 */
package com.alsavel.nodes.game;

import com.alsavel.nodes.Entity;
import com.alsavel.nodes.GameHost;
import com.alsavel.nodes.Player;

final class TimerAction extends Entity {
    final FinalScene scene;

    public TimerAction(FinalScene scene, Player player) {
        super(player);
        this.scene = scene;
    }

    @Override
    public final void setHost(GameHost host) {
        super.setHost(host);
        this.sprite.addAction(new TimerTick(this));
    }
}
