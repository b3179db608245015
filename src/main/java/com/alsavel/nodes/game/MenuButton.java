/*
 * A square button that switches to a given scene, with a separate label image kept centred on it.
 * The label is not a child of the button: setStyle lays it out and adds it to the scene as its own
 * node. Each width or height change re-runs layoutLabel, so the label follows the button's size
 * and alignment.
 */
package com.alsavel.nodes.game;

import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.Scene;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.a.touch.VerticalAlign;
import com.alsavel.nodes.NodesGame;
import com.alsavel.nodes.Palette;
import com.alsavel.nodes.Resources;

public final class MenuButton extends LayoutNode {
    LayoutNode label;

    public MenuButton(NodesGame game) {
        this(game, "menu");
    }

    public MenuButton(NodesGame game, String targetScene) {
        label = new LayoutNode();
        setImageId(Resources.menuButton);
        label.setImageId(Resources.menuLabel);
        setSize(64.0F, 64.0F);
        setSoundId(Palette.tileClick);
        setClickListener(new MenuButtonClickListener(this, game, targetScene));
    }

    private void layoutLabel() {
        LayoutNode labelNode = label;
        labelNode.setHorizontalAlign(getHorizontalAlign());
        labelNode.setVerticalAlign(getVerticalAlign());
        // The label is 25.5×26 at the 64-unit base size and scales per axis, so at 32×32 it is
        // 12.75×13.
        float scaleX = getWidth() / 64.0F;
        float scaleY = getHeight() / 64.0F;
        labelNode.setWidth(25.5F * scaleX);
        labelNode.setHeight(26.0F * scaleY);
        float labelX = getPosition().x + getWidth() / 2.0F - labelNode.getWidth() / 2.0F;
        float labelY = getPosition().y + getHeight() / 2.0F - labelNode.getHeight() / 2.0F;

        // LEFT moves the centred x 2 scaled units left and BOTTOM adds 2 to y, while CENTER and
        // MIDDLE replace the coordinate with the button's own position, slightly offset. At 32×32,
        // position (16, 8), LEFT and BOTTOM place the label at (24.625, 18.5).
        if (getHorizontalAlign() == HorizontalAlign.LEFT) {
            labelX -= scaleX * 2.0F;
        } else if (getHorizontalAlign() == HorizontalAlign.CENTER) {
            labelX = getPosition().x - scaleX * 0.5F;
        }

        if (getVerticalAlign() == VerticalAlign.MIDDLE) {
            labelY = getPosition().y - 2.0F * scaleY;
        } else if (getVerticalAlign() == VerticalAlign.BOTTOM) {
            labelY += 2.0F * scaleY;
        }

        labelNode.setPosition(labelX, labelY);
    }

    @Override
    public final void setWidth(float width) {
        super.setWidth(width);
        layoutLabel();
    }

    @Override
    public final void setStyle(Scene parent) {
        layoutLabel();
        parent.addNode(label);
    }

    @Override
    public final void setHeight(float height) {
        super.setHeight(height);
        layoutLabel();
    }
}
