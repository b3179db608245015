/*
 * A 48 by 48 translucent button whose click stops the music, pauses actions and switches to the
 * pause scene. Its icon is a separate node, placed from the button's own alignment, size and
 * position.
 */
package com.alsavel.nodes.game;

import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.Scene;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.nodes.NodesGame;
import com.alsavel.nodes.Palette;
import com.alsavel.nodes.Resources;

public final class PauseButton extends LayoutNode {
    LayoutNode label;

    public PauseButton(NodesGame game) {
        this.label = new LayoutNode();
        setImageId(Resources.buttonImage);
        this.label.setImageId(Resources.pauseIcon);
        setSize(48.0f, 48.0f);
        // Alpha runs from 0 to 255; the icon gets 20 more, 220.
        setAlpha(200);
        setSoundId(Palette.clickSound);
        setClickListener(new PauseClickListener(this, game));
    }

    // Centers the icon on the button and adds it to the scene.
    @Override
    public final void setStyle(Scene handler) {
        LayoutNode button = this.label;
        button.setAlpha(getAlpha() + 20);
        button.setHorizontalAlign(getHorizontalAlign());
        button.setVerticalAlign(getVerticalAlign());
        // For a 48 unit button the icon is 19.125 by 15.1875.
        button.setWidth(getWidth() * 0.3984375f);
        button.setHeight(getHeight() * 0.31640625f);
        float horizontalPad = getPosition().x + (getWidth() / 2.0f) - (button.getWidth() / 2.0f);
        float verticalPad = getPosition().y + (getHeight() / 2.0f) - (button.getHeight() / 2.0f);
        // The icon sits 1 unit above center, and 1.5 or 0.5 units left of it for left or center
        // alignment.
        verticalPad -= 1.0f;
        if (getHorizontalAlign() == HorizontalAlign.LEFT) {
            horizontalPad = (float) (((double) horizontalPad) - 1.5d);
        } else if (getHorizontalAlign() == HorizontalAlign.CENTER) {
            horizontalPad = (float) (((double) horizontalPad) - 0.5d);
        }
        button.setPosition(horizontalPad, verticalPad);
        handler.addNode(button);
    }
}
