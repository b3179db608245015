/*
 * Models one map node: its position, owner, strength and size, the values derived from size, the
 * links that touch it and a TeamFadeRenderer built for it. Size sets the radius, and together with
 * the hunger level it sets the food value. The radius then drives the bounds, the ranges and the
 * hit tests. Owner changes go through setTeam or switchTeam, so the renderer hears of them.
 */
package com.alsavel.nodes;

import com.alsavel.core.Vector2;
import com.alsavel.a.render.ContextListener;
import com.alsavel.nodes.renderer.TeamFadeRenderer;

import java.util.ArrayList;
import java.util.List;

public final class Node
{
    /**
     * Shared by all nodes and bumped once per construction; it gives each node its serial and
     * feeds the hue.
     */
    public static int instanceCount = 0;
    private int hue;
    private float radius;
    private float size;
    private float scale;
    private float food;
    private Player team;
    private Vector2 position;
    private int strength;
    private ArrayList links;
    private TeamFadeRenderer behavior;
    private HungerLevel condition;
    private int serial;

    public float velocityX, velocityY;

    {
        this.serial = instanceCount++;
        this.condition = HungerLevel.Normal;
        this.position = new Vector2();
        this.team = Player.None;
        // This runs after the increment, so the first node built gets hue 39, the second 78, and
        // so on, wrapping at 360.
        this.hue = instanceCount * 39 % 360;
        this.scale = this.radius = 1;
        this.food = 0;
        this.links = new ArrayList();

        this.velocityX = this.velocityY = 0;
    }

    public Node()
    {
        this.behavior = new TeamFadeRenderer(this);
    }

    public Node(int x, int y, float size, int health)
    {
        this.position.x = (float) x;
        this.position.y = (float) y;
        // This constructor leaves condition at Normal from the initializer, so food equals size.
        this.setSize(size);
        this.strength = health;

        this.behavior = new TeamFadeRenderer(this);
    }

    public Node(Vector2 vector2, float size, int strength, Player team, HungerLevel condition)
    {
        this(vector2, size, strength, condition);
        this.team = team;
    }

    private Node(Vector2 vector2, float size, int health, HungerLevel hunger)
    {
        // Set before setSize, because setSize reads the condition to choose the food value.
        this.condition = hunger;
        this.position.setFrom(vector2);
        this.setSize(size);
        this.strength = health;

        this.behavior = new TeamFadeRenderer(this);

        // Only Emaciated changes the scale; other levels keep the initializer's 1.
        switch (hunger) {
            case Emaciated:
                this.scale = 0.44f;
                break;
        }
    }

    private void setSize(float size)
    {
        this.size = size;
        // For size 4 the radius is 2.5, so attack and sight range are 4*2.5-1 = 9.
        this.radius = size / 2f + 0.5f;
        // None matches no case, so food stays at the initializer's 0; Emaciated at size 10 gives
        // food 2.
        switch (this.condition) {
            case Emaciated:
                this.food = size / 5;
                break;
            case Normal:
                this.food = size;
        }
    }

    public static float getBaseLength()
    {
        return 60;
    }

    public static int getBaseCount()
    {
        return 30;
    }

    public float getAttackRange()
    {
        return 4 * this.radius - 1;
    }

    public float getSightRange()
    {
        return 4 * this.radius - 1;
    }

    public float getLeft()
    {
        return this.position.x - this.radius;
    }

    public float getRight()
    {
        return this.position.x + this.radius;
    }

    public float getTop()
    {
        return this.position.y - this.radius;
    }

    public float getBottom()
    {
        return this.position.y + this.radius;
    }

    public float getRadius()
    {
        return this.radius;
    }

    public float getSize()
    {
        return this.size;
    }

    public float getFood()
    {
        return this.food;
    }

    public void starve()
    {
        this.food = 0.000001f;
    }

    public int getHue()
    {
        return this.hue;
    }

    public HungerLevel getCondition()
    {
        return this.condition;
    }

    public float getScale()
    {
        return scale;
    }

    public Vector2 getPosition()
    {
        // Returns the node's own vector, so changes made through it move the node.
        return this.position;
    }

    public List getLinks()
    {
        // Returns the live list of links, not a copy.
        return this.links;
    }

    public Player getTeam()
    {
        return this.team;
    }

    public boolean isInside(Vector2 v)
    {
        // Compares squared distances to avoid a square root; a point exactly on the edge counts as
        // outside.
        return v.distanceSquared(this.position) < this.radius * this.radius;
    }

    public boolean isInsideScaled(Vector2 v, float scale)
    {
        // The radius is scaled before squaring: radius 2 and scale 1.5 give a threshold of 9, so a
        // point at distance 2.9 (8.41) is inside.
        return v.distanceSquared(this.position) < this.radius * this.radius * scale * scale;
    }

    public int getStrength()
    {
        return this.strength;
    }

    public void setTeam(Player team)
    {
        this.team = team;
        this.behavior.setTeam(team);
    }

    public void setStrength(int nodeHealth)
    {
        this.strength = nodeHealth;
    }

    public void switchTeam(Player team)
    {
        // Unlike setTeam, which hands the new owner to the renderer, this only marks the renderer
        // changed before the field updates.
        this.behavior.markChanged();
        this.team = team;
    }

    public NodeLink findLinkTo(Node node)
    {
        // A node has no link to itself.
        if (this == node) {
            return null;
        }
        for (Object object : this.links) {
            NodeLink link = (NodeLink) object;
            // Node does not override equals, so this matches by identity; the first link with the
            // node at either end is returned, or null if there is none.
            if (!link.getFrom().equals(node) && !link.getTo().equals(node)) {
                continue;
            }
            return link;
        }
        return null;
    }

    public ContextListener getBehavior()
    {
        return this.behavior;
    }
}
