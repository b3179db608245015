/*
 * Tests GameSession: which transfers it refuses, how sent energy becomes packets at once or over
 * time, the start and reset rules, stop, and the leading player. session() builds a four-node
 * board, collects scheduled actions in scheduled instead of running them, and records each
 * Transfer given to listeners in changes, so tests drive actions by hand.
 */
package com.alsavel.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alsavel.core.Action;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {
	final List<Action> scheduled = new ArrayList<>();
	final List<Transfer> changes = new ArrayList<>();
	final Entity blue = new Entity(Player.Blue) { }, red = new Entity(Player.Red) { };

	/** Blue 60 and Blue 10, Red 10, Yellow 5. */
	GameSession session() throws Exception {
		GameSession session = new GameSession();
		session.setScheduler(scheduled::add);
		session.setMap(GameMapTest.load("{\"nodes\": ["
				+ "{\"position\": {\"x\": 0, \"y\": 0}, \"team\": \"Blue\", \"energy\": 60, \"weight\": 4},"
				+ "{\"position\": {\"x\": 10, \"y\": 0}, \"team\": \"Blue\", \"energy\": 10, \"weight\": 2},"
				+ "{\"position\": {\"x\": 0, \"y\": 10}, \"team\": \"Red\", \"energy\": 10, \"weight\": 2},"
				+ "{\"position\": {\"x\": 10, \"y\": 10}, \"team\": \"Yellow\", \"energy\": 5, \"weight\": 2}]}"));
		session.addListener(changes::add);
		return session;
	}

	/**
	 * Nodes are indexed in the order of the JSON array.
	 */
	static Node node(GameSession session, int i) {
		return (Node) session.getMap().getNodes().get(i);
	}

	@Test
	public void aTransferNeedsTheEnergyAndTheBaseAndIgnoresItsOwnNode() throws Exception {
		GameSession session = session();
		try {
			// Refused: sending 11 from a node holding 10, and red sending from Blue's node.
			// Sending from a node to itself does nothing: the strength stays 10 and no transfer is
			// reported.
			session.onEntityAction(blue, node(session, 1), node(session, 2), 11);
			fail();
		} catch (InvalidParameterException expected) {
		}
		try {
			session.onEntityAction(red, node(session, 1), node(session, 2), 5);
			fail();
		} catch (InvalidParameterException expected) {
		}
		session.onEntityAction(blue, node(session, 1), node(session, 1), 5);
		assertEquals(10, node(session, 1).getStrength());
		assertTrue(changes.isEmpty());
	}

	@Test
	public void smallTransfersLeaveAtOnceAndBigOnesOverTimeKeepingOneBehind() throws Exception {
		GameSession session = session();
		// Eight units leave at once as 8 packets, leaving 2; blue's focus depth becomes 8, and the
		// transfer is already finished when reported.
		session.onEntityAction(blue, node(session, 1), node(session, 2), 8);
		assertEquals(8, session.getMap().getPackets().size());
		assertEquals(2, node(session, 1).getStrength());
		assertEquals(8, blue.getFocusDepth());
		assertTrue(changes.get(0).isFinished());
		assertSame(node(session, 2), changes.get(0).getTarget());

		// Sending 60 from a node holding 60: 30 leave at once, the scheduled rest adds 15 per 250
		// ms, and the action ends at 59 sent, keeping 1 in the node.
		session.onEntityAction(blue, node(session, 0), node(session, 2), 60);
		assertEquals(8 + 30, session.getMap().getPackets().size());
		Action rest = scheduled.get(0);
		rest.update(250);
		assertEquals(8 + 45, session.getMap().getPackets().size());
		rest.update(1000);
		assertTrue(rest.isFinished());
		assertEquals(1, node(session, 0).getStrength());
		assertEquals(8 + 59, session.getMap().getPackets().size());
	}

	@Test
	public void aTransferOverTimeStopsWhenItsSourceIsLost() throws Exception {
		GameSession session = session();
		session.onEntityAction(blue, node(session, 0), node(session, 2), 50);
		// Losing the source ends the scheduled rest, so only the first 30 packets exist.
		node(session, 0).switchTeam(Player.Red);
		scheduled.get(0).update(1000);
		assertTrue(scheduled.get(0).isFinished());
		assertEquals(30, session.getMap().getPackets().size());
	}

	@Test
	public void startNeedsTwoPlayersAndLeavesTeamsWithoutOneNeutral() throws Exception {
		GameSession session = session();
		session.addPlayer(blue);
		try {
			// One player is refused. With two, Yellow's node turns neutral, lock depths match the
			// nodes held (Blue 2, Red 1), blue's host is set, three actions are scheduled, and
			// reset during play is refused.
			session.start();
			fail();
		} catch (InvalidParameterException expected) {
		}
		session.addPlayer(red);
		session.start();
		assertTrue(session.isActive());
		assertEquals(Player.None, node(session, 3).getTeam());
		assertEquals(2, blue.getLockDepth());
		assertEquals(1, red.getLockDepth());
		assertSame(session, blue.host);
		assertEquals(3, scheduled.size());
		try {
			session.reset();
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void stopQueuesTheTickableOnceAndTheLeaderHoldsTheMostNodes() throws Exception {
		GameSession session = session();
		Action tickable = new Action() {
			public void update(long dt) { }
			public boolean isFinished() { return true; }
		};
		session.setTickable(tickable);
		session.addPlayer(red);
		session.addPlayer(blue);
		// Before start, red, the first player added, is the leader; after start, Blue holds two
		// nodes to Red's one and leads.
		assertSame(red, session.getLeadingPlayer());
		session.start();
		assertSame(blue, session.getLeadingPlayer());
		scheduled.clear();
		// A second stop schedules nothing more, so the tickable is queued once.
		session.stop();
		session.stop();
		assertEquals(1, scheduled.size());
		assertSame(tickable, scheduled.get(0));
		assertFalse(session.isActive());
	}
}
