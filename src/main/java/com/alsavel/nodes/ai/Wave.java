/*
 * Describes one planned move for the plan queue: a target node, the own nodes that send to it, a
 * weight from the difficulty settings and an urgency value. The five-argument constructor starts
 * the list with a single sender, and addNode appends more.
 */
package com.alsavel.nodes.ai;

import com.alsavel.nodes.Node;

import java.util.ArrayList;

final class Wave
{
    final AiController controller;
    public float weight;
    public ArrayList nodes;
    public Node target;
    public float urgency;

    public Wave(AiController parent, float weight, Node target, float count)
    {
        this.controller = parent;
        this.nodes = new ArrayList();
        this.weight = weight;
        this.target = target;
        this.urgency = count;
    }

    public Wave(AiController parent, float weight, Node target, Node node, float count)
    {
        this.controller = parent;
        this.nodes = new ArrayList();
        this.weight = weight;
        this.target = target;
        this.urgency = count;
        this.nodes.add(node);
    }

    public final void addNode(Node node)
    {
        this.nodes.add(node);
    }
}
