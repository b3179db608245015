package com.alsavel.nodes.game;

import com.alsavel.nodes.Board;
import com.alsavel.nodes.BoardListener;
import com.alsavel.nodes.Player;

final class TutorialStrikeListener implements BoardListener {
	final TutorialStrike strike;
	
	TutorialStrikeListener(TutorialStrike strike) {
		this.strike = strike;
	}
	
	@Override
	public final void onBoardChange(Board board) {
		if(board.getPhase().getTeam() == Player.Red) {
			this.strike.struck = true;
			this.strike.tutorial.thirdHint.setVisible(false);
			this.strike.tutorial.fourthHint.setVisible(false);
			this.strike.host.removeListener(this);
		}
	}
}
