/*
 * Fixed sound ids, each copied from the generated R.raw resource class, so that callers such as
 * SoundManager.load, play and stop can name a sound through a field here instead of through the
 * resource itself.
 */
package com.alsavel.nodes;

/**
 * Sound ids the game reads, each the R.raw id of its own sound.
 */
public final class Palette {
	public static final int BUTTON = R.raw.click_button;
	public static final int tileClick = R.raw.click_tile;
	public static final int panelClick = R.raw.click_panel;
	public static final int clickSound = R.raw.click_pause;
	public static final int CAPTURE = R.raw.node_capture;
	public static final int SCENE_SOUND = R.raw.pause_scene;
	public static final int failSound = R.raw.fail_scene;
	public static final int bonusSound = R.raw.result_bonus;
	/**
	 * music and musicLoop are the ids the tests load as streamed clips with SoundManager.load(id,
	 * true); CAPTURE and bonusSound are the ones they play through the sound pool.
	 */
	public static final int music = R.raw.game_music;
	public static final int musicLoop = R.raw.menu_music;
	public static final int sfxA = R.raw.effect_a;
	public static final int sfxB = R.raw.effect_b;
	public static final int sfxD = R.raw.effect_d;
	public static final int sfxE = R.raw.effect_e;
	public static final int sfxF = R.raw.effect_f;
	public static final int sfxG = R.raw.effect_g;
	public static final int sfxH = R.raw.effect_h;
	public static final int sfxI = R.raw.effect_i;
	public static final int starSound1 = R.raw.result_star_1;
	public static final int starSound2 = R.raw.result_star_2;
	public static final int starSound3 = R.raw.result_star_3;
	public static final int starSound4 = R.raw.result_star_4;
	public static final int startSound = R.raw.game_start;
}
