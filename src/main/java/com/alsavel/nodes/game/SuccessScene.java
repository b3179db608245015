/*
 * Shows the result panel over the game when a level is finished. On entry it reads the session
 * time and the map's goal times, picks one of four rating labels and a star count, and asks
 * EpisodeSet whether to show the reward nodes. updateHold then runs a timeline from elapsedMillis:
 * it counts the time readout down from a multiple of the first goal, through the goals, to the
 * player's time, unlocks the buttons at 700 ms and plays star sounds at fixed moments. onEnter
 * must run before updates, because it resets elapsedMillis and sets the goal fields those updates
 * read; onLeave fast-forwards the star animations and clears the reward state.
 */
package com.alsavel.nodes.game;

import android.graphics.Color;

import com.alsavel.a.render.Animation;
import com.alsavel.a.touch.AlphaAnimation;
import com.alsavel.a.touch.AnimationGroup;
import com.alsavel.a.touch.AnimationSequence;
import com.alsavel.a.touch.ColorAnimation;
import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.Scene;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.a.touch.MoveAnimation;
import com.alsavel.a.touch.RotationAnimation;
import com.alsavel.a.touch.VerticalAlign;
import com.alsavel.core.Language;
import com.alsavel.core.SoundManager;
import com.alsavel.core.Vector2;
import com.alsavel.nodes.EpisodeSet;
import com.alsavel.nodes.GameSession;
import com.alsavel.nodes.NodesGame;
import com.alsavel.nodes.Palette;
import com.alsavel.nodes.Resources;

public final class SuccessScene extends Scene {
    
    /**
     * Corner of each glyph in the digits texture, as fractions of a 256-pixel side. setDigit pairs
     * entry d here with entry d of glyphSizes, so both arrays must keep the same order and length.
     */
    static Vector2[] glyphOffsets = new Vector2[]{
            new Vector2( 2f/256f, 2f/256f),
            new Vector2(160f/256f, 2f/256f),
            new Vector2( 56f/256f, 2f/256f),
            new Vector2(160f/256f,86f/256f),
            new Vector2(190f/256f, 2f/256f),
            new Vector2( 2f/256f,170f/256f),
            new Vector2( 2f/256f,86f/256f),
            new Vector2(110f/256f,86f/256f),
            new Vector2( 56f/256f,86f/256f),
            new Vector2(106f/256f, 2f/256f),
            new Vector2(210f/256f,86f/256f)
        };

    /**
     * Width and height of each glyph in the same fractional units; setDigit multiplies them by 55
     * for the node size and also uses them as the texture scale.
     */
    static Vector2[] glyphSizes = new Vector2[]{
            new Vector2(50f/256f, 80f/256f),
            new Vector2(26f/256f, 80f/256f),
            new Vector2(46f/256f, 80f/256f),
            new Vector2(46f/256f, 80f/256f),
            new Vector2(52f/256f, 80f/256f),
            new Vector2(48f/256f, 80f/256f),
            new Vector2(50f/256f, 80f/256f),
            new Vector2(46f/256f, 80f/256f),
            new Vector2(50f/256f, 80f/256f),
            new Vector2(50f/256f, 80f/256f),
            new Vector2(22f/256f, 64f/256f)
        };
        
    // Index 10 is the colon glyph; each digit keeps its glyph's shape.
    private static void setDigit(LayoutNode digit, int d) {
        // Glyphs are 80/256 tall, so every digit is about 17.19 units tall whatever its own width.
        float width = glyphSizes[d].x * 55;
        // For glyph 1 the width is 26/256 × 55 ≈ 5.59, against about 10.74 for glyph 0.
        float height = glyphSizes[d].y * 55;
        digit.setSize(width, height);
        digit.setTextureOffset(glyphOffsets[d]);
        digit.setTextureScale(glyphSizes[d]);
    }
    
    /**
     * Queues a pulse on node: after time ms, a 160 ms step tints it and animates from its current
     * width and height to four times those, then a 110 ms step goes from 128 to 32 on both axes.
     * The 128 start matches the end of the first step only for 32-by-32 nodes, such as the result
     * stars. The width and height are read when this is called, so the size must be set first.
     */
    private static void playPulse(LayoutNode node, long time) {
        AnimationSequence seq = new AnimationSequence();
        seq.addDelay(time);
        ColorAnimation tint = new ColorAnimation(node, Color.rgb(50, 50, 255));
        float width = node.getWidth();
        float height = node.getHeight();
        MoveAnimation grow = new MoveAnimation(node,
            width, height,
            width * 4f, height * 4f,
            160L);
        seq.addStep(new AnimationGroup(tint, grow), 160L);
        seq.addStep(new MoveAnimation(node, 128f, 128f, 32f, 32f, 110L), 110L);
        node.setAnimation(seq);
        seq.advance(0L);
    }

    LayoutNode background = new LayoutNode();
    LayoutNode bonusGlow = new LayoutNode();
    LayoutNode iconLeft = new LayoutNode();
    LayoutNode iconMiddle = new LayoutNode();
    LayoutNode iconRight = new LayoutNode();
    LayoutNode bonusStar = new LayoutNode();
    LayoutNode completeLabel = new LayoutNode();
    LayoutNode goodLabel = new LayoutNode();
    LayoutNode excellentLabel = new LayoutNode();
    LayoutNode incredibleLabel = new LayoutNode();
    LayoutNode minuteTens = new LayoutNode();
    LayoutNode minuteOnes = new LayoutNode();
    LayoutNode colon = new LayoutNode();
    LayoutNode secondTens = new LayoutNode();
    LayoutNode secondOnes = new LayoutNode();
    LayoutNode rewardBadge = new LayoutNode();
    LayoutNode rewardBanner = new LayoutNode();
    /**
     * Shows the level's value from EpisodeSet; it is refreshed and placed on every entry.
     */
    NumberDisplay titleText = new NumberDisplay(0);
    PlayButton characterView;
    MenuButton progressBar;
    LabelBadge hintButton;
    
    /**
     * Milliseconds since the last onEnter, summed from the updateHold deltas; every timed event in
     * updateHold is keyed to it.
     */
    private long elapsedMillis = 0L;
    /**
     * The checkpoint value the readout counts down from in the current phase; updateHold stops
     * counting once it equals startTime.
     */
    long displayedTime = 0L;
    /**
     * The player's time for the level, the value the readout finally settles on.
     */
    long startTime = 0L;
    /**
     * The map's good and excellent times, each raised to at least startTime in onEnter; they are
     * the first and second countdown checkpoints.
     */
    long firstGoal = 0L;
    long secondGoal = 0L;
    /**
     * Rating from onEnter, 1 to 4; updateHold plays the extra star sounds only up to this count,
     * and onLeave sets it back to zero.
     */
    int starCount = 0;
    /**
     * Set in onEnter when recordBest returns true; it gates the bonus sound at 2300 ms.
     */
    boolean bonusUnlocked = false;
    
    NodesGame context;
    
    /**
     * Builds the node tree once; onEnter only toggles visibility, rewinds animations and rewrites
     * values.
     */
    public SuccessScene(NodesGame game) {
        super(game);
        context = game;
        enableScaling();
        
        final HorizontalAlign LEFT = HorizontalAlign.LEFT;
        final HorizontalAlign CENTER = HorizontalAlign.CENTER;
        final VerticalAlign MIDDLE = VerticalAlign.MIDDLE;
        final VerticalAlign BOTTOM = VerticalAlign.BOTTOM;
        
        {
            final LayoutNode node = background = new LayoutNode();
            node.setHitTestEnabled(true);
            node.setImageId(Resources.solid);
            node.setSize(320, 640);
            node.setBackgroundColor(Color.BLACK);
            node.setAlpha(80);
            node.setPosition(0, 0);
            addNode(node);
        }
        
        // Every panel element below is a child of this container, so their positions are relative
        // to it and its own position moves them together.
        final LayoutNode container = new LayoutNode();
        container.setAlignment(CENTER, MIDDLE);
        container.setSize(320, 229);
        container.setPosition(0, -20);
        addNode(container);
        
        {
            // Translucent black rectangle, added before the panel and slightly offset from it.
            final LayoutNode node = new LayoutNode();
            node.setAlignment(CENTER, MIDDLE);
            node.setImageId(Resources.solid);
            node.setBackgroundColor(Color.BLACK);
            node.setAlpha(120);
            node.setPosition(-2, 4);
            node.setSize(235, 145);
            container.addChild(node);
        }
        
        {
            final LayoutNode node = new LayoutNode();
            node.setAlignment(CENTER, MIDDLE);
            node.setImageId(Resources.panel);
            node.setBackgroundColor(Color.WHITE);
            node.setPosition(5, 0);
            node.setSize(320, 229);
            container.addChild(node);
        }
        
        container.addChild(titleText);
        
        {
            // The four rating labels share position (0, -55) and all start hidden; onEnter makes
            // exactly one of them visible. The Russian and Japanese calls give each label its own
            // image and size for those languages.
            final LayoutNode node = completeLabel;
            node.setImageId(Resources.completeLabel);
            node.setAlignment(CENTER, MIDDLE);
            node.setPosition(0, -55);
            node.setSize(150, 44);
            this.setImageAndSize(node, Language.Russian, Resources.completeLabelRussian, 153, 40);
            this.setImageAndSize(node, Language.Japanese, Resources.completeLabelJapanese, 70, 44);
            node.setVisible(false);
            container.addChild(node);
        }
        
        {
            final LayoutNode node = goodLabel;
            node.setImageId(Resources.goodLabel);
            node.setAlignment(CENTER, MIDDLE);
            node.setPosition(0, -55);
            node.setSize(159, 44);
            this.setImageAndSize(node, Language.Russian, Resources.goodLabelRussian, 140, 42);
            this.setImageAndSize(node, Language.Japanese, Resources.goodLabelJapanese, 136, 44);
            node.setVisible(false);
            container.addChild(node);
        }
        
        {
            final LayoutNode node = excellentLabel;
            node.setImageId(Resources.excellentLabel);
            node.setAlignment(CENTER, MIDDLE);
            node.setPosition(0, -55);
            node.setSize(141, 45);
            this.setImageAndSize(node, Language.Russian, Resources.excellentLabelRussian, 166, 38);
            this.setImageAndSize(node, Language.Japanese, Resources.excellentLabelJapanese, 137, 44);
            node.setVisible(false);
            container.addChild(node);
        }
        
        {
            final LayoutNode node = incredibleLabel;
            node.setImageId(Resources.incredibleLabel);
            node.setAlignment(CENTER, MIDDLE);
            node.setPosition(0, -55);
            node.setSize(151, 45);
            this.setImageAndSize(node, Language.Russian, Resources.incredibleLabelRussian, 161, 38);
            this.setImageAndSize(node, Language.Japanese, Resources.incredibleLabelJapanese, 93, 44);
            node.setVisible(false);
            container.addChild(node);
        }
        
        {
            // The bonus star and the glow sit at (91, -55), beside the labels, and onEnter shows
            // them only for the incredible rating.
            final LayoutNode node = bonusStar;
            node.setAlignment(CENTER, MIDDLE);
            node.setPosition(91, -55);
            node.setSize(32, 32);
            node.setImageId(Resources.bonusStar);
            node.setVisible(false);
            node.setAnimation(AnimationSequence.create(AlphaAnimation.fadeIn(node, 210L)));
            container.addChild(node);
        }
        
        {
            final LayoutNode node = bonusGlow;
            node.setAlignment(CENTER, MIDDLE);
            node.setPosition(91, -55);
            node.setSize(256, 256);
            node.setImageId(Resources.resultGlow);
            node.enableGlow();
            node.setVisible(false);
            AnimationSequence anim = new AnimationSequence();
            anim.addDelay(2000L);
            // The glow stays hidden for 2000 ms, fades in over 180 ms, then fades out over 240 ms.
            anim.addStep(AlphaAnimation.fadeIn(node, 180L), 180L);
            anim.addStep(new AlphaAnimation(node, node.getAlpha(), 0,
                240L),
                240L);
            node.setAnimation(anim);
            container.addChild(node);
        }
        
        {
            // The colon uses the texture area of glyph 10, but setSize then overrides the size
            // that setDigit gave it with 3 by 7.5.
            final LayoutNode node = colon;
            node.setPosition(0, -24);
            node.setAlignment(CENTER, MIDDLE);
            node.setImageId(Resources.digits);
            setDigit(node, 10);
            node.setSize(3.f, 7.5f);
            container.addChild(node);
        }
        
        {
            // The four digits sit at x = -24, -12, 12 and 24 around the colon; on every entry
            // onEnter overwrites their initial glyphs through showTime.
            final LayoutNode node = minuteTens;
            node.setPosition(-24, -24);
            node.setAlignment(CENTER, MIDDLE);
            node.setImageId(Resources.digits);
            setDigit(node, 0);
            container.addChild(node);
        }
        
        {
            final LayoutNode node = minuteOnes;
            node.setPosition(-12, -24);
            node.setAlignment(CENTER, MIDDLE);
            node.setImageId(Resources.digits);
            setDigit(node, 0);
            container.addChild(node);
        }
        
        {
            final LayoutNode node = secondTens;
            node.setPosition(12, -24);
            node.setAlignment(CENTER, MIDDLE);
            node.setImageId(Resources.digits);
            setDigit(node, 1);
            container.addChild(node);
        }
        
        {
            final LayoutNode node = secondOnes;
            node.setPosition(24, -24);
            node.setAlignment(CENTER, MIDDLE);
            node.setImageId(Resources.digits);
            setDigit(node, 9);
            container.addChild(node);
        }
        
        {
            // The badge waits 2200 ms, then in one 260 ms group it fades in over the first 85 ms,
            // rotates from 99 to 0, and animates from 0, 0 to 110, 96, which is its set size.
            final LayoutNode node = rewardBadge;
            node.setPosition(80, -15);
            node.setAlignment(CENTER, MIDDLE);
            node.setSize(110, 96);
            node.setImageId(Resources.rewardBadge);
            node.setVisible(false);
            AnimationSequence anim = new AnimationSequence();
            anim.addDelay(2200L);
            Animation[] listeners = new Animation[3];
            listeners[0] = new AlphaAnimation(node, 0, 255, 85L);
            listeners[1] = new RotationAnimation(node, 99, 0, 260L);
            listeners[2] = new MoveAnimation(node, 0, 0, 110, 96, 260L);
            anim.addStep(new AnimationGroup(listeners), 260L);
            node.setAnimation(anim);
            container.addChild(node);
        }
        
        {
            // The banner fades in over 345 ms from 2374 ms, while the badge group (2200 to 2460
            // ms) is still running; the language calls also change its position.
            final LayoutNode node = rewardBanner;
            node.setPosition(80, -15);
            node.setAlignment(CENTER, MIDDLE);
            node.setSize(70, 60);
            node.setImageId(Resources.rewardBanner);
            this.setImageSizeAndPosition(node, Language.Russian, Resources.rewardBannerRussian, 62f,
                58f, 83f, -12.8f);
            this.setImageSizeAndPosition(node, Language.Japanese, Resources.rewardBannerJapanese, 81f, 70f,
                84.5f, -16f);
            node.setVisible(false);
            AnimationSequence anim = new AnimationSequence();
            anim.addDelay(2374L);
            anim.addStep(new AlphaAnimation(node, 0, 255, 345L), 345L);
            node.setAnimation(anim);
            container.addChild(node);
        }
        
        // The three buttons are built here, but onEnter turns off their hit testing and updateHold
        // turns it back on at 700 ms.
        characterView = new PlayButton(context);
        characterView.setAlignment(CENTER, MIDDLE);
        characterView.setPosition(-50, 49);
        container.addChild(characterView);
        
        hintButton = new LabelBadge();

        hintButton.setAlignment(CENTER, MIDDLE);
        hintButton.setPosition(50, 49);
        // Pressing this button leaves the scene and loads the level named by EpisodeSet (see
        // NextLevelClickListener).
        hintButton.setClickListener(new NextLevelClickListener(this));
        container.addChild(hintButton);
        
        // Added to the scene rather than the container, so its bottom-left placement is relative
        // to the scene.
        progressBar = new MenuButton(context);
        progressBar.setAlignment(LEFT, BOTTOM);
        progressBar.setPosition(8, 8);
        this.addNode(progressBar);
        
        {
            // Only the left star gets its pulse here, at 300 ms, and onEnter rewinds it on each
            // entry; the middle and right stars get theirs in onEnter, according to the rating.
            iconLeft.setAlignment(CENTER, MIDDLE);
            iconLeft.setPosition(-38, 0);
            iconLeft.setWidth(32f);
            iconLeft.setHeight(32f);
            iconLeft.setImageId(Resources.resultStar);
            playPulse(iconLeft, 300L);
            container.addChild(iconLeft);
        }
        
        {
            iconMiddle.setAlignment(CENTER, MIDDLE);
            iconMiddle.setPosition(2, 0);
            iconMiddle.setSize(32, 32);
            iconMiddle.setImageId(Resources.resultStar);
            iconMiddle.setBackgroundColor(Color.rgb(50, 50, 255));
            container.addChild(iconMiddle);
        }
        
        {
            iconRight.setAlignment(CENTER, MIDDLE);
            iconRight.setPosition(42, 0);
            iconRight.setSize(32, 32);
            iconRight.setImageId(Resources.resultStar);
            iconRight.setBackgroundColor(Color.rgb(50, 50, 255));
            container.addChild(iconRight);
        }
    }

    // True only on the update in which the elapsed time first reaches the threshold.
    private boolean isInWindow(long dt, long threshold) {
        // Example with 16 ms updates and threshold 700: going from 692 to 708 gives 708 - 16 = 692
        // < 700 and 708 >= 700, so this is true; on the next update, 724 - 16 = 708 is not below
        // 700.
        return elapsedMillis - dt < threshold && elapsedMillis >= threshold;
    }
    
    /**
     * Writes a millisecond time as mm:ss into the four digit nodes; a negative value is shown by
     * its magnitude.
     */
    private void showTime(long millis) {
        if (millis < 0)
            millis = -millis;
        
        // Example: 125400 ms gives s = 125, m = 2, then s = 5, shown as 02:05. Two digits of
        // minutes hold at most 99:59, where the readout stops.
        int s = (int) Math.min(millis / 1000L, 99 * 60 + 59);
        int m = s / 60;
        
        s = s % 60;
        
        setDigit(minuteTens, m / 10);
        setDigit(minuteOnes, m % 10);
        setDigit(secondTens, s / 10);
        setDigit(secondOnes, s % 10);
    }
    
    @Override
    public final void updateHold(long deltaTime) {
        super.updateHold(deltaTime);
        
        elapsedMillis += deltaTime;
        
        boolean showButtons = isInWindow(deltaTime, 700L);
        
        if (showButtons) {
            characterView.setHitTestEnabled(true);
            hintButton.setHitTestEnabled(true);
            progressBar.setHitTestEnabled(true);
        }
        
        // The checkpoints are tested from the latest down, so if one long update crosses both 900
        // and 1600 ms, the readout jumps to secondGoal and skips firstGoal.
        if (isInWindow(deltaTime, 2100L)) {
            displayedTime = startTime;
            showTime(displayedTime);
        } else if (isInWindow(deltaTime, 1600L)) {
            displayedTime = secondGoal;
            showTime(displayedTime);
        } else if (isInWindow(deltaTime, 900L)) {
            displayedTime = firstGoal;
            showTime(displayedTime);
        }
        
        // Only the incredible rating sets starCount to 4, so only it plays the fourth sound.
        if (isInWindow(deltaTime, 2250L)) {
            if (starCount > 3) {
                SoundManager.play(Palette.starSound4);
            }
        }
        // The first star sound has no starCount check, so it plays for every rating.
        if (isInWindow(deltaTime, 200L)) {
            SoundManager.play(Palette.starSound1, 0.08f);
        }
        // Each further sound needs one more star; these times trail the middle and right star
        // pulses (900 and 1600 ms) by 50 and 60 ms.
        if (isInWindow(deltaTime, 950L)) {
            if (starCount > 1) {
                SoundManager.play(Palette.starSound2, 0.09f);
            }
        }
        if (isInWindow(deltaTime, 1660L)) {
            if (starCount > 2) {
                SoundManager.play(Palette.starSound3, 0.10f);
            }
        }
        if (isInWindow(deltaTime, 2300L) && bonusUnlocked) {
            SoundManager.play(Palette.bonusSound, 1.f);
        }
        
        // Counts the readout in three phases: toward firstGoal over 0–900 ms, toward secondGoal
        // over 900–1600 ms, and toward startTime over 1600–2000 ms. Example: time 6000, good 10000
        // and excellent 8000 give displayedTime 20000. At 450 ms it shows 20000 - 10000 × 450 /
        // 900 = 15000; at 900 ms it snaps to 10000; at 1250 ms it shows 10000 - 2000 × 350 / 700 =
        // 9000; from 2000 ms on it shows 6000.
        if (displayedTime != startTime) {
            long nextTime = displayedTime;
            
            // displayedTime changes only at the checkpoints, so each update computes nextTime from
            // it and not from the value shown last.
            if (elapsedMillis > 1600) {
                nextTime = displayedTime
                    - (displayedTime - startTime)
                    * (elapsedMillis - 1600L) / 400L;
            } else if (elapsedMillis > 900) {
                nextTime = displayedTime
                    - (displayedTime - secondGoal)
                    * (elapsedMillis - 900L) / 700L;
            } else {
                nextTime = displayedTime
                    - (displayedTime - firstGoal)
                    * (elapsedMillis - 0) / 900L;
            }
            // Past 2000 ms the fraction in the last phase is above one and would go below the
            // player's time, so the value is clamped.
            if (nextTime < startTime) {
                nextTime = startTime;
            }
            showTime(nextTime);
        }
    }
    
    @Override
    public final void onEnter() {
        super.onEnter();

        elapsedMillis = 0L;
        
        SoundManager.stop(Palette.music);
        
        // The buttons stay untouchable until updateHold reaches 700 ms.
        characterView.setHitTestEnabled(false);
        hintButton.setHitTestEnabled(false);
        progressBar.setHitTestEnabled(false);
        
        EpisodeSet clips = context.getLevels();
        titleText.setValue(clips.indexOfLevel(context.getBoard().getMap().getName()));
        titleText.layoutAt(new Vector2(-110, -60));
        
        GameSession session = context.getBoard();
        long currentTime = session.getTime();
        long firstGoal = session.getMap().getGoodTime();
        long secondGoal = session.getMap().getExcellentTime();
        
        // A good time of zero or less falls back to the player's time, and then to 1 if that is
        // also zero or less, so the division below never divides by zero.
        if (firstGoal <= 0L) {
            firstGoal = currentTime;
        }
        if (firstGoal <= 0L) {
            firstGoal = 1L;
        }
        // goal is the smallest multiple of firstGoal above currentTime, and at least 2. Example:
        // time 25000 with good time 10000 gives 3, so the readout starts at 30000; time 6000 gives
        // 1, raised to 2, so the readout starts at 20000.
        long goal = currentTime / firstGoal + 1L;
        
        if (goal == 1L)
            goal = 2L;
        displayedTime = goal * firstGoal;
        showTime(displayedTime);
                
        // Raising both goals to at least the player's time keeps the countdown from passing below
        // it; the readout stops changing once a checkpoint equals that time.
        if (secondGoal < currentTime)
            secondGoal = currentTime;
        if (firstGoal < currentTime)
            firstGoal = currentTime;
        this.firstGoal = firstGoal;
        this.secondGoal = secondGoal;
        this.startTime = currentTime;
        
        completeLabel.setVisible(false);
        goodLabel.setVisible(false);
        excellentLabel.setVisible(false);
        incredibleLabel.setVisible(false);
        
        // This local shadows the field and is stored in it only after recordBest has used it.
        int starCount = 1;
        // Clears the last visit's pulses on the middle and right stars; only the rating branch
        // below gives them new ones, while the left star's pulse from the constructor is rewound.
        iconMiddle.setAnimation((Animation) null);
        iconRight.setAnimation((Animation) null);
        iconLeft.rewind();
        iconLeft.setBackgroundColor(Color.rgb(50, 50, 255));
        iconRight.setBackgroundColor(Color.rgb(50, 50, 255));
        iconMiddle.setBackgroundColor(Color.rgb(50, 50, 255));
        
        bonusStar.setVisible(false);
        bonusGlow.setVisible(false);
        bonusStar.setAlpha(0);
        bonusGlow.setAlpha(0);
        bonusStar.rewind();
        bonusGlow.rewind();
        
        // The ratings are tested from best to worst, so the first match wins; the pulse delays of
        // 900 and 1600 ms match the readout checkpoints in updateHold.
        if (session.getMap().isWithinIncredibleTime(currentTime)) {
            bonusGlow.setVisible(true);
            bonusStar.setVisible(true);
            playPulse(iconRight, 1600L);
            playPulse(iconMiddle, 900L);
            starCount = 4;
            incredibleLabel.setVisible(true);
        } else if (session.getMap().isWithinExcellentTime(currentTime)) {
            playPulse(iconRight, 1600L);
            playPulse(iconMiddle, 900L);
            starCount = 3;
            excellentLabel.setVisible(true);
        } else if (session.getMap().isWithinGoodTime(currentTime)) {
            playPulse(iconMiddle, 900L);
            starCount = 2;
            goodLabel.setVisible(true);
        } else {
            completeLabel.setVisible(true);
        }
        
        bonusUnlocked = false;
        
        // The reward nodes are shown only when EpisodeSet reports the event, and bonusUnlocked then
        // turns on the 2300 ms sound.
        if (clips.recordBest(session.getMap().getName(), currentTime, starCount)) {
            // Rewound and made transparent so their delayed animations replay from the start of
            // this visit.
            rewardBadge.rewind();
            rewardBanner.rewind();
            rewardBadge.setAlpha(0);
            rewardBanner.setAlpha(0);
            rewardBadge.setVisible(true);
            rewardBanner.setVisible(true);
            bonusUnlocked = true;
        }

        this.starCount = starCount;
    }
    
    @Override
    public final void onLeave() {
        // Ends the star animations and hides the reward nodes; the labels and the bonus star are
        // reset by the next onEnter instead.
        super.onLeave();

        iconLeft.fastForward();
        iconMiddle.fastForward();
        iconRight.fastForward();
        rewardBadge.setVisible(false);
        rewardBanner.setVisible(false);
        starCount = 0;
        bonusUnlocked = false;
    }
}
