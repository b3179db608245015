/*
 * Holds the playing field: the nodes, the links between them, the packets in flight and the level
 * settings. load parses a level JSON into nodes, then builds a link for every pair of nodes and
 * works out the area bounds. reset either reloads the last JSON or builds a built-in five-node
 * map. Actions and GameSession share the packet list and guard changes to it with lock and unlock.
 */
package com.alsavel.nodes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import com.alsavel.core.Vector2;
import com.alsavel.nodes.ai.Difficulty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameMap {

	// private
	private ArrayList nodes;
	/**
	 * One NodeLink per unordered pair of nodes, each also added to both nodes' own link lists.
	 */
	private ArrayList links;
	/**
	 * Packets in flight; GameSession and the transfer and mover actions change this list while
	 * holding the map lock.
	 */
	private ArrayList packets;

	/**
	 * Game area origin; with width and height it defaults to a unit square.
	 */
	private float minX;
	private float minY;
	private float width;
	private float height;

	/**
	 * Target times in milliseconds; 0 means the level sets no such limit.
	 */
	private long goodTime;
	private long excellentTime;
	private long incredibleTime;
	private Difficulty defaultDifficulty;
	/**
	 * Indexed by Player ordinal; a None entry falls back to defaultDifficulty in getDifficulty.
	 */
	private Difficulty[] difficulties;
	/**
	 * When false, load doubles the energy of every node not on the Blue team.
	 */
	private boolean balanced;

	private EnergyVisibility energyVisibility;

	/**
	 * Last loaded level, which reset reloads; null makes reset build the built-in map.
	 */
	private JSONObject json;
	private String name;
	private ReentrantLock lock;


	public GameMap() {
		nodes = new ArrayList();
		links = new ArrayList();
		packets = new ArrayList();
		minX = 0f;
		minY = 0f;
		width = 1f;
		height = 1f;
		goodTime = 0L;
		excellentTime = 0L;
		incredibleTime = 0L;
		defaultDifficulty = Difficulty.None;
		difficulties = new Difficulty[Player.playerCount];
		balanced = true;
		energyVisibility = EnergyVisibility.All;
		json = null;
		name = "";
		// Reentrant, so a thread that already holds the lock can take it again without blocking
		// itself.
		lock = new ReentrantLock(); // thread lock reenterable
		for (int i = 0; i < Player.playerCount; ++i) {
			difficulties[i] = Difficulty.Normal;
		}
	}

	// private functions
	private void buildLinks() {
		// fully connected graph
		links.clear();
		Node v1;
		Node node;
		for (int i = 0; i < nodes.size(); ++i) {
			v1 = (Node) nodes.get(i);
			for (int j = i + 1; j < nodes.size(); ++j) {
				node = (Node) nodes.get(j);
				NodeLink link = new NodeLink(v1, node);
				links.add(link);
				v1.getLinks().add(link);
				node.getLinks().add(link);
			}
		}
	}

	/**
	 * Computes game area size (minimal rectangle with area where all nodes placed).
	 */
	private void computeBounds() {
		// An empty map gets a unit area, so width and height never become zero.
		if (nodes.size() == 0) {
			minX = 0f;
			minY = 0f;
			width = 1f;
			height = 1f;
			return;
		}
		Node firstNode = (Node) nodes.get(0);
		minX = firstNode.getLeft() - 1.0F;
		minY = firstNode.getTop() - 1.0F;
		float maxX = firstNode.getRight() + 1.0F;
		float maxY = firstNode.getBottom() + 1.0F;

		for (Node v : (ArrayList<Node>) nodes) {
			float l = v.getLeft() - 1.0F;
			float t = v.getTop() - 1.0F;
			if (minX > l)
				minX = l;
			if (minY > t)
				minY = t;
			float r = v.getRight() + 1.0F;
			float b = v.getBottom() + 1.0F;
			maxY = maxY <  b ? b : maxY;
			maxX = maxX <  r ? r : maxX;
		}

		width = maxX - minX;
		height = maxY - minY;
	}

	private void clearAll() {
		nodes.clear();
		packets.clear();
		links.clear();
		// Resets the static Node counter so the nodes of a new load are counted from zero.
		Node.instanceCount = 0;
	}


	// public functions
	
	public final Difficulty getDifficulty(Player id) {
		// The fallback itself may be None when the level set no default.
		final Difficulty d = difficulties[id.ordinal()];
		return d == Difficulty.None ? defaultDifficulty : d;
	}
	
	public final void setEnergyVisibility(EnergyVisibility visibility) {
		energyVisibility = visibility;
	}
	
	public final void setName(String value) {
		name = value;
	}

	/**
	 * Required keys are nodes, and per node position, energy and weight; when one is missing,
	 * JSONException propagates after the old content has already been cleared. Null data only
	 * clears the map and leaves json null.
	 */
	public final void load(final JSONObject data) throws JSONException {
		clearAll();
		if (data == null) {
			json = data;
		} else {
			JSONObject json;
			JSONArray jsonArray = data.getJSONArray("nodes");

			for (int i = 0; i < jsonArray.length(); i++) {
				json = jsonArray.getJSONObject(i);
				JSONObject jsonPosition = json.getJSONObject("position");
				Vector2 position;
				// upper-case coordinate keys are accepted too
				if (jsonPosition.has("X")) {
					// Once "X" is present, "Y" must also be upper-case.
					position = new Vector2(jsonPosition.getDouble("X"), jsonPosition.getDouble("Y"));
				} else {
					position = new Vector2(jsonPosition.getDouble("x"), jsonPosition.getDouble("y"));
				}
				Player team = Player.None;
				if (json.has("team")) {
					// The name must match a Player constant exactly, or valueOf throws
					// IllegalArgumentException.
					team = Player.valueOf(json.getString("team"));
				}
				int food = json.getInt("energy");
				if (!balanced && team != Player.Blue)
					food *= 2;
				float weight = (float) json.getDouble("weight");
				HungerLevel level = HungerLevel.Normal;
				if (json.has("dead") && json.getBoolean("dead")) {
					level = HungerLevel.Emaciated;
				}
				Node node2 = new Node(position, weight, food, team, level);
				nodes.add(node2);
			}
			// Reused for the time, difficulty and size sections.
			JSONObject timeSection;
			incredibleTime = 0L;
			excellentTime = 0L;
			goodTime = 0L;
			if (data.has("time")) {
				timeSection = data.getJSONObject("time");
				// Level times are given in seconds; good and excellent are required once a time
				// section exists, while incredible is optional.
				goodTime = timeSection.getLong("good") * 1000L;
				excellentTime = timeSection.getLong("excellent") * 1000L;
				if (timeSection.has("incredible"))
					incredibleTime = timeSection.getLong("incredible") * 1000L;
			}
			if (data.has("name")) {
				name = data.getString("name");				
			} else
				name = "";
			// Accepts either an object keyed by "default" and Player names, where unlisted players
			// get the default, or a single name applied to every player. With no difficulty key,
			// every entry becomes None.
			if (data.has("difficulty")) {
				timeSection = data.optJSONObject("difficulty");
				if (timeSection != null) {
					Player[] ids = Player.values();
					if (timeSection.has("default"))
						defaultDifficulty = Difficulty.valueOf(timeSection.getString("default"));
					else
						defaultDifficulty = Difficulty.None;
					int count = ids.length;
					for (int i = 0; i < count; i++) {
						Player id = ids[i];
						if (timeSection.has(id.toString()))
							difficulties[id.ordinal()] = Difficulty.valueOf(timeSection.getString(id.toString()));
						else
							difficulties[id.ordinal()] = defaultDifficulty;
					}
				} else {
					defaultDifficulty = Difficulty.valueOf(data.getString("difficulty"));
					for (int i = 0; i < difficulties.length; i++)
						difficulties[i] = defaultDifficulty;	
				}
			} else {
				defaultDifficulty = Difficulty.None;
				for (int i = 0; i < difficulties.length; i++)
					difficulties[i] = Difficulty.None;	
			}
			
			// Relies on the Difficulty declaration order: above Hard shows only the player's
			// counts, above Normal shows Neutral, otherwise All. An energyCountVisibility key
			// overrides this.
			if (defaultDifficulty.ordinal() > Difficulty.Hard.ordinal())
				energyVisibility = EnergyVisibility.PlayerOnly;
			else if (defaultDifficulty.ordinal() > Difficulty.Normal.ordinal())
				energyVisibility = EnergyVisibility.Neutral;
			else
				energyVisibility = EnergyVisibility.All;

			if (data.has("energyCountVisibility")) {
				String def = data.optString("energyCountVisibility", null);
				// A boolean value, or the string "true" or "false", maps to All or PlayerOnly; any
				// other string must name an EnergyVisibility constant.
				if (def == null || (def.equals("true") || def.equals("false"))) {
					energyVisibility = data.getBoolean("energyCountVisibility") ? EnergyVisibility.All : EnergyVisibility.PlayerOnly;
				} else {
					energyVisibility = EnergyVisibility.valueOf(def);
				}
			}
			
			// nodes are loaded, so the fully connected graph can be built
			buildLinks();
			// An explicit size section replaces the computed bounds.
			if (data.has("size")) {
				timeSection = data.getJSONObject("size");
				minX = (float) timeSection.getDouble("x");
				minY = (float) timeSection.getDouble("y");
				width = (float) timeSection.getDouble("width");
				height = (float) timeSection.getDouble("height");
			} else {
				computeBounds();
			}

			this.json = data;
		}
	}

	public final boolean isEmpty() {
		return nodes.size() == 0;
	}

	public final boolean isWithinGoodTime(long elapsed) {
		// A level without a good time counts every finish as within it; with 40000, an elapsed
		// time of 45000 fails.
		return goodTime <= 0L || goodTime >= elapsed;
	}

	/**
	 * Keeps the current name, because load would overwrite it from the JSON. A load failure is
	 * rethrown as UnknownError.
	 */
	public final void reset() {
		if (json != null) {
			try {
				String mapName = name;
				load(json);
				name = mapName;
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
				throw new UnknownError("Cannot reload map from JSON.");
			}
		} else {
			clearAll();
			// Built-in map: a centre node and four nodes 20 units away on the axes, with the last
			// one left neutral.
			nodes.add(new Node(0, 0, 10.0F, 0xa));
			nodes.add(new Node(20, 0, 5F, 9));
			nodes.add(new Node(-20, 0, 5F, 10));
			nodes.add(new Node(0, 20, 7F, 11));
			nodes.add(new Node(0, -20, 7F, 10));
			((Node) nodes.get(0)).setTeam(Player.Blue);
			((Node) nodes.get(1)).setTeam(Player.Green);
			((Node) nodes.get(2)).setTeam(Player.Red);
			((Node) nodes.get(3)).setTeam(Player.Yellow);
			buildLinks();
			computeBounds();
			goodTime = 40000L;
			excellentTime = 20000L;
			incredibleTime = 15000L;
			defaultDifficulty = Difficulty.None;
			name = "default";
		}
	}

	public final boolean isWithinExcellentTime(long elapsed) {
		// Without an excellent time, the good-time check decides.
		return excellentTime <= 0L ? isWithinGoodTime(elapsed) : excellentTime >= elapsed;
	}

	public final List getNodes() {
		// Returns the stored list itself, so callers see and change the map's nodes directly.
		return nodes;
	}

	// false when the level has no incredible time
	public final boolean isWithinIncredibleTime(long elapsed) {
		return incredibleTime > 0L && incredibleTime >= elapsed;
	}

	public final List getPackets() {
		return packets;
	}

	public final void lock() {
		// Every lock must be matched by unlock on the same thread.
		lock.lock();
	}

	public final void unlock() {
		lock.unlock();
	}

	// property getters

	public final float getMinX() {
		return minX;
	}

	public final float getMinY() {
		return minY;
	}

	public final float getWidth() {
		return width;
	}

	public final float getHeight() {
		return height;
	}

	public final long getGoodTime() {
		return goodTime;
	}

	public final long getExcellentTime() {
		return excellentTime;
	}
	
	public final String getName() {
		return name;
	}
	
	public final EnergyVisibility getEnergyVisibility() {
		return energyVisibility;
	}
}
