package com.alsavel.a.touch;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.alsavel.a.render.TimeListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
	final List<String> seen = new ArrayList<>();

	private TimeListener step(String name) {
		return new TimeListener() {
			public void onStart(long time) { seen.add(name + time); }
			public void onStop(long time) { seen.add(name + "+" + time); }
		};
	}

	@Test
	public void aSequencePlaysItsStepsInTurnAndFinishesThoseItPasses() {
		AnimationSequence sequence = new AnimationSequence();
		sequence.addStep(step("a"), 100);
		sequence.addDelay(50);
		sequence.addStep(step("b"), 200);
		sequence.onStart(40);
		sequence.onStop(200);
		sequence.onStop(1000);
		sequence.onStart(20);
		assertEquals(List.of("a40", "a100", "b90", "b200", "a20"), seen);
	}

	@Test
	public void aLastStepWithoutLengthKeepsTheTimePastTheEnd() {
		AnimationSequence sequence = new AnimationSequence();
		sequence.addStep(step("a"), 100);
		sequence.addStep(step("b"), -1);
		sequence.onStart(0);
		sequence.onStart(500);
		AnimationSequence.create(step("c")).onStart(2100);
		AnimationSequence.create(step("d")).onStart(5000);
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
		new AlphaAnimation(node, 0, 255, 100).onStart(50);
		assertEquals(127, node.getAlpha());
		MoveAnimation move = new MoveAnimation(node, 0, 0, 100, 40, 200);
		move.onStart(50);
		move.onStop(50);
		assertEquals(50, node.getWidth(), 0);
		move.onStop(500);
		assertEquals(40, node.getHeight(), 0);
		new RotationAnimation(node, 90, 0, 100).onStart(25);
		assertEquals(67.5f, node.getRotation(), 0);
		ColorAnimation tint = new ColorAnimation(node, Color.rgb(50, 50, 255));
		tint.onStart(80);
		assertEquals(Color.argb(127, 152, 152, 255), field(node, "backgroundColor"));
		tint.onStop(100);
		assertEquals(Color.argb(127, 255, 255, 255), field(node, "backgroundColor"));
	}

	@Test
	public void framesAndGridCellsLoopOverTime() throws Exception {
		LayoutNode node = new LayoutNode();
		FrameAnimation frames = new FrameAnimation(node, new int[] { 11, 12, 13 }, 100);
		frames.onStart(250);
		assertEquals(13, field(node, "imageId"));
		frames.onStop(100);
		assertEquals(11, field(node, "imageId"));
		GridAnimation grid = new GridAnimation(node, 1, 3, 0.5f, 0.25f, 100);
		grid.onStart(250);
		assertEquals(0.5f, ((com.alsavel.core.Vector2) field(node, "cornerRadius")).y, 0);
		grid.onStop(100);
		assertEquals(0f, ((com.alsavel.core.Vector2) field(node, "cornerRadius")).y, 0);
		assertEquals(0.25f, ((com.alsavel.core.Vector2) field(node, "scale")).y, 0);
	}
}
