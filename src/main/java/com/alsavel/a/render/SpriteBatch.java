/*
 * Gathers quads into a float array and draws them in one QuadMesh call per flush. Calls must run
 * begin, then add methods, then flush: begin throws if a batch is open, and flush and addQuad
 * throw if none is. When the array fills, the add methods flush and reopen the batch; hook and
 * mode carry over. Textured modes store caller UVs in texData; other modes let
 * QuadMesh.setGeometry give each quad the full texture. textureId holds the color passed to begin
 * and is handed to Graphics.setColor around the draw.
 */
package com.alsavel.a.render;

import java.security.InvalidParameterException;

public final class SpriteBatch {
	private float[] vertexData;
	private float[] texData, colorData;
	private int vertexCount, texCount;
	private QuadMesh mesh;
	private BatchMode mode;
	private boolean begun;
	private int textureId;
	private Graphics context;
	
	public SpriteBatch()
	{
		// 12 floats per quad, room for 84 quads.
		this.vertexData = new float[12 * 84];
		this.texData = null;
		this.colorData = null;
		
		this.vertexCount = 0;
		this.texCount = 0;
		this.mesh = new QuadMesh();
		this.mode = BatchMode.None;
		this.begun = false;
		this.textureId = -1;
	}
	
	public SpriteBatch(Graphics context)
	{
		this();
		this.context = context;
	}
	
	private final boolean usesTexture() { return (mode == BatchMode.TextureVerts) || (mode == BatchMode.TextureColorVerts); }
	
	public final void flush()
	{
		if (!begun)
			throw new InvalidParameterException("Batch was not stated");
		begun = false;
		
		// An empty flush only closes the batch.
		if (vertexCount == 0)
			return;
		
		if (usesTexture()) {
			mesh.upload(vertexData, vertexCount, texData);
		} else {
			mesh.setGeometry(vertexData, vertexCount);
		}
		
		// context must be set, through setContext or the constructor, before the first flush that
		// draws.
		context.setColor(textureId);
		mesh.draw(context);
		// Counters reset only after drawing.
		vertexCount = 0;
		texCount = 0;
		context.resetColor();
	}
	
	public final void addQuad(float x, float y, float width, float height) {
		if (!begun)
			throw new InvalidParameterException("Batch was not stated");

		if (vertexCount + 12 > vertexData.length) {
			flush();
			// flush cleared begun; setting it back keeps the same batch open.
			begun = true;
		}
		
		float hw = width / 2.0f;
		float hh = height / 2.0f;
		
		vertexData[vertexCount++] = x - hw;
		vertexData[vertexCount++] = y - hh;
		vertexData[vertexCount++] = 0.0f;
		vertexData[vertexCount++] = x + hw;
		vertexData[vertexCount++] = y - hh;
		vertexData[vertexCount++] = 0.0f;
		vertexData[vertexCount++] = x - hw;
		vertexData[vertexCount++] = y + hh;
		vertexData[vertexCount++] = 0.0f;
		vertexData[vertexCount++] = x + hw;
		vertexData[vertexCount++] = y + hh;
		vertexData[vertexCount++] = 0.0f;
	}
	
	public final void addTexturedQuad(float x, float y, float width, float height, float[] uv) {
		if (vertexCount + 12 > vertexData.length) {
			flush();
			begun = true;
		}

		if (usesTexture()) {
			if ((uv == null) || (uv.length != 8))
				throw new InvalidParameterException("Not enought texture coords: " + (uv == null ? 0 : uv.length) + " need 8");
		} else {
			// Untextured modes accept only null or an empty array.
			if ((uv != null) && (uv.length != 0))			
				throw new InvalidParameterException("Not allowed texture coords in batch");
		}
		
		// Only textured modes collect UVs; the others have no texData to fill.
		if (usesTexture())
			for (int i = 0; i < 8; i++)
				texData[texCount++] = uv[i];
		
		addQuad(x, y, width, height);
	}
	
	public final void setContext(Graphics context) { this.context = context; }
	
	public final void begin(RenderHook hook, int color)
	{
		begin(hook, color, BatchMode.None);
	}
	
	public final void begin(RenderHook hook, int color, BatchMode mode)
	{
		if (begun)
			throw new InvalidParameterException("Batch begined yet");
		
		mesh.hook = hook;
		this.mode = mode;
		vertexCount = 0;
		texCount = 0;
		
		if (usesTexture()) {
			if (texData == null)
				texData = new float[56 * 12];
		}
		
		boolean colors = (this.mode == BatchMode.Colors) || (this.mode == BatchMode.TextureColorVerts);
		
		if (colors)
		{
			if (colorData == null)
				colorData = new float[28 * 12];
		}
		
		// The color is kept here and applied in flush.
		textureId = color;
		begun = true;
	}
}
