/*
 * Runs several animations in lockstep. Every setTime or advance call is forwarded with the same
 * value to each child, in the order the children were added.
 */
package com.alsavel.a.touch;

import com.alsavel.a.render.Animation;
import java.util.ArrayList;
import java.util.Iterator;

public final class AnimationGroup implements Animation
{
    /**
     * Holds Animation references. Null entries can be stored through either constructor.
     */
    private ArrayList children = new ArrayList();

    public AnimationGroup(Animation animation1, Animation animation2)
    {
        children.add(animation1);
        children.add(animation2);
    }

    public AnimationGroup(Animation[] animations)
    {
        int length = animations.length;
        // Copies references out of the array, so later changes to the array's slots do not affect
        // the group.
        for (int i = 0; i < length; i++) children.add(animations[i]);
    }

    @Override
    public final void setTime(long time)
    {
        Iterator iterator = children.iterator();

        while (iterator.hasNext())
        {
            Animation child = (Animation)iterator.next();
            // Null children are skipped rather than called.
            if (child != null) child.setTime(time);
        }
    }

    @Override
    public final void advance(long delta)
    {
        Iterator iterator = children.iterator();

        while (iterator.hasNext())
        {
            Animation child = (Animation)iterator.next();
            if (child != null) child.advance(delta);
        }
    }
}
