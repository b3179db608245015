package com.alsavel.core;

/**
 * Runnable posted to the owner's Handler; each run is one frame.
 */
final class LoopTask implements Runnable { 
	final GameLoop owner;
	LoopTask(GameLoop owner) {
		this.owner = owner;
	}
	/**
	 * Runs one frame and schedules the next one unless the loop is paused
	 */
	@Override
	public final void run() {
		owner.tick();
		// Once paused is set, no further frame is posted until resume posts one again.
		if (!owner.paused) {
			owner.handler.postDelayed(this, 30); // repeat me
		}
	}
}
