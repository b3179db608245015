/*
 * Eight difficulty levels from None to Hardcore; levelCount holds that count.
 */
package com.alsavel.nodes.ai;

public enum Difficulty {
	None,
	Practice,
	VeryEasy,
	Easy,
	Normal,
	Hard,
	VeryHard,
	Hardcore;

	public static int levelCount = 8;
}
