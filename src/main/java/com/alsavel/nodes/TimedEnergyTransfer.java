/*
 * Scheduled action that sends the rest of a large bundle over time. Each update emits packets at
 * Node.getBaseLength() per second, carrying fractions between updates. It deducts them from the
 * source node and puts them on the map under its lock. It finishes when nothing remains or it
 * aborts, which happens when the source changes team or would be drained.
 */
package com.alsavel.nodes;

import com.alsavel.core.Action;

/**
 * TimedEnergyTransfer is Transfer implementation for transferring of big energy bundles over time
 *
 */
final class TimedEnergyTransfer implements Action, Transfer {

	final Entity owner;
	final Node source;
	final Node target;
	final NodeLink link;
	/**
	 * Set when the source node has changed team or cannot supply the next batch.
	 */
	boolean aborted;
	float carry;
	/**
	 * Packets still to send; getSent reports total minus this.
	 */
	int remaining;
	int total;
	final GameSession session;

	public TimedEnergyTransfer(GameSession gameSession, final Entity o, final Node s, final Node t, final NodeLink l, int c, int r) {
		session = gameSession;
		owner = o;
		source = s;
		target = t;
		link = l;
		remaining = r;
		total = c;
	}

	@Override
	public final void update(long elapsed) {
		if (!owner.getPlayer().equals(source.getTeam())) {
			aborted = true;
		} else {
			int i;
			final Node source = this.source;
			// A rate of 10 over 150 ms gives 1.5, so one packet is sent and 0.5 is carried into
			// the next update.
			final float generated = Node.getBaseLength() * elapsed / 1000.0F;
			carry += generated;
			i = (int) this.carry;
			this.carry -= i;
			if (i > this.remaining) {
				i = this.remaining;
			}

			// At least one energy is left on the source, and the transfer then stops.
			if (i >= this.source.getStrength()) {
				i = this.source.getStrength() - 1;
				aborted = true;
			}
			session.map.lock();
			for (int j = 0; j < i; j++) {
				final Packet packet = new Packet(this.owner.getPlayer(), this.target, this.link);
				packet.getVelocity().set(1.5F * (this.session.random.nextInt(2000) / 1000.0F - 1.0F),
						1.0F * (this.session.random.nextInt(2000) / 1000.0F - 1.0F));
				this.session.map.getPackets().add(packet);
				// One focus per packet, released by the packet mover when the packet arrives.
				this.owner.focus();
			}
			this.session.map.unlock();
			Node node = this.source;
			node.setStrength(node.getStrength() - i);
			this.remaining -= i;
		}
	}

	@Override
	public final boolean isFinished() {
		return aborted || remaining <= 0;
	}

	@Override
	public final Entity getOwner() {
		return owner;
	}

	@Override
	public final Node getTarget() {
		return target;
	}

	@Override
	public final NodeLink getLink() {
		return link;
	}

	@Override
	public final int getTotal() {
		return total;
	}

	/**
	 * Reports how many packets have been sent so far.
	 */
	@Override
	public final int getSent() {
		return total - remaining;
	}
	
	@Override
	public final boolean isAborted() {
		return aborted;
	}
}
