/*
 * Shows a fading loading text and panel while it loads sprites, one per onAttach call, and then
 * switches scenes. The first onAttach only sets the volatile ready flag, which updateHold answers
 * by switching to the logo scene and clearing introPending. Each later onAttach fetches the next
 * image from imageIds, swapped through stringIds for its Russian or Japanese version, and adds a
 * dot to the text. When the list is used up, ready is set again and the next updateHold switches
 * to the menu. updateHold also drives the fade from elapsedMs, which onEnter and onLeave reset.
 */
package com.alsavel.nodes.game;

import android.graphics.Color;
import android.util.SparseIntArray;

import com.alsavel.core.Language;
import com.alsavel.a.render.Graphics;
import com.alsavel.a.touch.Scene;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.a.touch.VerticalAlign;
import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.nodes.NodesGame;
import com.alsavel.nodes.Resources;

/**
 * Shows a loading text and loads the game's images one by one.
 */
public final class LoadingScene extends Scene {
	
	LayoutNode background = new LayoutNode();
	LayoutNode progressText = new LayoutNode();
	LayoutNode panel = new LayoutNode();
	/**
	 * Maps a default image id to its localized id for the current language. It stays empty for
	 * other languages, so every lookup falls back to the default id.
	 */
	SparseIntArray stringIds = new SparseIntArray();

	/**
	 * 29 ids, loaded in this order, one per onAttach call after the intro.
	 */
	int[] imageIds = new int[] {
			Resources.LOADING_PANEL,

	        Resources.PRELOAD_IMAGE_1, Resources.PRELOAD_IMAGE_2,
	        Resources.PRELOAD_IMAGE_3, Resources.PRELOAD_IMAGE_4, Resources.PRELOAD_IMAGE_5,
	        Resources.PRELOAD_IMAGE_6, Resources.PRELOAD_IMAGE_7,

	        Resources.START_BUTTON, Resources.BUTTON, Resources.LOGO, Resources.TUTORIAL_BUTTON,
	        Resources.PRELOAD_IMAGE_8, Resources.LABEL_ICON, Resources.PLAY_ICON,

	        Resources.PRELOAD_IMAGE_9, Resources.PRELOAD_IMAGE_10,
	        Resources.PRELOAD_IMAGE_11, Resources.LOCALIZED_IMAGE_1, Resources.LOCALIZED_IMAGE_2,
	        Resources.LOCALIZED_IMAGE_3, Resources.LOCALIZED_IMAGE_4,
	        Resources.CREDITS_BUTTON, Resources.SOUND_OFF_ICON, Resources.SOUND_ON_ICON,
	        Resources.LOCALIZED_IMAGE_5, Resources.PRELOAD_IMAGE_12,
	        Resources.PRELOAD_IMAGE_13,
	        
	        Resources.BACKDROP
	};
	
	int imageIndex = 0;
	/**
	 * volatile, so the write in onAttach is visible to updateHold even if the two run on different
	 * threads.
	 */
	volatile boolean ready = false;
	/**
	 * True until the first ready signal has taken the scene to the logo scene; while it is true,
	 * onAttach loads nothing.
	 */
	boolean introPending = true;
	long elapsedMs = 0;
	LayoutNode progressShadow;

	public LoadingScene(NodesGame nodesGame) {
		super(nodesGame);
		enableScaling();

		LayoutNode bg = background;
		bg.setImageId(Resources.SHADE);
		bg.setBackgroundColor(0xff000000);
		bg.setVerticalAlign(VerticalAlign.MIDDLE);
		bg.setWidth(320);
		bg.setHeight(640);
		bg.setHitTestEnabled(true);
		addNode(bg);
		
		LayoutNode p = panel;
		p.setImageId(Resources.LOADING_PANEL);
		p.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
		p.setSize(240.0f, 120.0f);
		p.setPosition(-6, -7);
		p.setBackgroundColor(Color.rgb(56, 52, 49));
		// Starts invisible; updateHold sets its alpha to a third of the text's alpha as the text
		// fades in.
		p.setAlpha(0);
		addNode(panel);
		
		
		LayoutNode text = progressText;
		text.setText("loading");
		setTextIfMatch(text, Language.Russian, "загрузка");
		setTextIfMatch(text, Language.Japanese, "ロード中");
		text.setVerticalAlign(VerticalAlign.BOTTOM);
		text.setTextColor(Color.argb(0, 128, 128, 128));
		text.setPosition(4, 4);
		text.enableAutoSize();
		
		// Shadow copy of the text
		progressShadow = text.copy();
		progressShadow.setTextColor(Color.argb(0, 64, 64, 64));
		// Offset by (+2, -2) from the text at (4, 4).
		progressShadow.setPosition(6, 2);
		addNode(progressShadow);
		addNode(text);

		// Localized image variants
		if (nodesGame.getLanguage().equals(Language.Russian)) {
			stringIds.append(Resources.START_BUTTON, Resources.START_BUTTON_RU);

			stringIds.append(Resources.TUTORIAL_BUTTON, Resources.TUTORIAL_BUTTON_RU);

			stringIds.append(Resources.LOCALIZED_IMAGE_1, Resources.LOCALIZED_IMAGE_1_RU);
			stringIds.append(Resources.LOCALIZED_IMAGE_2, Resources.LOCALIZED_IMAGE_2_RU);
			stringIds.append(Resources.LOCALIZED_IMAGE_3, Resources.LOCALIZED_IMAGE_3_RU);

			stringIds.append(Resources.LOCALIZED_IMAGE_4, Resources.LOCALIZED_IMAGE_4_RU);
			stringIds.append(Resources.CREDITS_BUTTON, Resources.CREDITS_BUTTON_RU);
			stringIds.append(Resources.LOCALIZED_IMAGE_5, Resources.LOCALIZED_IMAGE_5_RU);

		} else if (nodesGame.getLanguage().equals(Language.Japanese)) {
			stringIds.append(Resources.START_BUTTON, Resources.START_BUTTON_JA);

			stringIds.append(Resources.TUTORIAL_BUTTON, Resources.TUTORIAL_BUTTON_JA);

			stringIds.append(Resources.LOCALIZED_IMAGE_1, Resources.LOCALIZED_IMAGE_1_JA);
			stringIds.append(Resources.LOCALIZED_IMAGE_2, Resources.LOCALIZED_IMAGE_2_JA);
			stringIds.append(Resources.LOCALIZED_IMAGE_3, Resources.LOCALIZED_IMAGE_3_JA);

			stringIds.append(Resources.LOCALIZED_IMAGE_4, Resources.LOCALIZED_IMAGE_4_JA);
			stringIds.append(Resources.CREDITS_BUTTON, Resources.CREDITS_BUTTON_JA);
			stringIds.append(Resources.LOCALIZED_IMAGE_5, Resources.LOCALIZED_IMAGE_5_JA);
		}
	}
	
	@Override
	public final void updateHold(long elapsedTime) {
		super.updateHold(elapsedTime);
		// During the intro only the ready flag is checked, and the fade below does not run.
		if (introPending) {
			if (ready) {
				screen.setScene("logo");
				// Cleared so that the next ready means the image list is finished, not the intro.
				ready = false;
				introPending = false;
			}
			return;
		}

		elapsedMs += elapsedTime;
		// The text stays hidden for the first second, fades in over the next 100 ms, then stays
		// opaque. For example, at 1050 ms the alpha is (50 × 255) / 100 = 127.
		if (elapsedMs < 1000) {
			progressText.setAlpha(0);
		} else if (elapsedMs < 1100) {
			int t = (int) ((elapsedMs - 1000) * 255) / 100;
			progressText.setAlpha(t);
		} else {
			progressText.setAlpha(255);
		}
		
		// The panel gets a third of the text's alpha (255 gives 85), and the shadow gets the same
		// alpha as the text.
		panel.setAlpha(progressText.getAlpha() / 3);
		progressShadow.setAlpha(progressText.getAlpha());
		
		// Set by onAttach once every image has been loaded.
		if (ready) {
			screen.setScene("menu");
		}
	}
	
    @Override
    public final void onAttach(Graphics g) {
        super.onAttach(g);
    	// The first attach during the intro only signals updateHold to show the logo scene.
    	if (introPending) {
    		ready = true;
    		return;
    	}
    	
    	// With 29 ids, the 30th call after the intro finds the index past the end and signals
    	// ready instead of loading.
    	if (imageIndex >= imageIds.length || imageIndex < 0) {
    		ready = true;
    	} else {
    		int i = imageIds[imageIndex++];
        	// get(i, i) returns the localized id when one is mapped and i itself otherwise.
        	g.getSprite(stringIds.get(i, i), false);
    	}
    	
    	// Every fourth load resets the text to the base word; the other loads append a dot. So
    	// index 1 gives "loading.", index 3 gives "loading...", and index 4 resets.
    	if (imageIndex % 4 == 0) {
    		progressText.setText("loading");
            setTextIfMatch(progressText, Language.Russian, "загрузка");
            setTextIfMatch(progressText, Language.Japanese, "ロード中");
    	} else {
        	progressText.setText(progressText.getText() + ".");
    	}
    	// The shadow copies the resulting text so the two stay in step.
    	progressShadow.setText(progressText.getText());
    }
    
    @Override
    public final void onEnter() {
    	super.onEnter();

		// Restarts the fade timer, so the text is hidden again for a second on each entry.
		elapsedMs = 0;
    }
    
    @Override
    public final void onLeave() {
    	super.onLeave();

		elapsedMs = 0;
		// The alphas return to zero, so the next entry fades in from hidden instead of showing the
		// last state.
		panel.setAlpha(0);
		progressText.setAlpha(0);
		progressShadow.setAlpha(progressText.getAlpha());
    }
}
