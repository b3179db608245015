/*
 * Keeps a reference to a Callback; release has an empty body.
 */
package com.alsavel.util;

public final class Holder {

	public Holder(Callback callback) {
		super();
		this.callback = callback;
	}

	Callback callback;
	
	public final void release() {
	}
}
