/*
 * Builds a 64 by 64 button node with a centred label icon as a child. The icon is resized and
 * nudged each time the button gets a parent or is restyled, so it follows the button's current
 * size and alignment.
 */
package com.alsavel.nodes.game;

import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.Scene;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.a.touch.VerticalAlign;
import com.alsavel.nodes.Palette;
import com.alsavel.nodes.Resources;

/**
 * A round button with an icon
 */
public final class LabelBadge extends LayoutNode {
	
	LayoutNode label = new LayoutNode();

	public LabelBadge() {
		setImageId(Resources.BUTTON);
		setSize(64, 64);
		setSoundId(Palette.BUTTON);
		
		label.setImageId(Resources.LABEL_ICON);
		label.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
		addChild(label);
	}
	
	private void layoutLabel() {
		LayoutNode l = label;
		// The icon is a child, so it is centred in the button whatever the button's own alignment.
		l.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
		// At the default 64 by 64 size, the icon is 25.5 wide (64 × 0.3984375) and 26 high (64 ×
		// 13/32).
		l.setWidth(getWidth() * 0.3984375f);
		l.setHeight(getHeight() * (13f / 32f));
		// The offset depends on the button's alignment: a centred, middle-aligned button moves the
		// icon by (-0.5, -2).
		l.setPosition(
			getHorizontalAlign() == HorizontalAlign.LEFT ? -2 :
				getHorizontalAlign() == HorizontalAlign.CENTER ? -0.5f : 0,
			getVerticalAlign() == VerticalAlign.MIDDLE ? -2 : 0
		);
	}
	
	@Override
	protected final void setParent(LayoutNode p) {
		super.setParent(p);
		layoutLabel();
	}
	
	@Override
	public final void setStyle(Scene s) {
		layoutLabel();
	}
}
