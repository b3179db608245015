package com.alsavel.nodes.game;

import com.alsavel.a.render.Animation;
import com.alsavel.a.touch.LayoutNode;

final class BlinkTimer implements Animation {
    private long interval;
    private long elapsed;
    private boolean visible;
    private LayoutNode target;

    public BlinkTimer(LayoutNode target) {
        this.target = target;
        this.interval = 300L;
        this.visible = false;
    }

    // Inverts the target's visibility until the interval has passed.
    private void updateState() {
        // Past the interval the stored flag is shown, before it the inverse; with visible starting
        // false, a fresh timer shows the target first.
        boolean show = elapsed > interval ? visible : !visible;
        target.setVisible(show);
    }

    @Override
    public final void setTime(long elapsed) {
        this.elapsed = elapsed;
        updateState();
    }

    @Override
    public final void advance(long elapsed) {
        // Adds to the time from setTime instead of replacing it.
        this.elapsed += elapsed;
        updateState();
    }
}
