/*
 * Single-episode game whose "episodes" key is remapped to the level-select scene, so any switch to
 * "episodes" lands on level selection.
 */
package com.alsavel.nodes;

final class DecisionMakingGame extends NodesGame {
	
	public DecisionMakingGame() {
	}
	
	@Override
	protected final void defineEpisodes(EpisodeSet set) {
		set.add("", "Decision Making", R.drawable.neuron_b, R.drawable.background);
	}
	
	@Override
	protected final void registerScreens() {
		super.registerScreens();
		this.registerScene("episodes", getScene("levels"));
	}
}
