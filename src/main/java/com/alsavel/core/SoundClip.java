/*
 * Wraps a MediaPlayer for one resource; loading marks an async prepare in progress, and playing
 * marks the player as ready to start.
 */
package com.alsavel.core;

import android.media.MediaPlayer;

final class SoundClip {
	public MediaPlayer player;
	public boolean loading, playing;
	private int resId;

	public SoundClip(int resId) {
		this.resId = resId;
		reload();
	}

	final void reload() {
		if (player != null) {
			player.setOnErrorListener(null);
			player.release();
		}
		player = MediaPlayer.create(SoundManager.context, resId);
		if (player != null) {
			playing = true;
			player.setOnErrorListener(new SoundErrorListener(this));
		}
	}
}
