/*
 * Builds the pause overlay: a dimmed full-screen shade, a panel, a title, a play button, a badge
 * that returns to the game, a menu button to the levels scene and a sound toggle. Entering stops
 * the scene sound, pauses the game's actions and syncs the toggle icon with the sound setting; the
 * badge's listener resumes those actions. For the default language, the title plays a frame and
 * grid animation sequence that updateHold rewinds every 9 seconds.
 */
package com.alsavel.nodes.game;

import com.alsavel.a.touch.AnimationGroup;
import com.alsavel.a.touch.AnimationSequence;
import com.alsavel.a.touch.FrameAnimation;
import com.alsavel.a.touch.GridAnimation;
import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.Scene;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.a.touch.VerticalAlign;
import com.alsavel.core.Language;
import com.alsavel.core.SoundManager;
import com.alsavel.nodes.NodesGame;
import com.alsavel.nodes.Palette;
import com.alsavel.nodes.Resources;

/**
 * Overlay scene with an animated title, play and level buttons and a sound toggle
 */
public final class PauseScene extends Scene {

	LayoutNode overlay = new LayoutNode();
	LayoutNode titleText = new LayoutNode();
	SoundToggle soundToggle;
	long elapsed = 0;
	/**
	 * The game; GameClickListener also reads it to switch scenes and resume actions.
	 */
	NodesGame activity;
	
    public PauseScene(NodesGame nodesGame) {
		super(nodesGame);

		activity = nodesGame;
		enableScaling();

        overlay = new LayoutNode();
        overlay.setHitTestEnabled(true);
        overlay.setImageId(Resources.SHADE);
        overlay.setSize(320, 640);
        overlay.setBackgroundColor(0xff000000);
        // Alpha 100 on black over the 320 by 640 area lets the screen behind show through dimmed.
        overlay.setAlpha(100);
        overlay.setPosition(0, 0);

        addNode(overlay);
        
		LayoutNode logo = new LayoutNode();
		logo.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
		logo.setImageId(Resources.SPLASH_PANEL);
		logo.setBackgroundColor(0xffffffff);
		logo.setPosition(5, -20);
		logo.setSize(320, 232);
		addNode(logo);
	

		titleText.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
		titleText.setPosition(-2, -65);
		// A localized title is a static image; only the default language gets the animation.
		// setImageAndSize returns false when the language does not match.
		if (!setImageAndSize(titleText, Language.Russian,  Resources.TITLE_TEXT_RU, 107, 50)) {
			if (!setImageAndSize(titleText, Language.Japanese, Resources.TITLE_TEXT_JA, 106, 50)) {
				titleText.setSize(108, 50);
				titleText.setImageId(Resources.TITLE_TEXT);	
				FrameAnimation static1 = new FrameAnimation(titleText, new int[] { Resources.TITLE_TEXT }, 100);
				GridAnimation roll = new GridAnimation(titleText, 1, 3, 85f / 128f, 0.30664062f, 150);
				AnimationGroup anim1 = new AnimationGroup(static1, roll);

				GridAnimation unroll = new GridAnimation(titleText);
				FrameAnimation tap = new FrameAnimation(titleText, new int[] { Resources.TITLE_TEXT_TAP }, 10);
				AnimationGroup anim2 = new AnimationGroup(unroll, tap);

				// The steps alternate anim1 for 450 and anim2 for 300, then run anim1 again and a
				// final anim2 step given -1. The same group objects are reused across the steps.
				AnimationSequence seq = new AnimationSequence();
				seq.addStep(anim1, 450);
				seq.addStep(anim2, 300);
				seq.addStep(anim1, 450);
				seq.addStep(anim2, -1);
				titleText.setAnimation(seq);			
			}
		}
		addNode(titleText);
        
		PlayButton play = new PlayButton(activity);
		play.setHorizontalAlign(HorizontalAlign.CENTER);
		play.setVerticalAlign(VerticalAlign.MIDDLE);
		// Play and the badge sit 50 units either side of centre, 25 below the middle.
		play.setPosition(-50, 25);
		addNode(play);
		
		LabelBadge levelButton = new LabelBadge();
		levelButton.setHorizontalAlign(HorizontalAlign.CENTER);
		levelButton.setVerticalAlign(VerticalAlign.MIDDLE);
		levelButton.setPosition(50, 25);
		// This badge's click resumes the game; the levels scene is reached through the menu button
		// below.
		levelButton.setClickListener(new GameClickListener(this));
		addNode(levelButton);

		MenuButton menuButton = new MenuButton(activity, "levels");
		menuButton.setHorizontalAlign(HorizontalAlign.LEFT);
		menuButton.setVerticalAlign(VerticalAlign.BOTTOM);
		menuButton.setPosition(8, 8);
		addNode(menuButton);
		
		soundToggle = new SoundToggle(activity);
		soundToggle.setHorizontalAlign(HorizontalAlign.RIGHT);
		soundToggle.setVerticalAlign(VerticalAlign.BOTTOM);
		soundToggle.setPosition(8, 8);
		addNode(soundToggle);
	}
    
    @Override
    public final void updateHold(long elapsedTime) {
    	super.updateHold(elapsedTime);
    	elapsed += elapsedTime;
    	// Counts the time since the last rewind. Once it passes 9000 ms the title is rewound and
    	// the count restarts, so the default-language sequence replays about every 9 seconds.
    	if (elapsed > 9000) {
    		titleText.rewind();
    		elapsed = 0;
    	}
    }
    
    @Override
    public final void onEnter() {
        super.onEnter();
        
        SoundManager.stop(Palette.SCENE_SOUND);
        
        // Paired with the resumeActions calls in GameClickListener and PlayClickListener.
        activity.pauseActions();
        
        // Keeps the icon matching isSoundOn on every entry.
        soundToggle.updateIcon(activity);
    }
}
