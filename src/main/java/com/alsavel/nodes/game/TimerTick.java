package com.alsavel.nodes.game;

import com.alsavel.core.Action;
import com.alsavel.nodes.Node;

import java.util.List;

final class TimerTick implements Action {
    final TimerAction action;

    TimerTick(TimerAction timerAction) {
        this.action = timerAction;
    }

    // Each own node sends half its strength to the next own node; the last one sends to the first.
    @Override
    public final void update(long time) {
        Node first = null;
        Node node = null;

        List<Node> nodes = this.action.host.getMap().getNodes();
        for (Node entity : nodes) {
            if (entity.getTeam() == this.action.getPlayer()) {
                if (first == null) {
                    first = entity;
                }
                if (node != null) {
                    this.action.host.onEntityAction(this.action, node, entity, node.getStrength() / 2);
                }
                node = entity;
            }
        }

        if (first != null) {
            this.action.host.onEntityAction(this.action, node, first, node.getStrength() / 2);
        }
    }

    /**
     * The action runs only while the board is active; it is reported finished as soon as the board
     * is not active.
     */
    @Override
    public final boolean isFinished() {
        return !this.action.scene.game.getBoard().isActive();
    }
}
