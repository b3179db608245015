/*
 * Watches session transfers. The first transfer aimed at a Red node marks the strike as struck,
 * hides the third and fourth hints and removes this listener; other transfers leave the listener
 * registered.
 */
package com.alsavel.nodes.game;

import com.alsavel.nodes.Transfer;
import com.alsavel.nodes.TransferListener;
import com.alsavel.nodes.Player;

final class TutorialStrikeListener implements TransferListener {
	final TutorialStrike strike;
	
	TutorialStrikeListener(TutorialStrike strike) {
		this.strike = strike;
	}
	
	@Override
	public final void onTransfer(Transfer transfer) {
		if(transfer.getTarget().getTeam() == Player.Red) {
			this.strike.struck = true;
			this.strike.tutorial.thirdHint.setVisible(false);
			this.strike.tutorial.fourthHint.setVisible(false);
			this.strike.host.removeListener(this);
		}
	}
}
