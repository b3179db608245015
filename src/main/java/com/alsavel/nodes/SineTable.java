/*
 * Sine lookup with 360 entries, one per degree. lookupSin scales radians by 360/2π, truncates and
 * wraps modulo 360. Example: π/2 gives index 90, whose value is 1.
 */
package com.alsavel.nodes;

public final class SineTable {

	public static final SineTable instance = new SineTable();
	
	private float[] table = new float[360];
	private float inverseTwoPi = 1.0f / (2 * (float)Math.PI);
	
	public SineTable() {
		
		fillTable();
	}
	
	private void fillTable() {
		for (int i = 0; i < table.length; ++i)
		{
			table[i] = (float)Math.sin(Math.PI * i * 2 / table.length);
		}
	}
	
	public static float lookupSin(double ra) {
		SineTable i = instance;
		long x = (long)(i.table.length * ra * i.inverseTwoPi) % i.table.length;
		if (x < 0) x += i.table.length - 1;
		return i.table[(int)x];
	}

}
