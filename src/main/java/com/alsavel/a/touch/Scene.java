/*
 * Holds a list of layout nodes, draws the visible ones in list order and routes touch input to
 * them. Down and DoubleClick hit-test from the last node back, recursing into children, and a Down
 * selects the hit node and records where it was grabbed. Move and Up then go straight to that
 * selected node, and updateHold repeats drag notifications while it stays selected. When scaling
 * is enabled, positions and sizes are multiplied by the smaller screen side divided by a reference
 * size of 320.
 */
package com.alsavel.a.touch;

import com.alsavel.core.GameLoop;
import com.alsavel.core.Language;
import com.alsavel.core.Vector2;
import com.alsavel.a.render.ContextListener;
import com.alsavel.a.render.Graphics;

import java.util.ArrayList;
import java.util.List;

public class Scene implements ContextListener {

	public GameLoop screen;
	
	/**
	 * Nodes are drawn in list order but hit-tested from the end, so a node added later sits on top
	 * and gets the touch first.
	 */
	protected List nodes = new ArrayList();
	private boolean scaled;
	private float referenceSize = 1;
	
	private Vector2 dragOffset = new Vector2();
	/**
	 * Node that took the last Down; it receives Move, Up and hold repeats until Up or a
	 * DoubleClick clears it.
	 */
	private LayoutNode selected;

	private long holdTime = 0;
	
	public Scene(GameLoop screen) {
		this.screen = screen;
	}

	/**
	 * By default the anchor is an offset from the left edge; RIGHT measures it from the right edge
	 * and CENTER from the middle. Example: RIGHT, anchor 10, width 50, container 320 gives 320 -
	 * 10 - 50 = 260.
	 */
	private static float alignX(HorizontalAlign align, float anchor, float width, float containerWidth) {
		switch (align)
		{
		case RIGHT:  anchor = containerWidth - anchor - width; break;
		case CENTER: anchor = containerWidth / 2 + anchor - width / 2; break;
		default: break;
		}
		return anchor;
	}
	
	private static float alignY(VerticalAlign align, float anchor, float height, float containerHeight) {
		switch (align)
		{
		case BOTTOM: anchor = containerHeight - anchor - height; break;
		case MIDDLE: anchor = containerHeight / 2 + anchor - height / 2; break;
		default: break;
		}
		return anchor;
	}
	
	/**
	 * Returns true when this node or one of its children takes the touch. A node that is invisible
	 * or has hit testing off still passes the touch on to its children before it rejects it.
	 */
	private boolean dispatchTouch(LayoutNode node, TouchAction action, float inputX, float inputY, float scale) {
		
		if (null == node) return false;
		
		boolean hasChidlren = node.getChildren() != null;
		
		if (!node.isVisible() && !hasChidlren) return false;
		if (!node.isHitTestEnabled() && !hasChidlren) return false;
		
		float ax = node.getPosition().x * scale;
		float ay = node.getPosition().y * scale;
		float w = node.getWidth() * scale;
		float h = node.getHeight() * scale;
		// Top-level nodes align within the screen size, which is not scaled. Child nodes align
		// within their parent's scaled size.
		float cw = node.getParent() != null ? node.getParent().getWidth() * scale : screen.getWidth();
		float ch = node.getParent() != null ? node.getParent().getHeight() * scale : screen.getHeight();
		
		float x = alignX(node.getHorizontalAlign(), ax, w, cw);
		float y = alignY(node.getVerticalAlign(), ay, h, ch);
		
		if (hasChidlren)
		{
			for (Object child : node.getChildren())
			{
				// Children get the input shifted by this node's aligned origin, and the first
				// child that takes it ends the search.
				if (dispatchTouch((LayoutNode) child, action, inputX - x, inputY - y, scale)) return true;
			}
		}

		if (!node.isVisible()) return false;
		if (!node.isHitTestEnabled()) return false;
		
		// The bounds test includes the edges, so a touch exactly on x + w still counts as a hit.
		if (inputX < x || inputX > (x + w)) return false;
		if (inputY < y || inputY > (y + h)) return false;
		
		// Dividing by scale turns the point back into unscaled node units, which hitTest and
		// notifyDrag receive.
		float lx = (inputX - x) / scale;
		float ly = (inputY - y) / scale;
		
		if (!node.hitTest(lx, ly)) return false;
		
		if (action == TouchAction.Down)
		{
			dragOffset.set(lx, ly);
			selected = node;
			node.notifyDrag(dragOffset.x, dragOffset.y);
			node.click();
			// delays the first repeated drag notification in updateHold
			holdTime = -500;
		}
		else if (action == TouchAction.DoubleClick)
		{
			node.checkHover();
			selected = null;
		}
		
		return true;
	}
	
	public final void enableScaling() {
		this.scaled = true;
		// With a reference of 320, a 480x800 screen gives a scale of 480 / 320 = 1.5.
		this.referenceSize = 320;
	}
	
	/**
	 * A Down sets holdTime to -500, so the first repeat comes only after more than 600 has built
	 * up, and later repeats after more than 100 each.
	 */
	public void updateHold(long time) {
		if (selected != null) {
			holdTime += time;
			if (holdTime > 100) {
				selected.notifyDrag(dragOffset.x, dragOffset.y);
				holdTime = 0;
			}
		}
	}
	
	@Override
	public void onAttach(Graphics oc) {
		// This uses the same factor as onTouch, but it is computed from the Graphics view size
		// instead of the screen size.
		float factor = scaled
				? (oc.getViewWidth() < oc.getViewHeight() 
					? oc.getViewWidth() 
					: oc.getViewHeight()) 
				/ referenceSize 
				: 1;
		/* draw every visible node */
		for (Object i : nodes)
		{
			LayoutNode node = (LayoutNode)i;
			if (node != null && node.isVisible()) {
				node.drawScaled(oc, factor);
			}
		}
	}

	public void onEnter() { }

	public final void addNode(LayoutNode n) {
		nodes.add(n);
		n.setStyle(this);
	}
	
	/**
	 * These setters act only when the screen's current language equals the given one and return
	 * whether they acted, so a caller can issue one call per language.
	 */
	public final boolean setImageIfMatch(LayoutNode item, Language language, int resId) {
		if (screen.getLanguage().equals(language)) {
			item.setImageId(resId);
			return true;
		}
		return false;
	}
	
	public final boolean setImageAndSize(LayoutNode item, Language language, int resId, float width, float height) {
		// Keeps the node's current position and changes only the image and size.
		return setImageSizeAndPosition(item, language, resId, width, height, item.getPosition().x, item.getPosition().y);
	}
	
	public final boolean setImageSizeAndPosition(LayoutNode item, Language language, int resId, float width, float height, float x, float y) {
		if (screen.getLanguage().equals(language)) {
			item.setImageId(resId);
			item.setSize(width, height);
			item.setPosition(x, y);
			return true;
		}
		return false;
	}
	
	public final boolean setTextIfMatch(LayoutNode item, Language language, String str) {
		if (screen.getLanguage().equals(language)) {
			item.setText(str);
			return true;
		}
		return false;
	}

	public boolean onTouch(TouchAction action, float tx, float ty) {
		float scale = 1.0f;
		
		if (scaled) {
			scale = (screen.getWidth() < screen.getHeight() ? screen.getWidth() : screen.getHeight()) / referenceSize;
		}

		int width = screen.getWidth();
		int height = screen.getHeight();
		
		// dispatch both events
		
		if (action == TouchAction.Down || action == TouchAction.DoubleClick) {
			// Walks from the topmost node down, so when nodes overlap the one drawn last wins.
			int top = nodes.size() - 1;
			for (int i = top; i >= 0; --i)
			{
				LayoutNode node = (LayoutNode)nodes.get(i);
				if (dispatchTouch(node, action, tx, ty, scale)) 
					return action == TouchAction.Down || action == TouchAction.DoubleClick;
			}
			return false;
		}
		else if (selected == null) return false;
		
		// Moves are converted to the selected node's local units against the screen size, ignoring
		// any parent. The new point also becomes the drag offset that hold repeats send.
		if (action == TouchAction.Move) {
			float ax = selected.getPosition().x * scale;
			float ay = selected.getPosition().y * scale;
			float w = selected.getWidth() * scale;
			float h = selected.getHeight() * scale;
			
			float x = alignX(selected.getHorizontalAlign(), ax, w, width);
			float y = alignY(selected.getVerticalAlign(), ay, h, height);
			
			float lx = (tx - x) / scale;
			float ly = (ty - y) / scale;
			
			selected.notifyMove(lx, ly);
			dragOffset.set(lx, ly);
			return true;
		}
		else if (action == TouchAction.Up) {

			selected.checkFocus();
			selected = null;
			return true;
		}
		return false;
	}
	
	/**
	 * Only visible top-level nodes advance; hidden ones keep their time until they are shown
	 * again.
	 */
	public void updateNodes(long time) {
		for (Object i : nodes)
		{
			LayoutNode node = (LayoutNode)i;
			if (node != null && node.isVisible()) node.advance(time);
		}
	}

	public void onLeave() {
		
	}

}
