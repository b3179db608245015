package com.alsavel.nodes;

import com.alsavel.core.GameLoop;

import java.util.ArrayList;

/**
 * Holds the added LevelProgress entries in insertion order; every query except getEpisode goes
 * through the current entry.
 */
public final class EpisodeSet {
	private LevelProgress current;
	/**
	 * Raw list of LevelProgress. An entry's index is its episode id.
	 */
	private final ArrayList clips;
	private final GameLoop assets;

	public EpisodeSet(GameLoop asset) {
		clips = new ArrayList();
		assets = asset;
	}

	public final int getCount() {
		return clips.size();
	}

	/**
	 * Returns the new entry's index, which is its position in the list and the value selectEpisode
	 * expects.
	 */
	public final int add(final String prefix, final String title, int iconId, int backgroundId) {
		int i = clips.size();
		// Each entry is created knowing its own index i.
		final LevelProgress clip = new LevelProgress(assets, i, prefix, title, iconId, backgroundId, true);
		clips.add(clip);
		
		// Select first episode as active if no one active yet
		if (i == 0)
			current = (LevelProgress) clips.get(0);

		return i;
	}
	
	/**
	 * Returns null when nothing has been added yet.
	 */
	public final String nextLevelPath(final String name) {
		return current == null ? null : current.nextLevelPath(name);
	}

	/**
	 * Makes an episode current
	 * @param id index of the episode
	 */
	public final void selectEpisode(int id) {
		// Throws IndexOutOfBoundsException for an id outside 0..getCount()-1.
		current = (LevelProgress) clips.get(id);
	}

	/**
	 * Returns false when no episode has been added.
	 */
	public final boolean recordBest(String name, long time, int score) {
		return current == null ? false : current.recordBest(name, time, score);
	}

	public final int indexOfLevel(String name) {
		// With no episodes this returns 0, the same value as a real first index.
		return current == null ? 0 : current.indexOfLevel(name);
	}

	public final LevelProgress getCurrent() {
		return current;
	}

	/**
	 * Ignores the current episode and throws for an index outside 0..getCount()-1.
	 */
	public final LevelProgress getEpisode(int idx) {
		return (LevelProgress) clips.get(idx);
	}
	
	public final int totalScore() {
		return current == null ? 0 : current.totalScore();
	}

	public final String levelPath(final int idx) {
		return current == null ? null : current.levelPath(idx);
	}

	public final int scoreOf(final int idx) {
		return current == null ? 0 : current.scoreOf(idx);
	}

	/**
	 * 0 when nothing has been added.
	 */
	public final long totalTime() {
		return current == null ? 0L : current.totalTime();
	}
}
