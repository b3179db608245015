/*
 * Flips the sound. If it is off, this resumes audio, saves 1 under "c.sound" and shows the on
 * icon; otherwise it pauses audio, saves 0 and shows the off icon.
 */
package com.alsavel.nodes.game;

import com.alsavel.a.touch.ClickListener;
import com.alsavel.nodes.NodesGame;
import com.alsavel.nodes.Resources;

final class SoundToggleListener implements ClickListener {
	final SoundToggle toggle;
	final NodesGame activity;

	SoundToggleListener(SoundToggle t, NodesGame game) {
		toggle = t;
		activity = game;
	}

	@Override
	public final void onClick() {
		if (!activity.isSoundOn()) {
			NodesGame.resumeAudio();
			
			activity.saveInt("c.sound", 1);
			toggle.icon.setImageId(Resources.SOUND_ON_ICON);
		} else {
			NodesGame.pauseAudio();
			
			activity.saveInt("c.sound", 0);
			toggle.icon.setImageId(Resources.SOUND_OFF_ICON);
		}
	}
}
