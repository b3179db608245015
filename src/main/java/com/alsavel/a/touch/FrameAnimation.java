/*
 * Cycles a layout node's image through a list of image ids. The frame is chosen from the elapsed
 * time divided by a fixed per-frame duration, wrapping back to the start of the list.
 */
package com.alsavel.a.touch;

import com.alsavel.a.render.Graphics;
import com.alsavel.a.render.Animation;

public final class FrameAnimation implements Animation
{
    private LayoutNode target;
    private long elapsed;
    private long frameDuration;

    private int frames[];
    private Graphics frameListener;
    private boolean started;

    public FrameAnimation(LayoutNode target, int[] frames, long frameDuration)
    {
        this.target = target;
        this.frameDuration = frameDuration;
        this.frames = frames;
        this.frameListener = null;
    }

    private void applyFrame()
    {
        // Wraps around: with 100 ms frames and 4 ids, elapsed 550 gives 5 % 4 = 1, the second id.
        int index = (int)(elapsed / frameDuration) % frames.length;
        // The chosen id is what drawScaled later passes to getSprite.
        target.setImageId(frames[index]);
    }

    @Override
    public final void setTime(long time)
    {
        this.elapsed = time;
        applyFrame();
    }

    @Override
    public final void advance(long delta)
    {
        elapsed += delta;
        applyFrame();

        if (frameListener != null && !started)
        {
            started = true;

            for (int i = 0; i < frames.length; i++)
            {
                frameListener.getSprite(frames[i]);
            }
        }
    }
}
