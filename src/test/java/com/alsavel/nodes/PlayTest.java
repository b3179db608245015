/*
 * Gameplay checks on real levels. They cover sending by tap pairs, drags and double taps, the
 * share dial, per-second growth, AI attacks and both game endings. Each packet in flight matches
 * one unit of strength sent, so the size of the map's packet list, read by packets, measures how
 * much left a node.
 */
package com.alsavel.nodes;

import static com.alsavel.nodes.Screens.node;
import static com.alsavel.nodes.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	private static int packets(Device device) {
		return device.game().getBoard().getMap().getPackets().size();
	}

	@Test
	public void aTapOnAnOwnNodeThenOnATargetSendsThreeQuartersOfIt() throws Exception {
		Device device = Screens.level(1);
		tap(device, node(device, 0));
		int strength = node(device, 0).getStrength();
		tap(device, node(device, 1));
		// For example, strength 30 gives 30 * 3 / 4 = 22 packets; integer division drops the
		// remainder.
		assertEquals(strength * 3 / 4, packets(device));
	}

	@Test
	public void aDragSendsAndADoubleTapGathersEveryOwnNode() throws Exception {
		Device device = Screens.level(4);
		float[] from = device.screenOf(node(device, 0)), to = device.screenOf(node(device, 3));
		int strength = node(device, 0).getStrength();
		device.drag(from[0], from[1], to[0], to[1]);
		int sent = strength * 3 / 4;
		assertEquals(sent, packets(device));
		device.run(90);
		// The double tap gathers from every own node, so the other two own nodes' strengths are
		// read just before it.
		int first = node(device, 0).getStrength(), second = node(device, 1).getStrength();
		float[] red = device.screenOf(node(device, 2));
		device.doubleTap(red[0], red[1]);
		// The lower bound adds the three-quarter shares of both those nodes to the earlier drag,
		// with 2 of slack.
		assertTrue(packets(device) >= sent + (first * 3 / 4) + (second * 3 / 4) - 2);
	}

	@Test
	public void theDialSetsTheShareSentFromAQuarterToAll() throws Exception {
		Device device = Screens.level(1);
		// A tap on the dial at (414, 784) sets the lowest share, 25 percent. The drag from (400,
		// 770) to (474, 734) turns it to 100.
		device.tap(414, 784);
		assertEquals(25, device.game().getActiveController().getSizePercent());
		device.drag(400, 770, 474, 734);
		assertEquals(100, device.game().getActiveController().getSizePercent());
		tap(device, node(device, 0));
		tap(device, node(device, 1));
		// At 100 percent node 0 is emptied, within a delta of 1.
		assertEquals(0, node(device, 0).getStrength(), 1);
	}

	@Test
	public void ownedNodesGrowBySizeEachSecond() throws Exception {
		Device device = Screens.level(1);
		int blue = node(device, 0).getStrength(), neutral = node(device, 2).getStrength();
		device.run(2000);
		// A gain of 12 in 2000 ms is 6 a second for node 0, within 1; the neutral node 2 does not
		// grow.
		assertEquals(blue + 12, node(device, 0).getStrength(), 1);
		assertEquals(neutral, node(device, 2).getStrength());
	}

	@Test
	public void theAiAttacksAndAnIdlePlayerLoses() throws Exception {
		Device device = Screens.level(2);
		boolean redSent = false;
		// Frames are stepped one at a time, up to 600, stopping once any Red packet appears.
		for (int i = 0; i < 600 && !redSent; i++) {
			device.frame();
			for (Object packet : device.game().getBoard().getMap().getPackets()) {
				redSent |= ((Packet) packet).getOwner() == Player.Red;
			}
		}
		assertTrue(redSent);
		Screens.idle(device);
		assertEquals("fail", device.scene());
	}

	@Test
	public void packetsCaptureAndTheWinnerSeesSuccess() throws Exception {
		Device device = Screens.level(1);
		Screens.win(device);
		assertEquals(Player.Blue, node(device, 1).getTeam());
		assertEquals("success", device.scene());
	}
}
