/*
 * Declares an empty type that LayoutNode stores as its hover listener.
 */
package com.alsavel.a.touch;

public interface HoverListener
{
}
