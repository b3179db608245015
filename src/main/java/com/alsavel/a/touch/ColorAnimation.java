/*
 * Fades a layout node's background color from a given start color toward white over a fixed 160
 * ms. Each setTime or advance call recomputes the color channels from the elapsed time and keeps
 * the node's current alpha.
 */
package com.alsavel.a.touch;

import android.graphics.Color;
import com.alsavel.a.render.Animation;

public final class ColorAnimation implements Animation
{
    private LayoutNode target;
    private long elapsed;
    private long duration;

    private int startRed; private int startGreen; private int startBlue;
    private int endRed; private int endGreen; private int endBlue;

    public ColorAnimation(LayoutNode target, int color)
    {
        this.target = target;
        // The duration is fixed, because the constructor takes no duration argument.
        this.duration = 160;
        this.startRed = Color.red(color);
        this.startGreen = Color.green(color);
        this.startBlue = Color.blue(color);
        this.endRed = Color.red(Color.WHITE);
        this.endGreen = Color.green(Color.WHITE);
        this.endBlue = Color.blue(Color.WHITE);
    }

    private void applyColor()
    {
        int nextRed; int nextGreen; int nextBlue;

        // After 160 ms the channels hold white exactly.
        if (elapsed > duration)
        {
            nextRed = endRed;
            nextGreen = endGreen;
            nextBlue = endBlue;
        }
        else
        {
            // For example, a red channel that starts at 0 becomes 0 + 255 * 80 / 160 = 127 at
            // elapsed 80.
            nextRed = (int)(startRed + ((endRed - startRed) * elapsed) / duration);
            nextGreen = (int)(startGreen + ((endGreen - startGreen) * elapsed) / duration);
            nextBlue = (int)(startBlue + ((endGreen - startBlue) * elapsed) / duration);
        }

        // Alpha is read back from the node on every update, so an alpha set by another animation
        // on the same node is kept.
        target.setBackgroundColor(Color.argb(target.getAlpha(), nextRed, nextGreen, nextBlue));
    }

    @Override
    public final void setTime(long time)
    {
        this.elapsed = time;
        applyColor();
    }

    @Override
    public final void advance(long delta)
    {
        elapsed += delta;
        applyColor();
    }
}
