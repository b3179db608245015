/*
 * One-shot action that ends a round by choosing the next scene from the session's leading player.
 * With an active controller, the game goes to "success" if the leader is that controller and to
 * "fail" otherwise. Without one, a toast names the winner and the game returns to "start". When
 * there is no leader, a draw toast shows and the game also returns to "start".
 */
package com.alsavel.nodes;

import com.alsavel.core.Action;

final class GameEndWatcher implements Action {
	
	GameEndWatcher(NodesGame game) {
		super();
		this.game = game;
	}
	final NodesGame game;
	
	@Override
	public final void update(long delta) {
        String scene = "start";
		Entity one = game.board.getLeadingPlayer();
		if (one != null)
        {
        	if (game.activeController != null)
        	{
        		scene = one == game.activeController?"success":"fail";
        	}
        	else
        	{
        		game.showToast(one.getPlayer() + " is winner!");
        	}
        }
        else
        {
        	game.showToast("Drawn game: no winners.");
        }
		game.setScene(scene); 
	}

	@Override
	public final boolean isFinished() {
		return true;
	}
}
