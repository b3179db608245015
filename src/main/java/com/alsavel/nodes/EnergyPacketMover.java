/*
 * Scheduled game action that moves every in-flight packet and resolves the ones that arrive. An
 * arriving packet adds energy to a node of its own team; otherwise it wears the node down and may
 * capture it. Arrived packets are collected by index during the pass and removed afterwards under
 * the map lock. The action ends once the session is inactive.
 */
package com.alsavel.nodes;

import com.alsavel.core.Action;
import com.alsavel.core.SoundManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * EnergyPacketMover is game action responsible for moving energy messages on graph.
 *
 */
final class EnergyPacketMover implements Action {
	final GameSession session;

	EnergyPacketMover(GameSession gameSession) {
		session = gameSession;
		arrived = new ArrayList();
	}

	@Override
	public final void update(long time) {
		final List packets = session.map.getPackets();
		int len = packets.size();
		// Walks the list backwards, so arrived indices are recorded in descending order, which the
		// removal step below relies on.
		for (int i = len - 1; i >= 0; i--) {
			final Packet packet = (Packet) session.map.getPackets().get(i);
			
			if (!packet.advance(time)) {
				final Entity owner = session.getPlayer(packet.getOwner());
				final Node destination = packet.getTarget();
				if (destination.getTeam().equals(packet.getOwner())) {
					destination.setStrength(destination.getStrength() + 1);
				} else {
					// Each hostile packet adds the node's getScale() to a fractional carry in
					// velocityY, and only the whole part comes off strength. With scale 0.5, every
					// second packet costs one energy.
					destination.velocityY += destination.getScale();
					int diff = 0;
					if (destination.velocityY >= 1) {
						diff = (int) destination.velocityY;
						destination.velocityY -= diff;
					}
					diff = destination.getStrength() - diff;
					// Capture happens only when the damage exceeds strength, and the surplus
					// becomes the new strength. Strength 2 hit for 3 becomes the attacker's node
					// with 1.
					if (diff < 0) {
						final Entity currentOwner = session.getPlayer(destination.getTeam());
						if (currentOwner != null) {
							currentOwner.onAction(destination);
						}
						SoundManager.play(Palette.CAPTURE);
						owner.lock();
						destination.switchTeam(packet.getOwner());
						destination.setStrength(-diff);
					} else {
						destination.setStrength(diff);
					}
				}
				// Balances the focus() taken when the packet was created.
				owner.unfocus();
				arrived.add(i);
			}
		}
		if (arrived.size() > 0) {
			session.map.lock();
			// remove arrived packets from list
			final Iterator it = arrived.iterator();	
			// Each arrived slot is overwritten with the current last element and the tail is
			// removed, so nothing shifts. Descending order keeps every slot still to be filled at
			// or below j.
			int j = len - 1;
			while (it.hasNext()) {
				packets.set((Integer) it.next(), packets.get(j));
				packets.remove(j);
				j--;

			}
			session.map.unlock();
			arrived.clear();
		}
	}

	@Override
	public final boolean isFinished() {
		return !session.active;
	}

	ArrayList arrived;

}
