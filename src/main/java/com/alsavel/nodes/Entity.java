/*
 * Base class for a game participant owned by a Player, with a host link, a sprite and two nesting
 * counters. lock raises the lock depth and each onAction lowers it again. focus and unfocus move
 * the focus depth. Neither counter has bounds, and the idle check reads both.
 */
package com.alsavel.nodes;

import com.alsavel.core.ActionHost;

public abstract class Entity {
	
	protected Entity(Player player) {
		super();
		this.player = player;
	}
	protected Entity() {
		
	}

	public GameHost host;
	
	private Player player;

	public final Player getPlayer() { return player; }

	protected ActionHost sprite;

	public final void setSprite(ActionHost sprite) { this.sprite = sprite; }
	public final void setPlayer(Player owner) { this.player = owner; }
	
	public void setHost(GameHost host) {
		this.host = host;
	}

	public void onAction(Node source) {
		--lockCount;
	}

	public void onUpdate() {
	}

	public final void lock() {
		++lockCount;
	}
	
	public final int getLockDepth() {
		return lockCount;
	}

	private int lockCount;
	
	public final void focus() {
		++focusCount;
	}
	
	public final void unfocus() {
		--focusCount;
	}

	public final int getFocusDepth() {
		return focusCount;
	}

	private int focusCount;
}
