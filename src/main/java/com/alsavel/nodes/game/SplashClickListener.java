/*
 * Tapping the splash title switches straight to the start scene without waiting for the timer.
 */
package com.alsavel.nodes.game;

import com.alsavel.a.touch.ClickListener;

final class SplashClickListener implements ClickListener {
    final LogoScene scene;

    SplashClickListener(LogoScene scene) {
        this.scene = scene;
    }

    @Override
    public final void onClick() {
        scene.screen.setScene("start");
    }
}
