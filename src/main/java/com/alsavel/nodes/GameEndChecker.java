package com.alsavel.nodes;

import com.alsavel.core.Action;

import java.util.Iterator;

/**
 * GameEndChecker is game action that stops the session once at most one player
 * still has packets in flight or locked nodes.
 *
 */
final class GameEndChecker implements Action {
	GameEndChecker(GameSession gameSession) {
		session = gameSession;
		sinceCheck = 0;
	}

	@Override
	public final void update(long elapsed) {
		// The end check runs about every 500 ms, while game time advances on every update.
		long l = 500L;
		session.gameTime += elapsed;
		sinceCheck += elapsed;
		
		if (sinceCheck > l) {
			sinceCheck = 0L;
			int f = 0;
			final Iterator it = session.players.iterator();
			while(it.hasNext()) {
				final Entity player = (Entity) it.next();
				if (player.getFocusDepth() <= 0 && player.getLockDepth() <= 0) {
					f++;
				}
			}

			// The game stops when at most one player still has focus or lock depth above zero.
			if ( f >= session.players.size() - 1) {
				session.stop();
			}
		}
	}

	@Override
	public final boolean isFinished() {
		return !session.active;
	}

	final GameSession session;
	long sinceCheck;
}
