/*
 * Tests the per-tick actions that drive a game, using GameSessionTest's four-node board and its
 * blue and red entities. started() adds both players and starts the session; playing() seats a
 * Blue SelectionController on a NodesGame against red; arrive() updates an EnergyPacketMover in 50
 * ms steps until no packet is left, giving up after 200 steps.
 */
package com.alsavel.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsavel.nodes.game.SelectionController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnergyTest {
	final GameSessionTest fixture = new GameSessionTest();
	final Entity blue = fixture.blue, red = fixture.red;

	private static Node node(GameSession session, int i) {
		return GameSessionTest.node(session, i);
	}

	private GameSession started() throws Exception {
		GameSession session = fixture.session();
		session.addPlayer(blue);
		session.addPlayer(red);
		session.start();
		return session;
	}

	/** A game whose Blue controller plays the fixture's board against Red. */
	private NodesGame playing() throws Exception {
		NodesGame game = new NodesGame();
		game.board = fixture.session();
		SelectionController player = new SelectionController(game.getRenderer(), Player.Blue);
		game.board.addPlayer(player);
		game.board.addPlayer(red);
		game.board.start();
		game.setActiveController(player);
		return game;
	}

	private static void arrive(GameSession session) {
		EnergyPacketMover mover = new EnergyPacketMover(session);
		for (int i = 0; i < 200 && !session.getMap().getPackets().isEmpty(); i++) {
			mover.update(50);
		}
	}

	@Test
	public void ownedNodesGrowByTheirFoodAndKeepTheFraction() throws Exception {
		GameSession session = started();
		EnergyGenerator generator = new EnergyGenerator(session);
		// Node 1, Blue at 10, gains one unit over two 250 ms updates and another over 500 ms, so
		// part-units carry between updates; start made Yellow's node 3 neutral, and it stays at 5.
		generator.update(250);
		generator.update(250);
		assertEquals(11, node(session, 1).getStrength());
		generator.update(500);
		assertEquals(12, node(session, 1).getStrength());
		assertEquals(5, node(session, 3).getStrength());
	}

	@Test
	public void packetsStrengthenFriendsAndCaptureEnemiesWithTheSurplus() throws Exception {
		GameSession session = started();
		// Sending 5 to friendly node 1 gives 15, and 14 against Red's 10 captures node 2 with 4
		// left. Lock depths then match the nodes held, Blue 3 and Red 0, and focus depth is back
		// to 0 once all packets land.
		session.onEntityAction(blue, node(session, 0), node(session, 1), 5);
		session.onEntityAction(blue, node(session, 0), node(session, 2), 14);
		arrive(session);
		assertEquals(15, node(session, 1).getStrength());
		assertEquals(Player.Blue, node(session, 2).getTeam());
		assertEquals(4, node(session, 2).getStrength());
		assertEquals(0, red.getLockDepth());
		assertEquals(3, blue.getLockDepth());
		assertEquals(0, blue.getFocusDepth());
	}

	@Test
	public void anEmaciatedNodeLosesOnlyPartOfAnEnergyAPacket() throws Exception {
		GameSession session = new GameSession();
		session.setScheduler(action -> { });
		session.setMap(GameMapTest.load("{" + GameMapTest.NODES + "}"));
		session.addPlayer(blue);
		session.addPlayer(red);
		session.start();
		// Three packets into the dead Red node's 9 take only one unit, leaving 8.
		session.onEntityAction(blue, node(session, 0), node(session, 1), 3);
		arrive(session);
		assertEquals(8, node(session, 1).getStrength());
	}

	@Test
	public void theEndCheckStopsTheSessionWhenOnlyOnePlayerIsLeftInIt() throws Exception {
		GameSession session = started();
		GameEndChecker checker = new GameEndChecker(session);
		session.onEntityAction(blue, node(session, 0), node(session, 2), 20);
		arrive(session);
		// Red holds no node after the capture, yet the session stops only between 400 and 600 ms,
		// and its time is the 600 ms passed to the checker.
		checker.update(400);
		assertTrue(session.isActive());
		checker.update(200);
		assertFalse(session.isActive());
		assertEquals(600, session.getTime());
	}

	@Test
	public void theIdleWatcherStopsTheBoardOnlyWhenThePlayerHasNothingLeft() throws Exception {
		NodesGame game = playing();
		SelectionController player = game.getActiveController();
		IdleWatcher watcher = new IdleWatcher(game);
		// 2100 ms alone does not stop the board; after two null actions on the controller, it
		// stops only once another 2100 ms have passed over two updates.
		watcher.update(2100);
		assertTrue(game.board.isActive());
		player.onAction(null);
		player.onAction(null);
		watcher.update(1000);
		assertTrue(game.board.isActive());
		watcher.update(1100);
		assertFalse(game.board.isActive());
		assertTrue(watcher.isFinished());
	}

	@Test
	public void theResultSceneFollowsTheLeader() throws Exception {
		NodesGame game = playing();
		game.registerScreens();
		new GameEndWatcher(game).update(0);
		assertEquals(game.getScene("success"), game.currentScene());
		// Two locks lift red's depth from 1 to 3, above Blue's 2, so Red leads and the fail scene
		// is shown.
		red.lock();
		red.lock();
		new GameEndWatcher(game).update(0);
		assertEquals(game.getScene("fail"), game.currentScene());
	}
}
