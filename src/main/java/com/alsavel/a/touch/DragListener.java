/*
 * Receives the two drag values that LayoutNode.notifyDrag forwards.
 */
package com.alsavel.a.touch;

public interface DragListener
{
    void onDrag(float xRange, float yRange);
}
