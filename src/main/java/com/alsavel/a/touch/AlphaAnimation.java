/*
 * Linearly fades a layout node's alpha between two values over a fixed duration. Each setTime or
 * advance call recomputes the alpha from the elapsed time and writes it through setAlpha, which
 * changes both the background and text alpha.
 */
package com.alsavel.a.touch;

import com.alsavel.a.render.Animation;

public final class AlphaAnimation implements Animation
{
    private LayoutNode target;

    private long elapsed;
    private long duration;
    private int fromAlpha;
    private int toAlpha;

    public AlphaAnimation(LayoutNode target, int start, int end, long duration)
    {
        this.target = target;
        this.duration = duration;
        this.fromAlpha = start;
        this.toAlpha = end;
    }

    public static AlphaAnimation fadeIn(LayoutNode node, long time)
    {
        // Starts from the node's current alpha, which is read from its background color, and ends
        // fully opaque.
        return new AlphaAnimation(node, node.getAlpha(), 255, time);
    }

    private void applyAlpha()
    {
        int nextAlpha;

        // Once the elapsed time passes the duration, the end value is held exactly.
        if (elapsed > duration)
        {
            nextAlpha = toAlpha;
        }
        else
        {
            // Integer math truncates. For example, going from 0 to 255 over 200 ms gives 25500 /
            // 200 = 127 at elapsed 100.
            nextAlpha = (int)(fromAlpha + ((toAlpha - fromAlpha) * elapsed) / duration);
        }

        target.setAlpha(nextAlpha);
    }
    
    @Override
    public final void setTime(long time)
    {
        this.elapsed = time;
        applyAlpha();
    }

    @Override
    public final void advance(long delta)
    {
        elapsed += delta;
        applyAlpha();
    }
}
