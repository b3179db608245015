/*
 * Walks from the menu through START into the tutorial and checks its timeline: a hint shown under
 * a TutorialStrike controller, the board playing with the third hint after 4.6 s, a fourth hint
 * between taps on nodes 0 and 1, then success shown over the tutorial and a saved score.
 */
package com.alsavel.nodes.game;

import static com.alsavel.nodes.Screens.START;
import static com.alsavel.nodes.Screens.node;
import static com.alsavel.nodes.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alsavel.nodes.Device;
import com.alsavel.nodes.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	@Test
	public void hintsThenTheStrikeAgainstRedThenSuccessOverTheTutorial() throws Exception {
		Device device = Screens.menu();
		tap(device, START);
		TutorialScene tutorial = (TutorialScene) device.game().currentScene();
		device.run(600);
		assertTrue(tutorial.firstHint.isVisible());
		assertTrue(device.game().getActiveController() instanceof TutorialStrike);
		device.run(4000);
		assertTrue(device.game().getBoard().isActive());
		assertTrue(tutorial.thirdHint.isVisible());
		tap(device, node(device, 0));
		assertTrue(tutorial.fourthHint.isVisible());
		tap(device, node(device, 1));
		assertFalse(tutorial.fourthHint.isVisible());
		// Ten seconds of frames let the session finish and bring up the success overlay.
		device.run(10000);
		assertEquals("tutorial", device.scene());
		assertSame(device.game().getScene("success"), tutorial.overlay);
		// The tutorial's score is stored under level0; any value from 1 to 4 passes.
		int score = device.game().getInt("s.level0.jsn", 0);
		assertTrue(score >= 1 && score <= 4);
	}

	@Test
	public void aTouchBeforeTheHintsEndStartsTheSession() throws Exception {
		Device device = Screens.menu();
		tap(device, START);
		device.run(600);
		// A touch on node 0 at 600 ms, while hints still show, starts the board at once.
		tap(device, node(device, 0));
		assertTrue(device.game().getBoard().isActive());
	}
}
