/*
 * A clickable episode tile that shows an icon and a title from its LevelProgress and is coloured
 * by whether the episode is unlocked. Clicking an unlocked tile selects that episode and switches
 * to the "levels" scene; clicking a locked one only shows a toast. refresh runs at construction
 * and again from EpisodeSelectScene.onEnter, so later unlocks show up.
 */
package com.alsavel.nodes.game;

import android.graphics.Color;

import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.a.touch.VerticalAlign;
import com.alsavel.nodes.LevelProgress;
import com.alsavel.nodes.Palette;
import com.alsavel.nodes.Resources;

final class EpisodeButton extends LayoutNode {
	final EpisodeSelectScene screen;
	private final LayoutNode titleLabel = new LayoutNode();
	private final LayoutNode descriptionLabel = new LayoutNode();
	private final LevelProgress episode;

	public EpisodeButton(EpisodeSelectScene s, LevelProgress p) {
		super();

		this.screen = s;
		this.enableClipping();
		this.episode = p;
		this.titleLabel.setImageId(p.getIconId());
		this.titleLabel.setAlignment(HorizontalAlign.LEFT, VerticalAlign.TOP);
		this.titleLabel.setPosition(26, 36);
		this.titleLabel.setSize(88, 88);
		this.descriptionLabel.setText(p.getTitle());
		this.descriptionLabel.setAlignment(HorizontalAlign.LEFT, VerticalAlign.TOP);
		this.descriptionLabel.enableAutoSize();
		this.descriptionLabel.setTextSize(16);
		this.descriptionLabel.setPosition(108, 32);
		this.addChild(this.titleLabel);
		this.addChild(this.descriptionLabel);
		this.setHitTestEnabled(true);
		this.setImageId(Resources.episodeTile);
		this.setSize(360, 150);
		this.setSoundId(Palette.panelClick);
		this.refresh();
	}

	/**
	 * Tints the icon along with the tile.
	 */
	@Override
	public final void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		this.titleLabel.setBackgroundColor(color);
	}

	/**
	 * Recolours only the description label; the tile's own text colour is never set.
	 */
	@Override
	public final void setTextColor(int color) {
		this.descriptionLabel.setTextColor(color);
	}

	@Override
	public final void click() {
		super.click();

		if (this.episode.isUnlocked()) {
			screen.game.getLevels().selectEpisode(this.episode.getIndex());
			screen.game.setScene("levels");
		} else {
			screen.game.showToast("Disabled episode");
		}
	}

	/**
	 * Unlocked tiles get light blue text on a white tint; locked tiles get dark grey text on a
	 * grey tint.
	 */
	public final void refresh() {
		if (this.episode.isUnlocked()) {
			this.setTextColor(Color.rgb(128, 196, 255));
			this.setBackgroundColor(Color.WHITE);
		} else {
			this.setBackgroundColor(Color.GRAY);
			this.setTextColor(Color.DKGRAY);
		}
	}
}
