/*
 * Tests GameMap loading from level JSON, and its reset. load() builds a map from a JSON string;
 * NODES, also used by EnergyTest, holds three nodes: a Blue one written with capital X and Y keys,
 * a dead Red one, and one with no team.
 */
package com.alsavel.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsavel.nodes.ai.Difficulty;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameMapTest {
	static GameMap load(String json) throws JSONException {
		GameMap map = new GameMap();
		map.load(new JSONObject(json));
		return map;
	}

	static final String NODES = "\"nodes\": [{\"position\": {\"X\": -4, \"Y\": 2}, \"team\": \"Blue\", \"energy\": 20, \"weight\": 4},"
			+ "{\"position\": {\"x\": 6, \"y\": -3}, \"team\": \"Red\", \"energy\": 9, \"weight\": 2, \"dead\": true},"
			+ "{\"position\": {\"x\": 0, \"y\": 8}, \"energy\": 5, \"weight\": 3}]";

	@Test
	public void readsNodesLinksTimesNameAndDifficultyPerTeam() throws Exception {
		// Times are given in seconds and read back in milliseconds; Yellow has no difficulty
		// entry, so it takes the default Easy.
		GameMap map = load("{\"name\": \"x.jsn\", \"time\": {\"good\": 50, \"excellent\": 30},"
				+ "\"difficulty\": {\"default\": \"Easy\", \"Red\": \"Hard\"}, " + NODES + "}");
		Node blue = (Node) map.getNodes().get(0), red = (Node) map.getNodes().get(1), neutral = (Node) map.getNodes().get(2);
		assertEquals(-4, blue.getPosition().x, 0);
		assertEquals(Player.Blue, blue.getTeam());
		assertEquals(HungerLevel.Emaciated, red.getCondition());
		assertEquals(0.4f, red.getFood(), 1e-6);
		assertEquals(0.44f, red.getScale(), 0);
		assertEquals(Player.None, neutral.getTeam());
		assertEquals(2, blue.getLinks().size());
		assertEquals(50000, map.getGoodTime());
		assertFalse(map.isWithinIncredibleTime(1));
		assertEquals("x.jsn", map.getName());
		assertEquals(Difficulty.Hard, map.getDifficulty(Player.Red));
		assertEquals(Difficulty.Easy, map.getDifficulty(Player.Yellow));
		// bounds: the nodes' edges plus one on each side
		assertEquals(-4 - 2.5f - 1, map.getMinX(), 1e-6);
		assertEquals(8 + 2f + 1 - (-3 - 1.5f - 1), map.getHeight(), 1e-6);
	}

	@Test
	public void theDifficultySetsWhichCountsShowUnlessTheLevelSaysSo() throws Exception {
		// Normal shows all counts, Hard the neutral ones, and VeryHard the player's only.
		// energyCountVisibility overrides the difficulty, with false meaning PlayerOnly, and
		// without any difficulty the per-team value is None.
		assertEquals(EnergyVisibility.All, load("{\"difficulty\": \"Normal\", " + NODES + "}").getEnergyVisibility());
		assertEquals(EnergyVisibility.Neutral, load("{\"difficulty\": \"Hard\", " + NODES + "}").getEnergyVisibility());
		assertEquals(EnergyVisibility.PlayerOnly, load("{\"difficulty\": \"VeryHard\", " + NODES + "}").getEnergyVisibility());
		assertEquals(EnergyVisibility.PlayerOnly, load("{\"energyCountVisibility\": false, " + NODES + "}").getEnergyVisibility());
		assertEquals(EnergyVisibility.Neutral,
				load("{\"difficulty\": \"Hardcore\", \"energyCountVisibility\": \"Neutral\", " + NODES + "}").getEnergyVisibility());
		assertEquals(Difficulty.None, load("{" + NODES + "}").getDifficulty(Player.Red));
	}

	@Test
	public void aSizeReplacesTheBounds() throws Exception {
		// An explicit size is used as given, min x -50 and height 80, whatever the nodes span.
		GameMap map = load("{\"size\": {\"x\": -50, \"y\": -40, \"width\": 100, \"height\": 80}, " + NODES + "}");
		assertEquals(-50, map.getMinX(), 0);
		assertEquals(80, map.getHeight(), 0);
	}

	@Test(expected = JSONException.class)
	public void aNodeWithoutEnergyFailsTheLoad() throws Exception {
		// Each node needs an energy value; a weight alone is not enough.
		load("{\"nodes\": [{\"position\": {\"x\": 0, \"y\": 0}, \"weight\": 3}]}");
	}

	@Test
	public void timesFallBackFromExcellentToGoodAndNoGoodTimeMeansNoLimit() throws Exception {
		// An excellent time of 0 falls back to the good 50 s, inclusive at 50000 ms; with no time
		// entry, even Long.MAX_VALUE counts as good.
		GameMap map = load("{\"time\": {\"good\": 50, \"excellent\": 0}, " + NODES + "}");
		assertTrue(map.isWithinExcellentTime(50000));
		assertFalse(map.isWithinExcellentTime(50001));
		assertTrue(load("{" + NODES + "}").isWithinGoodTime(Long.MAX_VALUE));
	}

	@Test
	public void resetReloadsTheLevelAndKeepsItsName() throws Exception {
		GameMap map = load("{" + NODES + "}");
		map.setName("level7.jsn");
		((Node) map.getNodes().get(0)).setStrength(1);
		map.reset();
		assertEquals(20, ((Node) map.getNodes().get(0)).getStrength());
		assertEquals("level7.jsn", map.getName());
	}

	@Test
	public void resetWithoutALevelBuildsTheDefaultBoard() {
		GameMap map = new GameMap();
		// With no level loaded, reset builds a five-node board with a Green node 1 and a neutral
		// node 4, named default, where 15000 ms counts as incredible.
		map.reset();
		assertEquals(5, map.getNodes().size());
		assertEquals(Player.Green, ((Node) map.getNodes().get(1)).getTeam());
		assertEquals(Player.None, ((Node) map.getNodes().get(4)).getTeam());
		assertEquals("default", map.getName());
		assertTrue(map.isWithinIncredibleTime(15000));
	}
}
