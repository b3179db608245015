/*
 * Orders Pair(player, ScheduledEntry) items by deadline, earliest first, so AiTicker's forecasts
 * walk a node's arrivals in time order; equal deadlines compare as 0.
 */
package com.alsavel.nodes.ai;

import android.util.Pair;

import java.util.Comparator;

public final class EntryTimeComparator implements Comparator
{
    final AiTicker ai;

    public EntryTimeComparator(AiTicker ai)
    {
        this.ai = ai;
    }

    @Override
    public final int compare(Object o1, Object o2)
    {
        Pair p1 = (Pair) o1;
        Pair p2 = (Pair) o2;
        return ((ScheduledEntry) p1.second).deadline > ((ScheduledEntry) p2.second).deadline ? 1 : (((ScheduledEntry) p1.second).deadline == ((ScheduledEntry) p2.second).deadline ? 0 : -1);
    }
}
