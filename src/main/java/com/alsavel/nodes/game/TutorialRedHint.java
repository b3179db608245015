/*
 * An Entity for a given player that keeps a reference to its TutorialScene and adds no behaviour.
 */
package com.alsavel.nodes.game;

import com.alsavel.nodes.Entity;
import com.alsavel.nodes.Player;

final class TutorialRedHint extends Entity {
	final TutorialScene tutorial;
	
	public TutorialRedHint(TutorialScene node, Player player) {
		super(player);
		this.tutorial = node;
	}
}
