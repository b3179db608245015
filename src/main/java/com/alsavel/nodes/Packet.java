package com.alsavel.nodes;

import com.alsavel.core.Vector2;

/**
 * Energy a player sends along a link toward a target node; its position is recomputed from
 * total elapsed time.
 */
public final class Packet {
	
	public Packet(Player owner, Node target, NodeLink link) {
		// position and velocity are field initializers, so they exist before advance(0) runs in
		// this constructor.
		super();
		this.owner = owner;
		this.target = target;
		this.link = link;
        this.elapsed = 0;
		// Places the object at its starting position straight away.
		advance(0); 
	}
	public final Vector2 getPosition() {
		return position;
	}
	/**
	 * Returns false once the link reports the path is done, or once the position falls within 0.7
	 * of the target's scaled area.
	 */
	public final boolean advance(long delta) {
		this.elapsed += delta;
        // Horizontal velocity shifts the time passed to the link by 1000 * vx / 5 ms, e.g. vx =
        // 0.5 adds 100 ms.
        float av = 1000 * velocity.x;
        // elapsed is the running total, not the delta, so the link is asked for the position at an
        // absolute time.
        if (!link.advance(position, target, elapsed + (long)(av / 5), velocity.y)) {
        	return false;
        }
		// Returns true while the packet is still travelling.
		return target.isInsideScaled(position, .7f) ? false : true;
	}
    public final Vector2 getVelocity() {
		return velocity;
	}
	public final Node getTarget() {
		return target;
	}
	public final Player getOwner() {
		return owner;
	}
	private Vector2 position = new Vector2();
    private Vector2 velocity = new Vector2();
    NodeLink link;
    private Player owner;
    private Node target;
    private long elapsed;
    
}
