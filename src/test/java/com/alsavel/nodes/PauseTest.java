/*
 * Pause behaviour in a running level. The checks cover the pause scene freezing the board, resume
 * and restart bringing the game back, the pause screen's sound and corner buttons, and the
 * lifecycle pause and resume through the activity controller halting the frame loop and music.
 * Node strength, read through Screens.node, serves as the clock: an unchanged strength after a run
 * means the board did not update.
 */
package com.alsavel.nodes;

import static com.alsavel.nodes.Screens.CORNER;
import static com.alsavel.nodes.Screens.PAUSE;
import static com.alsavel.nodes.Screens.RESTART;
import static com.alsavel.nodes.Screens.RESUME;
import static com.alsavel.nodes.Screens.node;
import static com.alsavel.nodes.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsavel.core.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {
	@Test
	public void pauseHoldsTheBoardAndResumeGoesOn() throws Exception {
		Device device = Screens.level(1);
		tap(device, PAUSE);
		assertEquals("pause", device.scene());
		int strength = node(device, 0).getStrength();
		device.run(1000);
		assertEquals(strength, node(device, 0).getStrength());
		tap(device, RESUME);
		assertEquals("game", device.scene());
		device.run(1000);
		assertTrue(node(device, 0).getStrength() > strength);
	}

	@Test
	public void restartPlaysTheLevelAgainFromItsStart() throws Exception {
		Device device = Screens.level(1);
		tap(device, node(device, 0));
		tap(device, node(device, 1));
		device.run(1000);
		tap(device, PAUSE);
		tap(device, RESTART);
		assertEquals("game", device.scene());
		// Restart must leave no packets in flight and node 0 back at the 30 it holds when level 1
		// begins, even though strength was spent and grown before the pause.
		assertTrue(device.game().getBoard().isActive());
		assertEquals(0, device.game().getBoard().getMap().getPackets().size());
		assertEquals(30, node(device, 0).getStrength());
	}

	@Test
	public void pauseLeadsBackToTheLevelsAndTogglesSound() throws Exception {
		Device device = Screens.level(1);
		tap(device, PAUSE);
		// (420, 740) is the sound toggle on the pause screen, not one of the shared Screens
		// points.
		device.tap(420, 740);
		assertFalse(device.game().isSoundOn());
		tap(device, CORNER);
		assertEquals("levels", device.scene());
		// Leaving for the level list stops the board.
		assertFalse(device.game().getBoard().isActive());
	}

	@Test
	public void pausingTheAppStopsTheLoopAndTheSoundsUntilItResumes() throws Exception {
		Device device = Screens.level(1);
		assertTrue(Screens.musicPlaying(Palette.musicLoop));
		device.controller.pause();
		int strength = node(device, 0).getStrength();
		device.run(1000);
		assertEquals(strength, node(device, 0).getStrength());
		assertFalse(Screens.musicPlaying(Palette.musicLoop));
		device.controller.resume();
		// The loop's first frame comes about 530 ms after resume, so 1500 ms leaves roughly 970 ms
		// of frames for growth and music to show.
		device.run(1500);
		assertTrue(node(device, 0).getStrength() > strength);
		assertTrue(Screens.musicPlaying(Palette.musicLoop));
	}

	@Test
	public void aQuickPauseAndResumeKeepsASingleFrameLoop() throws Exception {
		Device device = Screens.menu();
		device.controller.pause();
		device.controller.resume();
		// A one-element array lets the anonymous Action change the count, since a captured local
		// must be effectively final.
		int[] frames = { 0 };
		device.game().addAction(new Action() {
			public void update(long dt) { frames[0]++; }
			public boolean isFinished() { return false; }
		});
		device.run(3000);
		// The bound 3000 / 30 = 100 allows one frame per 30 ms, so a second loop left running by
		// the quick pause and resume would push the count past it. More than 50 shows the loop did
		// restart.
		assertTrue(frames[0] > 50 && frames[0] <= 3000 / 30);
	}
}
