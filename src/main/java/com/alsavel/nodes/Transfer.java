package com.alsavel.nodes;

/**
 * Read-only view of an energy transfer: who sends it, to which node along which link, and how much
 * of its total is sent.
 */
public interface Transfer {

	public boolean isFinished();
	public Entity getOwner();
	public Node getTarget();
	
	public NodeLink getLink();
	public int getTotal();
	public int getSent();
	public boolean isAborted();
}
