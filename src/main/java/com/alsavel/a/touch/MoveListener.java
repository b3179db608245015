/*
 * Receives the two move values that LayoutNode.notifyMove forwards.
 */
package com.alsavel.a.touch;

public interface MoveListener
{
    void onMove(float xPercent, float yPercent);
}
