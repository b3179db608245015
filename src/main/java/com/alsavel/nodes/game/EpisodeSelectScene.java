/*
 * Lists one EpisodeButton per episode from the game's EpisodeSet above a scaled panel, with a
 * title and a menu button. The button positions set in the constructor are provisional: onEnter
 * recomputes the panel size and the vertical spacing from the screen and refreshes each button's
 * locked state.
 */
package com.alsavel.nodes.game;

import android.graphics.Color;

import com.alsavel.core.Language;
import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.Scene;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.a.touch.VerticalAlign;
import com.alsavel.nodes.EpisodeSet;
import com.alsavel.nodes.LevelProgress;
import com.alsavel.nodes.NodesGame;
import com.alsavel.nodes.Resources;
import com.alsavel.nodes.renderer.ParticleRenderer;

public final class EpisodeSelectScene extends Scene {
	/**
	 * Kept so onEnter can reach the renderer and the buttons can reach the episode set and the
	 * scenes.
	 */
	NodesGame game;
	EpisodeButton[] episodeButtons;
	LayoutNode header = new LayoutNode();
	LayoutNode panel = new LayoutNode();
	
	public EpisodeSelectScene(NodesGame g) {
		super(g);
		
		this.game = g;
		this.enableScaling();

		LayoutNode background = new LayoutNode();
		background.setBackgroundColor(Color.BLACK);
		background.setImageId(Resources.dim);
		background.setSize(320, 640);
		this.addNode(background);

		this.panel.setImageId(Resources.creditsPanel);
		this.panel.setHorizontalAlign(HorizontalAlign.RIGHT);
		this.panel.setVerticalAlign(VerticalAlign.BOTTOM);
		this.panel.setWidth(320);
		this.panel.setHeight(512);
		this.addNode(this.panel);
		LayoutNode title = new LayoutNode();
		title.setAlignment(HorizontalAlign.CENTER, VerticalAlign.TOP);
		title.setPosition(0, 16);
		title.setSize(-1, - 1);
		title.setBackgroundColor(Color.TRANSPARENT);
		title.setTextSize(16);
		title.setText("Select episode");
		setTextIfMatch(title, Language.Russian, "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u044d\u043f\u0438\u0437\u043e\u0434");
		this.addNode(title);
		EpisodeSet levels = g.getLevels();
		this.episodeButtons = new EpisodeButton[levels.getCount()];
		for(int i = 0; i < levels.getCount(); i++) {
			LevelProgress episode = levels.getEpisode(i);
			this.episodeButtons[i] = new EpisodeButton(this, episode);
			// A provisional 140-unit step that onEnter replaces.
			this.episodeButtons[i].setPosition(-10, (i * 140) + 16);
			this.addNode(this.episodeButtons[i]);
		}
		MenuButton menuButton = new MenuButton(g);
		menuButton.setHorizontalAlign(HorizontalAlign.LEFT);
		menuButton.setVerticalAlign(VerticalAlign.BOTTOM);
		menuButton.setPosition(8, 8);
		menuButton.setSize(48, 48);
		this.addNode(menuButton);
	}
	
	@Override
	public final void updateHold(long delta) {
	}
	
	@Override
	public final void onEnter() {
		ParticleRenderer renderer = this.game.getRenderer();
		int width = renderer.getScreenWidth();
		int height = renderer.getScreenHeight();
		float scale = ((float)width) / 320;
		// Uses the same panel sizing as CreditsScene.onEnter.
		if(512 * scale >= ((float)height)) {
			this.panel.setSize(320, 512);
		} else {
			this.panel.setSize((((float)height)) / 512 * 320 / scale, ((float)height) / scale);
		}

		// The spacing is the height left after 96 units, split three ways, but never below 115.
		// For example, on 720x1600 the scale is 2.25, 1600/2.25 = 711.1 and (711-96)/3 = 205, so
		// the buttons sit at 22, 227 and 432; on 720x1280 the spacing is 157.
		int spacing = 115;
		int i = ((int)(((((float)height)) / scale) - 96)) / 3;
		if(i >= spacing) {
			spacing = i;
		}

		for(i = 0; i < this.episodeButtons.length; ++i) {
			this.episodeButtons[i].setPosition(-10, (i * spacing) + 22);
			// Refreshing here picks up episodes unlocked since the scene was built.
			this.episodeButtons[i].refresh();
		}
	}
}
