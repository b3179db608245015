/*
 * Sorts Wave objects by descending weight, so EmitterPicker accumulates the heaviest waves first
 * during its random pick.
 */
package com.alsavel.nodes.ai;

import java.util.Comparator;

final class WeightComparator implements Comparator {

    WeightComparator(EmitterPicker picker) {
        owner = picker;
    }

    final EmitterPicker owner;

    public final int compare(Object left, Object right) {
        Wave l = (Wave) left;
        Wave r = (Wave) right;
        if (l.weight < r.weight)
            return 1;
        else if (l.weight == r.weight)
            return 0;
        else
            return -1;
    }
}
