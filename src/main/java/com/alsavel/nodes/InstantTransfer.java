package com.alsavel.nodes;

/**
 * 
 * InstantTransfer is Board implementation for an energy bundle sent at once
 *
 */
final class InstantTransfer implements Board {
	Entity owner;
	Node source;
	Node target;
	NodeLink link;
	int total;

	public InstantTransfer(final Entity o, final Node s, final Node t, final NodeLink l, int c) {
		super();
		owner = o;
		source = s;
		target = t;
		link = l;
		total = c;
	}

	@Override
	public final boolean isFinished() {
		return true;
	}

	@Override
	public final Entity getCurrent() {
		return owner;
	}

	@Override
	public final Node getPhase() {
		return target;
	}

	@Override
	public final NodeLink getRules() {
		return link;
	}

	@Override
	public final int getCols() {
		return total;
	}

	@Override
	public final int getRows() {
		// Rows equal cols because nothing stays pending.
		return total;
	}
	
	@Override
	public final boolean isReady() {
		return false;
	}

}
