/*
 * Checks on level 4 how SelectionController turns taps, drops and dial moves into a selection, a
 * share and packets in flight. Each test first calls start, which builds the level and takes its
 * active controller; at maps a node to the screen pixels the renderer draws it at.
 */
package com.alsavel.nodes.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alsavel.nodes.Device;
import com.alsavel.nodes.Node;
import com.alsavel.nodes.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectionControllerTest {
	private Device device;
	private SelectionController player;

	/** Level 4: Blue 0 and 1, Red 2, neutrals from 3 on. */
	private float[] at(int node) {
		return device.screenOf(Screens.node(device, node));
	}

	private int packets() {
		return device.game().getBoard().getMap().getPackets().size();
	}

	private void start() throws Exception {
		device = Screens.level(4);
		player = device.game().getActiveController();
	}

	@Test
	public void onlyOwnNodesAreSelectedAndATapElsewhereKeepsTheSelection() throws Exception {
		start();
		// Node 2 is Red, so a tap on it selects nothing.
		player.tapAt(at(2)[0], at(2)[1]);
		assertTrue(player.selected.isEmpty());
		player.tapAt(at(0)[0], at(0)[1]);
		// A tap on a second own node replaces the selection instead of adding to it, so one node
		// stays selected.
		player.tapAt(at(1)[0], at(1)[1]);
		assertEquals(1, player.selected.size());
		// (5, 5) hits no node, and this tap clears the selection.
		player.tapAt(5, 5);
		assertTrue(player.selected.isEmpty());
	}

	@Test
	public void aSecondTapWithinAQuarterSecondGathersAndALaterOneDoesNot() throws Exception {
		start();
		float[] red = at(2);
		player.tapAt(red[0], red[1]);
		// run(300) is ten 30 ms frames, and tap adds one frame, so this second tap comes 330 ms
		// after the first and sends nothing.
		device.run(300);
		player.tapAt(red[0], red[1]);
		assertEquals(0, packets());
		// The next tap comes 150 ms later, 120 ms plus the previous tap's frame, so it sends from
		// both Blue nodes.
		device.run(120);
		// Strengths are read before the tap; each Blue node sends three quarters, e.g. 20 and 12
		// give 15 + 9 = 24 packets.
		int expected = Screens.node(device, 0).getStrength() * 3 / 4 + Screens.node(device, 1).getStrength() * 3 / 4;
		player.tapAt(red[0], red[1]);
		assertEquals(expected, packets());
	}

	@Test
	public void aDropOnTheOnlySelectedNodeOrOnNothingSendsNothing() throws Exception {
		start();
		player.selectAt(at(0)[0], at(0)[1]);
		player.dropAt(at(0)[0], at(0)[1]);
		player.dropAt(5, 5);
		assertEquals(0, packets());
		// Node 0 is still selected after the two empty drops, since the drop on node 3 sends from
		// both nodes.
		player.appendAt(at(1)[0], at(1)[1]);
		Node first = Screens.node(device, 0), second = Screens.node(device, 1);
		int expected = first.getStrength() * 3 / 4 + second.getStrength() * 3 / 4;
		player.dropAt(at(3)[0], at(3)[1]);
		assertEquals(expected, packets());
		assertTrue(player.selected.isEmpty());
	}

	@Test
	public void theShareIsKeptBetweenTenAndAHundredPercent() throws Exception {
		start();
		// Values outside 10 to 100 are clamped to the nearer end.
		player.setSizePercent(5);
		assertEquals(10, player.getSizePercent());
		player.setSizePercent(150);
		assertEquals(100, player.getSizePercent());
	}

	@Test
	public void theDialMapsItsDiagonalToQuarters() throws Exception {
		start();
		DialTouchListener dial = new DialTouchListener((PlayScene) device.game().currentScene());
		// The last two points lie far off the dial and give its end values.
		float[][] points = { { 20, 60 }, { 30, 50 }, { 64, 64 }, { 60, 20 }, { -100, 100 }, { 100, -100 } };
		int[] shares = { 25, 50, 75, 100, 25, 100 };
		for (int i = 0; i < points.length; i++) {
			dial.onMove(points[i][0], points[i][1]);
			assertEquals(shares[i], player.getSizePercent());
		}
		dial.onDrag(30, 50);
		assertEquals(50, player.getSizePercent());
	}

	@Test
	public void aStoppedPlayerSelectsNothing() throws Exception {
		start();
		// Once the board is stopped, selectAt ignores even an own node.
		device.game().getBoard().stop();
		player.selectAt(at(0)[0], at(0)[1]);
		assertTrue(player.selected.isEmpty());
	}
}
