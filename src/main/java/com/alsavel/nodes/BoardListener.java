package com.alsavel.nodes;

/**
 * Notified when a board changes.
 */
public interface BoardListener { 
	
	void onBoardChange(Board board);
}
