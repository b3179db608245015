/*
 * Builds the episode selection scene for a device at the menu, where one episode exists, and
 * checks that clicking its button after onEnter opens the levels scene.
 */
package com.alsavel.nodes.game;

import static org.junit.Assert.assertEquals;

import com.alsavel.nodes.Device;
import com.alsavel.nodes.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpisodeSelectSceneTest {
	@Test
	public void buildsAButtonAnEpisodeThatOpensItsLevels() throws Exception {
		Device device = Screens.menu();
		EpisodeSelectScene episodes = new EpisodeSelectScene(device.game());
		assertEquals(1, episodes.episodeButtons.length);
		// onEnter runs before the click, as it would when the scene is shown.
		episodes.onEnter();
		episodes.episodeButtons[0].click();
		assertEquals("levels", device.scene());
	}
}
