/*
 * Overlays a level-failed panel on the screen: a faint full-size dimmer, a darker frame, the fail
 * banner, a language-specific caption, the failed level's number, a replay button and a menu
 * button. onEnter stops the fail sound, sets the level number and disables the menu button.
 * updateHold adds up elapsed time and re-enables the button once 1500 ms have passed, so it cannot
 * be hit before then.
 */
package com.alsavel.nodes.game;

import com.alsavel.core.Language;
import com.alsavel.core.SoundManager;
import com.alsavel.core.Vector2;
import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.Scene;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.a.touch.VerticalAlign;
import com.alsavel.nodes.EpisodeSet;
import com.alsavel.nodes.NodesGame;
import com.alsavel.nodes.Palette;
import com.alsavel.nodes.Resources;

public final class FailScene extends Scene {
	private NodesGame game;
	NumberDisplay splashAnimation;
	MenuButton skipButton;
	/**
	 * Milliseconds since the last onEnter, summed from updateHold deltas.
	 */
	private long elapsed;
	
	public FailScene(NodesGame g) {
		super(g);
		
		// Starts at 0; onEnter sets the real level number on each entry.
		this.splashAnimation = new NumberDisplay(0);
		this.elapsed = 0;
		this.game = g;
		this.enableScaling();
		LayoutNode dimmer = new LayoutNode();
		dimmer.setHitTestEnabled(true);
		dimmer.setImageId(Resources.dim);
		dimmer.setSize(320, 640);
		// -16777216 is the int value of Color.BLACK.
		dimmer.setBackgroundColor(-16777216);
		dimmer.setAlpha(20);
		this.addNode(dimmer);
		LayoutNode frame = new LayoutNode();
		frame.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
		frame.setImageId(Resources.dim);
		frame.setBackgroundColor(-16777216);
		frame.setAlpha(120);
		frame.setPosition(-2, -16);
		frame.setSize(235, 145);
		this.addNode(frame);
		LayoutNode banner = new LayoutNode();
		banner.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
		banner.setImageId(Resources.failPanel);
		banner.setBackgroundColor(-1);
		banner.setPosition(5, -20);
		banner.setSize(320, 229);
		this.addNode(banner);
		this.addNode(this.splashAnimation);
		LayoutNode caption = new LayoutNode();
		caption.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
		caption.setImageId(Resources.failCaption);
		caption.setPosition(0, -65);
		caption.setSize(100, 48);
		// Language-specific captions use their own widths: 176 for Russian and 77 for Japanese,
		// against the default 100.
		setImageAndSize(caption, Language.Russian, Resources.failCaptionRussian, 176, 48);
		setImageAndSize(caption, Language.Japanese, Resources.failCaptionJapanese, 77, 48);
		this.addNode(caption);
		PlayButton playButton = new PlayButton(this.game);
		playButton.setHorizontalAlign(HorizontalAlign.CENTER);
		playButton.setVerticalAlign(VerticalAlign.MIDDLE);
		playButton.setPosition(0, 10);
		playButton.setSize(64, 64);
		this.addNode(playButton);
		// Stored so onEnter and updateHold can toggle its hit testing.
		this.skipButton = new MenuButton(this.game);
		this.skipButton.setHorizontalAlign(HorizontalAlign.LEFT);
		this.skipButton.setVerticalAlign(VerticalAlign.BOTTOM);
		this.skipButton.setPosition(8, 8);
		this.addNode(this.skipButton);
	}
	
	@Override
	public final void updateHold(long delta) {
		super.updateHold(delta);
		this.elapsed += delta;
		// Fires on the single tick that crosses 1500 ms, the same one-shot window test that
		// TutorialScene uses.
		if((this.elapsed >= 1500) && (this.elapsed - delta < 1500)) {
			this.skipButton.setHitTestEnabled(true);
		}
	}
	
	@Override
	public final void onEnter() {
		super.onEnter();
		SoundManager.stop(Palette.failSound);
		this.skipButton.setHitTestEnabled(false);
		EpisodeSet levels = this.game.getLevels();
		// Shows the number of the level in the current board input.
		this.splashAnimation.setValue(levels.indexOfLevel(this.game.getBoard().getMap().getName()));
		this.splashAnimation.layoutAt(new Vector2(-110, -80));
		// Reset after the setup so the 1500 ms delay counts from this entry.
		this.elapsed = 0;
	}
}
