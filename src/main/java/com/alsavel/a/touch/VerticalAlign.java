/*
 * Selects whether a node's y offset is measured from the parent's top edge, bottom edge or middle.
 */
package com.alsavel.a.touch;

public enum VerticalAlign
{
    TOP, BOTTOM, MIDDLE
}
