/*
 * Accepts a touch only within distance 64 of the point (64, 64), so the hit area is a circle.
 */
package com.alsavel.nodes.game;

import com.alsavel.core.Vector2;
import com.alsavel.a.touch.HitTester;

final class CircleHitTest implements HitTester {
    final PlayScene scene;

    CircleHitTest(PlayScene scene) {
        this.scene = scene;
    }

    @Override
    public final boolean hitTest(float x, float y) {
        return !(new Vector2(64.0f - x, 64.0f - y).length() > 64.0f);
    }
}
