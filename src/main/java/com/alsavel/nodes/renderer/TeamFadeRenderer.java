/*
 * Draws one node's body sprite and cross-fades from the previous team's sprite to the current one
 * for 300 ms after markChanged. The constructor picks the palette from the node's hunger condition
 * once. onAttach runs each frame and reads team, position, hue and ranges from the node. lastTeam
 * holds the team drawn at full strength until the fade ends, and setTeam sets it directly.
 */
package com.alsavel.nodes.renderer;

import android.graphics.Color;
import android.os.SystemClock;

import com.alsavel.a.render.ContextListener;
import com.alsavel.a.render.Graphics;
import com.alsavel.a.render.RenderHook;
import com.alsavel.core.Vector2;
import com.alsavel.nodes.HungerLevel;
import com.alsavel.nodes.Node;
import com.alsavel.nodes.Player;
import com.alsavel.nodes.Resources;

public final class TeamFadeRenderer implements ContextListener {
	
	Player lastTeam;
	
	long lastChange;
	
	Vector2 offset = new Vector2();
	
	Node unit;
	
	final static int colors[] = new int[Player.playerCount];
	
	static {
		colors[Player.None.ordinal()] = Resources.bodyNeutral;
		colors[Player.Blue.ordinal()] = Resources.bodyBlue;
		colors[Player.Red.ordinal()] = Resources.bodyRed;
		colors[Player.Yellow.ordinal()] = Resources.bodyYellow;
		colors[Player.Green.ordinal()] = Resources.bodyGreen;
        colors[Player.Purple.ordinal()] = Resources.bodyPurple;
	}
	
	final static int emaciatedColors[] = new int[Player.playerCount];
	
	static {
		emaciatedColors[Player.None.ordinal()] = Resources.bodyNeutralEmaciated;
		emaciatedColors[Player.Blue.ordinal()] = Resources.bodyBlueEmaciated;
		emaciatedColors[Player.Red.ordinal()] = Resources.bodyRedEmaciated;
		emaciatedColors[Player.Yellow.ordinal()] = Resources.bodyYellow;
		emaciatedColors[Player.Green.ordinal()] = Resources.bodyGreenEmaciated;
        emaciatedColors[Player.Purple.ordinal()] = Resources.bodyPurple;
	}
	
	public TeamFadeRenderer(Node soul) {
		unit = soul;
		if (soul.getCondition() == HungerLevel.Emaciated)
			palette = emaciatedColors;
		else
			palette = colors;
	}
	
	/**
	 * Fixed at construction, so a later change in hunger condition does not switch palettes.
	 */
	final int palette[];
	
	private int colorOf(Player team) {
		return palette[team.ordinal()];
	}
	
	public final void markChanged() {
		lastChange = SystemClock.uptimeMillis();
	}
	
	@Override
	public void onAttach(Graphics graphics) {
		RenderHook sprite;
		float scale = 1.0f;
		long currentTime = SystemClock.uptimeMillis();
		int currentColor = android.graphics.Color.argb(255, 255, 255, 255);
		int nextColor = 0;
		// While the node's team differs from lastTeam, both sprites are drawn with opposite
		// alphas. Once 300 ms have passed since markChanged, lastTeam catches up and only one
		// sprite is drawn.
		if (lastTeam != unit.getTeam()) {
			if (currentTime - lastChange > 300) {
				lastTeam = unit.getTeam();
				nextColor = 0;
			}
			else {
				long frame = currentTime - lastChange;
				// At 150 ms the ratio is 0.5, so the old sprite is drawn at alpha 127 and the new
				// one at 127.
				float ratio = frame / 300.0f;
				currentColor = android.graphics.Color.argb((int)((1.0f - ratio) * 255.0f), 255, 255, 255);
				nextColor = android.graphics.Color.argb((int)(ratio * 255.0f), 255, 255, 255);
				// Scale rises to 1.125 at ratio 0.25, then eases back toward 1; at ratio 0.5 it is
				// about 1.083.
				if (ratio > 0.25f)
					scale = 1.0f + (1.0f - ratio) / 6.0f;
				else
					scale = 1.0f + ratio / 2.0f;
			}
		}
		// The body center is shifted by a twentieth of the sight range and rotated by hue,
		// matching ParticleRenderer.
		offset.set(0.0f, -unit.getSightRange() / 20.0f);
		offset.rotate(unit.getHue());

		float outerRx = unit.getAttackRange() * scale;
		float outerRy = unit.getSightRange() * scale;
		float cx = unit.getPosition().x + offset.x;
		float cy = unit.getPosition().y + offset.y;
		
		sprite = graphics.getSprite(colorOf(lastTeam));
		graphics.drawColored(sprite, cx, cy,
				outerRx, outerRy,
				unit.getHue(),
				currentColor);
		
		// nextColor stays 0 outside a fade, so only the lastTeam sprite is drawn.
		if (nextColor != 0) {
			sprite = graphics.getSprite(colorOf(unit.getTeam()));
			graphics.drawColored(sprite, cx, cy,
					outerRx, outerRy,
					unit.getHue(),
					nextColor); // White
		}
		
	}
	
	public void setTeam(Player team) {
		lastTeam = team;
	}
	
}
