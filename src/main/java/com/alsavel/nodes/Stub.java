/*
 * Empty class that holds no state and has only a no-argument constructor.
 */
package com.alsavel.nodes;

public final class Stub {

	public Stub() {
		super();
	}

}
