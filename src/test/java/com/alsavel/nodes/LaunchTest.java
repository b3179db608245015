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
		assertSame(device.game().getScene("levels"), device.game().getScene("episodes"));
		assertEquals("start", device.scene());
	}
}
