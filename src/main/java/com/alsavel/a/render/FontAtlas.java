/*
 * Draws strings in an Android Typeface by rasterizing glyphs into bitmap atlases, uploading each
 * atlas as a Texture, and emitting one textured quad per glyph through a SpriteBatch. Glyphs are
 * created lazily: when drawText meets a character with no glyph, it gathers whole character groups
 * for every missing character in the rest of the string and builds one new atlas for them. The
 * glyphs map is shared by drawText, measureWidth and preload. Each glyph keeps its own atlas
 * texture, so drawText flushes and restarts the batch whenever consecutive glyphs come from
 * different atlases. measureWidth never creates textures.
 */
package com.alsavel.a.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class FontAtlas {
	/**
	 * When any of these characters is missing, drawText loads the whole list into one atlas.
	 */
	private static List punctuation;
	
	/**
	 * Maps Character to Glyph and is never cleared, so a character loaded once keeps its first
	 * glyph and atlas.
	 */
	private HashMap glyphs;
	private Typeface typeface;
	/**
	 * Measured once in the constructor; spaces only advance the pen and never get a glyph.
	 */
	private float spaceWidth;
	private SpriteBatch batch;
	private Graphics context;
	private int size;
	/**
	 * Only the first atlas is stored here, and it stays null until a non-empty charset is loaded;
	 * drawText opens its batch with it.
	 */
	private Texture texture;
	
	static
	{
		punctuation = Arrays.asList(';', ':', ',', '.', '"', '\'', '/', '\\', '+', '-', '*', '/', '?', '#', '!', '@', '<', '>', '{', '}', '(', ')', '|', '=', '_', '&', '%');
	}
	
	public FontAtlas(Graphics context, Typeface typeface, int size)
	{
		this.glyphs = new HashMap();
		this.batch = new SpriteBatch();
		
		this.context = context;
		this.typeface = typeface;
		this.size = size;
		
		// A null typeface falls back to the default family in bold.
		if (typeface == null)
			this.typeface = Typeface.create((String)null, Typeface.BOLD);
		
		this.batch.setContext(context);
		this.spaceWidth = createPaint().measureText(" ");
	}
		
	private Glyph getGlyph(char c)
	{
		return (Glyph)glyphs.get(c);
	}
	
	private void loadCharset(Collection characters)
	{
		if ((characters == null) || (characters.size() == 0))
			return;

		// A new Texture is created on each non-empty call, even when every character already has a
		// glyph.
		Texture texture = new Texture(context, false);
		
		if (this.texture == null)
			this.texture = texture;
		
		int w = 4, h = 4;
		
		// Grow the atlas until it can hold all requested characters
		while (characters.size() > ((w / (size + 1)) * h / (size + 1)))
			if (w > h)
				h *= 2;
			else
				w *= 2;
		
		Paint paint = createPaint();
		Bitmap charBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(charBmp);
		// Unused areas get zero alpha, so nothing shows around glyphs.
		charBmp.eraseColor(Color.argb(0, 0, 0, 0));
		
		Paint.FontMetrics metric = paint.getFontMetrics();
		// Row height in pixels; metric.top is negative, so this is ascent plus descent.
		int line = (int)(metric.bottom - metric.top);
		
		Rect bounds = new Rect();
		String tmp;

		float tx = 1.0f;
		// The first baseline sits at the ascent, so the tallest glyph in the first row starts at
		// pixel row 0.
		int ty = (int)-metric.top;
		
		for (Iterator i = characters.iterator(); i.hasNext();)
		{
			char key = ((Character)i.next()).charValue();
			
			// Characters already loaded are skipped, but they still counted toward the atlas size
			// above.
			if (glyphs.containsKey(key))
				continue;
			
			tmp = String.valueOf(key);
			paint.getTextBounds(tmp, 0, 1, bounds);
			
			// Wraps to the next row when the glyph's right edge would pass the bitmap width.
			if (bounds.right + tx > w)
			{
				ty += line;
				tx = 1.0f;
			}
			
			Glyph glyph = new Glyph();
			glyph.height = line;
			// Width spans the ink from bounds.left to bounds.right inclusive; bearing keeps the
			// left offset from the pen.
			glyph.width = (bounds.right - bounds.left) + 1;
			glyph.padding = 0.0f;
			glyph.bearing = bounds.left;
			
			glyph.u1 = (float)(tx + bounds.left) / w;
			glyph.u2 = (float)(tx + bounds.right) / w;
			
			// v1 is the descent line and v2 the ascent line of this row, so v1 > v2.
			glyph.v1 = (float)(ty + metric.bottom) / h;
			
			glyph.v2 = (float)(ty + metric.top) / h;
			
			// Each glyph refers to the atlas built by this call, which may differ from
			// this.texture.
			glyph.texture = texture;
			
			glyphs.put(key, glyph);
			canvas.drawText(tmp, tx, ty, paint);
			
			// Advances by the ink's right edge plus a 1-pixel gap so neighbouring glyphs do not
			// bleed.
			tx += bounds.right + 1;
		}
		
		// The pixels are uploaded to GL before the bitmap is recycled.
		texture.upload(charBmp);
		charBmp.recycle();
	}
	
	private Paint createPaint()
	{
		Paint paint = new Paint();
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		paint.setAntiAlias(true);
		paint.setColor(0xffffffff);
		return paint;
	}
	
	private static void addDigits(Collection collection)
	{
		for (char c = '0'; c <= '9'; c++)
			collection.add(Character.valueOf(c));
	}
	
	private static void addLatin(Collection collection)
	{
		char c;
		for (c = 'A'; c <= 'Z'; c++)
			collection.add(Character.valueOf(c));
		
		for (c = 'a'; c <= 'z'; c++)
			collection.add(Character.valueOf(c));
	}
	
	private static void addCyrillic(Collection collection)
	{
		char c;
		for (c = '\u0410'; c <= '\u042f'; c++)
			collection.add(Character.valueOf(c));
		
		for (c = '\u0430'; c <= '\u044f'; c++)
			collection.add(Character.valueOf(c));
	}
	
	private static void addKana(Collection collection)
	{
		char c;
		for (c = '\u3040'; c <= '\u309f'; c++)
			collection.add(Character.valueOf(c));
		
		for (c = '\u30a0'; c <= '\u30ff'; c++)
			collection.add(Character.valueOf(c));
	}
	
	public final int getSize() { return size; }
	
	/**
	 * Builds one atlas for every character of charset up front, so drawText does not have to load
	 * them mid-draw.
	 */
	public final void preload(String charset)
	{
		loadCharset(new CharList(this, charset));
	}
	
	/**
	 * Quads are centered horizontally on each glyph, and shaderId goes to batch.begin as its color
	 * argument.
	 */
	public final void drawText(String text, int x, int y, int shaderId)
	{
		// Tracks which atlas the open batch is drawing with.
		Texture currentTexture = texture;
		batch.begin(texture, shaderId, BatchMode.TextureVerts);

		float dx = x;
		
		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) == ' ')
			{
				dx += spaceWidth;
				continue;
			}
			
			Glyph glyph = getGlyph(text.charAt(i));
			
			if (glyph == null)
			{
				// For "Ab1" with nothing loaded, 'A' and 'b' both add the 52 Latin letters and '1'
				// adds the digits; the set removes repeats, so one atlas of 62 glyphs is built.
				HashSet characters = new HashSet(text.length() - i);
				
				for (int j = i; j < text.length(); j++)
				{
					char c = text.charAt(j);
					
					if (getGlyph(c) == null)
					{
						if ((c >= '0') && (c <= '9'))
							addDigits(characters);
						else
							if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')))
								addLatin(characters);
							else
								if (((c >= '\u0430') && (c <= '\u044f')) || ((c >= '\u0410') && (c <= '\u042f')))
									addCyrillic(characters);
								else
									if (((c >= '\u3040') && (c <= '\u309f')) || ((c >= '\u30a0') && (c <= '\u30ff')))
										addKana(characters);
									else
										if (punctuation.contains(Character.valueOf(c)))
											characters.addAll(punctuation);
										else
											characters.add(Character.valueOf(c));
					}
				}
				
				loadCharset(characters);
				glyph = getGlyph(text.charAt(i));

				if (glyph == null)
					continue;
			}
			
			// A batch draws with a single texture, so quads queued so far are drawn before
			// switching atlas.
			if (currentTexture != glyph.texture)
			{
				currentTexture = glyph.texture;
				batch.flush();
				batch.begin(glyph.texture, shaderId, BatchMode.TextureVerts);
			}
			
			// Corners follow addQuad's order (left-low, right-low, left-high, right-high), pairing
			// v2 with the y - height/2 edge.
			float uv[] = new float[] { glyph.u1, glyph.v2,
						   			   glyph.u2, glyph.v2,
						   			   glyph.u1, glyph.v1,
						   			   glyph.u2, glyph.v1 };
			
			// padding is always 0, so for height 20 and y 100 this gives gy 90, and the quad spans
			// 80 to 100.
			int gy = (int)(y - (float)(glyph.height - glyph.padding * 2) / 2.0f);
			
			// Center x is dx + width/2 + bearing, which puts the quad's left edge at dx + bearing.
			batch.addTexturedQuad(dx + (float)glyph.width / 2.0f + glyph.bearing, gy, glyph.width, glyph.height, uv);
			
			dx += glyph.width + glyph.bearing + 1;
		}
		
		// Draws whatever is still queued and ends the batch.
		batch.flush();
	}
	
	/**
	 * Returns the pixel width drawText would advance, without loading any atlas.
	 */
	public final int measureWidth(String text)
	{
		// Summed as a float, so fractional space widths add up as drawText advances them.
		float result = 0;

		Rect bounds = null;
		Paint paint = null;
		
		for (int i = 0; i < text.length(); i++) {
			Character c = Character.valueOf(text.charAt(i));
			
			if (c.equals(' '))
			{
				result += spaceWidth;
				continue;
			}

			Glyph glyph = (Glyph)glyphs.get(c);

			if (glyph == null)
			{
				if (paint == null)
				{
					// Created only when some character has no glyph yet.
					paint = createPaint();
					bounds = new Rect();
				}
				
				paint.getTextBounds(String.valueOf(c), 0, 1, bounds);
				// bounds.right + 2 equals width + bearing + 1 for the glyph loadCharset would
				// build, so the result is the same before and after loading.
				result += (bounds.right + 1) + 1;
			}
			else
			{
				result += (glyph.width) + glyph.bearing + 1;
			}
		}

		// Truncates toward zero.
		return (int)result;
	}
}
