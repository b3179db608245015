/*
 * Turns touch gestures into orders for one player: it picks a node at a point with widening
 * tolerance, keeps a list of selected own nodes that is pushed to the ParticleRenderer after each
 * change, and orders each chosen node to send its sizePercent share of strength to a target
 * through host.onEntityAction. setHost marks it active and onUpdate inactive; while inactive
 * nothing can be selected.
 */
package com.alsavel.nodes.game;

import android.os.SystemClock;

import com.alsavel.core.SoundManager;
import com.alsavel.core.Vector2;
import com.alsavel.nodes.Entity;
import com.alsavel.nodes.GameHost;
import com.alsavel.nodes.Node;
import com.alsavel.nodes.Palette;
import com.alsavel.nodes.Player;
import com.alsavel.nodes.renderer.ParticleRenderer;

import java.util.ArrayList;
import java.util.List;

public class SelectionController extends Entity {
    private boolean active;
    ArrayList selected;
    long lastTapTime;
    Node lastTapped;
    private ParticleRenderer selectionListener;
    /**
     * Share of a node's strength sent per order, kept between 10 and 100 by setSizePercent; starts
     * at 75.
     */
    private int sizePercent;

    public SelectionController(ParticleRenderer renderer) {
        this.sizePercent = 75;
        this.active = false;
        this.selected = new ArrayList();
        this.lastTapTime = 0;
        this.lastTapped = null;
        this.selectionListener = renderer;
    }

    public SelectionController(ParticleRenderer renderer, Player player) {
        super(player);
        this.sizePercent = 75;
        this.active = false;
        this.selected = new ArrayList();
        this.lastTapTime = 0;
        this.lastTapped = null;
        this.selectionListener = renderer;
    }

    private int scaledSize(Node node) {
        // Example: 75 percent of strength 40 is 30; integer division drops fractions, so strength
        // 1 sends 0.
        return (this.sizePercent * node.getStrength()) / 100;
    }

    // Tries an exact hit first, then widens the hit area to 1.5 and 2 times.
    private Node pickAt(float x, float y) {
        Vector2 point = this.selectionListener.pickAt(x, y);
        // Each pass scans the whole list again, so an exact hit on any node beats a looser hit on
        // an earlier one.
        List<Node> nodes = this.host.getMap().getNodes();
        for (Node node : nodes) {
            if (node.isInside(point)) {
                return node;
            }
        }

        nodes = this.host.getMap().getNodes();
        for (Node node2 : nodes) {
            if (node2.isInsideScaled(point, 1.5f)) {
                return node2;
            }
        }

        nodes = this.host.getMap().getNodes();
        for (Node node3 : nodes) {
            if (node3.isInsideScaled(point, 2.0f)) {
                return node3;
            }
        }

        return null;
    }

    public final void selectAt(float x, float y) {
        Node picked = pickAt(x, y);
        if (picked == null) {
            clearSelection();
        } else if (picked.getTeam().equals(getPlayer()) && this.selected.indexOf(picked) < 0) {
            addSelected(picked);
        }
    }

    public final void setSizePercent(int value) {
        // Example: 5 becomes 10 and 120 becomes 100.
        if (value > 100) {
            value = 100;
        } else if (value < 10) {
            value = 10;
        }
        this.sizePercent = value;
    }

    @Override
    public final void setHost(GameHost host) {
        this.active = true;
        super.setHost(host);
        List<Node> nodes = host.getMap().getNodes();
        for (Node node : nodes) {
            if (node.getTeam().equals(getPlayer())) {
                node.setTeam(Player.None);
                node.switchTeam(getPlayer());
            }
        }
        SoundManager.play(Palette.startSound);
        clearSelection();
    }

    @Override
    public final void onAction(Node entity) {
        super.onAction(entity);
        // Only a node that was selected triggers a renderer update.
        if (this.selected.remove(entity)) {
            this.selectionListener.setUnits(this.selected);
        }
    }

    @Override
    public void onUpdate() {
        // From here addSelected ignores nodes until setHost runs again.
        this.active = false;
        clearSelection();
    }

    public final void appendAt(float x, float y) {
        Node node = pickAt(x, y);
        // Unlike selectAt, a miss leaves the selection as it is.
        if (node != null && node.getTeam().equals(getPlayer()) && this.selected.indexOf(node) < 0) {
            addSelected(node);
        }
    }

    protected void addSelected(Node node) {
        if (this.active) {
            this.selected.add(node);
            this.selectionListener.setUnits(this.selected);
        }
    }

    public final void moveSelectionAt(float x, float y) {
        Node picked = pickAt(x, y);
        if (picked == null) {
            clearSelection();
        } else if (this.selected.size() != 1 || this.selected.get(0) != picked) {
            if (this.selected.size() > 0) {
                for (Node node : (ArrayList<Node>) this.selected) {
                    this.host.onEntityAction(this, node, picked, scaledSize(node));
                }
                clearSelection();
            } else if (picked.getTeam().equals(getPlayer())) {
                addSelected(picked);
            }
        }
    }

    protected void gatherTo(Node target) {
        // A null target is ignored, which also covers a quick second tap on empty space.
        if (target != null) {
            clearSelection();
            List<Node> nodes = this.host.getMap().getNodes();
            for (Node node : nodes) {
                if (node != target && node.getTeam().equals(getPlayer())) {
                    this.host.onEntityAction(this, node, target, scaledSize(node));
                }
            }
        }
    }

    public final void dropAt(float x, float y) {
        if (this.selected.size() > 0) {
            Node node = pickAt(x, y);
            // A miss, or dropping the only selected node on itself, keeps the selection.
            if (node != null && (this.selected.size() != 1 || node != this.selected.get(0))) {
                for (Object obj : this.selected) {
                    this.host.onEntityAction(this, (Node) obj, node, scaledSize((Node) obj));
                }
                clearSelection();
            }
        }
    }

    // A second tap on the same node within 250 ms gathers all own nodes there.
    public final void tapAt(float x, float y) {
        Node picked = pickAt(x, y);
        long time = SystemClock.uptimeMillis();
        // Example: taps on node A at 1000 and 1200 ms are 200 ms apart on the same node, so the
        // second gathers; a tap at 1300 gathers again because the time is stamped on every tap.
        if (this.lastTapTime == 0 || time - this.lastTapTime >= 250 || this.lastTapped != picked) {
            // A single tap on a node while a selection exists does nothing.
            if (picked == null || this.selected.size() == 0) {
                selectAt(x, y);
            }
        } else {
            gatherTo(picked);
        }
        this.lastTapTime = time;
        this.lastTapped = picked;
    }

    public final boolean isActive() {
        return this.active;
    }

    protected void clearSelection() {
        this.selected.clear();
        this.selectionListener.setUnits(this.selected);
    }

    public final int getSizePercent() {
        return this.sizePercent;
    }
}
