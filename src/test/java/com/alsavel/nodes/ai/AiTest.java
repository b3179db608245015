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
import com.alsavel.nodes.Turn;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AiTest {
	final List<Action> scheduled = new ArrayList<>();
	final Entity blue = new Entity(Player.Blue) { };
	final AiController red = new AiController(Player.Red);
	GameSession session;

	/** Blue (0, 0) and Red (0, 20) of size 2, a neutral of size 5 at (0, 10). */
	private Node node(int i) {
		return (Node) session.getInput().getNodes().get(i);
	}

	private AiTicker start(String difficulty, int blueEnergy, int redEnergy, int neutralEnergy) throws Exception {
		session = new GameSession();
		session.setScheduler(scheduled::add);
		session.setMap(new com.alsavel.nodes.GameMap());
		session.getInput().load(new JSONObject("{\"difficulty\": \"" + difficulty + "\", \"nodes\": ["
				+ "{\"position\": {\"x\": 0, \"y\": 0}, \"team\": \"Blue\", \"energy\": " + blueEnergy + ", \"weight\": 2},"
				+ "{\"position\": {\"x\": 0, \"y\": 20}, \"team\": \"Red\", \"energy\": " + redEnergy + ", \"weight\": 2},"
				+ "{\"position\": {\"x\": 0, \"y\": 10}, \"energy\": " + neutralEnergy + ", \"weight\": 5}]}"));
		session.addPlayer(blue);
		session.addPlayer(red);
		session.start();
		return (AiTicker) scheduled.get(scheduled.size() - 1);
	}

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
		red.planQueue.addEntry(new Wave(red, 0f, node(0), node(1), 0.5f));
		red.planQueue.addEntry(new Wave(red, 1f, node(2), node(1), 0.5f));
		red.planQueue.emit(session);
		assertEquals(15, session.getInput().getPackets().size());
		assertSame(node(2), ((Turn) session.getInput().getPackets().get(0)).getAction());
		assertTrue(red.planQueue.pending.isEmpty());
	}

	@Test
	public void mistakesScatterTheShareAroundTheUrgency() throws Exception {
		start("VeryEasy", 40, 100, 1);
		boolean scattered = false;
		for (int i = 0; i < 20; i++) {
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
		ticker.update(80);
		List<?> packets = session.getInput().getPackets();
		assertTrue(packets.size() >= 8);
		for (Object packet : packets) {
			assertEquals(Player.Red, ((Turn) packet).getOwner());
			assertSame(node(2), ((Turn) packet).getAction());
		}
	}
}
