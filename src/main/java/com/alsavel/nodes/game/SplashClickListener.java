package com.alsavel.nodes.game;

import com.alsavel.a.touch.FinishListener;

final class SplashClickListener implements FinishListener {
    final SplashScene2 scene;

    SplashClickListener(SplashScene2 scene) {
        this.scene = scene;
    }

    @Override
    public final void onFinish() {
        // Tapping the title skips straight to the start scene.
        scene.screen.setScene("start");
    }
}
