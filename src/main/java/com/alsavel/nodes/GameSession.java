/*
 * Runs one match: it ties player entities to teams, holds the map, and turns player moves into
 * packets. start neutralises nodes of absent teams, marks the session active and schedules the
 * generator, packet mover and end checker, which all finish once active is false. onEntityAction
 * sends energy from a node, at once for small amounts or through a TimedEnergyTransfer for large
 * ones, and notifies listeners. stop ends the match, schedules the tickable action and drops the
 * listeners.
 */
package com.alsavel.nodes;

import android.os.SystemClock;

import com.alsavel.core.Action;
import com.alsavel.core.ActionHost;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class GameSession implements GameHost {

	// private
	private ActionHost scheduler;
	/**
	 * Action scheduled when the match stops, if one is set.
	 */
	private Action tickable;
	
	/**
	 * TransferListeners told about each new transfer; cleared on stop.
	 */
	private ArrayList listeners;
	/**
	 * Read by the actions' isFinished, so they all end after stop().
	 */
	boolean active;
	private long startedAt;
	private long stateChangedAt;
	Random random;
	/**
	 * Milliseconds of play, advanced by GameEndChecker and reset by start.
	 */
	long gameTime;
	GameMap map;
	ArrayList players;
	/**
	 * Indexed by Player ordinal; an entry is null when that team has no player.
	 */
	private Entity[] playersByTeam;

	// constructor
	public GameSession() {
		map = null;
		playersByTeam = new Entity[Player.playerCount];
		players = new ArrayList(4);
		listeners = new ArrayList();
		active = false;
		startedAt = 0L;
		stateChangedAt = startedAt;
		gameTime = 0;
		random = new Random();
	}
	
	// PUBLIC FUNCTIONS

	// returns the player for the given team
	public final Entity getPlayer(final Player player) {
		return this.playersByTeam[player.ordinal()];
	}

	@Override
	public final GameMap getMap() {
		return map;
	}
	
	public final void setTickable(Action action) {
		tickable = action;
	}
	
	public final void setScheduler(ActionHost actionHost) {
		scheduler = actionHost;
	}
	
	public final void addPlayer(Entity player) {
		if (players.size() > Player.values().length)
			throw new IllegalArgumentException("Player list is full");
		// The scheduler must already be set, since it is handed to the player here.
		player.setSprite(scheduler);
		players.add(player);
		playersByTeam[player.getPlayer().ordinal()] = player;
	}

	@Override
	public final void onEntityAction(final Entity entity, final Node base, final Node target, int count) {
		// Throws if the base holds too little energy or belongs to another team. If no link to the
		// target exists, nothing is sent and no listener is called.
		if (base.getStrength() < count) {
			throw new InvalidParameterException("Energy count more then available on base node: " + Integer.toString(count));
		} else if (!base.getTeam().equals(entity.getPlayer())) {
			throw new InvalidParameterException("Player is not owner of base node: " + entity.getPlayer() + " - "
					+ base.getTeam());
		} else {
			Transfer transfer;

			// initiate energy transfer
			NodeLink link = base.findLinkTo(target);
			if (link != null) {
				// big bundles are sent over time
				if (count > Node.getBaseCount()) {
					int i1 = Node.getBaseCount();
					TimedEnergyTransfer action = new TimedEnergyTransfer(this, entity, base, target, link, count, count - 30);
					this.scheduler.addAction(action);
					transfer = action;
					count = i1;
				} else { // small bundle, sent at once
					transfer = new InstantTransfer(entity, base, target, link, count);
				}
				map.lock();
				// transfer energy
				for (int i = 0; i < count; ++i) {
					final Packet packet = new Packet(entity.getPlayer(), target, link);
					// randomize velocity
					packet.getVelocity().set(0.7f * (random.nextInt(2000) / 1000f - 1), 0.7f * (random.nextInt(2000) / 1000f - 1));
					map.getPackets().add(packet);
					entity.focus(); // Focused when any packet in flight to prevent autodefeat decision
				}
				map.unlock();
				// decrement node energy
				base.setStrength(base.getStrength() - count);

				// notify listeners
				for (int j = listeners.size() - 1; j >= 0; --j) {
					final TransferListener listener = ((TransferListener) listeners.get(j));
					listener.onTransfer(transfer);
				}
			}
		}
	}

	@Override
	public final void addListener(final TransferListener listener) {
		listeners.add(listener);
	}
	
	public final void setMap(GameMap g) {
		map = g;
	}

	@Override
	public final void removeListener(final TransferListener listener) {
		listeners.remove(listener);
	}

	@Override
	public final boolean isActive() {
		return active;
	}

	/**
	 * Returns elapsed time in game
	 */
	@Override
	public final long getTime() {
		return gameTime;
	}

	/**
	 * Allowed only while inactive; the map reset and player clearing happen under the map lock,
	 * which is released even if reset throws.
	 */
	public final void reset() {
		if (active) {
			throw new IllegalStateException("Game is active. Need finish it.");
		}
		map.lock();
		try {
			map.reset();
			players.clear();
			for (int i = 0; i < playersByTeam.length; i++) {
				playersByTeam[i] = null;
			}
		} finally {
			map.unlock();
		}
	}

	/**
	 * Picks the player with the highest lock depth; on a tie the earlier player in the list is
	 * kept.
	 */
	public final Entity getLeadingPlayer() {
		Entity result;
		if (players.isEmpty()) {
			result = null;
		} else {
			final Iterator it = players.iterator();
			Entity playerToReturn = (Entity) it.next();;
			while (it.hasNext()) {
				final Entity player2 = (Entity) it.next();
				playerToReturn = player2.getLockDepth() <= playerToReturn.getLockDepth() ? playerToReturn : player2;
			}
			result = playerToReturn;
		}
		return result;
	}

	/**
	 * Distinct owning teams in the order first seen; neutral nodes are skipped.
	 */
	public final List getActiveTeams() {
		final ArrayList list = new ArrayList();
		for (Node verticle : (List<Node>) map.getNodes()) {
			if (!verticle.getTeam().equals(Player.None) && list.indexOf(verticle.getTeam()) < 0) {
				list.add(verticle.getTeam());
			}
		}
		return list;
	}

	/**
	 * Needs at least two players. Each node owned by a present team locks its player once, so lock
	 * depth starts at that player's node count. Nodes of other teams turn neutral.
	 */
	public final void start() {
		if (players.size() < 2) {
			throw new InvalidParameterException("Not enought players");
		}
		
		// nodes of missing players become neutral
		for (Node node : (List<Node>) map.getNodes()) {
			boolean hasPlayer = false;
			for (Entity player : (ArrayList<Entity>) players) {
				if (node.getTeam().equals(player.getPlayer())) {
					player.lock(); // every alive player with bases must participate
					hasPlayer = true;
					break;
				}
			}
			if (!hasPlayer) 
				node.setTeam(Player.None);
		}
		for (int i = 0; i < this.playersByTeam.length; ++i) {
			playersByTeam[i] = null;
		}
		// Set before the actions are scheduled, so their isFinished returns false from the start.
		active = true;
		scheduler.addAction(new EnergyGenerator(this));
		scheduler.addAction(new EnergyPacketMover(this));
		scheduler.addAction(new GameEndChecker(this));
		
		for (Entity player : (ArrayList<Entity>) players) {
			playersByTeam[player.getPlayer().ordinal()] = player;
			player.setHost(this);
		}
		gameTime = 0;
		startedAt = SystemClock.uptimeMillis();
		stateChangedAt = startedAt;
	}

	public final void stop() {
		// The active check makes a second call do nothing.
		if (active) {
			active = false;
			for(Entity player : (ArrayList<Entity>) players) {
				player.onUpdate();
			}
			if (tickable != null)
				scheduler.addAction(tickable);
			stateChangedAt = SystemClock.uptimeMillis();
			listeners.clear();
		}
	}
}
