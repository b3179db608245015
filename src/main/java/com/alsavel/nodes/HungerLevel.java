package com.alsavel.nodes;

/**
 * Hunger state that decides a node's food value and drawn scale.
 */
public enum HungerLevel
{
    /**
     * Not hungry
     */
    None,

    /**
     * Acts normal
     */
    Normal,

    /**
     * Holds a fifth of the usual food value and is drawn smaller
     */
    Emaciated

}
