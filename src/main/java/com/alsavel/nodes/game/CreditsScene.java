/*
 * Builds a static credits screen: a dimmed full-size backdrop, a right-bottom panel that returns
 * to the start scene when clicked, a glowing logo, a column of shadowed text labels and a menu
 * button. Each section heading goes through a chain of addLocalizedLabel calls, one per language,
 * and falls back to an English addLabel when no language matches. onEnter resizes the panel to the
 * real screen every time the scene is shown.
 */
package com.alsavel.nodes.game;

import android.graphics.Color;

import com.alsavel.core.Language;
import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.Scene;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.a.touch.VerticalAlign;
import com.alsavel.nodes.NodesGame;
import com.alsavel.nodes.Palette;
import com.alsavel.nodes.Resources;
import com.alsavel.nodes.renderer.ParticleRenderer;

public final class CreditsScene extends Scene {
	/**
	 * Kept so addLocalizedLabel can read the current language and StartClickHandler can switch
	 * scenes.
	 */
	NodesGame game;
	LayoutNode panel = new LayoutNode();
	
	public CreditsScene(NodesGame g) {
		super(g);
		
		this.game = g;
		this.enableScaling();

		LayoutNode background = new LayoutNode();
		background.setBackgroundColor(Color.BLACK);
		background.setImageId(Resources.dim);
		background.setSize(320, 640);
		this.addNode(background);

		this.panel.setImageId(Resources.creditsPanel);
		this.panel.setAlignment(HorizontalAlign.RIGHT, VerticalAlign.BOTTOM);
		this.panel.setSize(320, 512);
		this.panel.setSoundId(Palette.panelClick);
		this.panel.setClickListener(new StartClickHandler(this));
		this.addNode(this.panel);
		LayoutNode logo = new LayoutNode();
		logo.setImageId(Resources.creditsLogo);
		logo.setAlignment(HorizontalAlign.CENTER, VerticalAlign.BOTTOM);
		logo.setSize(220, 110);
		logo.setPosition(-6, 72);
		logo.setBackgroundColor(Color.rgb(49, 140, 171));
		logo.setAlpha(64);
		logo.enableGlow();
		this.addNode(logo);
		// Each chain stops at the first language that matches. With Japanese selected, the Russian
		// call returns false, the Japanese one adds its label, and the English fallback is
		// skipped.
		if(!this.addLocalizedLabel(Language.Russian, "Neuro Wars " + g.getAppVersion(), 32) &&
				!this.addLocalizedLabel(Language.Japanese, "NeuroWars " + g.getAppVersion() + " \u306e\u30af\u30ec\u30b8\u30c3\u30c8", 32)) {
			this.addLabel("Neuro Wars Credits", 32, Color.WHITE);
		}

		if(!this.addLocalizedLabel(Language.Russian, "\u041f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435", 64) &&
				!this.addLocalizedLabel(Language.Japanese, "\u30d7\u30ed\u30b0\u30e9\u30df\u30f3\u30b0", 64)) {
			this.addLabel("Programing", 64, Color.WHITE);
		}
		
		// Names sit 18 units apart and sections 32 apart: a heading at 64, names at 82 to 136,
		// then the next heading at 168.
		this.addLabel("Robin", 82, Color.GRAY);
		this.addLabel("Casey", 100, Color.GRAY);
		this.addLabel("Morgan", 118, Color.GRAY);
		this.addLabel("Quinn", 136, Color.GRAY);
		if(!this.addLocalizedLabel(Language.Russian, "\u0414\u0438\u0437\u0430\u0439\u043d \u0438 \u0433\u0440\u0430\u0444\u0438\u043a\u0430", 168) &&
				!this.addLocalizedLabel(Language.Japanese, "\u30a2\u30fc\u30c8\u6240\u9577", 168)) {
			this.addLabel("Art director", 168, Color.WHITE);
		}

		this.addLabel("Ellis", 186, Color.GRAY);

		if(!this.addLocalizedLabel(Language.Russian, "\u041c\u0443\u0437\u044b\u043a\u0430", 218) &&
				!this.addLocalizedLabel(Language.Japanese, "\u97f3\u697d", 218)) {
			this.addLabel("Music", 218, Color.WHITE);
		}

		this.addLabel("Eighties Action - Kevin MacLeod", 236, Color.GRAY);
		// There is no Japanese entry here, so Japanese players see the English heading.
		if(!this.addLocalizedLabel(Language.Russian, "\u041e\u0442\u0434\u0435\u043b\u044c\u043d\u043e\u0435 \u0441\u043f\u0430\u0441\u0438\u0431\u043e", 268)) {
			this.addLabel("Special thanks", 268, Color.WHITE);
		}
		
		this.addLabel("Harper", 286, Color.GRAY);
		
		MenuButton menuButton = new MenuButton(g);
		menuButton.setHorizontalAlign(HorizontalAlign.LEFT);
		menuButton.setVerticalAlign(VerticalAlign.BOTTOM);
		menuButton.setPosition(8, 8);
		this.addNode(menuButton);
	}
	
	/**
	 * Adds a black copy of the text offset by 0.96 units before the coloured copy, which gives a
	 * drop shadow, and returns the coloured node.
	 */
	private final LayoutNode addLabel(String label, float yPos, int color) {
		LayoutNode shadow = new LayoutNode();
		shadow.setHorizontalAlign(HorizontalAlign.CENTER);
		shadow.setPosition(0.96f, 0.96f + yPos);
		shadow.setText(label);
		shadow.setTextColor(Color.BLACK);
		shadow.setTextSize(12.8f);
		this.addNode(shadow);
		LayoutNode text = new LayoutNode();
		text.setHorizontalAlign(HorizontalAlign.CENTER);
		text.setPosition(0, yPos);
		text.setText(label);
		text.setTextColor(color);
		text.setTextSize(12.8f);
		this.addNode(text);
		return text;
	}
	
	private final boolean addLocalizedLabel(Language lang, String label, float yPos) {
		boolean b = this.game.getLanguage().equals(lang) || lang.equals(Language.Default);
		if(b) {
			// -1 is the int value of Color.WHITE, so localized headings match the white English
			// ones.
			this.addLabel(label, yPos, -1);
			return true;
		}

		return false;
	}
	
	@Override
	public final void updateHold(long delta) {
	}
	
	@Override
	public final void onEnter() {
		super.onEnter();
		ParticleRenderer renderer = this.game.getRenderer();
		int width = renderer.getScreenWidth();
		int height = renderer.getScreenHeight();
		// The 320x512 panel is kept when the screen, scaled to 320 units wide, is no taller than
		// the panel; otherwise the panel grows to the full height at the same aspect ratio. For
		// example, on a 720x1600 screen the scale is 2.25 and 512*2.25=1152 < 1600, so the panel
		// becomes about 444x711.
		float scale = ((float)width) / 320;
		if(512 * scale >= ((float)height)) {
			this.panel.setSize(320, 512);
			return;
		}

		this.panel.setSize((((float)height)) / 512 * 320 / scale, ((float)height) / scale);
	}
}
