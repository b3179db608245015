/*
 * Runs the tutorial on top of the game board. onEnter loads the tutorial level, resets the
 * session, registers a SuccessTransition and hides every hint. updateHold then drives a timeline
 * from elapsed time: at 500 ms it shows the first hint and adds a Blue TutorialStrike as active
 * controller plus a Red TutorialRedHint, at 1500 and 4000 ms it shows and hides hints, and at 4500
 * ms it starts the session. Once the success scene is the overlay, update, attach and touch calls
 * reach it first.
 */
package com.alsavel.nodes.game;

import android.graphics.Color;

import com.alsavel.core.Language;
import com.alsavel.a.render.Graphics;
import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.Scene;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.a.touch.TouchAction;
import com.alsavel.a.touch.VerticalAlign;
import com.alsavel.nodes.GameSession;
import com.alsavel.nodes.NodesGame;
import com.alsavel.nodes.Player;
import com.alsavel.nodes.Resources;

public final class TutorialScene extends Scene {
	NodesGame game;
	/**
	 * Milliseconds since the first tick after onEnter; 0 means the clock has not started yet.
	 */
	long elapsed;
	/**
	 * Set after the first onEnter so hint positions are rescaled only once. The positions are
	 * changed in place, so a second pass would scale them again.
	 */
	boolean started;
	LayoutNode backdrop = new LayoutNode();
	LayoutNode firstHint = new LayoutNode();
	LayoutNode secondHint = new LayoutNode();
	LayoutNode thirdHint = new LayoutNode();
	LayoutNode fourthHint = new LayoutNode();
	/**
	 * Holds the "success" scene once SuccessTransition has run, otherwise null; onEnter and
	 * onLeave clear it.
	 */
	Scene overlay;
	
	public TutorialScene(NodesGame g) {
		super(g);
		
		started = false;
		elapsed = 0;
		game = g;
		enableScaling();
		
		// Hit testing stays on until the 500 ms step or hideHints turns it off.
		backdrop.setHitTestEnabled(true);
		backdrop.setImageId(Resources.dim);
		backdrop.setSize(320, 640);
		backdrop.setBackgroundColor(Color.TRANSPARENT);
		backdrop.setPosition(0, 0);
		addNode(backdrop);
		
		firstHint.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
		firstHint.setImageId(Resources.firstHint);
		setImageIfMatch(firstHint, Language.Russian, Resources.firstHintRussian);
		setImageIfMatch(firstHint, Language.Japanese, Resources.firstHintJapanese);
		firstHint.setPosition(58, -106);
		firstHint.setSize(400, 100);
		firstHint.setVisible(false);
		addNode(firstHint);
		
		secondHint.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
		secondHint.setImageId(Resources.secondHint);
		setImageIfMatch(secondHint, Language.Russian, Resources.secondHintRussian);
		setImageIfMatch(secondHint, Language.Japanese, Resources.secondHintJapanese);
		secondHint.setPosition(45, 55);
		secondHint.setSize(200, 200);
		secondHint.setVisible(false);
		addNode(secondHint);
		
		LayoutNode third = thirdHint;
		third.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
		third.setImageId(Resources.thirdHint);
		setImageIfMatch(third, Language.Russian, Resources.thirdHintRussian);
		setImageIfMatch(third, Language.Japanese, Resources.thirdHintJapanese);
		third.setPosition(45, -110);
		third.setSize(250, 65);
		third.setVisible(false);
		addNode(third);
		
		LayoutNode fourth = fourthHint;
		fourth.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
		fourth.setImageId(Resources.fourthHint);
		setImageIfMatch(fourth, Language.Russian, Resources.fourthHintRussian);
		setImageIfMatch(fourth, Language.Japanese, Resources.fourthHintJapanese);
		fourth.setPosition(0, 128);
		fourth.setSize(140, 70);
		fourth.setVisible(false);
		addNode(fourth);
		
		LayoutNode title = new LayoutNode();
		title.setAlignment(HorizontalAlign.CENTER, VerticalAlign.TOP);
		title.setTextColor(Color.WHITE);
		title.setTextSize(24);
		title.setPosition(0, 32);
		title.setText("Tutorial");
		setTextIfMatch(title, Language.Russian, "\u041e\u0431\u0443\u0447\u0435\u043d\u0438\u0435");
		setTextIfMatch(title, Language.Japanese, "\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb");
		addNode(title);
		
		MenuButton menuButton = new MenuButton(g);
		menuButton.setAlignment(HorizontalAlign.LEFT, VerticalAlign.BOTTOM);
		menuButton.setPosition(8, 8);
		addNode(menuButton);
	}
	
	/**
	 * True only on the tick that crosses triggerTime. With elapsed 480 and delta 30, elapsed
	 * becomes 510 and 480 < 500 <= 510 holds; on the next tick, 510 is no longer below 500.
	 */
	private boolean isInWindow(long delta, long triggerTime) {
		return this.elapsed - delta < triggerTime && this.elapsed >= triggerTime;
	}
	
	/**
	 * Drops the backdrop's touch capture and the first two hints, then starts the session unless
	 * it is already active.
	 */
	final void hideHints() {
		this.backdrop.setHitTestEnabled(false);
		this.firstHint.setVisible(false);
		this.secondHint.setVisible(false);
		// Also called by TutorialStrike when its controller is not yet active, so whichever comes
		// first starts the session.
		GameSession session = this.game.getBoard();
		if(!session.isActive()) {
			session.start();
		}
	}
	
	@Override
	public final void updateHold(long delta) {
		super.updateHold(delta);

		if(this.overlay != null) {
			this.overlay.updateHold(delta);
		}

		// the first tick only starts the clock
		if(elapsed == 0) {
			elapsed = 1;
		} else {
			elapsed += delta;

			if(this.isInWindow(delta, 500)) {
				this.firstHint.setAlpha(0);
				this.firstHint.setVisible(true);
				this.backdrop.setHitTestEnabled(false);

				GameSession session = this.game.getBoard();
				// The strike controller and the Red entity are added once, on the 500 ms tick.
				TutorialStrike strike = new TutorialStrike(this, session, this.game.getRenderer(), Player.Blue);
				session.addPlayer(strike);
				this.game.setActiveController(strike);
				TutorialRedHint redPlayer = new TutorialRedHint(this, Player.Red);
				session.addPlayer(redPlayer);
			}

			if(this.isInWindow(delta, 1500)) {
				this.secondHint.setAlpha(0);
				this.secondHint.setVisible(true);
			}

			if(this.isInWindow(delta, 4000)) {
				this.firstHint.setVisible(false);
				this.secondHint.setVisible(false);
			}

			// hideHints must run before the next check so that the active test below sees the
			// state hideHints leaves.
			if(this.isInWindow(delta, 4500)) {
				this.hideHints();
			}

			// Shows the third hint only if the board is still inactive after hideHints tried to
			// start it.
			if(this.isInWindow(delta, 4500) && !this.game.getBoard().isActive()) {
				this.thirdHint.setAlpha(0);
				this.thirdHint.setVisible(true);
			}

			if(this.firstHint.isVisible() && this.firstHint.getAlpha() < 255) {
				// Adds 255*delta/1000 per tick, a full fade in about one second; with a delta of
				// 16 that is 4080/1000 = 4 per tick in integer division.
				this.firstHint.setAlpha((int)(((long)this.firstHint.getAlpha()) + (255 * delta / 1000)));
			}

			if(this.secondHint.isVisible() && this.secondHint.getAlpha() < 255) {
				this.secondHint.setAlpha((int)(((long)this.secondHint.getAlpha()) + (255 * delta / 1000)));
			}

			if(this.thirdHint.isVisible() && this.thirdHint.getAlpha() < 255) {
				this.thirdHint.setAlpha((int)(((long)this.thirdHint.getAlpha()) + (255 * delta / 1000)));
			}
		}
	}
	
	@Override
	public final void onAttach(Graphics g) {
		// The overlay is attached before this scene's own nodes.
		if(this.overlay != null) {
			this.overlay.onAttach(g);
		}
		
		super.onAttach(g);
	}
	
	@Override
	public final boolean onTouch(TouchAction action, float x, float y) {
		// The overlay gets each touch first, and the scene's nodes see it only when the overlay
		// does not consume it.
		if(this.overlay != null && (this.overlay.onTouch(action, x, y))) {
			return true;
		}
		
		boolean b = super.onTouch(action, x, y);
		return b;
	}
	
	@Override
	public final void onEnter() {
		GameSession session = this.game.getBoard();
		this.game.getLevels().selectEpisode(0);
		this.game.loadLevel("tutorial.jsn");
		session.reset();
		// When the session runs this action, SuccessTransition enters the "success" scene and sets
		// it as the overlay.
		session.setTickable(new SuccessTransition(this));
		super.onEnter();
		this.backdrop.setHitTestEnabled(true);
		this.firstHint.setVisible(false);
		this.secondHint.setVisible(false);
		this.thirdHint.setVisible(false);
		this.fourthHint.setVisible(false);
		if(!this.started) {
			this.started = true;
			float ratio = ((float)(this.game.getRenderer()).getScreenHeight()) / (((float)(this.game.getRenderer()).getScreenWidth()));
			// On screens less than 1.5 times taller than wide, hints move by scale = ratio/1.5,
			// with ratio held at 0.95 for square or landscape screens. For example, on 720x960 the
			// ratio is 1.333 and the scale 0.889, so the first hint moves from (58, -106) to about
			// (65.3, -94.2).
			if((double)ratio < 1.5) {
				if(ratio <= 1.0) {
					ratio = 0.95f;
				}

				float scale = ratio / 1.5f;
				this.firstHint.getPosition().x /= scale;
				this.firstHint.getPosition().y *= scale;
				this.secondHint.getPosition().x *= scale;
				this.secondHint.getPosition().y *= scale;
				this.thirdHint.getPosition().x /= scale;
				this.thirdHint.getPosition().y *= scale;
				this.fourthHint.getPosition().x /= scale;
				this.fourthHint.getPosition().y *= scale;
			}
		}

		this.overlay = null;
		this.elapsed = 0;
	}
	
	@Override
	public final void updateNodes(long delta) {
		if(this.overlay != null) {
			// The overlay's nodes update before this scene's nodes.
			this.overlay.updateNodes(delta);
		}
		
		super.updateNodes(delta);
	}
	
	@Override
	public final void onLeave() {
		super.onLeave();
		// Leaving also leaves the overlay and drops it, so the next entry starts without one.
		if(this.overlay != null) {
			this.overlay.onLeave();
			this.overlay = null;
		}
	}
}
