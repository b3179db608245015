/*
 * Services an entity needs from the running game: its map, action reporting, transfer listeners,
 * active state and time.
 */
package com.alsavel.nodes;

public interface GameHost {
	
	GameMap getMap();
	void onEntityAction(Entity entity, Node from, Node to, int cycles);
	void addListener(TransferListener listener);
	void removeListener(TransferListener listener);
	boolean isActive();
	long getTime();
}
