/*
 * Finishes an async prepare started by SoundManager: clears the clip's loading flag, marks it
 * ready, applies the requested volume and starts playback.
 */
package com.alsavel.core;

import android.media.MediaPlayer;

final class SoundPreparedListener implements MediaPlayer.OnPreparedListener {
	final SoundClip clip;
	final float volume;
	SoundPreparedListener(SoundClip clip, float volume) {
		this.clip = clip; this.volume = volume;
	}
	@Override
	public final void onPrepared(MediaPlayer mp) {
		clip.loading = false;
		clip.playing = true;
		clip.player.setVolume(volume, volume);
		mp.start();
	}
}
