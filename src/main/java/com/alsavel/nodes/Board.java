package com.alsavel.nodes;

/**
 * Read-only view of a board's state.
 */
public interface Board {

	public boolean isFinished();
	public Entity getCurrent();
	public Node getPhase();
	
	public NodeLink getRules();
	public int getCols();
	public int getRows();
	public boolean isReady();
}
