package com.alsavel.nodes;

import android.media.MediaPlayer;

import com.alsavel.core.SoundManager;

import java.lang.reflect.Field;
import java.util.Map;

/** Where the buttons are on the 480x800 test phone, and the ways to its screens. */
public final class Screens {
	/**
	 * Button centres are screen pixels on the 480x800 device that menu() builds, not world units.
	 */
	public static final float[] START = { 240, 287 }, TUTORIAL = { 240, 425 }, CREDITS = { 247, 572 };
	public static final float[] PAUSE = { 42, 42 }, RESTART = { 165, 437 }, RESUME = { 315, 437 };
	public static final float[] REPLAY = { 165, 443 }, NEXT = { 315, 443 }, FAIL_REPLAY = { 240, 415 };
	/** The bottom-left button of most screens: menu, sound toggle or levels. */
	public static final float[] CORNER = { 60, 740 };

	public static void tap(Device device, float[] at) {
		device.tap(at[0], at[1]);
	}

	public static Device menu() throws Exception {
		Device device = new Device(480, 800);
		// 6 s of 30 ms frames (200 frames) before the caller's first tap on the menu.
		device.run(6000);
		return device;
	}

	/** Level n started from the level list, with the levels before it won. */
	public static Device level(int n) throws Exception {
		// Writes levels 0 to n-1 as won, so level n is the first open tile. For n = 1 only the
		// tutorial, level0, is written.
		Device.saveProgress(n - 1);
		Device device = menu();
		tap(device, START);
		// Tiles sit 4 to a row, 76 apart, scaled by 1.5. Level 1 is (72, 175) and level 6 is (186,
		// 289).
		device.tap(240 + 1.5f * (-112 + 76 * ((n - 1) % 4)), 400 + 1.5f * (-150 + 76 * ((n - 1) / 4)));
		return device;
	}

	public static Node node(Device device, int index) {
		return (Node) device.game().getBoard().getMap().getNodes().get(index);
	}

	public static void tap(Device device, Node node) {
		float[] at = device.screenOf(node);
		device.tap(at[0], at[1]);
	}

	public static boolean musicPlaying(int key) throws Exception {
		Field field = SoundManager.class.getDeclaredField("musicPlayers");
		field.setAccessible(true);
		// A key with no clip gives null here, so the next line throws NullPointerException.
		Object clip = ((Map<?, ?>) field.get(null)).get(key);
		Field player = clip.getClass().getDeclaredField("player");
		player.setAccessible(true);
		return ((MediaPlayer) player.get(clip)).isPlaying();
	}

	/** Gathers every own node onto the weakest enemy node, again and again, until the game ends. */
	public static void win(Device device) {
		// At most 120 rounds of 2 s, about 240 s of play; stops as soon as the board is inactive.
		for (int i = 0; i < 120 && device.game().getBoard().isActive(); i++) {
			Node target = null;
			for (Object o : device.game().getBoard().getMap().getNodes()) {
				Node node = (Node) o;
				// Neutral nodes are never targeted. With only neutrals left, a round taps nothing
				// and just waits.
				if (node.getTeam() != Player.Blue && node.getTeam() != Player.None
						&& (target == null || node.getStrength() < target.getStrength())) {
					target = node;
				}
			}
			if (target != null) {
				float[] at = device.screenOf(target);
				device.doubleTap(at[0], at[1]);
			}
			device.run(2000);
		}
		// The result scene opens on the frame after the board stops.
		device.frame();
	}

	/** Waits, doing nothing, until the game ends. */
	public static void idle(Device device) {
		// At most 300 s.
		for (int i = 0; i < 300 && device.game().getBoard().isActive(); i++) {
			device.run(1000);
		}
		device.frame();
	}
}
