/*
 * Tests the render layer: how the view maps between screen and world, SpriteBatch's begin and
 * flush rules, nested scissor clipping of layout nodes, and how the font atlas creates textures.
 * Each Graphics comes from graphics(), which wraps a NullGl in a proxy that writes chosen GL calls
 * into calls, then sets up the shared renderer's surface.
 */
package com.alsavel.a.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.alsavel.a.touch.LayoutNode;
import com.alsavel.core.Vector2;
import com.alsavel.nodes.NullGl;

import java.lang.reflect.Proxy;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenderTest {
	final List<String> calls = new ArrayList<>();
	/**
	 * Every graphics() call reuses this renderer with a listener that does nothing, so a second
	 * call in one test resizes the same renderer.
	 */
	final ViewportRenderer renderer = new ViewportRenderer(RuntimeEnvironment.getApplication(), new LifecycleListener() {
		public void onSurfaceChanged(Graphics context) { }
		public void onDrawFrame(Graphics context) { }
	});

	/** The launcher's GL, with its draw and texture calls written down. */
	private Graphics graphics(int width, int height) {
		GL10 gl = NullGl.create();
		GL10 watched = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					// Only draw calls, texture creation and scissor boxes are logged; a scissor
					// entry is its four arguments joined by spaces, the form the clipping test
					// compares.
					if (method.getName().equals("glDrawElements") || method.getName().equals("glGenTextures")) {
						calls.add(method.getName());
					} else if (method.getName().equals("glScissor")) {
						calls.add(args[0] + " " + args[1] + " " + args[2] + " " + args[3]);
					}
					return method.invoke(gl, args);
				});
		renderer.onSurfaceCreated(watched, null);
		renderer.onSurfaceChanged(watched, width, height);
		// Surface setup also goes through the proxy; clearing here leaves only the test's own
		// calls in the log.
		calls.clear();
		return new Graphics(watched, RuntimeEnvironment.getApplication(), renderer);
	}

	@Test
	public void theViewKeepsTheScreensShapeAndMapsBothWays() {
		graphics(480, 800);
		renderer.setViewport(-10, -10, 20, 20);
		// 480x800 with a 20x20 view from -10,-10: the screen centre maps to world 0,0, and because
		// the portrait screen is taller, the top edge reaches y = 20 * 800 / 480 / 2, about 16.67,
		// not 10.
		Vector2 centre = renderer.screenToWorld(240, 400, 1);
		assertEquals(0, centre.x, 1e-4);
		assertEquals(0, centre.y, 1e-4);
		Vector2 top = renderer.screenToWorld(240, 0, 1);
		assertEquals(20f * 800 / 480 / 2, top.y, 1e-3);
		renderer.setViewport(3, 7, 20, 20);
		Vector2 screen = renderer.worldToScreen(8, 12);
		Vector2 back = renderer.screenToWorld(screen.x, screen.y, 1);
		assertEquals(8, back.x, 1e-3);
		assertEquals(12, back.y, 1e-3);
		graphics(800, 480);
		renderer.setViewport(-10, -10, 20, 20);
		// Turned to landscape, the same view reaches x = -16.67 at the left edge instead.
		assertEquals(-20f * 800 / 480 / 2, renderer.screenToWorld(0, 240, 1).x, 1e-3);
		// A world wider than the landscape screen is shown whole, growing in height.
		renderer.setViewport(0, 0, 40, 10);
		assertEquals(0, renderer.screenToWorld(0, 240, 1).x, 1e-3);
		assertEquals(40, renderer.screenToWorld(800, 240, 1).x, 1e-3);
	}

	@Test
	public void aBatchDrawsItsQuadsInFullMeshesAndMustBeOpenedOnce() {
		SpriteBatch batch = new SpriteBatch(graphics(480, 800));
		try {
			// Flushing before begin and beginning twice are both refused with
			// InvalidParameterException.
			batch.flush();
			fail();
		} catch (InvalidParameterException expected) {
		}
		batch.begin(null, 0xffffffff);
		try {
			batch.begin(null, 0xffffffff);
			fail();
		} catch (InvalidParameterException expected) {
		}
		// A hundred quads do not fit in one mesh, so the single flush issues two glDrawElements
		// calls.
		for (int i = 0; i < 100; i++) {
			batch.addQuad(i, i, 2, 2);
		}
		batch.flush();
		assertEquals(List.of("glDrawElements", "glDrawElements"), calls);
		batch.begin(null, 0xffffffff);
		// The default mode accepts a null or empty coordinate array; TextureVerts mode refuses a
		// four-float array.
		batch.addTexturedQuad(0, 0, 2, 2, null);
		batch.addTexturedQuad(0, 0, 2, 2, new float[0]);
		batch.flush();
		batch.begin(null, 0xffffffff, BatchMode.TextureVerts);
		try {
			batch.addTexturedQuad(0, 0, 2, 2, new float[4]);
			fail();
		} catch (InvalidParameterException expected) {
		}
	}

	@Test
	public void aClippingNodeInsideAnotherIsCutToTheOuterClip() {
		Graphics graphics = graphics(480, 800);
		graphics.setupUiProjection();
		LayoutNode outer = new LayoutNode(), inner = new LayoutNode();
		outer.enableClipping();
		outer.setSize(100, 100);
		inner.enableClipping();
		inner.setPosition(50, 50);
		inner.setSize(100, 100);
		inner.addChild(new LayoutNode());
		outer.addChild(inner);
		// Outer sits at 0,0 and is 100 high on an 800-high screen, so its bottom is y = 800 - 100
		// = 700. Inner covers 50..150 but is cut to 50..100, which makes its box 50 wide and 50
		// high with the same bottom.
		outer.onAttach(graphics);
		// Scissor boxes are x, y from the bottom, width, height; the outer clip is put back, then ended.
		assertEquals(List.of("0 700 100 100", "50 700 50 50", "0 700 100 100", "0 0 480 800"), calls);
	}

	@Test
	public void textLoadsEachScriptOnceAndDrawsABatchATexture() {
		FontAtlas font = graphics(480, 800).getFont(null, 20);
		calls.clear();
		font.drawText("42", 0, 0, 0xffffffff);
		font.drawText("24 42", 0, 0, 0xffffffff);
		assertEquals(List.of("glGenTextures", "glDrawElements", "glDrawElements"), calls);
		calls.clear();
		// The first text creates one glyph texture and the second only draws; the letter needs a
		// texture of its own, and text spanning two textures draws once for each.
		font.drawText("4a", 0, 0, 0xffffffff);
		assertEquals(List.of("glGenTextures", "glDrawElements", "glDrawElements"), calls);
		assertEquals(2 * font.measureWidth("4"), font.measureWidth("44"));
	}
}
