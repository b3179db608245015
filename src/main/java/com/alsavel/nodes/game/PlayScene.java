/*
 * Builds the in-play overlay: a pause button, a dial at the bottom right holding four rating
 * stars, and a 64 by 64 touch area in that corner with a circular hit test that feeds
 * DialTouchListener. setRating and onEnter keep the stars in step with the active controller's
 * size percent.
 */
package com.alsavel.nodes.game;

import com.alsavel.core.SoundManager;
import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.Scene;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.a.touch.VerticalAlign;
import com.alsavel.nodes.NodesGame;
import com.alsavel.nodes.Palette;
import com.alsavel.nodes.Resources;

public final class PlayScene extends Scene {
    NodesGame game;
    LayoutNode[] stars;
    LayoutNode starRow;

    public PlayScene(NodesGame game) {
        super(game);
        // Star order matters: setRating lights entries from index 0 upward.
        this.stars = new LayoutNode[4];
        this.game = game;
        enableScaling();

        PauseButton pause = new PauseButton(game);
        pause.setPosition(4.0f, 4.0f);
        addNode(pause);

        this.starRow = new LayoutNode();
        LayoutNode row = this.starRow;
        row.setAlignment(HorizontalAlign.RIGHT, VerticalAlign.BOTTOM);
        row.setPosition(0.0f, 0.0f);
        row.setSize(128.0f, 108.0f);
        row.setImageId(Resources.dialImage);
        row.setTextSize(14.0f);
        row.resetTextOffset();
        row.setTag(75);
        addNode(row);

        LayoutNode touchArea = new LayoutNode();
        LayoutNode touchArea2 = touchArea;
        touchArea2.setAlignment(HorizontalAlign.RIGHT, VerticalAlign.BOTTOM);
        touchArea2.setSize(64.0f, 64.0f);
        DialTouchListener listener = new DialTouchListener(this);
        touchArea2.setDragListener(listener);
        touchArea2.setMoveListener(listener);
        touchArea2.setHitTester(new CircleHitTest(this));
        addNode(touchArea);

        // Stars grow from 24 to 48 units, with x rising and y falling from one to the next, each
        // with its own rotation.
        this.stars[0] = new RatingStar(this, 24.0f, 24.0f, 0.0f);
        this.stars[0].setPosition(4.0f, 48.0f);
        row.addChild(this.stars[0]);
        this.stars[1] = new RatingStar(this, 32.0f, 32.0f, 100.0f);
        this.stars[1].setPosition(14.0f, 32.0f);
        row.addChild(this.stars[1]);
        this.stars[2] = new RatingStar(this, 40.0f, 40.0f, 210.0f);
        this.stars[2].setPosition(34.0f, 14.0f);
        row.addChild(this.stars[2]);
        this.stars[3] = new RatingStar(this, 48.0f, 48.0f, 50.0f);
        this.stars[3].setPosition(54.0f, -2.0f);
        row.addChild(this.stars[3]);
    }

    // Lights one star per 25 percent, at least one.
    final void setRating(int percent) {
        // Example: 50 gives 2, lighting stars 0 and 1; 10 gives 0, raised to 1; 100 gives all 4.
        int count = percent / 25;
        if (count <= 0) {
            count = 1;
        }
        for (int i = 0; i < this.stars.length; i++) {
            ((RatingStar) this.stars[i]).setLit(i <= count - 1);
        }
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        // Without an active controller the stars keep whatever they showed last.
        if (this.game.getActiveController() != null) {
            setRating(this.game.getActiveController().getSizePercent());
        }
        // The c.sound setting defaults to 1, so music loops unless it is stored as 0; the pause
        // button stops it.
        if (this.game.getInt("c.sound", 1) != 0) {
            SoundManager.playSound(Palette.music, true);
        }
    }
}
