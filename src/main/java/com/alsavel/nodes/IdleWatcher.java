/*
 * Repeating action that, each time more than 2000 time units build up, stops the board unless the
 * active controller has a focus or lock depth above zero. It finishes once the board is inactive.
 */
package com.alsavel.nodes;

import com.alsavel.core.Action;

final class IdleWatcher implements Action {
	
	final NodesGame game;
	
	IdleWatcher(NodesGame game) {
		super();
		this.game = game;
		this.elapsed = 0;
	}

	long elapsed;

	@Override
	public final void update(long delta) {
		elapsed += delta;
		if (elapsed > 2 * 1000)
		{
			elapsed = 0;
			if (game.activeController.getFocusDepth() > 0 || game.activeController.getLockDepth() > 0) return;
			game.board.stop();
		}
	}

	@Override
	public final boolean isFinished() {
		// Finished whenever the board is not active.
		return game.board.isActive() == false;
	}
}
