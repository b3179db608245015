/*
 * Callback that only holds a reference to its owning game.
 */
package com.alsavel.nodes;

import com.alsavel.util.Callback;

final class OwnerCallback implements Callback {
	final NodesGame owner;

	OwnerCallback(NodesGame owner) {
		super();
		this.owner = owner;
	}
}
