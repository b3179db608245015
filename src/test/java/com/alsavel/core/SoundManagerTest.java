/*
 * Tests SoundManager's static tables: streamed clips held in musicPlayers, pool sounds in
 * soundIds, stopping, pausing and resuming, and the enable switch. Before each test every shadow
 * MediaPlayer reports an hour-long source, then the manager is initialised and enabled. table()
 * and clip() read the private static maps by reflection, so they depend on those field names.
 */
package com.alsavel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;

import com.alsavel.nodes.Palette;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {
	@Before
	public void init() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		SoundManager.init(RuntimeEnvironment.getApplication());
		SoundManager.enable();
	}

	private static Map<?, ?> table(String name) throws Exception {
		Field field = SoundManager.class.getDeclaredField(name);
		field.setAccessible(true);
		return (Map<?, ?>) field.get(null);
	}

	private static SoundClip clip(int key) throws Exception {
		return (SoundClip) table("musicPlayers").get(key);
	}

	@Test
	public void aStreamedClipIsPreparedOnceAgainAfterItStops() throws Exception {
		SoundManager.load(Palette.musicLoop, true);
		SoundManager.playLooped(Palette.musicLoop);
		assertTrue(clip(Palette.musicLoop).player.isPlaying());
		SoundManager.stop(Palette.musicLoop);
		assertFalse(clip(Palette.musicLoop).player.isPlaying());
		// After a stop the clip must be prepared again: two plays in a row leave it loading, and
		// it starts, looped, only once the main looper runs its pending work.
		SoundManager.playLooped(Palette.musicLoop);
		SoundManager.playLooped(Palette.musicLoop);
		assertTrue(clip(Palette.musicLoop).loading);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(clip(Palette.musicLoop).player.isPlaying());
		assertTrue(clip(Palette.musicLoop).player.isLooping());
	}

	@Test
	public void pauseAndResumeRestartOnlyWhatWasPlaying() throws Exception {
		SoundManager.load(Palette.musicLoop, true);
		SoundManager.load(Palette.music, true);
		SoundManager.playLooped(Palette.musicLoop);
		SoundManager.playLooped(Palette.music);
		// music is stopped before the pause, so resumeAll restarts only musicLoop.
		SoundManager.stop(Palette.music);
		SoundManager.pauseAll();
		assertFalse(clip(Palette.musicLoop).player.isPlaying());
		SoundManager.resumeAll();
		assertTrue(clip(Palette.musicLoop).player.isPlaying());
		assertFalse(clip(Palette.music).player.isPlaying());
	}

	/** Robolectric's pool, playing each sound on stream 100 + its load id and noting what it is told. */
	@Implements(SoundPool.class)
	public static class StreamsSeen extends ShadowSoundPool {
		/**
		 * Static, so the test can read what the shadow saw; the test that uses it clears it first.
		 */
		static final List<String> calls = new ArrayList<>();

		@Implementation(minSdk = 34)
		protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int player) {
			return 100 + soundId;
		}

		@Implementation
		protected void stop(int stream) { calls.add("stop " + stream); }

		@Implementation
		protected void pause(int stream) { calls.add("pause " + stream); }

		@Implementation
		protected void resume(int stream) { calls.add("resume " + stream); }
	}

	@Test
	@Config(shadows = StreamsSeen.class)
	public void poolSoundsAreStoppedPausedAndResumedOnTheirStreams() {
		StreamsSeen.calls.clear();
		// CAPTURE plays on stream 101 and bonusSound on 102, so stopping bonusSound stops 102
		// alone.
		SoundManager.play(Palette.CAPTURE);
		SoundManager.playSound(Palette.bonusSound, true);
		SoundManager.stop(Palette.bonusSound);
		assertEquals(List.of("stop 102"), StreamsSeen.calls);
		StreamsSeen.calls.clear();
		SoundManager.pauseAll();
		SoundManager.resumeAll();
		// Compared as a set, because the order of pause and resume calls across streams is not
		// asserted.
		assertEquals(Set.of("pause 101", "pause 102", "resume 101", "resume 102"), new HashSet<>(StreamsSeen.calls));
	}

	@Test
	public void aDisabledManagerPlaysNothingAndAnUnknownSoundJoinsThePool() throws Exception {
		SoundManager.load(Palette.musicLoop, true);
		SoundManager.stop(Palette.musicLoop);
		SoundManager.disable();
		// While disabled, playLooped does not start preparing the clip; after enabling, playing a
		// sound that was never loaded adds it to soundIds.
		SoundManager.playLooped(Palette.musicLoop);
		assertFalse(clip(Palette.musicLoop).loading);
		SoundManager.enable();
		SoundManager.play(Palette.CAPTURE);
		assertTrue(table("soundIds").containsKey(Palette.CAPTURE));
	}
}
