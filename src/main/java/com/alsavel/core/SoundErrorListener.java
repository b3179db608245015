/*
 * Recovers a SoundClip after a MediaPlayer error by rebuilding its player; returning true marks
 * the error as handled.
 */
package com.alsavel.core;

import android.media.MediaPlayer;

final class SoundErrorListener implements MediaPlayer.OnErrorListener {
	final SoundClip clip;
	SoundErrorListener(SoundClip clip) {
		this.clip = clip;
	}
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		clip.reload();
		return true;
	}
}
