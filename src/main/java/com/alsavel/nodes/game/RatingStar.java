/*
 * A star on the dial that animates on when lit and off when unlit. Lighting runs an 80 ms move
 * with a rotation into its resting angle, plus a 1.25 times larger pulse copy that moves and
 * fades; unlighting runs a 300 ms move, a blink timer and a fade from 255 to 0.
 */
package com.alsavel.nodes.game;

import com.alsavel.a.render.Animation;
import com.alsavel.a.touch.AlphaAnimation;
import com.alsavel.a.touch.AnimationGroup;
import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.a.touch.MoveAnimation;
import com.alsavel.a.touch.RotationAnimation;
import com.alsavel.a.touch.VerticalAlign;
import com.alsavel.nodes.Resources;

final class RatingStar extends LayoutNode {
    final PlayScene scene;
    private boolean lit;
    private Animation litAnimation;
    private Animation unlitAnimation;
    private Animation pulseAnimation;
    private LayoutNode pulseLayer;

    public RatingStar(PlayScene scene, float w, float h, float degrees) {
        super();
        // Starting unlit and hidden means the first setLit(true) takes the light-up path.
        this.lit = false;
        this.scene = scene;
        setVisible(false);
        setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
        setSize(w, h);
        setImageId(Resources.starImage);
        enableGlow();
        setRotation(degrees);

        MoveAnimation moveAnim = new MoveAnimation(this, 0.0f, 0.0f, getWidth(), getHeight(), 80L);
        // Rotation runs from 60 degrees short of the star's resting angle back to it.
        RotationAnimation rotateAnim = new RotationAnimation(this, getRotation() - 60.0f, getRotation(), 80L);
        this.litAnimation = new AnimationGroup(moveAnim, rotateAnim);
        setAnimation(this.litAnimation);

        moveAnim = new MoveAnimation(this, getWidth(), getHeight(), 0.0f, 0.0f, 300L);
        BlinkTimer blinkTimer = new BlinkTimer(this);
        AlphaAnimation alphaAnim = new AlphaAnimation(this, 255, 0, 300L);
        this.unlitAnimation = new AnimationGroup(new Animation[] { moveAnim, blinkTimer, alphaAnim });
        this.pulseLayer = new LayoutNode();
        this.pulseLayer.setAlignment(HorizontalAlign.CENTER, VerticalAlign.MIDDLE);
        this.pulseLayer.setPosition(0.0f, 0.0f);
        // For a 48 unit star the pulse copy is 60 by 60.
        this.pulseLayer.setSize(getWidth() * 1.25f, getHeight() * 1.25f);
        this.pulseLayer.setImageId(Resources.starImage);
        this.pulseLayer.enableGlow();
        this.pulseLayer.setRotation(degrees);

        moveAnim = new MoveAnimation(this.pulseLayer, 0.0f, 0.0f, this.pulseLayer.getWidth(), this.pulseLayer.getHeight(), 250L);
        alphaAnim = new AlphaAnimation(this.pulseLayer, 255, 0, 320L);
        this.pulseAnimation = new AnimationGroup(moveAnim, alphaAnim);
        this.pulseLayer.setAnimation(this.pulseAnimation);

        addChild(this.pulseLayer);
    }

    public final void setLit(boolean lit) {
        // Only a change of state acts, so repeated calls with the same value do not restart an
        // animation.
        if (lit && !this.lit) {
            // Alpha returns to 255 because the unlit animation ends at 0.
            setAlpha(255);
            setAnimation(this.litAnimation);
            this.pulseLayer.setAnimation(this.pulseAnimation);
            setVisible(true);
            this.lit = true;
            rewind();
            this.pulseLayer.setVisible(true);
        } else if (!lit && this.lit) {
            this.lit = false;
            // The star stays visible so the unlit animation can play; only the pulse copy is
            // hidden and loses its animation, which is reattached on the next light-up.
            setAnimation(this.unlitAnimation);
            this.pulseLayer.setAnimation(null);
            this.pulseLayer.setVisible(false);
            rewind();
        }
    }
}
