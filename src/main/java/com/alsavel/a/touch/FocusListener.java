/*
 * Declares an empty type that LayoutNode stores as its focus listener.
 */
package com.alsavel.a.touch;

public interface FocusListener
{
}
