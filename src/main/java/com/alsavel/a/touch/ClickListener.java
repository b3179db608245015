package com.alsavel.a.touch;

/**
 * Called from LayoutNode.click, after the node's sound is played.
 */
public interface ClickListener
{
    /**
     * There are no arguments, so a listener must hold any state it needs, as StartClickHandler
     * holds its scene.
     */
    void onClick();
}
