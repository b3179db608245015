/*
 * Wraps one GL texture name generated in the constructor, on the thread that owns the GL context.
 * The two-argument constructor sets filtering, wrapping and texture environment while the texture
 * is bound; the resource constructor also decodes a drawable and uploads it. As a RenderHook it
 * binds itself to unit 0 before a QuadMesh draws and unbinds afterward. upload binds, turns off
 * mipmaps for sides that are not powers of two, uploads, retries with the bitmap's own format on a
 * GL error, and logs a second failure.
 */
package com.alsavel.a.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class Texture implements RenderHook
{
	/**
	 * Shared by all instances and reset by every constructor: no density scaling, 32-bit ARGB.
	 */
	static BitmapFactory.Options decodeOptions;
	
	private int textureId;
	private GL10 gl;
	private Graphics context;
	
	static
	{
		decodeOptions = new BitmapFactory.Options();
	}
	
	public Texture(Graphics context, int id, boolean repeat)
	{
		this(context, repeat);
		
		Bitmap data = BitmapFactory.decodeResource(this.context.getContext().getResources(), id, decodeOptions);
		
		// On a decode failure the error is logged and the texture keeps no image.
		if (data == null)
		{
			String message = "Bitmap loading error " + id;
			Log.e("Texture", message);
		}
		else
		{
			this.upload(data);
			data.recycle();
		}
	}
	
	public Texture(Graphics context, boolean repeat)
	{
		decodeOptions.inScaled = false; 
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;					
		decodeOptions.inDither = true;
		
		this.context = context;
		gl = context.getGl();
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		textureId = ids[0];
		// Binding first makes the parameter calls below apply to this texture; afterDraw unbinds
		// it at the end.
		this.beforeDraw();
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		
		if (gl instanceof GL11)
		{
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
			// With GL11, uploads build mipmaps automatically, matching the trilinear min filter.
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, 1);
		}
		else
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		
		if (repeat)
		{
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
		}
		else
		{
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP_TO_EDGE);
		}
		
		// MODULATE multiplies texels by the current color, so a color set around drawing tints the
		// texture.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		this.afterDraw();
	}
	
	// True for a non-zero value that is not a power of two
	private static boolean isNotPowerOfTwo(int value) {
		// Doubles x from 1 to 2^30: for 6 it tries 1, 2, 4, then 8 > 6 returns true; 8 matches and
		// returns false; values above 2^30 fall through to true.
		if (value == 0)
			return false;

		int x = 1;

		for (int i = 0; i < 31; i++) {
			if (value == x)
				return false;

			if (x > value)
				return true;

			x <<= 1;
		}

		return true;
	}
	
	public final void beforeDraw()
	{
		// Unit 0 is selected first, so the bind applies there.
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}
	
	public final void upload(Bitmap data)
	{
		if (data == null) return;
		
		this.beforeDraw();
		
		// Mipmaps are turned off for textures whose sides are not powers of two
		if (isNotPowerOfTwo(data.getWidth()) || isNotPowerOfTwo(data.getHeight()))
		{
			if (gl instanceof GL11)
			{
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, 0);
			}
		}
		
		data.getConfig();
		// Tries an explicit RGBA internal format first.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, data, 0);
		
		if (gl.glGetError() != GL10.GL_NO_ERROR)
		{
			// Retries with the overload that takes the internal format from the bitmap.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, data, 0);
			
			// glGetError clears the flag it reports, so the error is read once and kept.
			int error = gl.glGetError();
			if (error != GL10.GL_NO_ERROR)
			{
				String message = "Error load texture: " + GLU.gluErrorString(error);
				Log.e("Texture", message);
			}
		}
		
		this.afterDraw();
	}
	
	public final void afterDraw()
	{
		// Binding 0 leaves no texture bound to unit 0.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}
}
