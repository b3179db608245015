/*
 * Stores best scores and times for one episode's levels through the GameLoop key-value store. Keys
 * are built from the episode prefix and level file names of the form "level<k>.jsn". Totals add up
 * consecutive levels from level1 and stop at the first one with nothing saved.
 */
package com.alsavel.nodes;

import com.alsavel.core.GameLoop;

public final class LevelProgress {
	public LevelProgress(GameLoop store, int index, String prefix, String title, int iconId, int backgroundId, boolean locked) {
		super();
		this.store = store;
		this.index = index;
		this.prefix = prefix;
		this.title = title;
		this.iconId = iconId;
		this.backgroundId = backgroundId;
		this.unlocked = true;
	}
	
	/**
	 * A null or empty prefix gives "" and drops the name as well. Example: prefix "ep1" gives
	 * scoreKey("level3.jsn") = "s.ep1.level3.jsn" and levelPath(3) = "ep1/level3.jsn", while an
	 * empty prefix gives "s.level3.jsn" and "level3.jsn".
	 */
	private final String withPrefix(String name) {
		return prefix == null || prefix.equals("") ? "" : prefix + name;
	}
	
	private final String scoreKey(String level) {
		return "s." + withPrefix(".") + level;
	}
	
	private final String timeKey(String level) {
		return "t." + withPrefix(".") + level;
	}
	
	private int maxLevels = 20;
	private final GameLoop store;
	private final int index;
	private final String prefix;
	private boolean unlocked = true;
	private final String title;
	private final int iconId;
	private final int backgroundId;

	private int readScore(String level) {
		return store.getInt(scoreKey(level), 0);
	}
	
	public final int getIndex() {
		return index;
	}
	
	public final String levelPath(int index) {
		return withPrefix("/") + "level" + index + ".jsn";
	}
	
	/**
	 * Only names level0 to level19 are matched: "level19.jsn" yields levelPath(20), and any other
	 * name yields null.
	 */
	public final String nextLevelPath(String name) {
		for (int k = 0; k < maxLevels; ++k)
		{
			if (name.equals("level" + k + ".jsn"))
			{
				return levelPath(k + 1);
			}
		}
		return null;
	}
	
	/**
	 * Saves only when no positive time is stored or the new time is strictly lower. Example: with
	 * 5000 stored, a time of 4000 is saved but 5000 returns false.
	 */
	public final boolean recordBest(String name, long time, int score) {
		long previous = store.getLong(timeKey(name), -1);
		
		if (previous > 0 && previous <= time) return false;
		
		store.saveInt(scoreKey(name), score);
		store.saveLong(timeKey(name), time);
		return true;
	}
	
	public final int scoreOf(int level) {
		return readScore("level" + level + ".jsn");
	}
	
	/**
	 * Checks indexes 0 to 20 inclusive. An unknown name returns 0, the same result as
	 * "level0.jsn".
	 */
	public final int indexOfLevel(String name) {
		for (int i = 0; i <= maxLevels; ++i)
		{
			if (name.equals("level" + i + ".jsn")) return i;
		}
		return 0;
	}

	public final boolean isUnlocked() {
		return unlocked ;
	}

	public final String getTitle() {
		return title;
	}

	public final int getIconId() {
		return iconId;
	}

	public final int getBackgroundId() {
		return backgroundId;
	}

	/**
	 * Stops at the first level whose score is 0, so a gap ends the sum even if later levels have
	 * scores.
	 */
	public final int totalScore() {
		int result = 0;
		for (int i = 1; i <= maxLevels; ++i)
		{
			int current = readScore("level" + i + ".jsn");
			if (current == 0) break;
			result += current;
		}
		return result;
	}
	
	public final long totalTime() {
		long result = 0;
		for (int i = 1; i <= maxLevels; ++i)
		{
			long current = store.getLong(timeKey("level" + i + ".jsn"), 0);
			if (current == 0) break;
			result += current;
		}
		return result;
	}
}
