package com.alsavel.a.touch;

import com.alsavel.a.render.Animation;

/**
 * Steps through cells of a grid over time, writing the cell offset into the node's texture offset
 * and the cell size into its texture scale.
 */
public final class GridAnimation implements Animation
{
    private LayoutNode target;
    private long elapsed;
    private long frameDuration;

    private int frameCount;
    private int stride;

    private float cellWidth;
    private float cellHeight;

    public GridAnimation(LayoutNode target)
    {
        this(target, 1, 1, 1.0f, 1.0f, 10);
    }

    // columns is not used; a stride of one cell is always assumed.
    public GridAnimation(LayoutNode target, int columns, int frameCount, float cellWidth, float cellHeight, long frameDuration)
    {
        this.target = target;
        this.frameDuration = frameDuration;

        this.stride = 1;
        this.frameCount = frameCount;

        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    private void updateCell()
    {
        // frameDuration and frameCount must be nonzero, or this division or the modulo below
        // throws.
        long totalCount = elapsed / frameDuration;
        // With a stride of 1, cellX is always 0 and cellY loops through 0 to frameCount-1. For
        // example, elapsed 35 with frameDuration 10 and frameCount 3 gives cell 0.
        long cellY = (totalCount / stride) % frameCount;
        long cellX = totalCount % stride;

        target.setTextureOffset(cellX * cellWidth, cellY * cellHeight);
        target.setTextureScale(cellWidth, cellHeight);
    }

    @Override
    public final void setTime(long time)
    {
        this.elapsed = time;
        updateCell();
    }

    @Override
    public final void advance(long delta)
    {
        elapsed += delta;
        updateCell();
    }
}
