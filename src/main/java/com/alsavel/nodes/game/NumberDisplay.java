/*
 * Draws a non-negative integer as a row of digit sprites inside a tile. setValue reuses the digit
 * nodes it already has, adds new ones only when the number grows, and hides any extra leading
 * nodes. layout then places the visible digits left to right around the given point, scaled to the
 * given width.
 */
package com.alsavel.nodes.game;

import android.graphics.Color;

import com.alsavel.core.Vector2;
import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.a.touch.VerticalAlign;
import com.alsavel.nodes.Resources;

import java.util.ArrayList;

final class NumberDisplay extends LayoutNode {
    private static int[] digitSprites = {
        Resources.digit0, Resources.digit1, Resources.digit2,
        Resources.digit3, Resources.digit4, Resources.digit5,
        Resources.digit6, Resources.digit7, Resources.digit8, Resources.digit9,
    };

    /**
     * Sprite width of each digit within a 256-unit-wide frame; setValue stores each in its node's
     * tag for layout to read.
     */
    private static float[] digitWidths = {
        63.0F, 38.0F, 61.0F, 62.0F, 68.0F, 62.0F, 63.0F, 59.0F, 66.0F, 63.0F,
    };

    static float scale2 = 256.0F;
    private ArrayList digits;
    private int width2;

    public NumberDisplay(int value) {
        digits = new ArrayList();
        setValue(value);
        setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
    }

    public final void layout(float x, float y, float width) {
        // Digits overlap by 4 units and start half the total width left of centre, minus 9. For 12
        // (38 + 61 = 99), the first digit's centre is at -58 + 19 = -39 units, times width / 256.
        float currentX = -width2 / 2 - 9;
        float scale = width / scale2;

        for (LayoutNode digit : (ArrayList<LayoutNode>) digits) {
            if (digit.isVisible()) {
                float digitWidth = (Float) digit.getTag();
                digit.setPosition(x + (digitWidth / 2.0F + currentX) * scale, y - 6.5F * scale);
                digit.setSize(digitWidth * scale, 89.0F * scale);
                currentX += digitWidth - 4;
            }
        }
    }

    public final void layoutAt(Vector2 size) {
        layout(size.x, size.y, 75.0F);
    }

    public final void setValue(int value) {
        int digitCount = digits.size() - 1;
        width2 = 0;

        int remainingValue = value;
        int index = digitCount;

        // Digits are filled from the last one backwards, reusing existing nodes.
        do {
            // The do-while ensures that 0 still produces one digit.
            int digit = remainingValue % 10;
            LayoutNode digitNode = index >= 0 ? (LayoutNode) digits.get(index) : new LayoutNode();

            digitNode.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
            digitNode.setImageId(digitSprites[digit]);
            digitNode.setTag(digitWidths[digit]);
            digitNode.setVisible(true);
            width2 += digitWidths[digit];

            if (index < 0) {
                digits.add(0, digitNode);
                addChild(digitNode);
            }

            remainingValue /= 10;
            index--;
        } while (remainingValue > 0);

        // Nodes left before index belong to a longer earlier value; hiding them means a display
        // changed from 12 to 7 shows only 7.
        for (int i = 0; i <= index; i++) {
            ((LayoutNode) digits.get(i)).setVisible(false);
        }
    }

    public final void grayOut() {
        for (LayoutNode digit : (ArrayList<LayoutNode>) digits) {
            digit.setBackgroundColor(Color.GRAY);
        }
    }
}
