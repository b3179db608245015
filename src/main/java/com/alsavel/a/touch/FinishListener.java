package com.alsavel.a.touch;

/**
 * Called from LayoutNode.dispose, after the node's sound is played.
 */
public interface FinishListener
{
    void onFinish();
}
