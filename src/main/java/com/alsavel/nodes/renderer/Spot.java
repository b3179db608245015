/*
 * Holds a screen position and the node strength that ParticleRenderer prints there.
 */
package com.alsavel.nodes.renderer;

final class Spot {
	
	Spot(ParticleRenderer view, float x, float y, int damage) {
		this.owner = view;
		this.posX = x;
		this.posY = y;
		this.amount = damage;
	}
	
	final ParticleRenderer owner;
	
	public float posX;
	
	public float posY;
	
	public int amount;
	
}
