/*
 * Runs the AI's decision round once enough time has built up past the difficulty's tick delay.
 * Each round refreshes and expires scheduled arrivals, then forecasts node owners and counts from
 * those arrivals and from size-based growth. From these forecasts it adds up to four kinds of Wave
 * to the controller's plan queue: a rush and a support wave when two or more rival players own
 * nodes, a defence of the threatened own node that needs the fewest units, and an attack on a
 * randomly chosen top-scoring target. Finally the queue is emitted to the host.
 */
package com.alsavel.nodes.ai;

import android.util.FloatMath;
import android.util.Pair;

import com.alsavel.core.Action;
import com.alsavel.nodes.Node;
import com.alsavel.nodes.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class AiTicker implements Action
{
    final AiController controller;
    /**
     * Milliseconds gathered since the last round.
     */
    int elapsed;
    /**
     * Time the schedule last held any entry; rushes wait rushCooldown after it.
     */
    long lastTick;

    AiTicker(AiController controller)
    {
        this.controller = controller;
        this.lastTick = 0L;
        // Starts at a random offset below half the tick delay, so the first round comes sooner
        // than a full delay.
        this.elapsed = controller.random.nextInt((int) (controller.settings.tickDelay / 2f));
    }

    /**
     * Walks the node's arrivals in deadline order, growing strength by floor(time*size/1000)+1
     * before each; own arrivals add and others subtract. It returns the shortfall of the last
     * arrival that outnumbered the node, or 0. For strength 10, size 2 and one rival arrival of 20
     * in 1500 ms: 10+3+1 = 14, so 6 are missing.
     */
    private int countMissing(Node node)
    {
        ArrayList schedule = (ArrayList) this.controller.schedule.get(node);
        int strength = node.getStrength();
        if (schedule.size() > 1) {
            // Sorting in place also reorders the controller's shared list.
            Collections.sort(schedule, new EntryTimeComparator(this));
        }
        long currentTime = this.controller.host.getTime();
        int missing = 0;
        for (Object entry1 : schedule) {
            Pair entry = (Pair) entry1;
            float eta = (((ScheduledEntry) entry.second).deadline - currentTime) * node.getSize() / 1000f;
            // strength already holds the growth up to this arrival, so the next one grows from here.
            currentTime = ((ScheduledEntry) entry.second).deadline;
            int expectedStrength = strength + ((int) FloatMath.floor(eta) + 1);
            if (entry.first == this.controller.getPlayer()) {
                strength = expectedStrength + ((ScheduledEntry) entry.second).count;
                continue;
            }
            if (expectedStrength >= ((ScheduledEntry) entry.second).count) {
                strength = expectedStrength - ((ScheduledEntry) entry.second).count;
                continue;
            }
            // Overwritten, not summed, so a later overrun replaces an earlier one.
            missing = ((ScheduledEntry) entry.second).count - expectedStrength;
            strength = 0;
        }
        return missing;
    }

    /**
     * Fights two (team, count) pairs. Same team adds; otherwise the larger count loses the smaller
     * and keeps its team, and a tie goes to p1 with 0. (A,10) and (B,4) give (A,6); (A,3) and
     * (B,7) give (B,4).
     */
    private static Pair combineCounts(Pair p1, Pair p2)
    {
        Pair result;
        if (p1.first == p2.first) {
            result = new Pair(p1.first, ((Integer) p1.second) + ((Integer) p2.second));
        } else if (((Integer) p1.second).intValue() >= ((Integer) p2.second).intValue()) {
            result = new Pair(p1.first, ((Integer) p1.second) - ((Integer) p2.second));
        } else {
            result = new Pair(p2.first, ((Integer) p2.second) - ((Integer) p1.second));
        }
        return result;
    }

    /**
     * Forecasts the owner and count limit ms from now, counting only arrivals due by then. The
     * current owner, unless None, grows from one arrival to the next and again for the rest of the
     * window. With no arrivals, strength 5, size 2 and limit 3000 give 5+6+1 = 12.
     */
    private Pair predictTeam(Node node, long limit)
    {
        ArrayList schedule = (ArrayList) this.controller.schedule.get(node);
        Pair pair = new Pair(node.getTeam(), node.getStrength());
        if (schedule.size() > 1) {
            Collections.sort(schedule, new EntryTimeComparator(this));
        }
        long currentTime = this.controller.host.getTime();
        long lastDeadline = this.controller.host.getTime();
        long deadline = currentTime + limit;
        for (Object entry1 : schedule) {
            Pair entry = (Pair) entry1;
            // Uses continue, so every arrival is checked; only those due within the window count.
            if (((ScheduledEntry) entry.second).deadline > deadline) continue;
            // Growth is counted from the previous arrival, so no stretch of time is counted twice.
            if (node.getTeam() != Player.None) {
                float eta = (((ScheduledEntry) entry.second).deadline - lastDeadline) / 1000f;
                int expectedStrength = (int) FloatMath.floor(node.getSize() * eta) + 1;
                pair = combineCounts(pair, new Pair(node.getTeam(), expectedStrength));
            }
            lastDeadline = ((ScheduledEntry) entry.second).deadline;
            pair = combineCounts(pair, new Pair(entry.first, ((ScheduledEntry) entry.second).count));
        }
        if (node.getTeam() != Player.None) {
            int expectedState = (int) FloatMath.floor(node.getSize() * (limit - (lastDeadline - this.controller.host.getTime())) / 1000f) + 1;
            pair = combineCounts(pair, new Pair(node.getTeam(), expectedState));
        }
        return pair;
    }

    /**
     * Linear search by identity of the player; returns null when the team has no pair yet.
     */
    private static Pair findCount(ArrayList list, Player team)
    {
        Iterator it = list.iterator();
        Pair entry;
        do {
            if (it.hasNext() == false) return null;
            entry = (Pair) it.next();
        } while (entry.first != team);
        return entry;
    }

    /**
     * Picks the node with the highest strength-to-size ratio: strength 10 at size 2 (5) beats 12
     * at size 4 (3). On a tie the earlier node is kept, and the list must not be empty.
     */
    private static Node strongest(List nodes)
    {
        Node strongest = (Node) nodes.get(0);
        float count = (float) strongest.getStrength() / strongest.getSize();
        for (Object node1 : nodes) {
            Node node = (Node) node1;
            if (count < (float) node.getStrength() / node.getSize()) {
                count = (float) node.getStrength() / node.getSize();
                strongest = node;
            }
        }
        return strongest;
    }

    /**
     * Returns null if no node belongs to the team.
     */
    private Node pickRandomOfTeam(List nodes, Player team)
    {
        ArrayList nodesOfTeam = new ArrayList();
        for (Object node1 : nodes) {
            Node node = (Node) node1;
            if (node.getTeam() != team) continue;
            nodesOfTeam.add(node);
        }
        if (nodesOfTeam.isEmpty()) return null;
        // Uniform choice among that team's nodes.
        return (Node) nodesOfTeam.get(this.controller.random.nextInt(nodesOfTeam.size()));
    }

    /**
     * Like predictTeam, but over every scheduled arrival with no time limit and no growth after
     * the last one. It gives who should hold the node once all known transfers land.
     */
    private Pair predictState(Node node)
    {
        ArrayList schedule = (ArrayList) this.controller.schedule.get(node);
        Player team = node.getTeam();
        Integer count = node.getStrength();
        Pair pair = new Pair(team, count);
        if (schedule.size() > 1) {
            Collections.sort(schedule, new EntryTimeComparator(this));
        }
        long currentTime = this.controller.host.getTime();
        for (Object entry1 : schedule) {
            Pair entry = (Pair) entry1;
            if (node.getTeam() != Player.None) {
                float eta;
                Integer expectedStrength;
                eta = (float) (((ScheduledEntry) entry.second).deadline - currentTime) * node.getSize() / 1000f;
                expectedStrength = (int) FloatMath.floor(eta) + 1;
                pair = combineCounts(pair, new Pair(node.getTeam(), expectedStrength));
                // The next arrival grows from this one.
                currentTime = ((ScheduledEntry) entry.second).deadline;
            }
            pair = combineCounts(pair, new Pair(entry.first, ((ScheduledEntry) entry.second).count));
        }
        return pair;
    }

    @Override
    public final void update(long elapsed)
    {
        int normalTime;
        this.elapsed = (int) (this.elapsed + elapsed);
        // The early returns below leave elapsed unreset, so the round is tried again on the next
        // update.
        if (this.elapsed < this.controller.settings.tickDelay) {
            return;
        }
        this.controller.updateActions();
        this.controller.expireEntries();
        ArrayList myNodes = new ArrayList();
        for (Object node : this.controller.allNodes) {
            if (((Node) node).getTeam() != this.controller.getPlayer()) continue;
            myNodes.add(node);
        }
        if (myNodes.size() == 0) {
            return;
        }
        ArrayList otherNodes = new ArrayList();
        for (Object node : this.controller.allNodes) {
            if (((Node) node).getTeam() == this.controller.getPlayer()) continue;
            otherNodes.add(node);
        }
        if (otherNodes.size() == 0) {
            return;
        }
        ArrayList teams = new ArrayList();
        int teamCount = 0;
        for (Object node : otherNodes) {
            // Counts distinct rival owners; neutral nodes do not count.
            if (((Node) node).getTeam() == Player.None || teams.contains(((Node) node).getTeam())) continue;
            teams.add(((Node) node).getTeam());
            ++teamCount;

        }
        int myStrength = 0;
        for (Object node : myNodes) {
            myStrength += ((Node) node).getStrength();
        }

        if (teamCount > 1) {
            // Any scheduled arrival counts as activity and pushes the rush window back.
            if (this.controller.countEntries() > 0) {
                this.lastTick = this.controller.host.getTime();
            }
            // Rush: after rushCooldown ms with no entries, the strongest own node sends a quarter
            // of its strength (40 gives 10) at a random node anywhere on the map. Nothing is
            // queued when the pick is the sender itself.
            if (this.controller.host.getTime() - this.lastTick > this.controller.settings.rushCooldown) {
                this.controller.getPlayer();
                Node strongest = AiTicker.strongest(myNodes);
                Node pickNode = (Node) this.controller.allNodes.get(this.controller.random.nextInt(this.controller.allNodes.size()));
                if (strongest != pickNode) {
                    this.controller.planQueue.addEntry(
                            new Wave(this.controller, this.controller.settings.rushingWeight, pickNode, strongest, (int) (strongest.getStrength() * 0.25f))
                    );
                }
            }
        }

        if (teamCount > 1) {
            ArrayList teamSizes = new ArrayList();
            for (Object node : this.controller.allNodes) {
                // Predicts each node 3000 ms ahead and sums counts per predicted owner; neutral
                // outcomes are left out.
                Pair prediction = this.predictTeam((Node) node, 3000);
                if (prediction.first == Player.None) continue;
                Pair current = AiTicker.findCount(teamSizes, (Player) prediction.first);
                if (current == null) {
                    teamSizes.add(prediction);
                    continue;
                }
                // The team's pair is replaced by the combined one, so each team is listed once.
                teamSizes.set(teamSizes.indexOf(current), new Pair(prediction.first, (Integer) prediction.second + (Integer) current.second));
            }
            if (teamSizes.size() > 1) {
                Collections.sort(teamSizes, new CountComparator(this));
            }
            // Index 1 is the team ranked second after sorting; when that is this AI it sends
            // support against the leader. With a single predicted team there is no second.
            Pair prediction = teamSizes.size() > 1 ? (Pair) teamSizes.get(1) : null;
            if (prediction != null && prediction.first == this.controller.getPlayer()) {
                this.controller.getPlayer();
                Node Schedule = AiTicker.strongest(myNodes);
                Node state = this.pickRandomOfTeam(this.controller.allNodes, (Player) ((Pair) teamSizes.get(0)).first);
                // A leader that owns no node yet, only predicted ones, gets no support wave.
                if (state != null) this.controller.planQueue.addEntry(
                        new Wave(this.controller, this.controller.settings.supportWeight, state, Schedule, (int) ((float) Schedule.getStrength() * 0.25f))
                );
            }
        }

        ArrayList targets = new ArrayList();
        // Own nodes whose forecast ends with another owner become defence candidates.
        for (Object otherNode : myNodes) {
            Pair state = this.predictState((Node) otherNode);
            if (state.first == this.controller.getPlayer()) continue;
            targets.add(otherNode);
        }
        Node target = null;
        int odds = Integer.MAX_VALUE;
        // Keeps the candidate with the fewest missing units; on equal counts the first one stays.
        for (Object target1 : targets) {
            int w = this.countMissing((Node) target1);
            if (w >= odds) continue;
            odds = w;
            target = (Node) target1;
        }
        // Scatters the shortfall as odds*(1+(r-0.5)*randomScatter); odds 10, scatter 0.4 and r
        // 0.75 give 11.
        normalTime = (int) ((this.controller.random.nextFloat() - 0.5f) * this.controller.settings.randomScatter * (float) odds + (float) odds);
        // Defends only when the other own nodes hold more than that. myStrength 50, target 10 and
        // 11 give urgency 11/40 = 0.275, and every own node except the target joins the wave.
        if (target != null && normalTime < myStrength - target.getStrength()) {
            float urgency = (float) normalTime / (float) (myStrength - target.getStrength());
            Wave wave = new Wave(this.controller, this.controller.settings.groupWeight, target, urgency);
            for (Object node : myNodes) {
                Node n = (Node) node;
                if (n == target) continue;
                wave.addNode(n);
            }
            this.controller.planQueue.addEntry(wave);
        }

        ArrayList possibleTargets = new ArrayList();
        // Each rival or neutral node becomes a Candidate scored by its size, with its strength as
        // cost. It is then given the owner and count predicted for when the last node in
        // DistanceComparator order could reach it.
        for (Object otherNode : otherNodes) {
            Node mine = null;
            if (((Node) otherNode).getTeam() == this.controller.getPlayer()) {
                mine = (Node) otherNode;
                myNodes.remove(otherNode);
            }
            Candidate cost = new Candidate(this.controller, ((Node) otherNode).getSize(), ((Node) otherNode).getStrength());
            if (myNodes.size() > 1) {
                Collections.sort(myNodes, new DistanceComparator(this, (Node) otherNode));
            }
            // That node's link to the target gives the forecast window.
            Pair weight = this.predictTeam((Node) otherNode, ((Node) myNodes.get(myNodes.size() - 1)).findLinkTo((Node) otherNode).getTravelTime());
            cost.team = (Player) weight.first;
            cost.count = (Integer) weight.second;
            Pair count = this.predictState((Node) otherNode);
            // The candidate is dropped when either forecast ends with this AI as owner.
            if (cost.team != this.controller.getPlayer() && count.first != this.controller.getPlayer()) {
                possibleTargets.add(new Pair(otherNode, cost));
            }
            if (mine == null) continue;
            myNodes.add(mine);
        }
        if (possibleTargets.size() == 0) {
            return;
        }
        if (possibleTargets.size() > 1) {
            Collections.sort(possibleTargets, new ScoreComparator(this));
        }
        // Takes the first sorted candidate's score-to-count ratio, divided by 1.33 for neutral
        // nodes, and cuts it to 80%. Neutral score 6 with count 3 gives 6/3/1.33 ≈ 1.50, so the
        // bar is about 1.20.
        float bestScore = (((Candidate) ((Pair) possibleTargets.get(0)).second).team == Player.None ?
                (float) ((Candidate) ((Pair) possibleTargets.get(0)).second).score / (float) ((Candidate) ((Pair) possibleTargets.get(0)).second).count / (float) 1.33f :
                (float) ((Candidate) ((Pair) possibleTargets.get(0)).second).score / (float) ((Candidate) ((Pair) possibleTargets.get(0)).second).count) * 0.8f;
        int viableCount = 1;
        // Counts the later candidates whose own ratio beats that bar; the pick is then a random
        // index below that count, taken from the start of the sorted list.
        for (int increment = 1; increment < possibleTargets.size(); ++increment) {
            float score = ((Candidate) ((Pair) possibleTargets.get(increment)).second).team == Player.None ?
                    (float) ((Candidate) ((Pair) possibleTargets.get(increment)).second).score / (float) ((Candidate) ((Pair) possibleTargets.get(increment)).second).count / (float) 1.33f :
                    (float) ((Candidate) ((Pair) possibleTargets.get(increment)).second).score / (float) ((Candidate) ((Pair) possibleTargets.get(increment)).second).count;
            if (score <= bestScore) continue;
            ++viableCount;
        }
        int selected = this.controller.random.nextInt(viableCount);
        Node pick = (Node) ((Pair) possibleTargets.get(selected)).first;
        int count = ((Candidate) ((Pair) possibleTargets.get(selected)).second).count;
        // Scatters the predicted count the same way as the defence.
        int randomized = (int) ((float) count + (this.controller.random.nextFloat() - 0.5f)
                * this.controller.settings.randomScatter * (float) count);
        float interceptUrgency = (float) randomized / (float) myStrength + 0.2f;
        // Attacks only when the scattered count is below half the AI's total strength. Count 8
        // with strength 40 and no scatter gives urgency 8/40+0.2 = 0.4, and every own node sends.
        if (randomized < (int) ((float) myStrength / 2f)) {
            Wave pickWave = new Wave(this.controller, this.controller.settings.scatterWeight, pick, interceptUrgency);
            for (Object node : myNodes) {
                pickWave.addNode((Node) node);
            }
            this.controller.planQueue.addEntry(pickWave);
        }

        // Hands all waves queued this round to the host, then starts a new delay.
        this.controller.planQueue.emit(this.controller.host);
        this.elapsed = 0;
    }

    @Override
    public final boolean isFinished()
    {
        // Returns true once the host's game is no longer active.
        return !this.controller.host.isActive();
    }
}
