/*
 * Drives the AI directly on small maps built from JSON, with no device. The GameSession's
 * scheduler only collects actions, so the AiTicker that start schedules last is captured and
 * updated by hand. The tests check support waves against the leading team, the ticker's
 * predictions for a node, how the plan queue picks and sizes a wave, the scattered share at
 * VeryEasy, and target choice at Hardcore. Private ticker methods are reached by reflection
 * through call.
 */
package com.alsavel.nodes.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.alsavel.core.Action;
import com.alsavel.nodes.Entity;
import com.alsavel.nodes.GameSession;
import com.alsavel.nodes.Node;
import com.alsavel.nodes.Player;
import com.alsavel.nodes.Packet;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AiTest {
	/**
	 * Actions the session schedules are kept here instead of being run, so nothing updates unless
	 * a test calls update itself.
	 */
	final List<Action> scheduled = new ArrayList<>();
	/**
	 * Blue is a bare Entity whose moves come only from the onEntityAction calls a test makes.
	 */
	final Entity blue = new Entity(Player.Blue) { };
	final AiController red = new AiController(Player.Red);
	GameSession session;

	/** Blue (0, 0) and Red (0, 20) of size 2, a neutral of size 5 at (0, 10). */
	private Node node(int i) {
		return (Node) session.getMap().getNodes().get(i);
	}

	private static String node(int x, int y, String team, int energy, int weight) {
		return "{\"position\": {\"x\": " + x + ", \"y\": " + y + "}, \"team\": \"" + team + "\", \"energy\": " + energy
				+ ", \"weight\": " + weight + "}";
	}

	/** A game of Blue, Red (the AI) and the other players on the given nodes. */
	private AiTicker play(String difficulty, String nodes, Entity... others) throws Exception {
		session = new GameSession();
		session.setScheduler(scheduled::add);
		session.setMap(new com.alsavel.nodes.GameMap());
		session.getMap().load(new JSONObject("{\"difficulty\": \"" + difficulty + "\", \"nodes\": [" + nodes + "]}"));
		session.addPlayer(blue);
		session.addPlayer(red);
		for (Entity other : others) {
			session.addPlayer(other);
		}
		session.start();
		// The last scheduled action is cast to the AI ticker, so it has to be the final one start
		// schedules.
		return (AiTicker) scheduled.get(scheduled.size() - 1);
	}

	private AiTicker start(String difficulty, int blueEnergy, int redEnergy, int neutralEnergy) throws Exception {
		return play(difficulty, node(0, 0, "Blue", blueEnergy, 2) + "," + node(0, 20, "Red", redEnergy, 2) + ","
				+ node(0, 10, "None", neutralEnergy, 5));
	}

	/** Leaves the support wave as the only one the AI may send. */
	private void onlySupport(AiTicker ticker) {
		// With the other three wave weights at 0, a 5000 ms update can only produce a support
		// wave.
		red.settings.groupWeight = red.settings.scatterWeight = red.settings.rushingWeight = 0;
		ticker.update(5000);
	}

	private List<Packet> redPackets() {
		List<Packet> sent = new ArrayList<>();
		for (Object packet : session.getMap().getPackets()) {
			if (((Packet) packet).getOwner() == Player.Red) {
				sent.add((Packet) packet);
			}
		}
		return sent;
	}

	@Test
	public void theSecondStrongestTeamSupportsAgainstTheLeaderCountedOverAllItsNodes() throws Exception {
		// In 3 s Blue has 14 + 14 + 12 and takes Yellow's node (13 left); Red, listed first, has 34.
		AiTicker ticker = play("Practice", node(0, 40, "Red", 30, 1) + "," + node(0, 0, "Blue", 10, 1) + ","
				+ node(10, 0, "Blue", 10, 1) + "," + node(20, 0, "Blue", 28, 1) + "," + node(20, 10, "Yellow", 2, 1),
				new Entity(Player.Yellow) { });
		session.onEntityAction(blue, node(3), node(4), 20);
		onlySupport(ticker);
		// Red sends 30 packets, and the first is aimed at a Blue node, Blue leading once all its
		// nodes are counted.
		assertEquals(30, redPackets().size());
		assertEquals(Player.Blue, redPackets().get(0).getTarget().getTeam());
	}

	@Test
	public void aLeaderWithOnlyPacketsInFlightDrawsNoSupportWave() throws Exception {
		// Yellow sends 30 from its only node, which Blue then takes: Yellow leads with 30, Red is second.
		Entity yellow = new Entity(Player.Yellow) { };
		AiTicker ticker = play("Practice", node(0, 40, "Red", 20, 1) + "," + node(0, 0, "Blue", 2, 1) + ","
				+ node(40, 0, "Green", 2, 1) + "," + node(20, 0, "Yellow", 30, 1) + "," + node(20, 10, "None", 0, 1),
				yellow, new Entity(Player.Green) { });
		session.onEntityAction(yellow, node(3), node(4), 30);
		// Blue takes Yellow's node by a direct team change, leaving Yellow with only packets in
		// flight.
		node(3).setTeam(Player.Blue);
		onlySupport(ticker);
		assertTrue(redPackets().isEmpty());
	}

	/**
	 * The first declared method with the given name is invoked, whatever its parameter types.
	 */
	private static Object call(AiTicker ticker, String name, Object... args) throws Exception {
		for (Method method : AiTicker.class.getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				return method.invoke(ticker, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	@Test
	public void predictsTheOwnerAndCountFromTheScheduledArrivalsAndGrowth() throws Exception {
		AiTicker ticker = start("Practice", 40, 10, 1);
		// 20 Blue packets reach Red in 4 s, while Red grows by 2 a second
		session.onEntityAction(blue, node(0), node(1), 20);
		Pair state = (Pair) call(ticker, "predictState", node(1));
		assertEquals(Player.Blue, state.first);
		assertEquals(1, state.second);
		assertEquals(1, call(ticker, "countMissing", node(1)));
		Pair soon = (Pair) call(ticker, "predictTeam", node(1), 3000L);
		assertEquals(Player.Red, soon.first);
		assertEquals(17, soon.second);
		Pair later = (Pair) call(ticker, "predictTeam", node(1), 5000L);
		assertEquals(Player.Red, later.first);
		assertEquals(2, later.second);
	}

	@Test
	public void theQueueSendsOneWaveChosenByWeightAtItsShare() throws Exception {
		start("Practice", 40, 30, 1);
		// Each Wave here names its target before its source. Weight 1 beats weight 0, so only the
		// second wave is sent: half of Red's 30 on node 1, 15 packets, aimed at node 2.
		red.planQueue.addEntry(new Wave(red, 0f, node(0), node(1), 0.5f));
		red.planQueue.addEntry(new Wave(red, 1f, node(2), node(1), 0.5f));
		red.planQueue.emit(session);
		assertEquals(15, session.getMap().getPackets().size());
		assertSame(node(2), ((Packet) session.getMap().getPackets().get(0)).getTarget());
		// Emitting clears the whole queue, including the wave not chosen.
		assertTrue(red.planQueue.pending.isEmpty());
	}

	@Test
	public void mistakesScatterTheShareAroundTheUrgency() throws Exception {
		start("VeryEasy", 40, 100, 1);
		boolean scattered = false;
		for (int i = 0; i < 20; i++) {
			// Urgency alternates 0.5 and 0.6. The ratio actually used may stray from it by up to
			// about 0.06, and must differ at least once in 20 tries.
			float urgency = 0.5f + i % 2 * 0.1f;
			red.planQueue.addEntry(new Wave(red, 1f, node(2), node(1), urgency));
			red.planQueue.emit(session);
			assertEquals(urgency, red.balanceRatio, 0.061f);
			scattered |= red.balanceRatio != urgency;
		}
		assertTrue(scattered);
	}

	@Test
	public void theAiAttacksACheapNeutralRatherThanAStrongPlayer() throws Exception {
		AiTicker ticker = start("Hardcore", 100, 40, 1);
		// One 80 ms update yields at least 8 Red packets, all aimed at the neutral of 1 rather
		// than at Blue's 100.
		ticker.update(80);
		List<?> packets = session.getMap().getPackets();
		assertTrue(packets.size() >= 8);
		for (Object packet : packets) {
			assertEquals(Player.Red, ((Packet) packet).getOwner());
			assertSame(node(2), ((Packet) packet).getTarget());
		}
	}
}
