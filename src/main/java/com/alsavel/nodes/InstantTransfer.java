package com.alsavel.nodes;

/**
 * 
 * InstantTransfer is Transfer implementation for an energy bundle sent at once
 *
 */
final class InstantTransfer implements Transfer {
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

	@Override
	public final int getSent() {
		// Everything is sent at once, so sent equals total.
		return total;
	}
	
	@Override
	public final boolean isAborted() {
		return false;
	}

}
