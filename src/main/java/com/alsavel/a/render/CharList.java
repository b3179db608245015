/*
 * Presents a String as a read-only List of boxed Characters, so FontAtlas.preload can hand any
 * charset to loadCharset as a Collection.
 */
package com.alsavel.a.render;

import java.util.AbstractList;

final class CharList extends AbstractList
{
	final String text;
	final FontAtlas owner;
	
	CharList(FontAtlas owner, String text)
	{
		super();
		this.owner = owner;
		this.text = text;
	}
	
	public final Object get(int index) { return Character.valueOf(text.charAt(index)); }
	
	public final int size() { return text.length(); }
}
