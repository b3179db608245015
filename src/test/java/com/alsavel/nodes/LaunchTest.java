/*
 * Launch checks on a simulated 480x800 device under Robolectric. They cover that the game builds
 * every scene named in Device.SCENES and starts on start, that a timed run of frames moves from
 * logo to start to menu, and that a tap skips the logo.
 */
package com.alsavel.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void createsTheGameWithItsScenesAndShowsStart() throws Exception {
		Device device = new Device(480, 800);
		assertTrue(device.game() instanceof DecisionMakingGame);
		for (String name : Device.SCENES) {
			assertNotNull(name, device.game().getScene(name));
		}
		// The levels and episodes names resolve to one shared scene object, hence assertSame
		// rather than assertEquals.
		assertSame(device.game().getScene("levels"), device.game().getScene("episodes"));
		assertEquals("start", device.scene());
	}

	@Test
	public void showsTheLogoForFourSecondsThenLoadsTheImagesAndOpensTheMenu() throws Exception {
		Device device = new Device(480, 800);
		// The loop's first frame comes 530 ms after the activity resumes.
		device.run(600);
		assertEquals("logo", device.scene());
		// At 600 + 3850 = 4450 ms the logo still shows, since 4450 less the 530 ms before the
		// first frame is 3920 ms, just under four seconds. The next 150 ms, up to 4070 ms of
		// frames, crosses into start.
		device.run(3850);
		assertEquals("logo", device.scene());
		device.run(150);
		assertEquals("start", device.scene());
		// Start then gets up to 1500 ms more to load its images before it opens the menu.
		device.run(1500);
		assertEquals("menu", device.scene());
	}

	@Test
	public void aTapOnTheLogoSkipsIt() throws Exception {
		Device device = new Device(480, 800);
		device.run(600);
		// The tap lands near the middle of the screen while the logo is showing.
		device.tap(240, 390);
		assertEquals("start", device.scene());
	}
}
