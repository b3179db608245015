/*
 * Checks the success, fail and final scenes after real or forced level endings. Displays are read
 * through reflection: shown turns a NumberDisplay's visible digit images back into text, and glyph
 * reads a digit's texture offset for comparison with FinalScene.glyphOffsets. The final-scene
 * tests force all 20 level results through saved s. and t. keys, then open the final scene either
 * directly or by Next from level 20.
 */
package com.alsavel.nodes.game;

import static com.alsavel.nodes.Screens.CORNER;
import static com.alsavel.nodes.Screens.NEXT;
import static com.alsavel.nodes.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsavel.a.touch.LayoutNode;
import com.alsavel.core.Vector2;
import com.alsavel.nodes.Device;
import com.alsavel.nodes.Node;
import com.alsavel.nodes.Player;
import com.alsavel.nodes.Resources;
import com.alsavel.nodes.Screens;
import com.alsavel.nodes.Packet;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultScenesTest {
	/** The digits a number display shows, read from their images. */
	private static String shown(NumberDisplay number) throws Exception {
		Field digits = NumberDisplay.class.getDeclaredField("digits");
		Field image = LayoutNode.class.getDeclaredField("imageId");
		digits.setAccessible(true);
		image.setAccessible(true);
		// binarySearch yields each image id's index, which is its digit, only while the ids are in
		// ascending order; an id not found gives a negative number.
		int[] ids = { Resources.digit0, Resources.digit1, Resources.digit2, Resources.digit3, Resources.digit4,
				Resources.digit5, Resources.digit6, Resources.digit7, Resources.digit8, Resources.digit9 };
		StringBuilder out = new StringBuilder();
		for (Object digit : (List<?>) digits.get(number)) {
			if (((LayoutNode) digit).isVisible()) {
				out.append(Arrays.binarySearch(ids, (Integer) image.get(digit)));
			}
		}
		return out.toString();
	}

	@Test
	public void successCountsDownToThePlayersTimeStoresItAndOpensTheNextLevel() throws Exception {
		Device device = Screens.level(1);
		Screens.win(device);
		assertEquals("success", device.scene());
		SuccessScene success = (SuccessScene) device.game().currentScene();
		assertEquals("1", shown(success.titleText));
		long time = device.game().getBoard().getTime();
		// The winning board time becomes t.level1.jsn, and the star count the scene shows becomes
		// s.level1.jsn.
		assertEquals(time, device.game().getLong("t.level1.jsn", 0));
		assertEquals(success.starCount, device.game().getInt("s.level1.jsn", 0));
		assertTrue(success.rewardBadge.isVisible());
		// After 2200 ms the count-down display has reached the player's time.
		device.run(2200);
		assertEquals(time, success.displayedTime);
		tap(device, NEXT);
		assertEquals("game", device.scene());
		assertEquals("level2.jsn", device.game().getBoard().getMap().getName());
	}

	@Test
	public void failOffersTheMenuOnlyAfterASecondAndAHalf() throws Exception {
		Device device = Screens.level(2);
		// Frames run, up to 10000, until the AI beats the idle player.
		for (int i = 0; i < 10000 && !device.scene().equals("fail"); i++) {
			device.frame();
		}
		FailScene fail = (FailScene) device.game().currentScene();
		assertEquals("2", shown(fail.splashAnimation));
		// The skip button starts disabled, so the first corner tap does nothing; after 1500 ms the
		// same tap reaches the menu.
		assertFalse(fail.skipButton.isHitTestEnabled());
		tap(device, CORNER);
		assertEquals("fail", device.scene());
		device.run(1500);
		tap(device, CORNER);
		assertEquals("menu", device.scene());
	}

	private static Vector2 glyph(LayoutNode digit) throws Exception {
		Field field = LayoutNode.class.getDeclaredField("textureOffset");
		field.setAccessible(true);
		return (Vector2) field.get(digit);
	}

	@Test
	public void afterLevelTwentyTheFinalShowsTheTotalTimeAndStarsAndPlaysTheDemo() throws Exception {
		Device device = Screens.level(20);
		for (int level = 1; level <= 20; level++) {
			device.game().saveInt("s.level" + level + ".jsn", 4);
		}
		// Three seconds of play, then a forced stop and success, give level 20 a short board time.
		device.run(3000);
		device.game().onStop();
		device.game().setScene("success");
		// The expected total counts 60000 ms for each of levels 1 to 19. For example, 19 * 60000 +
		// 3000 = 1143000 ms is 1143 s.
		long total = (19 * 60000 + device.game().getBoard().getTime()) / 1000;
		device.run(800);
		tap(device, NEXT);
		assertEquals("final", device.scene());
		FinalScene last = (FinalScene) device.game().currentScene();
		// For 1143 s, minute tens is 1143 / 600 = 1, minute ones is 1143 / 60 % 10 = 9, and second
		// tens is 1143 % 60 / 10 = 0. The seconds tens glyph is compared by its y offset and the
		// minute glyphs by x.
		assertEquals(FinalScene.glyphOffsets[(int) (total / 600)].x, glyph(last.minuteTens).x, 0);
		assertEquals(FinalScene.glyphOffsets[(int) (total / 60 % 10)].x, glyph(last.minuteOnes).x, 0);
		assertEquals(FinalScene.glyphOffsets[(int) (total % 60 / 10)].y, glyph(last.secondTens).y, 0);
		assertTrue(last.leftGlow.isVisible() && last.rightGlow.isVisible());
		assertEquals("demo.jsn", device.game().getBoard().getMap().getName());
		Node red = (Node) device.game().getBoard().getMap().getNodes().get(3);
		int redStrength = red.getStrength();
		boolean bluePlays = false;
		// Over 50 frames of the demo, Blue must send packets while Red's node 3 keeps its team and
		// strength.
		for (int i = 0; i < 50; i++) {
			device.frame();
			for (Object packet : device.game().getBoard().getMap().getPackets()) {
				bluePlays |= ((Packet) packet).getOwner() == Player.Blue;
			}
		}
		assertTrue(bluePlays);
		assertEquals(Player.Red, red.getTeam());
		assertEquals(redStrength, red.getStrength());
	}

	@Test
	public void theFinalReadoutStopsAt99Minutes59() throws Exception {
		Device device = Screens.menu();
		for (int level = 1; level <= 20; level++) {
			device.game().saveInt("s.level" + level + ".jsn", 1);
			// Twenty levels of 6 minutes make 120 minutes, more than four digits can show, so the
			// readout stops at 99:59.
			device.game().saveLong("t.level" + level + ".jsn", 6 * 60000);
		}
		device.game().setScene("final");
		FinalScene last = (FinalScene) device.game().currentScene();
		assertEquals(FinalScene.glyphOffsets[9].x, glyph(last.minuteTens).x, 0);
		assertEquals(FinalScene.glyphOffsets[9].x, glyph(last.minuteOnes).x, 0);
		assertEquals(FinalScene.glyphOffsets[5].y, glyph(last.secondTens).y, 0);
		assertEquals(FinalScene.glyphOffsets[9].x, glyph(last.secondOnes).x, 0);
	}
}
