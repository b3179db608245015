/*
 * Empty class with no state and only a no-argument constructor.
 */
package com.alsavel.util;

public final class Placeholder {

	public Placeholder() {
		super();
	}

}
