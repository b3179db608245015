/*
 * Exercises LevelProgress and EpisodeSet against a GameLoop store named progress, started on the
 * Robolectric application. LevelProgress maps level file names to indexes and next paths, records
 * best times with star scores, and totals them. EpisodeSet answers those calls through whichever
 * episode is current, and gives empty results until one is added.
 */
package com.alsavel.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alsavel.core.GameLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
	/**
	 * The store is started with the application context before any progress object reads or writes
	 * through it.
	 */
	private static GameLoop store() {
		GameLoop store = new GameLoop("progress");
		store.start(RuntimeEnvironment.getApplication());
		return store;
	}

	@Test
	public void onlyAStrictlyFasterTimeReplacesTheBest() {
		LevelProgress progress = new LevelProgress(store(), 0, "", "", 0, 0, true);
		assertTrue(progress.recordBest("level3.jsn", 50000, 2));
		// An equal time of 50000 is rejected even with a higher score, so the stored score stays 2
		// until the faster 40000 brings 3.
		assertFalse(progress.recordBest("level3.jsn", 50000, 4));
		assertTrue(progress.recordBest("level3.jsn", 40000, 3));
		assertEquals(3, progress.scoreOf(3));
	}

	@Test
	public void levelNamesLeadToTheNextUpToLevelTwenty() {
		LevelProgress progress = new LevelProgress(store(), 0, "", "", 0, 0, true);
		assertEquals("level1.jsn", progress.nextLevelPath("level0.jsn"));
		assertEquals("level20.jsn", progress.nextLevelPath("level19.jsn"));
		assertNull(progress.nextLevelPath("level20.jsn"));
		assertEquals(20, progress.indexOfLevel("level20.jsn"));
		// A name without a level number maps to index 0.
		assertEquals(0, progress.indexOfLevel("demo.jsn"));
		LevelProgress episode = new LevelProgress(store(), 1, "ep", "", 0, 0, false);
		assertEquals("ep/level3.jsn", episode.levelPath(3));
		// The episode's result for level 3 leaves the main set's score at 0, so each set keeps
		// separate results.
		episode.recordBest("level3.jsn", 1000, 4);
		assertEquals(0, progress.scoreOf(3));
		assertTrue(episode.isUnlocked());
	}

	@Test
	public void totalsStopAtTheFirstLevelWithoutAResult() {
		LevelProgress progress = new LevelProgress(store(), 0, "", "", 0, 0, true);
		progress.recordBest("level1.jsn", 30000, 2);
		progress.recordBest("level2.jsn", 20000, 3);
		progress.recordBest("level4.jsn", 10000, 4);
		// Level 3 has no result, so level 4 is never counted: score 2 + 3 = 5, time 30000 + 20000
		// = 50000.
		assertEquals(5, progress.totalScore());
		assertEquals(50000, progress.totalTime());
	}

	@Test
	public void anEpisodeSetAnswersThroughItsCurrentEpisode() {
		EpisodeSet clips = new EpisodeSet(store());
		assertNull(clips.nextLevelPath("level1.jsn"));
		assertFalse(clips.recordBest("level1.jsn", 1000, 2));
		assertEquals(0, clips.totalScore());
		// add returns each new episode's index, 0 then 1. The first one added answers
		// nextLevelPath before any selectEpisode call.
		assertEquals(0, clips.add("", "First", 0, 0));
		assertEquals(1, clips.add("ep", "Second", 0, 0));
		assertEquals("level2.jsn", clips.nextLevelPath("level1.jsn"));
		clips.selectEpisode(1);
		assertEquals("ep/level2.jsn", clips.levelPath(2));
		assertTrue(clips.recordBest("level1.jsn", 1000, 2));
		assertEquals(2, clips.totalScore());
		assertEquals(1000, clips.totalTime());
	}
}
