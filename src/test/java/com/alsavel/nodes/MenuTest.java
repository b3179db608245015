/*
 * Menu flows driven by taps at the fixed button points in Screens. They cover where Start leads
 * for a given saved tutorial score, the tutorial, credits and sound buttons, the back key on each
 * screen, and the exit dialog. Scores and settings go through the game's saveInt and getInt keys,
 * so a test can plant a score before a tap and read a toggle after it. Each test begins from
 * Screens.menu, a fresh device run for six seconds to reach the menu.
 */
package com.alsavel.nodes;

import static com.alsavel.nodes.Screens.CORNER;
import static com.alsavel.nodes.Screens.CREDITS;
import static com.alsavel.nodes.Screens.START;
import static com.alsavel.nodes.Screens.TUTORIAL;
import static com.alsavel.nodes.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.alsavel.a.touch.Scene;
import com.alsavel.a.touch.LayoutNode;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void startOpensTheTutorialUntilItHasAScoreFromOneToFour() throws Exception {
		Device device = Screens.menu();
		tap(device, START);
		assertEquals("tutorial", device.scene());
		device.back();
		// A stored tutorial score of 5 lies outside one to four, so Start still opens the
		// tutorial; only the later 4 sends it to levels.
		device.game().saveInt("s.level0.jsn", 5);
		tap(device, START);
		assertEquals("tutorial", device.scene());
		device.back();
		device.game().saveInt("s.level0.jsn", 4);
		tap(device, START);
		assertEquals("levels", device.scene());
	}

	@Test
	public void tutorialAndCreditsButtons() throws Exception {
		Device device = Screens.menu();
		tap(device, TUTORIAL);
		assertEquals("tutorial", device.scene());
		device.back();
		tap(device, CREDITS);
		assertEquals("credits", device.scene());
	}

	@Test
	public void soundToggleSavesTheSettingAndStopsAndStartsTheMusic() throws Exception {
		Device device = Screens.menu();
		device.run(300);
		assertTrue(Screens.musicPlaying(Palette.musicLoop));
		tap(device, CORNER);
		// The getInt fallbacks differ, 1 here and 0 below, so each assertion can only pass on a
		// value actually stored, never on the default.
		assertEquals(0, device.game().getInt("c.sound", 1));
		assertFalse(Screens.musicPlaying(Palette.musicLoop));
		tap(device, CORNER);
		device.run(300);
		assertEquals(1, device.game().getInt("c.sound", 0));
		assertTrue(Screens.musicPlaying(Palette.musicLoop));
	}

	@Test
	@Config(qualifiers = "ru")
	public void creditsShowTheAppVersionAndATapOnThePanelReturnsThroughStart() throws Exception {
		Device device = Screens.menu();
		tap(device, CREDITS);
		// Scene keeps its nodes in a private field, read here by reflection. Every node is cast to
		// LayoutNode, and its text may be null.
		Field nodes = Scene.class.getDeclaredField("nodes");
		nodes.setAccessible(true);
		boolean version = false;
		for (Object node : (List<?>) nodes.get(device.game().currentScene())) {
			String text = ((LayoutNode) node).getText();
			// The |= keeps the flag set once any node matches.
			version |= text != null && text.endsWith(" 1.0");
		}
		assertTrue(version);
		device.tap(240, 300);
		// Start has loaded its images already, so it opens the menu at once.
		assertEquals("menu", device.scene());
	}

	@Test
	public void backGoesFromGameToPauseAndFromLevelsTutorialAndCreditsToTheMenu() throws Exception {
		Device device = Screens.level(1);
		device.back();
		assertEquals("pause", device.scene());
		// From pause, the corner button leads to the level list.
		tap(device, CORNER);
		assertEquals("levels", device.scene());
		device.back();
		assertEquals("menu", device.scene());
		tap(device, TUTORIAL);
		device.back();
		assertEquals("menu", device.scene());
		tap(device, CREDITS);
		device.back();
		assertEquals("menu", device.scene());
	}

	@Test
	public void backElsewhereAsksBeforeExiting() throws Exception {
		Device device = Screens.menu();
		device.back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit the game?", shadowOf(dialog).getMessage().toString());
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Declining the dialog leaves the activity running; accepting it below makes the activity
		// start finishing.
		device.dialog(false);
		assertFalse(device.activity.isFinishing());
		// Back is pressed again because the first dialog was dismissed, and the latest dialog is
		// looked up afresh.
		device.back();
		assertEquals("Exit", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		device.dialog(true);
		assertTrue(device.activity.isFinishing());
	}
}
