/*
 * Builds a 64 by 64 round button whose click runs PlayClickListener. It has a centred play icon as
 * a child, which is resized and offset each time the button gets a parent or is restyled.
 */
package com.alsavel.nodes.game;

import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.a.touch.VerticalAlign;
import com.alsavel.a.touch.Scene;
import com.alsavel.nodes.NodesGame;
import com.alsavel.nodes.Palette;
import com.alsavel.nodes.Resources;

/**
 * A round button with a play icon
 */
public final class PlayButton extends LayoutNode {

	LayoutNode icon = new LayoutNode();

	public PlayButton(NodesGame nodesGame) {
		setImageId(Resources.BUTTON);
		setSize(64, 64);
		setSoundId(Palette.BUTTON);
		setClickListener(new PlayClickListener(this, nodesGame));
		
		icon.setImageId(Resources.PLAY_ICON);
		icon.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
		addChild(icon);
	}
		
	private void layoutIcon() {
		LayoutNode ic = icon;
		// The icon is a child, so it is centred in the button whatever the button's own alignment.
		ic.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
		// At 64 by 64, the icon is 25.5 wide and 26 high.
		ic.setWidth(getWidth() * 0.3984375f);
		ic.setHeight(getHeight() * (13f / 32f));
		// A centred, middle-aligned button shifts the icon by (-1.5, -1), slightly differently
		// from LabelBadge's (-0.5, -2).
		ic.setPosition(
				getHorizontalAlign() == HorizontalAlign.LEFT ? -2 :
					getHorizontalAlign() == HorizontalAlign.CENTER ? -1.5f : 0,
				getVerticalAlign() == VerticalAlign.MIDDLE ? -1 : 0
			);
	}
	
	@Override
	protected final void setParent(LayoutNode p) {
		super.setParent(p);
		layoutIcon();
	}
	
	@Override
	public final void setStyle(Scene s) {
		layoutIcon();
	}
}
