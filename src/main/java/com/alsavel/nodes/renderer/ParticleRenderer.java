/*
 * Each frame is drawn in layers: a background sprite in screen space, then in world space a glow
 * per owned node, each node's own behavior drawing, the unit bodies and the packets batched per
 * team, and finally node strength numbers and the HUD in screen space. One ReentrantLock is held
 * for the whole of onDrawFrame and by the setters for the background, world and hud, so none of
 * these is swapped mid-frame. The map's own lock is held while nodes, units and packets are read.
 * onSurfaceChanged must run before drawing, because it stores the Graphics used by the screen-size
 * accessors and creates the packet batches.
 */
package com.alsavel.nodes.renderer;

import android.graphics.Color;
import android.os.SystemClock;

import com.alsavel.a.render.BlendMode;
import com.alsavel.a.render.Graphics;
import com.alsavel.a.render.LifecycleListener;
import com.alsavel.a.render.RenderHook;
import com.alsavel.a.render.SpriteBatch;
import com.alsavel.a.touch.Scene;
import com.alsavel.core.Vector2;
import com.alsavel.nodes.EnergyVisibility;
import com.alsavel.nodes.GameMap;
import com.alsavel.nodes.Node;
import com.alsavel.nodes.Player;
import com.alsavel.nodes.Resources;
import com.alsavel.nodes.Packet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class ParticleRenderer implements LifecycleListener {

    /**
     * Maps a team to an ARGB tint with the given alpha; None and any unlisted team get white. Node
     * glows and packet batches use it.
     */
    private static int colorFor(Player team, int intensity) {
        switch(team) {
            case None:
                return Color.argb(intensity, 255, 255, 255);
            case Blue:
                return Color.argb(intensity, 80, 80, 255);
            case Red:
                return Color.argb(intensity, 255, 80, 80);
            case Yellow:
                return Color.argb(intensity, 255, 255, 80);
            case Green:
                return Color.argb(intensity, 80, 255, 80);
            case Purple:
                return Color.argb(intensity, 150, 40, 150);
            default:
                return Color.argb(intensity, 255, 255, 255);
        }
    }

    /**
     * Background sprite; it stays null until onDrawFrame loads it, and setBackground clears it to
     * force a reload.
     */
    RenderHook surface;

    private GameMap world;

    private Scene hud;

    private Graphics canvas;

    private ReentrantLock lock = new ReentrantLock();

    public int getScreenWidth() {
        return canvas.getScreenWidth();
    }

    public Vector2 pickAt(float x, float y) {
        return canvas.screenToWorld(x, y);
    }

    /**
     * World zoom passed to the camera each frame; the pan shift below is divided by it.
     */
    private float zoom = 1.0f;

    /**
     * Pan offset in screen pixels; onDrawFrame converts it to world units.
     */
    private float offsetX = 0.0f;

    private float offsetY = 0.0f;

    private int background = Resources.background;

    public void setBackground(int resId) {
        if (background != resId) {
            lock.lock();
            background = resId;
            // Dropping the sprite makes the next frame load the new background under the same lock.
            surface = null;
            lock.unlock();
        }
    }

    @Override
    public void onSurfaceChanged(Graphics graphics) {
        canvas = graphics;
        // Index 0 belongs to Player.None and gets no batch; the begin and flush loops in
        // onDrawFrame also start at 1.
        for (int i = 1; i < badges.length; i++) {
            badges[i] = new SpriteBatch(graphics);
        }
        // Preloads the digit glyphs that the strength labels draw.
        graphics.defaultFont.preload("0123456789");
    }

    public void setHud(Scene view) {
        lock.lock();
        hud = view;
        lock.unlock();
    }

    public void setWorld(GameMap system) {
        lock.lock();
        world = system;
        lock.unlock();
    }

    private ArrayList units = new ArrayList();

    /**
     * The map's lock is taken here, so setWorld must have been called first; onDrawFrame holds the
     * same lock while it iterates units.
     */
    public void setUnits(List<Node> souls) {
        world.lock();
        units.clear();
        units.addAll(souls);
        world.unlock();
    }

    public int getScreenHeight() {
        return canvas.getScreenHeight();
    }

    /**
     * One sprite batch per team, indexed by Player ordinal.
     */
    private SpriteBatch[] badges = new SpriteBatch[Player.playerCount];

    /**
     * Reused each frame for the Spots whose numbers are drawn after the map's lock is released.
     */
    ArrayList damageNumbers = new ArrayList();

    int frameCount = 0;

    /**
     * Frames per second averaged over the last 2-second window; it decides whether to throttle.
     */
    int lastFrameCount = 0;

    long fpsWindowStart = SystemClock.uptimeMillis();

    long lastFrameTime = SystemClock.uptimeMillis();

    @Override
    public void onDrawFrame(Graphics graphics) {
        // Nothing is drawn until a map is set.
        if (world == null)
            return;

        // Time since the previous frame in milliseconds; it is also passed to the HUD.
        long interval = SystemClock.uptimeMillis() - lastFrameTime;
        lastFrameTime = SystemClock.uptimeMillis();

        // Throttle to about one frame per 15 ms once the measured rate exceeds 30 fps
        if (lastFrameCount > 30 && interval < 15) {
            // Moving lastFrameTime forward by the sleep measures the next interval from the end of
            // the sleep: a frame that took 10 ms sleeps 5 ms, and the stored time advances 5 ms.
            lastFrameTime += 15 - interval;
            try {
                Thread.sleep(15 - interval);
            } catch (InterruptedException e) {
            }
        }

        if (SystemClock.uptimeMillis() - fpsWindowStart > 2000) {
            // Halving the frames counted over the 2-second window gives frames per second: 130
            // frames give 65.
            lastFrameCount = frameCount / 2;
            frameCount = 0;
            fpsWindowStart = SystemClock.uptimeMillis();
        }

        ++frameCount;

        lock.lock();

        try {
            // The sprite loads only once the map has content, and only under the lock, so
            // setBackground cannot drop it mid-draw.
            if (surface == null && !world.isEmpty()) {
                surface = graphics.getSprite(background);
            }

            if (surface != null) {
                graphics.setupUiProjection();
                int actualWidth = graphics.getScreenWidth();
                int actualHeight = graphics.getScreenHeight();
                float centerX = actualWidth / 2.0f;
                float centerY = actualHeight / 2.0f;
                float rotation = 0.0f;
                // In landscape the sprite is rotated 90 degrees and width and height swap, so it
                // is sized as if the screen were portrait.
                if (actualWidth > actualHeight) {
                    rotation = 90.0f;
                    actualWidth = graphics.getScreenHeight();
                    actualHeight = graphics.getScreenWidth();
                }
                int width = actualWidth;
                int height = actualHeight;
                // Keep the background at least 1.44 times as tall as it is wide
                if (actualWidth * 1.44 > actualHeight) {
                    // For a 1200-wide, 1600-tall view, 1200 × 1.44 = 1728 exceeds 1600, so the
                    // sprite is drawn 1728 tall and overflows the top and bottom equally, since it
                    // is centered.
                    height = (int) (actualWidth * 1.44f);
                }
                graphics.draw(surface, centerX, centerY, width, height, rotation);
            }

            // Camera bounds come from the map extents before zoom and pan are applied.
            graphics.setCameraBounds(
                    world.getMinX(),
                    world.getMinY(),
                    world.getWidth(), world.getHeight()
            );

            graphics.setupProjection();
            graphics.setZoom(zoom);

            // Converts the pixel offset to world units: a 100-unit view width, zoom 2, offsetX 540
            // and a 1080-pixel screen give 100 / 2 × 540 / 1080 = 25.
            float shiftX = graphics.getViewWidth() / zoom * offsetX / graphics.getScreenWidth();
            float shiftY = graphics.getViewHeight() / zoom * offsetY / graphics.getScreenHeight();
            graphics.translateCamera(shiftX, shiftY);

            // Held until the packets are drawn, so nodes, units and packets stay fixed while they
            // are read.
            world.lock();

            graphics.setBlend(BlendMode.Glow);

            for (Node node : (List<Node>) world.getNodes()) {
                if (node.getTeam().equals(Player.None))
                    continue;
                // Alpha is strength relative to 20 times size: size 2 and strength 20 give 20 / 40
                // × 255 = 127. Strength of zero or less skips the glow, and anything above 40 at
                // size 2 is capped at 255.
                int intensity = (int) (node.getStrength() / (node.getSize() * 20.0f) * 255.0f);
                if (intensity <= 0)
                    continue;
                if (intensity > 255)
                    intensity = 255;
                // The glow is drawn 20 times the node radius in each dimension.
                float size = node.getRadius() * 20.0f;
                graphics.drawColored(
                        graphics.getSprite(Resources.glow),
                        node.getPosition().x,
                        node.getPosition().y,
                        size,
                        size,
                        intensity,
                        colorFor(node.getTeam(), intensity)
                );
            }

            graphics.setBlend(BlendMode.Normal);

            // Labels are only collected here; their text is drawn later in UI projection.
            damageNumbers.clear();
            damageNumbers.ensureCapacity(world.getNodes().size());
            EnergyVisibility visibility = world.getEnergyVisibility();

            for (Node node : (List<Node>) world.getNodes()) {
                float actualX = node.getPosition().x;
                float actualY = node.getPosition().y;
                node.getBehavior().onAttach(graphics);
                // None hides all labels, PlayerOnly shows only Blue nodes, Neutral shows Blue and
                // None nodes, and any other setting shows every node.
                if (visibility!=EnergyVisibility.None) {
                    boolean shouldApply = visibility != EnergyVisibility.PlayerOnly
                            || node.getTeam()==Player.Blue;
                    if (shouldApply) {
                        if (visibility != EnergyVisibility.Neutral
                                || node.getTeam()==Player.Blue
                                || node.getTeam()==Player.None) {
                            Vector2 spot = graphics.worldToScreen(actualX + shiftX, actualY + shiftY);
                            damageNumbers.add(new Spot(this, spot.x, spot.y, node.getStrength()));
                        }
                    }
                }
            }




            Vector2 offset = new Vector2();

            graphics.setBlend(BlendMode.Glow);

            for (Node souls :(ArrayList<Node>) units) {
                // The body center is shifted by a twentieth of the sight range and rotated by hue,
                // the same offset TeamFadeRenderer uses.
                offset.set(0.0f, -souls.getSightRange() / 20.0f);
                offset.rotate(souls.getHue());
                float actualX = souls.getPosition().x + offset.x;
                float actualY = souls.getPosition().y + offset.y;
                // Teams not listed below keep the neutral body sprite.
                int spriteId = Resources.bodyNeutral;
                switch(souls.getTeam()) {
                    case Blue:
                        spriteId = Resources.bodyBlue;
                        break;

                    case Yellow:
                        spriteId = Resources.bodyYellow;
                        break;

                    case Red:
                        spriteId = Resources.bodyRed;
                        break;

                    case Green:
                        spriteId = Resources.bodyGreen;
                        break;
                    case Purple:
                        spriteId = Resources.bodyPurple;
                        break;
                }
                // Attack range and sight range serve as the sprite's width and height, and hue as
                // its rotation.
                graphics.draw(
                        graphics.getSprite(spriteId),
                        actualX,
                        actualY,
                        souls.getAttackRange(),
                        souls.getSightRange(),
                        souls.getHue()
                );
            }

            graphics.setBlend(BlendMode.Normal);

            graphics.setBlend(BlendMode.Glow);
            RenderHook sprite = graphics.getSprite(Resources.glow);
            // Each team's batch starts with the glow sprite in that team's tint; packets are
            // routed by owner ordinal, and each batch is drawn in one flush.
            for (int i = 1;i<badges.length;++i)
                badges[i].begin(sprite, colorFor(Player.values()[i], 255));
            for (Packet turn : (List<Packet>) world.getPackets()) {
                float actualX = turn.getPosition().x;
                float actualY = turn.getPosition().y;
                // Each packet is drawn 2.5 world units square.
                badges[turn.getOwner().ordinal()].addQuad(actualX, actualY, 2.5f, 2.5f);
            }
            for (int i = 1;i<badges.length;++i)
                badges[i].flush();
            graphics.setBlend(BlendMode.Normal);


            // Released before the text and the HUD, which read only the collected Spots and the
            // hud.
            world.unlock();
            graphics.setupUiProjection();
            for (int i = 0; i < damageNumbers.size(); i++) {
                String s = Integer.toString(((Spot) damageNumbers.get(i)).amount);
                int length = graphics.defaultFont.measureWidth(s);
                // Text is centered horizontally on the spot and moved down half the font size, so
                // it sits vertically centered on the node.
                graphics.defaultFont.drawText(s,
                        (int) (((Spot) damageNumbers.get(i)).posX - length / 2.0f),
                        (int) (((Spot) damageNumbers.get(i)).posY + graphics.defaultFont.getSize() / 2.0f),
                        Color.argb(255, 255, 255, 255));
            }
            graphics.clip(
                    0,
                    0,
                    graphics.getScreenWidth(),
                    graphics.getScreenHeight()
            );

            // The HUD receives the frame interval in milliseconds, then draws itself.
            hud.updateNodes(interval);
            hud.onAttach(graphics);
        } finally {
            // Unlocking in finally keeps the setters from blocking forever if drawing throws.
            lock.unlock();
        }
    }
}
