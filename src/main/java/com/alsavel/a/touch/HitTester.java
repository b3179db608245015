/*
 * Lets a node decide whether a point hits it; LayoutNode.hitTest defers to it when one is set.
 */
package com.alsavel.a.touch;

public interface HitTester
{
    boolean hitTest(float x, float y);
}
