/*
 * Builds a 64 by 64 button whose click flips the sound through SoundToggleListener. Its icon is
 * not a child: setStyle places it and adds it to the scene, and updateIcon sets its image from the
 * game's sound setting.
 */
package com.alsavel.nodes.game;

import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.Scene;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.nodes.NodesGame;
import com.alsavel.nodes.Palette;
import com.alsavel.nodes.Resources;

/**
 * Turns sound on and off
 */
public final class SoundToggle extends LayoutNode {

	LayoutNode icon = new LayoutNode();

	public SoundToggle(NodesGame nodesGame) {
		setImageId(Resources.BUTTON);
		setSize(64, 64);
		setSoundId(Palette.BUTTON);
		setClickListener(new SoundToggleListener(this, nodesGame));
	}

	@Override
	public final void setStyle(Scene s) {
        LayoutNode ic = icon;
        ic.setImageId(Resources.SOUND_ON_ICON);
        ic.setHorizontalAlign(getHorizontalAlign());
        ic.setVerticalAlign(getVerticalAlign());
        ic.setWidth(getWidth() * 0.46875f);
        ic.setHeight(getHeight() * 0.46875f);
        
        // The icon takes the button's alignment and is centred on it in the same frame. At 64 by
        // 64 the icon is 30 by 30, so a button at (8, 8) puts the icon at (25, 27), and at (23,
        // 27) for left alignment.
        float w = getPosition().x + getWidth() / 2 - ic.getWidth() / 2;
        float h = getPosition().y + getHeight() / 2 - ic.getHeight() / 2 + 2;
        
        // Small x offset depending on alignment
        if (getHorizontalAlign() == HorizontalAlign.LEFT) {
            w -= 2;
        } else if (getHorizontalAlign() == HorizontalAlign.CENTER) {
        	w -= 1;
        }
    	ic.setPosition(w, h);

        s.addNode(ic);
	}
	
	/**
	 * Picks the image from isSoundOn, overriding the sound-on image that setStyle assigns.
	 */
	public final void updateIcon(NodesGame activity) {
		if (!activity.isSoundOn()) {
			icon.setImageId(Resources.SOUND_OFF_ICON);
		} else {
			icon.setImageId(Resources.SOUND_ON_ICON);
		}
	}
}
