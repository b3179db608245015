/*
 * Builds the title screen: a black shade, a backdrop, a logo, start, tutorial and credits buttons
 * with Russian and Japanese image variants, and a sound toggle. The start button goes to episodes
 * or the tutorial depending on the saved level, while the tutorial and credits buttons go to their
 * scenes; the listeners reach the game through the game field. Each onEnter resizes the backdrop
 * to the screen, pulls the buttons toward the middle on short screens, and applies the saved sound
 * setting to the icon and the audio.
 */
package com.alsavel.nodes.game;

import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.Scene;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.a.touch.VerticalAlign;
import com.alsavel.core.Language;
import com.alsavel.nodes.NodesGame;
import com.alsavel.nodes.Palette;
import com.alsavel.nodes.Resources;
import com.alsavel.nodes.renderer.ParticleRenderer;

/**
 * The game's title screen, containing the logo and main menu
 */
public final class TitleScene extends Scene {

	LayoutNode backdrop = new LayoutNode();
	
	LayoutNode startButton;
	LayoutNode tutorialButton;
	LayoutNode creditsButton;
	SoundToggle soundToggle;
	
	/**
	 * Read by the click listeners to change scenes and to read saved values.
	 */
	NodesGame game;
	
	public TitleScene(NodesGame nodesGame) {
		super(nodesGame);
		
		game = nodesGame;
		enableScaling();
			
		LayoutNode shade = new LayoutNode();
		shade.setBackgroundColor(0xff000000);
		shade.setImageId(Resources.SHADE);
		shade.setSize(320, 640);
		addNode(shade);
		
		backdrop.setImageId(Resources.BACKDROP);
		backdrop.setHorizontalAlign(HorizontalAlign.RIGHT);
		backdrop.setVerticalAlign(VerticalAlign.BOTTOM);
		backdrop.setWidth(320);
		backdrop.setHeight(512);
		addNode(backdrop);
		
		LayoutNode logo = new LayoutNode();
		logo.setImageId(Resources.LOGO);
		logo.setPosition(0, 4);
		logo.setSize(271, 102);
		addNode(logo);
		
		startButton = new LayoutNode();
		startButton.setImageId(Resources.START_BUTTON);
		startButton.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
		startButton.setPosition(0, -75);

		// Default size; the two calls below replace the image and size when the language matches.
		startButton.setSize(119.9f, 66.33f);
		setImageAndSize(startButton, Language.Russian, Resources.START_BUTTON_RU, 151.0f, 62.2f);
		setImageAndSize(startButton, Language.Japanese, Resources.START_BUTTON_JA, 163.0f, 62.0f);
		
		startButton.setSoundId(Palette.BUTTON);
		startButton.setClickListener(new ContinueClickListener(this));
		addNode(startButton);
		
		tutorialButton = new LayoutNode();
		tutorialButton.setImageId(Resources.TUTORIAL_BUTTON);
		tutorialButton.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
		tutorialButton.setPosition(0, 17);
		tutorialButton.setSize(151.7f, 64.5f);
		setImageAndSize(tutorialButton, Language.Russian, Resources.TUTORIAL_BUTTON_RU, 187.5f, 64.5f);
		setImageAndSize(tutorialButton, Language.Japanese, Resources.TUTORIAL_BUTTON_JA, 210.0f, 56.0f);
		tutorialButton.setSoundId(Palette.BUTTON);
		tutorialButton.setClickListener(new TutorialClickListener(this));
		addNode(tutorialButton);

		creditsButton = new LayoutNode();
		creditsButton.setImageId(Resources.CREDITS_BUTTON);
		creditsButton.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
		creditsButton.setPosition(5, 115);
		creditsButton.setSize(172.5f, 71.7f);
		// The localized credits images also drop the x offset of 5 and keep the current y of 115.
		setImageSizeAndPosition(creditsButton, Language.Russian, Resources.CREDITS_BUTTON_RU, 164.0f, 55.0f, 0, creditsButton.getPositionY());
		setImageSizeAndPosition(creditsButton, Language.Japanese, Resources.CREDITS_BUTTON_JA, 161.0f, 55.0f, 0, creditsButton.getPositionY());
		creditsButton.setSoundId(Palette.BUTTON);
		creditsButton.setClickListener(new CreditsClickListener(this));
		addNode(creditsButton);
		
		soundToggle = new SoundToggle(game);
		soundToggle.setHorizontalAlign(HorizontalAlign.LEFT);
		soundToggle.setVerticalAlign(VerticalAlign.BOTTOM);
		soundToggle.setPosition(8, 8);
		addNode(soundToggle);
	}
	
	/**
	 * Fits the backdrop to the screen and adjusts the button positions
	 */
    @Override
    public final void onEnter() {
        float ratio = 1.0f;
        
        ParticleRenderer particles = game.getRenderer();
        
        // For example, a 720 by 1600 screen gives a scale of 2.25. Since 512 × 2.25 = 1152 is less
        // than 1600, the backdrop becomes about 444.4 by 711.1, keeping the 320:512 shape while
        // filling the height.
        int screenshotWidth = particles.getScreenWidth();
        int screenshotHeight = particles.getScreenHeight();
        float scale = screenshotWidth / 320.0f;
        
        if (512.0f * scale < screenshotHeight) {
        	backdrop.setSize(screenshotHeight / 512.0f * 320.0f / scale, screenshotHeight / scale);
        } else {
        	backdrop.setSize(320.0f, 512.0f);
        }
        
		// Height over width, floored at 1 for landscape screens.
		float aspect = (float) screenshotHeight / screenshotWidth;
		if (!(aspect < 1.0f)) {
			ratio = aspect;
		}
		
		// On short screens the button offsets are scaled by ratio / 1.5, so a ratio of 1.0 gives
		// -50, 11.33 and 76.67 for start, tutorial and credits. The base offsets are constants, so
		// repeated entries do not compound.
		if (ratio < 1.5f) {
			startButton.setPosition(startButton.getPosition().x, -75.0f * (ratio / 1.5f));
			tutorialButton.setPosition(tutorialButton.getPosition().x, 17.0f * (ratio / 1.5f));
			creditsButton.setPosition(creditsButton.getPosition().x, ratio / 1.5f * 115.0f);
		}
		
		// Syncs the toggle icon and the audio to the saved sound state on each entry.
		soundToggle.updateIcon(game);
		if (game.isSoundOn()) {
			NodesGame.resumeAudio();
		} else {
			NodesGame.pauseAudio();
		}
    }
}
