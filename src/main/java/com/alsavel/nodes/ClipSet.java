package com.alsavel.nodes;

import com.alsavel.core.GameLoop;

import java.util.ArrayList;

/**
 * Holds the added LevelProgress entries in insertion order; every query except getClipAt goes
 * through the current entry.
 */
public final class ClipSet {
	private LevelProgress current;
	private final ArrayList clips;
	private final GameLoop assets;

	public ClipSet(GameLoop asset) {
		clips = new ArrayList();
		assets = asset;
	}

	public final int getCount() {
		return clips.size();
	}

	/**
	 * Returns the new entry's index, which is its position in the list and the value selectClip
	 * expects.
	 */
	public final int add(final String type, final String path, int currentCounter, int successCounter) {
		int i = clips.size();
		final LevelProgress clip = new LevelProgress(assets, i, type, path, currentCounter, successCounter, true);
		clips.add(clip);
		
		// Select first clip as active if no one active yet
		if (i == 0)
			current = (LevelProgress) clips.get(0);

		return i;
	}
	
	/**
	 * Returns null when nothing has been added yet.
	 */
	public final String getString(final String paramString) {
		return current == null ? null : current.nextLevelPath(paramString);
	}

	/**
	 * Makes clip current
	 * @param id index of the clip
	 */
	public final void selectClip(int id) {
		// Throws IndexOutOfBoundsException for an id outside 0..getCount()-1.
		current = (LevelProgress) clips.get(id);
	}

	public final boolean triggerEvent(String type, long score, int selection) {
		return current == null ? false : current.recordBest(type, score, selection);
	}

	public final int getInt(String type) {
		return current == null ? 0 : current.indexOfLevel(type);
	}

	public final LevelProgress getCurrent() {
		return current;
	}

	public final LevelProgress getClipAt(int idx) {
		return (LevelProgress) clips.get(idx);
	}
	
	public final int getFrameCount() {
		return current == null ? 0 : current.totalScore();
	}

	public final String getStringAt(final int idx) {
		return current == null ? null : current.levelPath(idx);
	}

	public final int getIntAt(final int idx) {
		return current == null ? 0 : current.scoreOf(idx);
	}

	public final long getDuration() {
		return current == null ? 0L : current.totalTime();
	}
}
