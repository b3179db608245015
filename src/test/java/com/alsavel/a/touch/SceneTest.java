/*
 * Tests Scene touch dispatch on a 320x480 dp mdpi screen: which node takes a touch, how alignment
 * and scaling move hit areas, hit testers, and language-matched images. handler() starts a
 * GameLoop for the Scene, and node() makes a square that logs its clicks by name and its moves
 * with their coordinates into events.
 */
package com.alsavel.a.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsavel.core.GameLoop;
import com.alsavel.core.Language;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class SceneTest {
	final List<String> events = new ArrayList<>();
	final Scene handler = handler();

	private static Scene handler() {
		GameLoop loop = new GameLoop("input");
		loop.start(RuntimeEnvironment.getApplication());
		return new Scene(loop);
	}

	private LayoutNode node(String name, float x, float y, float size) {
		LayoutNode node = new LayoutNode();
		node.setPosition(x, y);
		node.setSize(size, size);
		node.setClickListener(() -> events.add(name));
		node.setMoveListener((mx, my) -> events.add(name + " move " + mx + " " + my));
		return node;
	}

	@Test
	public void theNodeOnTopAndThenAChildBeforeItsParentTakeTheTouch() {
		handler.addNode(node("back", 0, 0, 480));
		LayoutNode box = node("box", 200, 10, 50);
		box.setVisible(false);
		box.addChild(node("child", 5, 5, 20));
		handler.addNode(box);
		handler.addNode(node("front", 10, 10, 100));
		// Front was added last and takes 50,50. The hidden box's child spans 205..225 and 15..35,
		// and it still takes 210,20. The point 240,50 lies only in the hidden box, so back takes
		// it, as back also takes 300,300 after an empty node is added.
		assertTrue(handler.onTouch(TouchAction.Down, 50, 50));
		assertTrue(handler.onTouch(TouchAction.Down, 210, 20));
		assertTrue(handler.onTouch(TouchAction.Down, 240, 50));
		handler.addNode(new LayoutNode());
		assertTrue(handler.onTouch(TouchAction.Down, 300, 300));
		assertEquals(List.of("front", "child", "back", "back"), events);
	}

	@Test
	public void alignmentsMeasureFromTheirOwnEdges() {
		LayoutNode corner = node("corner", 10, 10, 50);
		corner.setAlignment(HorizontalAlign.RIGHT, VerticalAlign.BOTTOM);
		LayoutNode middle = node("middle", 0, 0, 40);
		middle.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
		handler.addNode(corner);
		handler.addNode(middle);
		// Right and bottom count from the 320x480 edges, so corner spans 260..310 and 420..470;
		// middle, 40 square, centres on 160,240 and spans 140..180 and 220..260.
		assertTrue(handler.onTouch(TouchAction.Down, 265, 425));
		assertFalse(handler.onTouch(TouchAction.Down, 255, 425));
		assertTrue(handler.onTouch(TouchAction.Down, 141, 259));
		assertFalse(handler.onTouch(TouchAction.Down, 139, 240));
		assertEquals(List.of("corner", "middle"), events);
	}

	@Test
	@Config(qualifiers = "w640dp-h960dp-mdpi")
	public void scalingMultipliesEveryLengthAndMovesArriveInTheNodesOwnUnits() {
		handler.enableScaling();
		handler.addNode(node("box", 10, 10, 20));
		// On this screen lengths double: the box spans 20..60, so 15,15 misses. The move at 40,60
		// arrives as 40 / 2 - 10, 60 / 2 - 10 = 10,20 in the node's own units, and no move is
		// taken after Up.
		assertFalse(handler.onTouch(TouchAction.Down, 15, 15));
		assertTrue(handler.onTouch(TouchAction.Down, 50, 50));
		assertTrue(handler.onTouch(TouchAction.Move, 40, 60));
		assertTrue(handler.onTouch(TouchAction.Up, 40, 60));
		assertFalse(handler.onTouch(TouchAction.Move, 40, 60));
		assertEquals(List.of("box", "box move 10.0 20.0"), events);
	}

	@Test
	public void aHitTesterDecidesAndImagesFollowTheLanguage() {
		LayoutNode round = node("round", 0, 0, 100);
		round.setHitTester((x, y) -> x * x + y * y < 50 * 50);
		handler.addNode(round);
		// The tester gets node-local points: 90,90 is outside radius 50, and 20,20 is inside it.
		assertFalse(handler.onTouch(TouchAction.Down, 90, 90));
		assertTrue(handler.onTouch(TouchAction.Down, 20, 20));
		assertTrue(handler.setImageIfMatch(round, Language.English, 7));
		assertFalse(handler.setImageAndSize(round, Language.Russian, 8, 1, 2));
		assertEquals(0, round.getPosition().x, 0);
	}
}
