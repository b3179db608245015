/*
 * Holds direct, native-order buffers of quad vertices, texture coordinates and triangle indices,
 * and draws them through GL10 client arrays. Each quad is four 3-float points in the order (-,-),
 * (+,-), (-,+), (+,+), drawn as triangles 0-1-2 and 1-2-3. Buffers are reallocated only for a
 * larger vertex count; smaller uploads reuse them and only move the limits. The optional hook runs
 * around the draw call.
 */
package com.alsavel.a.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class QuadMesh {
	RenderHook hook;
	FloatBuffer vertices, texCoords;
	ShortBuffer indices;
	
	/**
	 * Starts as one 60x60 quad centered on the origin.
	 */
	public QuadMesh() { setSize(60.0f); }
	
	public final void setSize(float size)
	{
		float delta = size / 2.0f;
		
		float[] vertexData = new float[] { -delta, -delta, 0.0f,
										   delta, -delta, 0.0f,
										   -delta, delta, 0.0f,
										   delta, delta, 0.0f };
		
		setGeometry(vertexData, vertexData.length);
	}
	
	public final void draw(Graphics graphics)
	{
		GL10 gl = graphics.getGl();
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		if (hook != null) hook.beforeDraw();
		// The index count comes from the limit, so only the quads of the last upload are drawn.
		gl.glDrawElements(GL10.GL_TRIANGLES, indices.limit(), GL10.GL_UNSIGNED_SHORT, indices);
		if (hook != null) hook.afterDraw();
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
	public final void setGeometry(float[] vertexData, int vertexCount)
	{
		// Gives every quad the full texture: (0,1), (1,1), (0,0), (1,0) in corner order.
		float[] texData = new float[(vertexCount / 3) * 2];
		
		// Only whole quads get coordinates: 12 floats each.
		for (int i = 0; i < (vertexCount / 3) / 4; i++)
		{
			texData[0 + i * 8] = 0.0f;
			texData[1 + i * 8] = 1.0f;
			texData[2 + i * 8] = 1.0f;
			texData[3 + i * 8] = 1.0f;
			texData[4 + i * 8] = 0.0f;
			texData[5 + i * 8] = 0.0f;
			texData[6 + i * 8] = 1.0f;
			texData[7 + i * 8] = 0.0f;
		}
		
		upload(vertexData, vertexCount, texData);
	}
	
	public final void upload(float[] vertexData, int vertexCount, float[] texData)
	{
		// vertexCount is the number of floats; pointCount the number of 3D points
		int pointCount = vertexCount / 3;
		
		// vertexCount counts floats: 8 quads give 96 floats, 32 points, 64 UV floats and 48
		// indices.
		if ((vertices == null) || (vertexCount > vertices.capacity())) {
			ByteBuffer vb = ByteBuffer.allocateDirect(vertexCount * Float.SIZE / 8);
			vb.order(ByteOrder.nativeOrder());
			vertices = vb.asFloatBuffer();
			
			ByteBuffer tb = ByteBuffer.allocateDirect(pointCount * 2 * Float.SIZE / 8);
			tb.order(ByteOrder.nativeOrder());
			texCoords = tb.asFloatBuffer();
			
			ByteBuffer ib = ByteBuffer.allocateDirect(pointCount * 6 / 4 * Short.SIZE / 8);
			ib.order(ByteOrder.nativeOrder());
			indices = ib.asShortBuffer();
			
			// The index pattern repeats per quad, so indices built at allocation stay valid as a
			// prefix for later, smaller uploads.
			short[] indexData = new short[pointCount * 6 / 4];
			
			for (int i = 0; i < pointCount / 4; i++)
			{
				indexData[i * 6 + 0] = (short)(i * 4 + 0);
				indexData[i * 6 + 1] = (short)(i * 4 + 1);
				indexData[i * 6 + 2] = (short)(i * 4 + 2);
				indexData[i * 6 + 3] = (short)(i * 4 + 1);
				indexData[i * 6 + 4] = (short)(i * 4 + 2);
				indexData[i * 6 + 5] = (short)(i * 4 + 3);
			}
			
			indices.put(indexData);
			// Rewinds so GL reads the indices from the first one.
			indices.position(0);
		} else {
			// Limits are at most the capacities here, since vertexCount fits and the other buffers
			// were sized from the same count.
			vertices.limit(vertexCount);
			texCoords.limit(pointCount * 2);
			indices.limit(pointCount * 6 / 4);
		}
		
		vertices.put(vertexData, 0, vertexCount);
		// Rewinds after put, so GL reads from the first vertex.
		vertices.position(0);
		
		texCoords.put(texData, 0, pointCount * 2);
		texCoords.position(0);
	}
}
