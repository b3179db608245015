/*
 * Checks that opening the success scene stores level 1's star score and best time, with finishIn
 * faking a finish of a given length.
 */
package com.alsavel.nodes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {
	private static void finishIn(Device device, long millis) {
		// The game is stopped and its clock overwritten before success opens, so the scene reads
		// the forced time.
		device.game().onStop();
		device.game().getBoard().gameTime = millis;
		device.game().setScene("success");
	}

	@Test
	public void starsFollowTheLevelsTimesAndOnlyAFasterResultIsStored() throws Exception {
		// level1.jsn: good 58 s, excellent 38 s, incredible 29 s
		Device device = Screens.level(1);
		long[] times = { 70000, 50000, 60000, 30000, 20000 };
		int[] stored = { 1, 2, 2, 3, 4 };
		// 70 s earns 1 star and 50 s earns 2. 60 s is slower than the stored 50 s, so 2 stays. 30
		// s earns 3 and 20 s earns 4, leaving 20000 as the best time.
		for (int i = 0; i < times.length; i++) {
			finishIn(device, times[i]);
			assertEquals(stored[i], device.game().getInt("s.level1.jsn", 0));
		}
		assertEquals(20000, device.game().getLong("t.level1.jsn", 0));
	}
}
