/*
 * Scheduled game action that, while the session is active, adds energy on each update to every
 * node owned by a team, at that node's getFood() per second.
 */
package com.alsavel.nodes;

import com.alsavel.core.Action;

import java.util.List;

/**
 * EnergyGenerator is game action responsible for increasing energy in nodes owned by
 * active players.
 *
 */
final class EnergyGenerator implements Action {
	final GameSession session;

	EnergyGenerator(GameSession gameSession) {
		session = gameSession;
	}

	@Override
	public final void update(long elapsedMillis) {
		for (Node node : (List<Node>) session.map.getNodes()) {
			if (!node.getTeam().equals(Player.None)) {
				// The fractional part is carried in velocityX between updates. For example, food 3
				// over 250 ms gives 0.75, so no energy is added until the carry passes 1.
				final float energy = node.getFood() * elapsedMillis / 1000.0f + node.velocityX;
				int generated = (int) energy;
				node.setStrength(node.getStrength() + generated);
				node.velocityX = energy - generated;
			}
		}
	}

	@Override
	public final boolean isFinished() {
		return !session.active;
	}
}
