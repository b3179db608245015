/*
 * Holds one entry of an animation timeline: its animation, its start time and its duration.
 */
package com.alsavel.a.touch;

import com.alsavel.a.render.Animation;

final class Step
{
    public Animation animation;
    public long startTime;
    public long duration;

    public final long getEnd()
    {
        return startTime + duration;
    }

    /**
     * The range is half-open, so a step starting at 2000 with duration 210 covers 2000 through
     * 2209.
     */
    public final boolean covers(long time)
    {
        return (time >= startTime && time < getEnd());
    }
}
