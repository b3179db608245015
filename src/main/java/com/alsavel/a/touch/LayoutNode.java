/*
 * Builds a tree of on-screen elements that are laid out, drawn and animated together. Each node
 * stores an offset and size relative to its parent's aligned edge, and resolveX and resolveY walk
 * up the parent chain to get absolute positions. drawScaled paints the node's sprite and text and
 * then its visible children, optionally clipped to the node's rectangle. advance, rewind and
 * fastForward push animation time down the tree, while hitTest, click and the notify methods route
 * input to the node's listeners. addChild keeps the parent and children links consistent with each
 * other.
 */
package com.alsavel.a.touch;

import android.graphics.Color;
import android.graphics.Typeface;
import com.alsavel.a.render.BlendMode;
import com.alsavel.a.render.ContextListener;
import com.alsavel.a.render.FontAtlas;
import com.alsavel.a.render.Graphics;
import com.alsavel.a.render.Animation;
import com.alsavel.core.SoundManager;
import com.alsavel.core.Vector2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LayoutNode implements ContextListener
{
    /**
     * Changed only through setParent, which addChild and removeChild call so that this link
     * matches the parent's children list.
     */
    private LayoutNode parent = null;
    /**
     * Stays null until the first addChild, so every method that walks it checks for null first.
     */
    private ArrayList children = null;

    /**
     * Holds an offset from the aligned edge of the parent, not an absolute position. getPosition
     * returns this same object, so changing the returned vector moves the node.
     */
    private Vector2 position = new Vector2();
    /**
     * Width and height are in unscaled units. If a node has text, a negative value makes
     * drawScaled size that dimension from the text instead.
     */
    private float width;
    private float height;
    private HorizontalAlign horizontalAlign = HorizontalAlign.LEFT;
    private VerticalAlign verticalAlign = VerticalAlign.TOP;

    private boolean visible = true;
    private boolean glow;
    private boolean clipChildren = false;
    private boolean autoSize;
    /**
     * Set to true by any listener setter, so a node answers hitTest as soon as it gets a listener.
     */
    private boolean hitTestEnabled = false;

    private float rotation = 0;
    private int layer = 1;
    private Vector2 textureOffset = new Vector2();
    /**
     * The default (1, 1) scale and (0, 0) offset pass the whole texture to drawTransformed.
     */
    private Vector2 textureScale = new Vector2(1, 1);

    private HitTester hitTester;
    private ClickListener clickListener;
    private DragListener dragListener;
    private FocusListener focusListener;
    private HoverListener hoverListener;
    private MoveListener moveListener;

    private Animation animation;
    private Object tag;

    private int imageId;
    private int soundId;
    /**
     * Also carries the node's alpha, which getAlpha reads and setAlpha rewrites. A value of 0
     * stops the sprite from being drawn.
     */
    private int backgroundColor = Color.WHITE;
    private String text;
    private int textColor = Color.WHITE;
    private Vector2 textOffset = new Vector2();
    private Typeface typeface;
    /**
     * The text font size; a value of zero or less uses the default font.
     */
    private float textSize = -1;

    public LayoutNode()
    {
    }

    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
    }

    public void setBackgroundColor(int backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Deep copy: children are copied recursively, while listeners, typeface and tag are shared.
     * Animation, clipping, texture offset and texture scale are not copied.
     */
    private LayoutNode(LayoutNode source)
    {
        // Copies the coordinates into this node's own vector, so the copy and the source do not
        // share a position.
        setPosition(source.position);
        setSize(source.width, source.height);

        horizontalAlign = source.horizontalAlign;
        verticalAlign = source.verticalAlign;

        visible = source.visible;
        layer = source.layer;

        imageId = source.imageId;
        glow = source.glow;

        hitTester = source.hitTester;
        clickListener = source.clickListener;
        dragListener = source.dragListener;
        focusListener = source.focusListener;
        hoverListener = source.hoverListener;
        moveListener = source.moveListener;

        hitTestEnabled = source.hitTestEnabled;
        backgroundColor = source.backgroundColor;
        text = source.text;
        textColor = source.textColor;
        textOffset.setFrom(source.textOffset);

        typeface = source.typeface;
        textSize = source.textSize;
        autoSize = source.autoSize;
        rotation = source.rotation;
        soundId = source.soundId;
        tag = source.tag;        

        // The new copy's parent is still null here, so addChild only links the child copy to this
        // copy and never detaches the source's child.
        if (source.children != null)
        {
            children = new ArrayList(source.children.size());

            for (Iterator iterator = source.children.iterator(); iterator.hasNext();)
            {
                LayoutNode child = (LayoutNode)iterator.next();
                addChild(new LayoutNode(child));
            }
        }
    }

    /**
     * Returns the absolute left x for the alignment. For example, with parentX 0, parentWidth 800,
     * offset 10 and nodeWidth 100, RIGHT gives 690 and CENTER gives 0 + 400 + 10 - 50 = 360.
     * Switching on a null align throws NullPointerException.
     */
    private static final float layoutHorizontal(HorizontalAlign align, float offsetX, float nodeWidth, float parentX, float parentWidth)
    {
        switch (align)
        {
            case LEFT:
                offsetX = parentX + offsetX;
                break;
            case RIGHT:
                offsetX = parentX + parentWidth - offsetX - nodeWidth;
                break;
            case CENTER:
                offsetX = parentX + parentWidth / 2 + offsetX - nodeWidth / 2;
                break;
        }
        return offsetX;
    }

    /**
     * Works like layoutHorizontal with y growing downward from the top. For example, BOTTOM with
     * parentHeight 600, offset 20 and height 50 gives 530.
     */
    private static final float layoutVertical(VerticalAlign align, float offsetY, float nodeHeight, float parentY, float parentHeight)
    {
        switch (align)
        {
            case TOP:
                offsetY = parentY + offsetY;
                break;
            case BOTTOM:
                offsetY = parentY + parentHeight - offsetY - nodeHeight;
                break;
            case MIDDLE:
                offsetY = parentY + parentHeight / 2 + offsetY - nodeHeight / 2;
                break;
        }
        return offsetY;
    }

    /**
     * Matches by identity and removes only the first occurrence, then clears the child's parent.
     * It returns false when there are no children or the node is not among them.
     */
    private boolean removeChild(LayoutNode node)
    {
        if (children != null)
        for (int i = 0; i < children.size(); i++)
        {
            if (children.get(i) != node) continue;
            children.remove(i);
            node.setParent(null);
            return true;
        }
        return false;
    }

    /**
     * Recurses up to the root, which is placed against a view of the given width starting at x 0.
     * Results are in unscaled units.
     */
    private final float resolveX(float viewWidth)
    {
        float parentX = 0;
        float parentWidth = viewWidth;

        if (parent != null)
        {
            parentX = parent.resolveX(viewWidth);
            parentWidth = parent.width;
        }

        return layoutHorizontal(horizontalAlign, position.x, width, parentX, parentWidth);
    }

    private final float resolveY(float viewHeight)
    {
        float parentY = 0;
        float parentHeight = viewHeight;

        if (parent != null)
        {
            parentY = parent.resolveY(viewHeight);
            parentHeight = parent.height;
        }

        return layoutVertical(verticalAlign, position.y, height, parentY, parentHeight);
    }

    public final Vector2 getPosition()
    {
        return position;
    }

    public void setWidth(float width)
    {
        this.width = width;
    }

    public void setHeight(float height)
    {
        this.height = height;
    }

    public final void setPosition(float x, float y)
    {
        position.set(x, y);
    }

    public final void setImageId(int imageId)
    {
        this.imageId = imageId;
    }

    /**
     * Advances this node's animation first and then recurses into visible children only, so a
     * hidden subtree's animations do not move.
     */
    public final void advance(long millis)
    {
        if (animation != null) animation.advance(millis);

        if (children == null) return;

        Iterator iterator = children.iterator();

        while (iterator.hasNext())
        {
            LayoutNode child = (LayoutNode)iterator.next();

            if (child != null && child.visible)
            {
                child.advance(millis);
            }
        }
    }

    /**
     * Draws the whole subtree at scale 1.
     */
    @Override
    public final void onAttach(Graphics graphics)
    {
        drawScaled(graphics, 1);
    }

    /**
     * Computes the node's scaled size, resolves its absolute top-left corner from the parent, and
     * then draws the sprite, the text and the visible children in that order.
     */
    public final void drawScaled(Graphics graphics, float scale)
    {
        boolean hasText = (text != null && !text.equals(""));

        float scaledWidth = width * scale;
        float scaledHeight = height * scale;
        int textWidth = 0;
        int textHeight = 0;
        int fontSize = -1;

        FontAtlas defaultFont = graphics.defaultFont;

        if (hasText)
        {
            if (textSize > 0) fontSize = (int)(textSize * scale);
            FontAtlas font = graphics.getFont(typeface, fontSize);
            textWidth = font.measureWidth(text);
            textHeight = font.getSize();

            // For example, text 58 wide on a font of size 20 gives a 60 x 22 box when the node
            // auto-sizes or has a negative size.
            if (autoSize || scaledWidth < 0) scaledWidth = textWidth + 2.0f;
            if (autoSize || scaledHeight < 0) scaledHeight = textHeight + 2.0f;
        }

        float positionX = position.x * scale;
        float positionY = position.y * scale;
        float parentX = 0;
        float parentY = 0;
        float parentWidth = graphics.getViewWidth();
        float parentHeight = graphics.getViewHeight();

        if (parent != null)
        {
            // resolveX works in unscaled units, so the view size is divided by the scale and the
            // result is multiplied back. At scale 2 with an 800-wide view, the parent is resolved
            // against 400.
            parentX = parent.resolveX(graphics.getViewWidth() / scale) * scale;
            parentY = parent.resolveY(graphics.getViewHeight() / scale) * scale;
            parentWidth = parent.width * scale;
            parentHeight = parent.height * scale;
        }

        float x = layoutHorizontal(horizontalAlign, positionX, scaledWidth, parentX, parentWidth);
        float y = layoutVertical(verticalAlign, positionY, scaledHeight, parentY, parentHeight);

        // Draws no sprite when the background color is 0 or imageId is 0. Text and children are
        // still drawn.
        if ((backgroundColor != 0) && (imageId != 0))
        {
            // Glow blending applies to this sprite only and is switched back to Normal right
            // after.
            if (glow) graphics.setBlend(BlendMode.Glow);
            // drawTransformed is given the center point of the node's rectangle, not its corner.
            graphics.drawTransformed(graphics.getSprite(imageId, false), x + scaledWidth / 2, y + scaledHeight / 2,
                                     scaledWidth, -scaledHeight, rotation, backgroundColor, textureOffset.x, textureOffset.y, textureScale.x, textureScale.y);
            if (glow) graphics.setBlend(BlendMode.Normal);
        }

        if (hasText)
        {
            FontAtlas font = graphics.getFont(typeface, fontSize);
            // Centers the text horizontally, then shifts it by textOffset scaled with the node.
            // For example, x 100, width 60 and text width 40 start the text at 110 before the
            // offset is added.
            font.drawText(text, (int)(x + (scaledWidth / 2)  - (textWidth / 2) + textOffset.x * scale),
                           (int)(y + (scaledHeight / 2) + (textHeight / 2) + textOffset.y * scale), textColor);
        }

        if (children != null)
        {
            // Saves the clip state that was active before, so it can be put back once the children
            // are drawn.
            boolean clip = clipChildren;
            boolean clipping = graphics.isClipping();
            int clipX = graphics.getViewportX();
            int clipY = graphics.getViewportY();
            int clipWidth = graphics.getViewportWidth();
            int clipHeight = graphics.getViewportHeight();

            if (clip)
            {
                // Truncates the float rectangle to whole pixels for the clip call.
                int x0 = (int)x;
                int y0 = (int)y;
                int nodeClipWidth = (int)scaledWidth;
                int nodeClipHeight = (int)scaledHeight;

                // Fit the node's rectangle into the clip region that is already active.
                if (clipping)
                {
                    // The active clip's y is measured from the bottom of the view; its top edge is
                    // turned into the node's top-based y before comparing.
                    int clipTop = (int)graphics.getViewHeight() - clipY - clipHeight;
                    int right = x0 + nodeClipWidth;
                    int bottom = y0 + nodeClipHeight;
                    int clipRight = clipX + clipWidth;
                    int clipBottom = clipTop + clipHeight;

                    // The part that sticks out past the clip is cut off.
                    if (right > clipRight) nodeClipWidth -= (right - clipRight);
                    if (bottom > clipBottom) nodeClipHeight -= (bottom - clipBottom);
                    // For example, a node at x0 50 with width 100 inside a clip starting at 80
                    // becomes x0 80 with width 70.
                    if (x0 < clipX) { nodeClipWidth -= (clipX - x0); x0 = clipX; }
                    if (y0 < clipTop) { nodeClipHeight -= (clipTop - y0); y0 = clipTop; }
                }

                // The clip's y is measured from the bottom of the view.
                graphics.clip(x0, (int)graphics.getViewHeight() -  y0 - nodeClipHeight, nodeClipWidth, nodeClipHeight);
            }

            // Children are drawn in list order. A hidden child is skipped together with its whole
            // subtree.
            for (Iterator iterator = children.iterator(); iterator.hasNext();)
            {
                LayoutNode node = (LayoutNode)iterator.next();

                if (node != null && node.visible)
                {
                    node.drawScaled(graphics, scale);
                }
            }

            // Puts back the previous clip rectangle when one was active, or ends clipping
            // otherwise, so sibling nodes are not clipped by this node.
            if (clip)
            {
                if (clipping) graphics.clip(clipX, clipY, clipWidth, clipHeight);
                else graphics.endClip();
            }
        }
    }

    public final void setAnimation(Animation animation)
    {
        this.animation = animation;
    }

    protected void setParent(LayoutNode parent)
    {
        this.parent = parent;
    }

    public final void setHorizontalAlign(HorizontalAlign horizontalAlign)
    {
        this.horizontalAlign = horizontalAlign;
    }

    public final void setAlignment(HorizontalAlign horizontalAlign, VerticalAlign verticalAlign)
    {
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
    }

    /**
     * Enables hit testing even when the listener passed in is null.
     */
    public final void setClickListener(ClickListener clickListener)
    {
        hitTestEnabled = true;
        this.clickListener = clickListener;
    }

    public final void setMoveListener(MoveListener moveListener)
    {
        hitTestEnabled = true;
        this.moveListener = moveListener;
    }

    public final void setDragListener(DragListener dragListener)
    {
        hitTestEnabled = true;
        this.dragListener = dragListener;
    }

    /**
     * A null tester does not turn hit testing off; it only makes hitTest accept every point.
     */
    public final void setHitTester(HitTester hitTester)
    {
        this.hitTester = hitTester;
        if (hitTester != null) hitTestEnabled = true;
    }

    public final void setVerticalAlign(VerticalAlign verticalAlign)
    {
        this.verticalAlign = verticalAlign;
    }

    public void setStyle(Scene style)
    {
    }

    /**
     * Copies the coordinates and keeps no reference to the vector passed in.
     */
    public final void setPosition(Vector2 position)
    {
        this.position.set(position.x, position.y);
    }

    public final void setTag(Object tag)
    {
        this.tag = tag;
    }

    public final void setText(String text)
    {
        this.text = text;
    }

    public final void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public final float getPositionY()
    {
        return position.y;
    }

    public final void setSize(float width, float height)
    {
        setWidth(width);
        setHeight(height);
    }

    /**
     * Appends the child, detaches it from any old parent, and then links it here. Re-adding a
     * child to this same node appends a second entry, removes the first one and relinks the child,
     * so the child ends up moved to the end of the list. A null child is ignored.
     */
    public final void addChild(LayoutNode childNode)
    {
        if (childNode != null)
        {
            if (children == null) children = new ArrayList();
            children.add(childNode);

            if (childNode.parent != null) childNode.parent.removeChild(childNode);
            childNode.setParent(this);
        }
    }

    public final void setTextureOffset(Vector2 textureOffset)
    {
        this.textureOffset.setFrom(textureOffset);
    }

    public final void setHitTestEnabled(boolean hitTestEnabled)
    {
        this.hitTestEnabled = hitTestEnabled;
    }

    public final float getWidth()
    {
        return width;
    }

    public final void setTextSize(float textSize)
    {
        this.textSize = textSize;
    }

    public final void setTextureOffset(float x, float y)
    {
        textureOffset.set(x, y);
    }

    /**
     * Only values above 255 are clamped. The same alpha is written into both the background and
     * text colors with their RGB kept; for example, setAlpha(128) on white gives 0x80FFFFFF.
     */
    public final void setAlpha(int alpha)
    {
        if (alpha > 255) alpha = 255;

        backgroundColor = Color.argb(alpha, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
        textColor = Color.argb(alpha, Color.red(textColor), Color.green(textColor), Color.blue(textColor));       
    }

    public final void setTextureScale(Vector2 textureScale)
    {
        this.textureScale.setFrom(textureScale);
    }

    /**
     * Returns a deep copy made by the private copy constructor, not by Object.clone.
     */
    @Override
    public Object clone()
    {
        return copy();
    }

    public final float getHeight()
    {
        return height;
    }

    public final void setRotation(float rotation)
    {
        this.rotation = rotation;
    }

    public final void setTextureScale(float x, float y)
    {
        textureScale.set(x, y);
    }

    public final HorizontalAlign getHorizontalAlign()
    {
        return horizontalAlign;
    }

    public final void setSoundId(int soundId)
    {
        this.soundId = soundId;
    }

    /**
     * Returns false while hit testing is off and defers to the tester when there is one. Otherwise
     * it returns true for any point, with no bounds check.
     */
    public final boolean hitTest(float x, float y)
    {
        if (!hitTestEnabled)
        {
            return false;
        }
        if (hitTester != null)
        {
            return hitTester.hitTest(x, y);
        }
        else
        {
            return true;
        }
    }

    public final VerticalAlign getVerticalAlign()
    {
        return verticalAlign;
    }

    /**
     * Passes the values through unchanged as the listener's xRange and yRange.
     */
    public final void notifyDrag(float scaleX, float scaleY)
    {
        if (dragListener != null) dragListener.onDrag(scaleX, scaleY);
    }

    public final void notifyMove(float scaleX, float scaleY)
    {
        if (moveListener != null) moveListener.onMove(scaleX, scaleY);
    }

    public final boolean isVisible()
    {
        return visible;
    }

    public final void enableGlow()
    {
        glow = true;
    }

    /**
     * Reads only the background color's alpha. The text color's alpha is not consulted.
     */
    public final int getAlpha()
    {
        return Color.alpha(backgroundColor);
    }

    public final String getText()
    {
        return text;
    }

    /**
     * Sets textOffset to fixed unscaled values, which drawScaled multiplies by the scale.
     */
    public final void resetTextOffset()
    {
        textOffset.set(48, 43);
    }

    public final void enableAutoSize()
    {
        autoSize = true;
    }

    public final float getRotation()
    {
        return rotation;
    }

    public final Object getTag()
    {
        return tag;
    }

    /**
     * Resets animations in every child, hidden ones included, unlike advance, which skips hidden
     * subtrees.
     */
    public final void rewind()
    {
        if (animation != null) animation.setTime(0);

        if (children == null) return;

        Iterator iterator = children.iterator();

        while (iterator.hasNext())
        {
            LayoutNode child = (LayoutNode)iterator.next();
            if (child != null) child.rewind();
        }
    }

    /**
     * Sets every animation in the subtree, hidden nodes included, to its end state.
     */
    public final void fastForward()
    {   
        // Long.MAX_VALUE is past the end of every animation. advance after this can overflow
        // elapsed.
        if (animation != null) animation.setTime(Long.MAX_VALUE);

        if (children == null) return;

        Iterator iterator = children.iterator();

        while (iterator.hasNext())
        {
            LayoutNode child = (LayoutNode)iterator.next();
            if (child != null) child.fastForward();
        }
    }

    public final LayoutNode getParent()
    {
        return parent;
    }

    /**
     * Returns the node's own list, or null before the first child is added.
     */
    public final List getChildren()
    {
        return children;
    }

    public final void enableClipping()
    {
        clipChildren = true;
    }

    public final boolean isHitTestEnabled()
    {
        return hitTestEnabled;
    }

    /**
     * Plays the node's sound if it has one, then notifies the click listener.
     */
    public void click()
    {
        // A soundId of 0 or less plays nothing.
        if (soundId > 0) SoundManager.play(soundId);
        if (clickListener != null) clickListener.onClick();
    }

    public final void checkHover()
    {
        if (hoverListener != null)
        {
            HoverListener listener = hoverListener;
        }
    }

    public final void checkFocus()
    {
        if (focusListener != null)
        {
            FocusListener listener = focusListener;
        }
    }

    /**
     * Returns a deep copy of this subtree with a null parent, ready to be passed to addChild.
     */
    public final LayoutNode copy()
    {
        return new LayoutNode(this);
    }
}
