package com.alsavel.a.touch;

import com.alsavel.a.render.TimeListener;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Forwards every time call to all children in the order they were added; null children are
 * skipped.
 */
public final class AnimationGroup implements TimeListener
{
    private ArrayList children = new ArrayList();

    public AnimationGroup(TimeListener animation1, TimeListener animation2)
    {
        children.add(animation1);
        children.add(animation2);
    }

    /**
     * The array's elements are stored; changing the array afterwards does not change the group.
     */
    public AnimationGroup(TimeListener[] animations)
    {
        int length = animations.length;
        for (int i = 0; i < length; i++) children.add(animations[i]);
    }

    @Override
    public final void onStart(long time)
    {
        Iterator iterator = children.iterator();

        while (iterator.hasNext())
        {
            TimeListener child = (TimeListener)iterator.next();
            if (child != null) child.onStart(time);
        }
    }

    @Override
    public final void onStop(long delta)
    {
        Iterator iterator = children.iterator();

        while (iterator.hasNext())
        {
            TimeListener child = (TimeListener)iterator.next();
            if (child != null) child.onStop(delta);
        }
    }
}
