/*
 * Scores one possible attack target: score comes from the node's size and cost from its strength,
 * while team and count later hold the predicted owner and count.
 */
package com.alsavel.nodes.ai;

import com.alsavel.nodes.Player;

final class Candidate
{
    final AiController controller;
    public int cost;
    public float score;
    public Player team;
    public int count;
    public int rounds;

    public Candidate(AiController controller, float score, int cost)
    {
        this.controller = controller;
        this.score = score;
        this.cost = cost;
        this.rounds = 0;
    }
}
