/*
 * Selects whether a node's x offset is measured from the parent's left edge, right edge or center.
 */
package com.alsavel.a.touch;

public enum HorizontalAlign
{
    LEFT, RIGHT, CENTER
}
