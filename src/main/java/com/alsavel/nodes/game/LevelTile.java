/*
 * A single level button: a 75-unit square showing its level number, up to four star sprites, and
 * three extra copies of the first three stars with a blue background colour. The level number
 * comes from the grid cell (row × 4 + column + 1, so row 2, column 1 is level 10). It is stored as
 * the tile's tag for the scene and passed to the click listener. layout must be called with the
 * screen size, since it sets the tile's position, sizes every star and lays out the number.
 */
package com.alsavel.nodes.game;

import android.graphics.Color;

import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.a.touch.VerticalAlign;
import com.alsavel.nodes.Palette;
import com.alsavel.nodes.Resources;

final class LevelTile extends LayoutNode {
    final LevelSelectScene owner;
    public LayoutNode star3Highlight;
    public LayoutNode star2Highlight;
    public LayoutNode star1Highlight;
    private int column;
    private int row;
    public NumberDisplay numberDisplay;
    public LayoutNode star3;
    public LayoutNode star2;
    public LayoutNode star1;
    public LayoutNode star4;

    public LevelTile(LevelSelectScene owner, int column, int row) {
        super();
        this.owner = owner;
        setImageId(Resources.levelTile);
        setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
        this.column = column;
        this.row = row;
        int levelNumber = row * 4 + column + 1;
        setTag(levelNumber);
        numberDisplay = new NumberDisplay(levelNumber);
        setSoundId(Palette.tileClick);
        setClickListener(new LevelTileClickListener(this, owner, levelNumber));
        star1 = createStar(Resources.star1);
        star2 = createStar(Resources.star2);
        star3 = createStar(Resources.star3);
        star4 = createStar(Resources.star4);
        star1Highlight = createStar(Resources.star1);
        star1Highlight.setBackgroundColor(Color.rgb(50, 50, 255));
        star2Highlight = createStar(Resources.star2);
        star2Highlight.setBackgroundColor(Color.rgb(50, 50, 255));
        star3Highlight = createStar(Resources.star3);
        star3Highlight.setBackgroundColor(Color.rgb(50, 50, 255));
        addChild(numberDisplay);
        addChild(star1Highlight);
        addChild(star2Highlight);
        addChild(star3Highlight);
        addChild(star1);
        addChild(star2);
        addChild(star3);
        addChild(star4);
    }

    private static LayoutNode createStar(int spriteRes) {
        LayoutNode star = new LayoutNode();
        star.setImageId(spriteRes);
        star.setSize(20.0F, 20.0F);
        star.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
        return star;
    }

    public final void layout(int width, int height) {
        // The height-to-width ratio is clamped to at least 1, and below 1.5 it shrinks everything
        // proportionally: an 800×1000 screen gives 1.25, so scale ≈ 0.83, while ratios of 1.5 or
        // more keep scale 1.
        float scalingFactor = (float) height / (float) width;
        float scale = 1.0F;

        if (scalingFactor < 1.0F) {
            scalingFactor = 1.0F;
        }

        if (scalingFactor < 1.5F) {
            scale = scalingFactor / 1.5F;
        } else {
            scale = 1.0F;
        }

        float xSpacing = 76.0F;

        // Scale falls below 0.8 only for ratios under 1.2, and there columns are spread 85 units
        // apart instead of 76.
        if (scale < 0.8F) {
            xSpacing = 85.0F;
        }

        // The four columns are centred on the origin: with 76 spacing, column 0 sits at x = -112
        // and column 3 at x = 116, and rows run from y = -150 to 154.
        float xOffset = -(36.0F + xSpacing);
        setPosition(xOffset + xSpacing * column, -150.0F + row * 76.0F);
        setSize(75.0F, 75.0F);
        star1.setSize(25.2F, 24.3F);
        star2.setSize(20.8F, 22.6F);
        star3.setSize(15.5F, 18.1F);
        star1.setPosition(15.8F, 25.6F);
        star2.setPosition(27.4F, 15.4F);
        star3.setPosition(30.0F, 2.6F);
        star4.setSize(21.4F, 20.8F);
        // With the 75-unit tile and the 21.4×20.8 star, this gives (-15.8, -27.1) before scaling.
        star4.setPosition(star4.getWidth() / 2.0F - getWidth() / 2.0F + 11.0F,
            star4.getHeight() / 2.0F - getHeight() / 2.0F);
        // Everything above is set in unscaled units and only now multiplied by scale; because each
        // call sets the base values again first, repeated layouts do not compound the scaling.
        setPosition(getPosition().scale(scale));
        setSize(getWidth() * scale, getHeight() * scale);
        star1.setSize(star1.getWidth() * scale, star1.getHeight() * scale);
        star2.setSize(star2.getWidth() * scale, star2.getHeight() * scale);
        star3.setSize(star3.getWidth() * scale, star3.getHeight() * scale);
        star1.setPosition(star1.getPosition().scale(scale));
        star2.setPosition(star2.getPosition().scale(scale));
        star3.setPosition(star3.getPosition().scale(scale));
        star4.setSize(star4.getWidth() * scale, star4.getHeight() * scale);
        star4.setPosition(star4.getPosition().scale(scale));
        // The highlights copy the already-scaled star geometry, so they must come after the
        // scaling pass.
        star1Highlight.setSize(star1.getWidth(), star1.getHeight());
        star2Highlight.setSize(star2.getWidth(), star2.getHeight());
        star3Highlight.setSize(star3.getWidth(), star3.getHeight());
        star1Highlight.setPosition(star1.getPosition());
        star2Highlight.setPosition(star2.getPosition());
        star3Highlight.setPosition(star3.getPosition());
        // The number is fitted to the final scaled tile width.
        numberDisplay.layout(0.0F, 0.0F, getWidth());
    }

    public final void hideStars() {
        star1.setVisible(false);
        star2.setVisible(false);
        star3.setVisible(false);
        star4.setVisible(false);
    }
}
