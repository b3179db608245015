/*
 * A Blue SelectionController that drives the tutorial's third and fourth hints from the player's
 * moves. struck records whether the latest move targeted a Red node. Selecting shows the fourth
 * hint, gathering toward Red or onUpdate hides both hints, gathering toward a non-Red node shows
 * the third hint, and clearing without a strike shows the third hint again. Each selection also
 * registers a TutorialStrikeListener on the session to watch for transfers to Red.
 */
package com.alsavel.nodes.game;

import com.alsavel.nodes.GameSession;
import com.alsavel.nodes.Node;
import com.alsavel.nodes.Player;
import com.alsavel.nodes.renderer.ParticleRenderer;

final class TutorialStrike extends SelectionController {
	final TutorialScene tutorial;
	boolean struck = false;
	
	public TutorialStrike(TutorialScene node, GameSession host, ParticleRenderer renderer, Player player) {
		super(renderer, player);
		this.tutorial = node;
		// host comes from SelectionController and is set from the given session.
		this.host = host;
	}
	
	@Override
	public final void onUpdate() {
		super.onUpdate();
		this.struck = true;
		this.tutorial.thirdHint.setVisible(false);
		this.tutorial.fourthHint.setVisible(false);
	}
	
	@Override
	protected final void addSelected(Node first) {
		if(!this.isActive()) {
			this.tutorial.hideHints();
		}
		
		super.addSelected(first);
		this.struck = false;
		this.tutorial.thirdHint.setVisible(false);
		this.tutorial.fourthHint.setVisible(true);
		this.host.addListener(new TutorialStrikeListener(this));
	}
	
	@Override
	public final void gatherTo(Node node) {
		if(node != null) {
			if(!this.isActive()) {
				this.tutorial.hideHints();
			}
			
			if(node.getTeam() == Player.Red) {
				this.struck = true;
				this.tutorial.thirdHint.setVisible(false);
				this.tutorial.fourthHint.setVisible(false);
			} else {
				this.struck = false;
				this.tutorial.thirdHint.setVisible(true);
				this.tutorial.fourthHint.setVisible(false);
			}
			
			super.gatherTo(node);
		}
	}
	
	@Override
	protected final void clearSelection() {
		super.clearSelection();
		if((!this.struck) && (this.isActive())) {
				this.tutorial.thirdHint.setVisible(true);
				this.tutorial.fourthHint.setVisible(false);
		}
	}
}
