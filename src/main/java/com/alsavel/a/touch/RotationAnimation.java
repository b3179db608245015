/*
 * Linearly turns a layout node's rotation between two angles over a fixed duration. Each setTime
 * or advance call recomputes the angle from the elapsed time and writes it through setRotation.
 */
package com.alsavel.a.touch;

import com.alsavel.a.render.Animation;

public final class RotationAnimation implements Animation
{
    private LayoutNode target;
    private long elapsed;
    private long duration;
    private float fromRotation;
    private float toRotation;

    public RotationAnimation(LayoutNode target, float startRotation, float endRotation, long duration)
    {
        this.target = target;
        this.duration = duration;
        this.fromRotation = startRotation;
        this.toRotation = endRotation;
    }

    private void applyRotation()
    {
        float nextRotation;

        // Once the elapsed time passes the duration, the end angle is held exactly.
        if (elapsed > duration)
        {
            nextRotation = toRotation;
        }
        else
        {
            // Uses float math, so there is no truncation. For example, going from 0 to 90 over 300
            // ms gives 30 at elapsed 100.
            nextRotation = fromRotation + ((toRotation - fromRotation) * elapsed) / duration;
        }

        target.setRotation(nextRotation);
    }

    @Override
    public final void setTime(long time)
    {
        this.elapsed = time;
        applyRotation();
    }

    @Override
    public final void advance(long delta)
    {
        this.elapsed += delta;
        applyRotation();
    }
}
