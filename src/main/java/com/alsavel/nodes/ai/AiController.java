/*
 * Computer player that keeps, for every map node, a list of expected arrivals and turns them into
 * plans each tick. setHost must run first: it fills that map, reads the difficulty, registers a
 * ScheduleListener that records transfers and attaches an AiTicker that does the planning. Each
 * entry is a Pair of the sending player and a ScheduledEntry. Unfinished transfers also sit in
 * pendingActions, so their entries can be refreshed and then dropped once the transfers are done.
 */
package com.alsavel.nodes.ai;

import android.util.Pair;

import com.alsavel.nodes.Transfer;
import com.alsavel.nodes.Entity;
import com.alsavel.nodes.GameHost;
import com.alsavel.nodes.Node;
import com.alsavel.nodes.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

public final class AiController extends Entity
{
    Random random;
    /**
     * The host map's node list, set in setHost; the same nodes are the keys of schedule.
     */
    List allNodes;
    DifficultySettings settings;
    final EmitterPicker planQueue;
    final ArrayList pendingActions;
    /**
     * Maps each Node to an ArrayList of Pair(player, ScheduledEntry).
     */
    final HashMap schedule;
    float balanceRatio;

    public AiController(Player player)
    {
        super(player);
        this.random = new Random();
        this.pendingActions = new ArrayList();
        this.schedule = new HashMap();
        this.planQueue = new EmitterPicker(this);
        this.balanceRatio = 0.5f;
    }

    @Override
    public final void setHost(GameHost host)
    {
        super.setHost(host);
        this.allNodes = host.getMap().getNodes();
        for (Node current : (List<Node>) this.allNodes) {
            this.schedule.put(current, new ArrayList());
        }
        this.settings = new DifficultySettings(host.getMap().getDifficulty(this.getPlayer()));
        host.addListener(new ScheduleListener(this));
        this.sprite.addAction(new AiTicker(this));
    }

    /** Refreshes the scheduled entries of pending actions and drops the actions that are done. **/
    final void updateActions()
    {
        Iterator li = this.pendingActions.listIterator();
        while (li.hasNext()) {
            Transfer current = (Transfer) li.next();
            ScheduledEntry s = null;
            for (Object entry : (ArrayList) this.schedule.get(current.getTarget())) {
                Pair entryPair = (Pair) entry;
                // Matched by identity to find the entry this transfer created.
                if (((ScheduledEntry) entryPair.second).action != current) {
                    continue;
                }
                s = (ScheduledEntry) entryPair.second;
                break;
            }
            if (s != null) {
                // The entry now tracks what has actually been sent and finishes one travel time
                // from now.
                s.count = current.getSent();
                s.finishTime = this.host.getTime() + current.getLink().getTravelTime();
            }
            if (!current.isFinished() && !current.isAborted()) {
                continue;
            }
            // Removed only after its entry's last refresh, so a finished transfer's final sent
            // count is kept.
            li.remove();
        }
    }

    /** Drops entries whose deadline and finish time have both passed. **/
    final void expireEntries()
    {
        for (Object node : this.allNodes) {
            ListIterator li = ((ArrayList) this.schedule.get(node)).listIterator();
            while (li.hasNext()) {
                Pair entry = (Pair) li.next();
                // An entry survives while its deadline is not past, or while it has a finish time
                // (not -1) that is not past. At time 5000, an entry with deadline 4000 and finish
                // time -1 goes; one with finish time 6000 stays.
                if (((ScheduledEntry) entry.second).deadline >= this.host.getTime() || ((ScheduledEntry) entry.second).finishTime != -1L && ((ScheduledEntry) entry.second).finishTime >= this.host.getTime()) {
                    continue;
                }
                li.remove();
            }
        }
    }

    final int countEntries()
    {
        int count = 0;
        for (Object node : this.allNodes) {
            // Sums entries across all nodes; AiTicker treats any nonzero total as recent activity
            // that delays rushes.
            count += ((ArrayList) this.schedule.get(node)).size();
        }
        return count;
    }
}
