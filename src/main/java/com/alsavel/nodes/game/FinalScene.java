/*
 * Builds the end screen: background, localized header and title images, three slots with two
 * hidden white glow overlays, an mm:ss readout built from digit glyphs, and a menu button. Each
 * onEnter fits the header and title to the screen shape, shows total play time, fills the glows
 * from the total score, then loads a fixed level into the board with a Red ResetAction and a Blue
 * TimerAction and starts it.
 */
package com.alsavel.nodes.game;

import android.graphics.Color;

import com.alsavel.core.Language;
import com.alsavel.core.Vector2;
import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.Scene;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.a.touch.VerticalAlign;
import com.alsavel.nodes.EpisodeSet;
import com.alsavel.nodes.EnergyVisibility;
import com.alsavel.nodes.GameSession;
import com.alsavel.nodes.NodesGame;
import com.alsavel.nodes.Node;
import com.alsavel.nodes.Player;
import com.alsavel.nodes.Resources;

import java.util.List;

public final class FinalScene extends Scene {
    static Vector2[] glyphOffsets;
    static Vector2[] glyphWidths;
    LayoutNode baseButton;
    LayoutNode colon;
    NodesGame game;
    LayoutNode languageButtons;
    LayoutNode leftGlow;
    LayoutNode minuteOnes;
    LayoutNode minuteTens;
    LayoutNode rightGlow;
    LayoutNode secondOnes;
    LayoutNode secondTens;
    LayoutNode titleLabel;

    static {
        // Texture origin of each glyph as a fraction of the digits image: digits 0 to 9, then the
        // colon.
        float[] offsetX = {0.0078125f, 0.625f, 0.21875f, 0.625f, 0.7421875f, 0.0078125f, 0.0078125f, 0.4296875f, 0.21875f, 0.4140625f, 0.8203125f};
        float[] offsetY = {0.0078125f, 0.0078125f, 0.0078125f, 0.3359375f, 0.0078125f, 0.6640625f, 0.3359375f, 0.3359375f, 0.3359375f, 0.0078125f, 0.3359375f};

        glyphOffsets = new Vector2[11];
        for (int i = 0; i < 11; i++) {
            glyphOffsets[i] = new Vector2(offsetX[i], offsetY[i]);
        }

        // Texture extent of each glyph; setDigit also turns it into on-screen size, and the colon
        // at index 10 is smaller.
        float[] x = {0.1953125f, 0.1015625f, 0.1796875f, 0.1796875f, 0.203125f, 0.1875f, 0.1953125f, 0.1796875f, 0.1953125f, 0.1953125f, 0.0859375f};
        float[] y = {0.3125f, 0.3125f, 0.3125f, 0.3125f, 0.3125f, 0.3125f, 0.3125f, 0.3125f, 0.3125f, 0.3125f, 0.25f};

        glyphWidths = new Vector2[11];
        for (int i = 0; i < 11; i++) {
            glyphWidths[i] = new Vector2(x[i], y[i]);
        }
    }

    public FinalScene(NodesGame game) {
        super(game);
        this.minuteTens = new LayoutNode();
        this.minuteOnes = new LayoutNode();
        this.colon = new LayoutNode();
        this.secondTens = new LayoutNode();
        this.secondOnes = new LayoutNode();
        this.baseButton = new LayoutNode();
        this.leftGlow = new LayoutNode();
        this.rightGlow = new LayoutNode();
        this.game = game;
        enableScaling();

        new LayoutNode();
        LayoutNode background = new LayoutNode();
        LayoutNode parent = background;
        parent.setHitTestEnabled(true);
        parent.setImageId(Resources.menuBackground);
        parent.setSize(320.0f, 640.0f);
        // A color int of 0 is fully transparent, so only the image shows.
        parent.setBackgroundColor(0);
        parent.setPosition(0.0f, 0.0f);
        addNode(background);

        this.languageButtons = new LayoutNode();
        LayoutNode parent2 = this.languageButtons;
        parent2.setImageId(Resources.headerImage);
        parent2.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
        parent2.setPosition(0.0f, -160.0f);
        parent2.setSize(220.0f, 63.0f);
        // Russian and Japanese get their own header images and widths, 199 and 106 instead of 220,
        // at the same height.
        setImageAndSize(parent2, Language.Russian, Resources.headerImageRussian, 199.0f, 63.0f);
        setImageAndSize(parent2, Language.Japanese, Resources.headerImageJapanese, 106.0f, 63.0f);
        addNode(this.languageButtons);

        this.titleLabel = new LayoutNode();
        LayoutNode parent3 = this.titleLabel;
        parent3.setImageId(Resources.titleImage);
        parent3.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
        parent3.setPosition(0.0f, -110.0f);
        parent3.setSize(300.0f, 42.0f);
        setImageAndSize(parent3, Language.Russian, Resources.titleImageRussian, 271.0f, 42.0f);
        setImageAndSize(parent3, Language.Japanese, Resources.titleImageJapanese, 210.0f, 50.0f);
        addNode(this.titleLabel);

        // The untinted first slot; its width and height are the reference sizes for both glows in
        // onEnter.
        LayoutNode baseButton = this.baseButton;
        baseButton.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
        baseButton.setPosition(-55.0f, 0.0f);
        baseButton.setSize(55.0f, 55.0f);
        baseButton.setImageId(Resources.slotImage);
        addNode(baseButton);

        LayoutNode leftGlowBase = new LayoutNode();
        leftGlowBase.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
        leftGlowBase.setPosition(5.0f, 0.0f);
        leftGlowBase.setSize(55.0f, 55.0f);
        leftGlowBase.setImageId(Resources.slotImage);
        leftGlowBase.setBackgroundColor(Color.rgb(50, 50, 255));
        addNode(leftGlowBase);

        LayoutNode rightGlowBase = new LayoutNode();
        rightGlowBase.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
        rightGlowBase.setPosition(65.0f, 0.0f);
        rightGlowBase.setSize(55.0f, 55.0f);
        rightGlowBase.setImageId(Resources.slotImage);
        rightGlowBase.setBackgroundColor(Color.rgb(50, 50, 255));
        addNode(rightGlowBase);

        // Each glow starts as a copy of its tinted slot, is drawn white (-1 is 0xFFFFFFFF) and
        // stays hidden until onEnter shows it by score.
        this.leftGlow = leftGlowBase.copy();
        this.leftGlow.setBackgroundColor(-1);
        this.leftGlow.setVisible(false);
        addNode(this.leftGlow);

        this.rightGlow = rightGlowBase.copy();
        this.rightGlow.setBackgroundColor(-1);
        this.rightGlow.setVisible(false);
        addNode(this.rightGlow);

        LayoutNode colon = this.colon;
        colon.setPosition(0.0f, 56.0f);
        colon.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
        colon.setImageId(Resources.digitsImage);
        // setDigit sets the size from the glyph table, so the fixed 4 by 10 size must come after
        // it to take effect.
        setDigit(colon, 10);
        colon.setSize(4.0f, 10.0f);
        addNode(colon);

        // Digits sit at x -36, -18, 18 and 36 around the colon at 0; onEnter overwrites these
        // initial values.
        LayoutNode minuteTens = this.minuteTens;
        minuteTens.setPosition(-36.0f, 56.0f);
        minuteTens.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
        minuteTens.setImageId(Resources.digitsImage);
        setDigit(minuteTens, 0);
        addNode(minuteTens);

        LayoutNode minuteOnes = this.minuteOnes;
        minuteOnes.setPosition(-18.0f, 56.0f);
        minuteOnes.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
        minuteOnes.setImageId(Resources.digitsImage);
        setDigit(minuteOnes, 0);
        addNode(minuteOnes);

        LayoutNode secondTens = this.secondTens;
        secondTens.setPosition(18.0f, 56.0f);
        secondTens.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
        secondTens.setImageId(Resources.digitsImage);
        setDigit(secondTens, 1);
        addNode(secondTens);

        LayoutNode secondOnes = this.secondOnes;
        secondOnes.setPosition(36.0f, 56.0f);
        secondOnes.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
        secondOnes.setImageId(Resources.digitsImage);
        setDigit(secondOnes, 9);
        addNode(secondOnes);

        MenuButton menuButton = new MenuButton(game);
        menuButton.setHorizontalAlign(HorizontalAlign.LEFT);
        menuButton.setVerticalAlign(VerticalAlign.BOTTOM);
        menuButton.setPosition(8.0f, 8.0f);
        addNode(menuButton);
    }

    // Index 10 is the colon glyph.
    private static void setDigit(LayoutNode node, int digit) {
        // Example: digit 0 becomes 14.0625 by 22.5 units (0.1953125 * 72, 0.3125 * 72); a digit
        // outside 0 to 10 throws ArrayIndexOutOfBoundsException.
        node.setSize(glyphWidths[digit].x * 72.0f, glyphWidths[digit].y * 72.0f);
        node.setTextureOffset(glyphOffsets[digit]);
        node.setTextureScale(glyphWidths[digit]);
    }

    @Override
    public final void onEnter() {
        super.onEnter();

        // Height over width; screens at least 1.5 tall keep the default header at -160 and title
        // at -110.
        float ratio = ((float) this.game.getHeight()) / this.game.getWidth();
        if (ratio < 1.5f) {
            // Ratios below 1 count as 1, so the offsets shrink to two thirds at most: header
            // -106.7, title -73.3.
            if (ratio < 1.0d) {
                ratio = 1.0f;
            }
            // Example: a ratio of 1.333 gives 0.889, moving the header to -142.2 and the title to
            // -97.8.
            float relation = ratio / 1.5f;
            this.languageButtons.setPosition(0.0f, -160.0f * relation);
            this.titleLabel.setPosition(0.0f, -110.0f * relation);
        }

        EpisodeSet levels = this.game.getLevels();

        // Duration is in milliseconds. Two digits of minutes hold at most 99:59, where the
        // readout stops.
        int i = (int) Math.min(levels.totalTime() / 1000, 99 * 60 + 59);
        // Example: 754321 ms gives 754 s, that is 12 minutes 34 seconds, shown as 12:34.
        int minutes = i / 60;
        int seconds = i % 60;

        setDigit(this.minuteTens, minutes / 10);
        setDigit(this.minuteOnes, minutes % 10);

        setDigit(this.secondTens, seconds / 10);
        setDigit(this.secondOnes, seconds % 10);

        // Both glows are hidden first so a later entry with a lower score does not keep glows from
        // an earlier one.
        this.leftGlow.setVisible(false);
        this.rightGlow.setVisible(false);

        // Thresholds on score / 20: above 3 both glows are full, above 2 the left is full and the
        // right partial, above 1 only the left is partial, otherwise none shows.
        float time = levels.totalScore() / 20.0f;
        if (time > 3.0f) {
            // The full-size path resets texture scale, size and x because an earlier entry may
            // have left a partial glow behind.
            this.leftGlow.setTextureScale(1.0f, 1.0f);
            this.leftGlow.setPosition(5.0f, this.leftGlow.getPosition().y);
            this.leftGlow.setSize(this.baseButton.getWidth(), this.baseButton.getHeight());

            this.rightGlow.setTextureScale(1.0f, 1.0f);
            this.rightGlow.setPosition(65.0f, this.rightGlow.getPosition().y);
            this.rightGlow.setSize(this.baseButton.getWidth(), this.baseButton.getHeight());

            this.leftGlow.setVisible(true);
            this.rightGlow.setVisible(true);
        } else if (time > 2.0f) {
            // Partial glows grow by 0.8 per unit above the threshold, reaching 0.8 of a slot
            // before the next threshold makes them full.
            float scale = (time - 2.0f) * 0.8f;
            this.leftGlow.setTextureScale(1.0f, 1.0f);
            this.leftGlow.setSize(this.baseButton.getWidth(), this.baseButton.getHeight());
            this.leftGlow.setPosition(5.0f, this.leftGlow.getPosition().y);

            // Texture scale follows the width, so only that fraction of the image is drawn rather
            // than the whole image squeezed.
            this.rightGlow.setTextureScale(scale, 1.0f);
            float size = this.baseButton.getWidth() * scale;
            this.rightGlow.setWidth(size);
            // Example: score 50 gives 2.5, scale 0.4, width 22 and x = 65 - (55 - 22) / 2 = 48.5,
            // which keeps the glow's left edge at 37.5, the slot's left edge, since both are
            // centered.
            this.rightGlow.setPosition(65.0f - ((this.baseButton.getWidth() - size) / 2.0f), this.rightGlow.getPosition().y);

            this.leftGlow.setVisible(true);
            this.rightGlow.setVisible(true);
        } else if (time > 1.0f) {
            float scale = (time - 1.0f) * 0.8f;
            this.leftGlow.setTextureScale(scale, 1.0f);
            float size = scale * this.baseButton.getWidth();
            this.leftGlow.setWidth(size);
            this.leftGlow.setPosition(5.0f - ((this.baseButton.getWidth() - size) / 2.0f), this.leftGlow.getPosition().y);

            this.leftGlow.setVisible(true);
        }

        // The board is reset after the level loads and before the two entities are added and the
        // session starts.
        GameSession session = this.game.getBoard();
        this.game.loadLevel("demo.jsn");
        session.reset();
        session.getMap().setEnergyVisibility(EnergyVisibility.None);

        for (Node node : (List<Node>) session.getMap().getNodes()) {
            node.starve();
        }

        // ResetAction locks itself on creation; TimerAction adds a TimerTick whose update sends
        // half of each Blue node's strength on to the next Blue node.
        session.addPlayer(new ResetAction(this, Player.Red));
        session.addPlayer(new TimerAction(this, Player.Blue));
        session.start();
    }
}
