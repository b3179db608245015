/*
 * Tests AnimationSequence timing and the effect of each node animation on a LayoutNode. step()
 * records setTime as name plus time and advance as name, '+' and delta into seen, so the list
 * shows which step received which time. field() reads private LayoutNode fields by reflection.
 */
package com.alsavel.a.touch;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.alsavel.a.render.Animation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
	final List<String> seen = new ArrayList<>();

	private Animation step(String name) {
		return new Animation() {
			public void setTime(long time) { seen.add(name + time); }
			public void advance(long time) { seen.add(name + "+" + time); }
		};
	}

	@Test
	public void aSequencePlaysItsStepsInTurnAndFinishesThoseItPasses() {
		AnimationSequence sequence = new AnimationSequence();
		sequence.addStep(step("a"), 100);
		sequence.addDelay(50);
		sequence.addStep(step("b"), 200);
		// The steps are a (0..100), a 50 ms gap, then b (150..350). setTime(40) reaches a;
		// advancing to 240 finishes a at 100 and gives b 240 - 150 = 90; advancing past the end
		// finishes b at 200; setTime(20) goes back to a.
		sequence.setTime(40);
		sequence.advance(200);
		sequence.advance(1000);
		sequence.setTime(20);
		assertEquals(List.of("a40", "a100", "b90", "b200", "a20"), seen);
	}

	@Test
	public void aLastStepWithoutLengthKeepsTheTimePastTheEnd() {
		AnimationSequence sequence = new AnimationSequence();
		sequence.addStep(step("a"), 100);
		sequence.addStep(step("b"), -1);
		sequence.setTime(0);
		// Because b's length is -1, time 500 finishes a at 100 and passes b 500 - 100 = 400
		// instead of clamping.
		sequence.setTime(500);
		AnimationSequence.create(step("c")).setTime(2100);
		AnimationSequence.create(step("d")).setTime(5000);
		assertEquals(List.of("a0", "a100", "b400", "c100", "d210"), seen);
	}

	private static Object field(LayoutNode node, String name) throws Exception {
		java.lang.reflect.Field field = LayoutNode.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(node);
	}

	@Test
	public void animationsMoveLinearlyAndHoldTheirEnd() throws Exception {
		LayoutNode node = new LayoutNode();
		// Halfway from 0 to 255 is 127.5, kept as 127.
		new AlphaAnimation(node, 0, 255, 100).setTime(50);
		assertEquals(127, node.getAlpha());
		MoveAnimation move = new MoveAnimation(node, 0, 0, 100, 40, 200);
		move.setTime(50);
		move.advance(50);
		assertEquals(50, node.getWidth(), 0);
		move.advance(500);
		assertEquals(40, node.getHeight(), 0);
		// A quarter of the way from 90 to 0 gives 90 - 22.5 = 67.5.
		new RotationAnimation(node, 90, 0, 100).setTime(25);
		assertEquals(67.5f, node.getRotation(), 0);
		ColorAnimation tint = new ColorAnimation(node, Color.rgb(50, 50, 255));
		tint.setTime(80);
		assertEquals(Color.argb(127, 152, 152, 255), field(node, "backgroundColor"));
		tint.advance(100);
		assertEquals(Color.argb(127, 255, 255, 255), field(node, "backgroundColor"));
	}

	@Test
	public void framesAndGridCellsLoopOverTime() throws Exception {
		LayoutNode node = new LayoutNode();
		FrameAnimation frames = new FrameAnimation(node, new int[] { 11, 12, 13 }, 100);
		// With 100 ms frames, time 250 falls in frame 2 (13), and 350 wraps to frame 0 (11).
		frames.setTime(250);
		assertEquals(13, field(node, "imageId"));
		frames.advance(100);
		assertEquals(11, field(node, "imageId"));
		GridAnimation grid = new GridAnimation(node, 1, 3, 0.5f, 0.25f, 100);
		// Cells are 0.25 high, so 250 gives cell 2 at offset 0.5, and 350 wraps to cell 0.
		grid.setTime(250);
		assertEquals(0.5f, ((com.alsavel.core.Vector2) field(node, "textureOffset")).y, 0);
		grid.advance(100);
		assertEquals(0f, ((com.alsavel.core.Vector2) field(node, "textureOffset")).y, 0);
		assertEquals(0.25f, ((com.alsavel.core.Vector2) field(node, "textureScale")).y, 0);
	}
}
