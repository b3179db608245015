package com.alsavel.a.render;

/**
 * One character cached by FontAtlas: its box, its place in the atlas texture and that texture.
 */
final class Glyph {
	int width, height, bearing;
	float padding;
	/**
	 * u1..u2 and v1..v2 bound this character's rectangle inside texture.
	 */
	float u1, u2, v1, v2;
	Texture texture;
}
