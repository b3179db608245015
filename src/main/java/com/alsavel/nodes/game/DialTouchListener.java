/*
 * Turns a touch on the dial into a size level from 1 to 4, sets the active controller's size
 * percent to 25 times that level and lights that many stars; moves and drags use the same mapping.
 */
package com.alsavel.nodes.game;

import com.alsavel.core.Vector2;
import com.alsavel.a.touch.DragListener;
import com.alsavel.a.touch.MoveListener;

final class DialTouchListener implements MoveListener, DragListener {
    final PlayScene scene;
    Vector2 bottomLeft;
    float radius;

    DialTouchListener(PlayScene scene) {
        this.scene = scene;
        // Unit vector along the dial diagonal; dotting a touch with it gives the touch's signed
        // distance along that diagonal.
        Vector2 direction = new Vector2(-64.0f, 64.0f);
        float length = direction.length();
        this.bottomLeft = new Vector2(direction.x / length, direction.y / length);
        this.radius = new Vector2(-64.0f, 64.0f).length();
    }

    // Maps the touch position along the dial diagonal to a level from 1 to 4.
    @Override
    public final void onMove(float x, float y) {
        int level = 4;
        float projection = this.bottomLeft.dot(x, y);
        // Example: the radius is about 90.5, so (0, 0) gives (45.25 / 90.5) * 4 + 1 = 3, level 3;
        // (0, 64) gives 0 + 1, level 1.
        int computed = (int) ((this.radius / 2.0f - projection) / this.radius * 4.0f) + 1;
        if (computed <= 0) {
            level = 1;
        } else if (computed <= 4) {
            level = computed;
        }
        // With no active controller the touch changes nothing.
        SelectionController game = this.scene.game.getActiveController();
        if (game != null) {
            game.setSizePercent(level * 25);
            this.scene.setRating(game.getSizePercent());
        }
    }

    @Override
    public final void onDrag(float x, float y) {
        int level = 4;
        float projection = this.bottomLeft.dot(x, y);
        int computed = (int) ((this.radius / 2.0f - projection) / this.radius * 4.0f) + 1;
        if (computed <= 0) {
            level = 1;
        } else if (computed <= 4) {
            level = computed;
        }
        SelectionController game = this.scene.game.getActiveController();
        if (game != null) {
            game.setSizePercent(level * 25);
            this.scene.setRating(game.getSizePercent());
        }
    }
}
