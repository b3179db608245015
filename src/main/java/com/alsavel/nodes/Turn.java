package com.alsavel.nodes;

import com.alsavel.core.Vector2;

/**
 * Something a player sends along a rule toward a target node; its position is recomputed from
 * total elapsed time.
 */
public final class Turn {
	
	public Turn(Player owner, Node action, NodeLink rule) {
		super();
		this.owner = owner;
		this.action = action;
		this.rule = rule;
        this.elapsed = 0;
		// Places the object at its starting position straight away.
		advance(0); 
	}
	public final Vector2 getPosition() {
		return position;
	}
	/**
	 * Returns false once the rule reports the path is done, or once the position falls within 0.7
	 * of the target's scaled area.
	 */
	public final boolean advance(long delta) {
		this.elapsed += delta;
        // Horizontal velocity shifts the time passed to the rule by 1000 * vx / 5 ms, e.g. vx =
        // 0.5 adds 100 ms.
        float av = 1000 * velocity.x;
        if (!rule.advance(position, action, elapsed + (long)(av / 5), velocity.y)) {
        	return false;
        }
		return action.isInsideScaled(position, .7f) ? false : true;
	}
    public final Vector2 getVelocity() {
		return velocity;
	}
	public final Node getAction() {
		return action;
	}
	public final Player getOwner() {
		return owner;
	}
	private com.alsavel.core.Vector2 position = new Vector2();
    private com.alsavel.core.Vector2 velocity = new Vector2();
    NodeLink rule;
    private Player owner;
    private Node action;
    private long elapsed;
    
}
