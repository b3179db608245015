/*
 * Wraps an OpenGL ES 1.0 context for 2D drawing. It caches textures by resource id and font
 * atlases by typeface and size, sets up world-space or screen-space orthographic projections
 * through the camera, and draws a unit quad that the modelview matrix places, turns and sizes.
 * Blend mode, color, scissor and matrices all live in the shared GL context, so each setter
 * affects every later draw until it is changed. clip and endClip clamp against the view size
 * recorded by setupProjection or setupUiProjection, so one of those should run before clipping.
 */
package com.alsavel.a.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.alsavel.core.Vector2;
import com.alsavel.core.Viewport;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public final class Graphics {
	/**
	 * Texture cache keyed by resource id, filled lazily by getSprite.
	 */
	SparseArray sprites;

	// Height and width of drawing area
	private float viewWidth, viewHeight;

	private GL10 gl;
	private Context context;

	private QuadMesh spriteDrawer, spriteDrawerAlt;
	/**
	 * Maps a Typeface, where null is a valid key, to a SparseArray of FontAtlas objects keyed by
	 * size.
	 */
	private HashMap fontCache = new HashMap();
	public FontAtlas defaultFont;
	SpriteBatch spriteBatch = new SpriteBatch();
	boolean clipping = false;
	/**
	 * Current clip rectangle as origin and size, written by clip and endClip and read back through
	 * the getViewport methods.
	 */
	Viewport viewportOrigin = new Viewport(), viewportSize = new Viewport();
	private ViewportRenderer camera;

	public Graphics(GL10 gl, Context context, ViewportRenderer camera) {
		this.context = context;
		this.gl = gl;
		this.camera = camera;

		sprites = new SparseArray();
		spriteDrawer = new QuadMesh();
		// Unit-size quad, so draw can stretch it to any width and height with glScalef.
		spriteDrawer.setSize(1);
		spriteDrawerAlt = new QuadMesh();

		// Built with a null typeface at size 16; getFont hands this font back for any size of 0 or
		// below.
		defaultFont = getFont(null, 16);

		spriteBatch.setContext(this);
	}

	@SuppressWarnings("unchecked")
	public final FontAtlas getFont(Typeface tf, int size) {
		// Non-positive sizes fall back to the default font instead of building a new atlas.
		if (size <= 0) {
			return defaultFont;
		}
		// Two-level lookup, typeface first and then size; a miss at either level builds and caches
		// a new FontAtlas, so each typeface and size pair is built once.
		SparseArray s = (SparseArray)fontCache.get(tf);
		if (s == null) {
			FontAtlas newFont = new FontAtlas(this, tf, size);
			s = new SparseArray();
			s.put(size, newFont);
			fontCache.put(tf, s);
			return newFont;
		} else {
			Object sizeCandidate = s.get(size);
			if (sizeCandidate != null) {
				return (FontAtlas)sizeCandidate;
			}
			FontAtlas newFont = new FontAtlas(this, tf, size);
			s.put(size, newFont);
			return newFont;
		}
	}
	public final RenderHook getSprite(int resId) {
		return getSprite(resId, true);
	}
	public final RenderHook getSprite(int resId, boolean checkAlpha) {
		// Resource id 0 yields null and caches nothing.
		if (resId == 0) {
			return null;
		}
		RenderHook sprite = (RenderHook) sprites.get(resId);
		// checkAlpha only matters when the texture is first built; later calls get the cached
		// instance whatever flag they pass.
		if (sprite == null) {
			sprite = new Texture(this, resId, checkAlpha);
			sprites.put(resId, sprite);
		} 
		return sprite;
	}
	// Restores original color
	public final void resetColor() {
		// 0x10000 is 1.0 in 16.16 fixed point, so this sets opaque white.
		gl.glColor4x(0x10000, 0x10000, 0x10000, 0x10000);
	}
	public final void setZoom(float v) {
		camera.scale(gl, v);
	}

	public final void setSize(float width, float height) {
		this.viewWidth = width;
		this.viewHeight = height;
	}

	public final void setCameraBounds(float x, float y, float width, float height) {
		camera.setViewport(x, y, width, height);
	}

	/**
	 * Restricts drawing to the given screen rectangle (x, y, width, height), clamped to the view area.
	 * Use <tt>endClip</tt> to turn clipping off again.
	 */
	public final void clip(int x1, int y1, int x2, int y2) {
		gl.glEnable(GL10.GL_SCISSOR_TEST);
		// Example with a view 80 wide: clip(-10, 5, 100, 50) moves x to 0 and shrinks the width to
		// 90, then the right-edge check cuts the width to 80.
		if (x1 < 0) {
			x2 += x1;
			x1 = 0;
		} 
		if (y1 < 0) {
			y2 += y1;
			y1 = 0;
		}
		if (x1 + x2 > (int)viewWidth) {
			x2 = (int)viewWidth - x1;
		}
		if (y1 + y2 > (int)viewHeight) {
			y2 = (int)viewHeight - y1;
		}
		gl.glScissor(x1, y1, x2, y2);

		// Stores the clamped values, not the requested ones, so the getters report the box the
		// scissor test actually uses.
		viewportOrigin.set(x1, y1);
		viewportSize.set(x2, y2); 

		clipping = true;
	}

	/**
	 * Indicates that all frames after this method invocation will be drawn using the specified blending
	 */
	public final void setBlend(BlendMode br) {
		if (br == BlendMode.None) {
			gl.glDisable(GL10.GL_BLEND);
			return;
		}
		gl.glEnable(GL10.GL_BLEND);
		// Glow adds the alpha-weighted source onto the destination, while Normal mixes with one
		// minus source alpha for ordinary transparency.
		int d = br == BlendMode.Glow ? GL10.GL_ONE : GL10.GL_ONE_MINUS_SRC_ALPHA;
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, d);
	}

	public final void draw(RenderHook image, float x1, float y1, float x2, float y2, float angle) {
		// The push and pop confine the transform to this quad: the unit quad becomes x2 by y2, is
		// rotated by angle degrees about the z axis around its local origin, and is placed at x1,
		// y1.
		gl.glPushMatrix();
		gl.glTranslatef(x1, y1, 0f);
		gl.glRotatef(angle, 0, 0, 1);
		gl.glScalef(x2, y2, 1f);
		spriteDrawer.hook = image;
		spriteDrawer.draw(this);
		gl.glPopMatrix();
	}

	public final void drawColored(RenderHook image, float x, float y, float x2, float y2, float angle, int color) {
		setColor(color);
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0f);
		gl.glRotatef(angle, 0, 0f, 1);
		gl.glScalef(x2, y2, 1);
		spriteDrawer.hook = image;
		spriteDrawer.draw(this);
		gl.glPopMatrix();
		// The color stays in GL state, so it is reset here to keep it from tinting later draws.
		resetColor();
	}

	public final void drawTransformed(RenderHook image, float x, float y, float x2, float y2, float angle, int color, float tx, float ty, float tx2, float ty2) {
		// Offsets texture coordinates by tx, ty and scales them by tx2, ty2 for this draw only;
		// the mode goes back to modelview first because drawColored pushes and changes the
		// modelview matrix.
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glTranslatef(tx, ty, 0);
		gl.glScalef(tx2, ty2, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		drawColored(image, x, y, x2, y2, angle, color);
		// Loading identity afterwards also discards any texture transform that was set before this
		// call.
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	public final GL10 getGl() {
		return gl;
	}

	/**
	 * Moves the camera by the given offset.
	 */
	public final void translateCamera(float x, float y) {
		camera.translate(gl, x, y);
	}

	// Sets the current drawing color; white resets it to the default
	public final void setColor(int color) {
		// Pure white takes the same fixed-point path as resetColor; any other ARGB value is split
		// into 0..1 channels, e.g. 0x80FF0000 gives red 1, green 0, blue 0 and alpha about 0.5.
		if (color == 0xFFFFFFFF) {
			gl.glColor4x(0x10000, 0x10000, 0x10000, 0x10000);
		} else {
			gl.glColor4f(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
		}
	}

	public final Context getContext() {
		return context;
	}

	/**
	 * Translates screen coordinate into the world coordinate
	 */
	public final Vector2 screenToWorld(float x, float y) {
		return camera.screenToWorld(x, y, 1);
	}

	/**
	 * Returns the width of the drawing area
	 */
	public final float getViewWidth() {
		return viewWidth;
	}

	public final Vector2 worldToScreen(float x, float y) {
		return camera.worldToScreen(x, y);
	}

	/**
	 * Returns the height of the drawing area
	 */
	public final float getViewHeight() {
		return viewHeight;
	}

	/**
	 * Returns the screen width reported by the camera
	 */
	public final int getScreenWidth() {
		return camera.getWidth();
	}

	/**
	 * Returns the screen height reported by the camera
	 */
	public final int getScreenHeight() {
		return camera.getHeight();
	}

	/**
	 * Sets up an orthographic projection over the camera's world region.
	 */
	public final void setupProjection() {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Maps the camera window, from its offset to offset plus view size, onto the screen.
		gl.glOrthof(camera.offsetX, camera.offsetX + camera.viewWidth, camera.offsetY, camera.offsetY + camera.viewHeight, 1.0f, 10.0f);

		// Switch to drawing object plane
		gl.glMatrixMode(GL10.GL_MODELVIEW);

		// Records the world view size, so clip and endClip clamp in world units after this call.
		setSize(camera.viewWidth, camera.viewHeight);

		translateCamera(0, 0);
	}

	public final void setupUiProjection() {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Passing top 0 and bottom equal to the height flips the y axis, so UI coordinates grow
		// downward from the top-left corner in screen pixels.
		gl.glOrthof(0, camera.getWidth(), camera.getHeight(), 0, 1f, 10f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// Clears any world transform left on the modelview matrix before UI drawing.
		gl.glLoadIdentity();
		translateCamera(0, 0);

		setSize(camera.getWidth(), camera.getHeight());
	}

	public final void endClip() {
		// Widens the scissor box to the full view before disabling the test, and records the full
		// view as the current viewport.
		gl.glScissor(0, 0, (int)viewWidth, (int)viewHeight);
		gl.glDisable(GL10.GL_SCISSOR_TEST);

		viewportOrigin.set(0, 0);
		viewportSize.set((int)viewWidth, (int)viewHeight);

		clipping = false;
	}

	public final boolean isClipping() {
		return clipping;
	}

	public final int getViewportX() {
		return viewportOrigin.x;
	}

	public final int getViewportY() {
		return viewportOrigin.y;
	}

	public final int getViewportWidth() {
		return viewportSize.x;
	}

	public final int getViewportHeight() {
		return viewportSize.y;
	}
}
