/*
 * Plays sounds through two backends. Short effects use a shared SoundPool keyed by resource id and
 * are loaded lazily on first play, while keys registered with load(key, true) are streamed through
 * a SoundClip's MediaPlayer. All state is static, so init must run before playback; it resets the
 * pool maps but keeps streamed clips. pauseAll and resumeAll pause and restart both kinds
 * together, and enabled gates only new playback, not stop.
 */
package com.alsavel.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

// This is a sound manager class.

public final class SoundManager {

	private static SoundPool soundPool;
	private static AudioManager audioManager;
	// soundIds holds each pool sound's load id, streamIds the stream its last play started.
	private static HashMap soundIds = new HashMap(), streamIds = new HashMap(), musicPlayers = new HashMap();
	private static boolean enabled = true;
	/**
	 * Holds the MediaPlayers that pauseAll paused, so resumeAll restarts only the ones that were
	 * playing.
	 */
	private static ArrayList pausedPlayers = new ArrayList();

	static Context context;

	public static void pauseAll() {
		for (Integer id : (Collection<Integer>) streamIds.values()) {
			soundPool.pause(id);
		}
		for (SoundClip clip : (Collection<SoundClip>) musicPlayers.values()) {
			if (clip.player.isPlaying()) {
				pausedPlayers.add(clip.player);
				clip.player.pause();
			}
		}
	}
	/**
	 * Plays sound at default volume
	 * @param key - resource id of the sound
	 */
	public static void play(int key) {
		playSound(key, false);
	}
	public static void play(int key, float volume) {
		playInternal(key, volume, volume, false);
	}

	private static void playInternal(final int key, final float volL, final float volR, boolean looped) {
		if (enabled && soundPool != null) {
			// A key not yet in the pool is streamed if it was registered as a clip; otherwise it
			// is loaded into the pool here and then played.
			Integer soundKey = (Integer)soundIds.get(key);
			if (soundKey == null) {
				if (musicPlayers.containsKey(key)) {
					if (!enabled) {
						return;
					}
					SoundClip clip = (SoundClip)musicPlayers.get(key);
					if (clip == null) {
						load(key, true);
						clip = (SoundClip)musicPlayers.get(key);
					}
					if (clip != null) {
						// A clip that is neither ready nor preparing, such as one halted by stop,
						// is prepared asynchronously and then started by SoundPreparedListener at
						// volL.
						if (!clip.player.isPlaying() && !clip.loading && !clip.playing) {
							try {
								clip.player.setOnPreparedListener(new SoundPreparedListener(clip, volL));
								clip.loading = true;
								clip.player.prepareAsync();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} 
						clip.player.setLooping(looped);
						if (clip.playing) {
							// Clips use volL for both channels; volR only affects pool sounds.
							clip.player.setVolume(volL, volL);
							clip.player.start();
						}
						return;
					}
					return;
				}
				load(key, false);
				soundKey = (Integer)soundIds.get(key);
			}
			// A loop count of -1 repeats forever and 0 plays once; the returned stream id replaces
			// any earlier one for this key, so stop, pauseAll and resumeAll reach only the latest
			// stream.
			streamIds.put(key, soundPool.play(soundKey, volL, volR, 1, looped ? -1 : 0, 1F));
		}
	}
	public static void load(int key, boolean stream) {
		if (stream) {
			musicPlayers.put(key, new SoundClip(key));
		} else {
			int soundId = soundPool.load(context, key, 1);
			soundIds.put(key, soundId);
		}
	}

	public static void init(Context baseContext) {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		soundIds.clear();
		streamIds.clear();
		if (audioManager != null) {
			audioManager.unloadSoundEffects();
		}
		pausedPlayers.clear();
		context = baseContext;
		// At most 4 pool streams play at once, on the music audio stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		audioManager = (AudioManager)baseContext.getSystemService(Context.AUDIO_SERVICE);
	}

	public static void resumeAll() {
		for (Integer id : (Collection<Integer>) streamIds.values()) {
			soundPool.resume(id);
		} 
		for (MediaPlayer player : (ArrayList<MediaPlayer>) pausedPlayers) {
			player.start();
		}
		pausedPlayers.clear();
	}

	public static void playLooped(int key) {
		playInternal(key, 0.5f, 0.5f, true);
	}
	public static void playSound(int key, boolean looped) {
		if (audioManager != null) {
			playInternal(key, 1f, 1f, looped);
		}
	}

	public static void enable() {
		enabled = true;
	}
	public static void stop(int soundId) {
		SoundClip clip = (SoundClip)musicPlayers.get(soundId);
		if (clip != null) {
			clip.player.stop();
			// Clearing both flags sends the next play through prepareAsync, which a stopped
			// MediaPlayer needs before it can start again.
			clip.playing = false;
			clip.loading = false;
		} else {
			Integer s = (Integer)streamIds.get(soundId);
			if (s != null) {
				soundPool.stop(s);
			}
		}
	}
	public static void disable() {
		enabled = false;
	}
}
