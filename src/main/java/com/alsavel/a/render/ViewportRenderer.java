/*
 * Renderer for GLSurfaceView: sets fixed GL state and creates the Graphics object when the surface
 * is created, then on each resize sets an orthographic projection over a 1x1 world square widened
 * to the screen's aspect. Resize and per-frame calls go on to the LifecycleListener with that
 * Graphics object, so a surface must be created before it is changed. The view fields hold the
 * visible world rectangle that worldToScreen and screenToWorld convert through.
 */
package com.alsavel.a.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.alsavel.core.Vector2;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class ViewportRenderer implements GLSurfaceView.Renderer {
	private LifecycleListener listener;
	private Graphics game;
	private Context context;
	private int width, height;
	/**
	 * Visible world rectangle after aspect correction, in world units.
	 */
	float viewWidth, viewHeight, offsetX, offsetY;
	
	public ViewportRenderer(Context context, LifecycleListener listener)
	{
		this.context = context;
		this.listener = listener;
	}
	
	public static void scale(GL10 gl, float size)
	{
		gl.glScalef(size, size, 1.0f);
	}
	
	public static void translate(GL10 gl, float dx, float dy)
	{
		// z = -2 lies between the near (1) and far (10) planes set in onSurfaceChanged.
		gl.glTranslatef(dx, dy, -2.0f);
	}
	
	public final int getWidth() { return width; }
	public final int getHeight() { return height; }
	
	public final Vector2 worldToScreen(float x, float y)
	{
		float vx = (x - offsetX) * width / viewWidth;
		// Screen y grows downward; on 1080x1920 the centered square gives world (0.5, 0.5) at
		// pixel (540, 960).
		float vy = height - ((y - offsetY) * height / viewHeight);
		return new Vector2(vx, vy);
	}
	
	public final Vector2 screenToWorld(float x, float y, float depth)
	{
		float px = (x / width) * viewWidth + offsetX;
		// The inverse of worldToScreen: pixel (540, 960) maps back to (0.5, 0.5).
		float py = ((height - y) / height) * viewHeight + offsetY;
		return new Vector2(px, py);
	}
	
	public final void setViewport(float offsetX, float offsetY, float viewWidth, float viewHeight)
	{
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		
		float worldAspect = this.viewHeight / this.viewWidth;
		// Uses the stored pixel size, so width and height must be set first.
		float screenAspect = (float)height / (float)width;
		
		// Stretch the view along one axis so it keeps the screen's aspect ratio, centered
		if (screenAspect > worldAspect)
		{
			// Portrait 1080x1920 with a 1x1 view: 1.778 > 1, so viewHeight becomes 1.778 and
			// offsetY becomes -0.389, centering the square.
			this.viewHeight *= (screenAspect / worldAspect);
			this.offsetY -= (this.viewHeight - viewHeight) / 2.0f;
		}
		else
		{
			// Landscape 1920x1080: 0.5625 < 1, so viewWidth becomes 1.778 and offsetX becomes
			// -0.389.
			this.viewWidth /= (screenAspect / worldAspect);
			this.offsetX -= (this.viewWidth - viewWidth) / 2.0f;
		}
	}
	
	public final void onDrawFrame(GL10 gl)
	{
		// Only color is cleared, since depth testing is off.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glLoadIdentity();
		listener.onDrawFrame(game);
	}

	public final void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		this.height = height;
		this.width = width;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		setViewport(0.0f, 0.0f, 1.0f, 1.0f);
		// Uses the corrected rectangle, so it must follow setViewport.
		gl.glOrthof(offsetX, offsetX + viewWidth, offsetY + 0.0f, offsetY + viewHeight, 1.0f, 10.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// Graphics gets the visible world size, not the pixel size.
		game.setSize(viewWidth, viewHeight);
		listener.onSurfaceChanged(game);
	}

	public final void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_COLOR_MATERIAL);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisable(GL10.GL_NORMALIZE);
		// Depth writes are off along with depth testing, so draw order alone decides overlap.
		gl.glDepthMask(false);
		// Standard alpha blending over what is already drawn.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
		// Created last, after the GL state above is set.
		game = new Graphics(gl, context, this);
	}
}
