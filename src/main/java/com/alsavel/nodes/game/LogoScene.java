/*
 * Plays the splash screen: the background and title image fade in from black over the first second
 * and hold full colour until three seconds. They fade out over the fourth second, and once more
 * than four seconds of hold time have accumulated, the scene switches to start. Tapping the title
 * jumps to the start scene at once. onEnter resets the timer and colours, so each visit replays
 * the whole sequence.
 */
package com.alsavel.nodes.game;

import android.graphics.Color;

import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.Scene;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.a.touch.VerticalAlign;
import com.alsavel.nodes.NodesGame;
import com.alsavel.nodes.Resources;

public final class LogoScene extends Scene {
    LayoutNode background;
    LayoutNode title;
    long elapsed;

    public LogoScene(NodesGame game) {
        super(game);
        background = new LayoutNode();
        title = new LayoutNode();
        elapsed = 0L;
        enableScaling();

        LayoutNode bgNode = background;
        bgNode.setImageId(Resources.background);
        bgNode.setBackgroundColor(Color.BLACK);
        bgNode.setVerticalAlign(VerticalAlign.MIDDLE);
        bgNode.setWidth(320.0F);
        bgNode.setHeight(640.0F);
        bgNode.setHitTestEnabled(true);
        addNode(bgNode);

        LayoutNode titleNode = title;
        titleNode.setImageId(Resources.splashTitle);
        titleNode.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
        titleNode.setSize(240.0F, 120.0F);
        titleNode.setPosition(-6.0F, -7.0F);
        titleNode.setBackgroundColor(Color.rgb(56, 52, 49));
        titleNode.setClickListener(new SplashClickListener(this));
        addNode(titleNode);
    }

    @Override
    public final void updateHold(long delta) {
        super.updateHold(delta);
        elapsed += delta;

        if (elapsed > 4000L) {
            screen.setScene("start");
        }

        if (elapsed < 1000L) {
            // Brightness rises linearly from 0 to 255: at 500 ms it is 127, giving a grey of 127
            // and a title colour of (27, 25, 24), each channel scaled by brightness / 255.
            int brightness = (int) (elapsed * 255L / 1000L);
            background.setBackgroundColor(Color.rgb(brightness, brightness, brightness));
            title.setBackgroundColor(Color.rgb(56 * brightness / 255, 52 * brightness / 255, 49 * brightness / 255));
        } else if (elapsed >= 3000L) {
            // Mirrors the fade-in using the time left until 4000 ms, so at 3500 ms brightness is
            // again 127.
            long fade = 4000L - elapsed;
            int brightness = (int) (fade * 255L / 1000L);
            background.setBackgroundColor(Color.rgb(brightness, brightness, brightness));
            title.setBackgroundColor(Color.rgb(56 * brightness / 255, 52 * brightness / 255, 49 * brightness / 255));
        } else {
            background.setBackgroundColor(Color.WHITE);
            title.setBackgroundColor(Color.rgb(56, 52, 49));
        }
    }

    @Override
    public final void onEnter() {
        background.setBackgroundColor(Color.BLACK);
        title.setBackgroundColor(Color.BLACK);
        elapsed = 0L;
    }
}
