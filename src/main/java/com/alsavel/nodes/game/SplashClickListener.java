package com.alsavel.nodes.game;

import com.alsavel.a.touch.FinishListener;

final class SplashClickListener implements FinishListener {
    final LogoScene scene;

    SplashClickListener(LogoScene scene) {
        this.scene = scene;
    }

    @Override
    public final void onFinish() {
        // Tapping the title skips straight to the start scene.
        scene.screen.setScene("start");
    }
}
