/*
 * Level list checks from the menu. They cover star images and locking on each tile from saved
 * s.level scores, loading a chosen level into an active game against the AI, the toast for an
 * episode whose files are missing, and that every bundled level file loads with nodes and a good
 * time. The tile helper reads the current LevelSelectScene's tiles, where level n sits at index n
 * - 1.
 */
package com.alsavel.nodes.game;

import static com.alsavel.nodes.Screens.START;
import static com.alsavel.nodes.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsavel.nodes.Device;
import com.alsavel.nodes.GameMap;
import com.alsavel.nodes.Player;
import com.alsavel.nodes.Screens;
import com.alsavel.nodes.ai.AiController;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
	private static LevelTile tile(Device device, int level) {
		return (LevelTile) ((LevelSelectScene) device.game().currentScene()).tiles.get(level - 1);
	}

	@Test
	public void tilesShowTheirStarsAndLockAfterTheFirstUnratedLevel() throws Exception {
		Device device = Screens.menu();
		// A tutorial score is saved so Start opens the level list rather than the tutorial.
		device.game().saveInt("s.level0.jsn", 1);
		device.game().saveInt("s.level1.jsn", 3);
		device.game().saveInt("s.level2.jsn", 4);
		tap(device, START);
		assertEquals(20, ((LevelSelectScene) device.game().currentScene()).tiles.size());
		assertTrue(tile(device, 1).star3.isVisible());
		assertFalse(tile(device, 1).star4.isVisible());
		assertTrue(tile(device, 2).star4.isVisible());
		// Level 3 has no stars but is the first unrated level, so it stays open, while level 4
		// after it is locked.
		assertTrue(tile(device, 3).isHitTestEnabled());
		assertFalse(tile(device, 3).star1.isVisible());
		assertFalse(tile(device, 4).isHitTestEnabled());
		device.tap(414, 175);
		assertEquals("levels", device.scene());
	}

	@Test
	public void aTileLoadsItsLevelAndStartsAGameAgainstTheAi() throws Exception {
		Device device = Screens.level(3);
		assertEquals("game", device.scene());
		assertEquals("level3.jsn", device.game().getBoard().getMap().getName());
		assertTrue(device.game().getBoard().isActive());
		assertEquals(Player.Blue, device.game().getActiveController().getPlayer());
		assertTrue(device.game().getBoard().getPlayer(Player.Red) instanceof AiController);
	}

	@Test
	public void aLevelThatCannotLoadShowsAToast() throws Exception {
		Device device = Screens.menu();
		device.game().saveInt("s.level0.jsn", 1);
		// add returns the new episode's index, which is selected at once so the list reads from
		// the missing folder.
		device.game().getLevels().selectEpisode(device.game().getLevels().add("missing", "Missing", 0, 0));
		tap(device, START);
		// (72, 175) is the first tile, as the Screens.level formula gives for n = 1: 240 + 1.5 *
		// -112 = 72 and 400 + 1.5 * -150 = 175.
		device.tap(72, 175);
		assertEquals("levels", device.scene());
		assertEquals("No game :(", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void everyLevelFileLoads() throws Exception {
		Device device = Screens.menu();
		List<String> files = new ArrayList<>(List.of("tutorial.jsn", "demo.jsn"));
		for (int level = 1; level <= 20; level++) {
			files.add("level" + level + ".jsn");
		}
		for (String file : files) {
			assertTrue(file, device.game().loadLevel(file));
			GameMap map = device.game().getBoard().getMap();
			// tutorial.jsn loads under the name level0.jsn, the same key the tutorial score is
			// saved under.
			assertEquals(file.equals("tutorial.jsn") ? "level0.jsn" : file, map.getName());
			assertTrue(file, map.getNodes().size() > 2 && map.getGoodTime() > 0);
		}
	}
}
