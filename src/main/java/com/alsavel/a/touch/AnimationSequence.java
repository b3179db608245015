package com.alsavel.a.touch;

import com.alsavel.a.render.Animation;
import java.util.ArrayList;

/**
 * Plays its steps one after another on a single timeline; setTime seeks to an absolute time and
 * advance moves it forward by a delta.
 */
public final class AnimationSequence implements Animation
{
    private ArrayList steps = new ArrayList();

    private long totalDuration;
    private long position;
    /**
     * Index of the step that holds the position; -1 until the first update has placed it.
     */
    private int currentIndex = -1;

    public AnimationSequence()
    {
    }

    private void update()
    {
        if (steps.isEmpty()) return;

        // Only a position beyond the sum of the durations lands here; a position equal to
        // totalDuration goes through the search below.
        if (position > totalDuration)
        {
            // Past the end: finish every remaining step and stay on the last one.
            // A sequence not placed yet (currentIndex -1) finishes its steps from the first one.
            for (int i = Math.max(currentIndex, 0); i < steps.size() - 1; i++) applyStep((Step)steps.get(i));
            currentIndex = steps.size() - 1;
            // Clamping to the end makes the last step receive its full duration below; a
            // zero-length last step keeps the larger position.
            if (((Step)steps.get(currentIndex)).duration > 0) position = totalDuration;
        }
        else if (currentIndex < 0 || position < ((Step)steps.get(currentIndex)).startTime)
        {
            // Search from the first step, finishing each one that lies before the position.
            for (int i = 0; i < steps.size(); i++)
            {
                Step step = (Step)steps.get(i);
                if (step.covers(position))
                {
                    currentIndex = i;
                    break;
                }
                else applyStep(step);
            }
        }
        else
        {
            Step step = (Step)steps.get(currentIndex);
            if (!step.covers(position))
            {
                applyStep(step);

                // Only steps after the current one are checked, since the position has moved
                // forward.
                for (int i = currentIndex + 1; i < steps.size(); i++)
                {
                    Step nextStep = (Step)steps.get(i);
                    if (nextStep.covers(position))
                    {
                        currentIndex = i;
                        break;
                    }
                    else applyStep(nextStep);
                }
            }
        }

        // If no step covers the position, currentIndex keeps its old value and that step receives
        // a local time past its end.
        Step step = (Step)steps.get(currentIndex);
        if (step.animation != null) step.animation.setTime(position - step.startTime);
    }

    /**
     * Finishes a step by sending it its full duration.
     */
    private static void applyStep(Step step)
    {
        if (step.animation != null) step.animation.setTime(step.duration);
    }

    /**
     * Each step starts where the previous one ends, so steps follow in the order they are added.
     * Example: adding 2000 and then 210 gives starts of 0 and 2000 and a total of 2210.
     */
    public final void addStep(Animation animation, long duration)
    {
        Step step = new Step();
        step.animation = animation;
        step.duration = duration;

        if (steps.size() > 0) step.startTime = ((Step)steps.get(steps.size() - 1)).getEnd();
        steps.add(step);

        // A negative duration is kept on the step but adds nothing to the total.
        if (duration < 0) duration = 0;
        totalDuration += duration;
    }

    public final void addDelay(long time)
    {
        addStep(null, time);
    }

    /**
     * Waits 2000 ms and then runs the given animation for 210 ms.
     */
    public static AnimationSequence create(Animation animation)
    {
        AnimationSequence sequence = new AnimationSequence();
        sequence.addStep(null, 2000);
        sequence.addStep(animation, 210);
        return sequence;
    }

    @Override
    public final void setTime(long time)
    {
        position = time;
        update();
    }

    @Override
    public final void advance(long delta)
    {
        position += delta;
        update();
    }
}
