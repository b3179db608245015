/*
 * Builds the level-select screen: a background, a corner image, a title with Russian and Japanese
 * variants, a 4×5 grid of level tiles and a bottom-left button leading to the episodes or menu
 * scene. On each entry it resizes the background and corner image to the screen, lays out every
 * tile, and walks the tiles in level order. Each rated level and the first unrated one stay
 * playable, and every tile after that is disabled and greyed. Star counts follow each level's
 * score.
 */
package com.alsavel.nodes.game;

import android.graphics.Color;

import com.alsavel.core.Language;
import com.alsavel.a.touch.HorizontalAlign;
import com.alsavel.a.touch.Scene;
import com.alsavel.a.touch.LayoutNode;
import com.alsavel.a.touch.VerticalAlign;
import com.alsavel.nodes.NodesGame;
import com.alsavel.nodes.Resources;
import com.alsavel.nodes.EpisodeSet;
import com.alsavel.nodes.renderer.ParticleRenderer;

import java.util.ArrayList;

public final class LevelSelectScene extends Scene {
    LayoutNode background;
    LayoutNode cornerIcon;
    LayoutNode titleLabel;
    LayoutNode menuButton;
    NodesGame game;
    /**
     * Holds the 20 LevelTile instances in level order (row by row), which the locking pass in
     * onEnter depends on.
     */
    ArrayList tiles;

    public LevelSelectScene(NodesGame game) {
        super(game);
        cornerIcon = new LayoutNode();
        tiles = new ArrayList();
        menuButton = new LayoutNode();
        titleLabel = new LayoutNode();
        background = new LayoutNode();
        this.game = game;
        buildUi();
    }

    private void buildUi() {
        enableScaling();
        background.setBackgroundColor(Color.BLACK);
        background.setImageId(Resources.background);
        background.setSize(320.0F, 640.0F);
        addNode(background);
        cornerIcon.setImageId(Resources.cornerIcon);
        cornerIcon.setHorizontalAlign(HorizontalAlign.RIGHT);
        cornerIcon.setVerticalAlign(VerticalAlign.BOTTOM);
        addNode(cornerIcon);
        titleLabel.setHorizontalAlign(HorizontalAlign.CENTER);
        titleLabel.setVerticalAlign(VerticalAlign.TOP);
        titleLabel.setPosition(0.0F, 16.0F);
        titleLabel.setSize(-1.0F, -1.0F);
        titleLabel.setBackgroundColor(Color.TRANSPARENT);
        titleLabel.setTextSize(16.0F);
        titleLabel.setText("Select level");
        setTextIfMatch(titleLabel, Language.Russian, "Выберите уровень");
        setTextIfMatch(titleLabel, Language.Japanese, "レベルをせんたくします");
        addNode(titleLabel);

        for (int row = 0; row < 5; row++) {
            for (int column = 0; column < 4; column++) {
                LevelTile tile = new LevelTile(this, column, row);
                addNode(tile);
                tiles.add(tile);
            }
        }

        // With several episodes the button returns to the episode list, otherwise to the main
        // menu.
        menuButton = new MenuButton(game, game.hasMultipleEpisodes() ? "episodes" : "menu");
        menuButton.setAlignment(HorizontalAlign.LEFT, VerticalAlign.BOTTOM);
        menuButton.setPosition(16.0F, 8.0F);
        menuButton.setSize(32.0F, 32.0F);
        addNode(menuButton);
    }

    @Override
    public final void onEnter() {
        ParticleRenderer store = game.getRenderer();
        int screenWidth = store.getScreenWidth();
        int screenHeight = store.getScreenHeight();
        // Layout works in a 320-unit-wide virtual space, so scale is screen pixels per unit; a
        // 720×1600 screen gives 2.25 and a background height of 1600 / 2.25 ≈ 711 units.
        float scale = screenWidth / 320.0F;

        background.setSize(320.0F, screenHeight / scale);

        // When the 512-unit-tall corner image would not reach the bottom of the screen, it is
        // stretched to the full virtual height, keeping its 320:512 ratio: on 720×1600, 1152 <
        // 1600, so it becomes about 444×711 units.
        if (512.0F * scale < screenHeight) {
            cornerIcon.setSize(screenHeight / 512.0F * 320.0F / scale, screenHeight / scale);
        } else {
            cornerIcon.setSize(320.0F, 512.0F);
        }

        EpisodeSet levels = game.getLevels();
        // Every level after the first unrated one is locked.
        boolean locked = false;

        for (LevelTile tile : (ArrayList<LevelTile>) tiles) {
            tile.layout(screenWidth, screenHeight);
            int levelNumber = (Integer) tile.getTag();

            if (locked) {
                tile.setHitTestEnabled(false);
                tile.setBackgroundColor(Color.GRAY);
                tile.setTextColor(Color.GRAY);
                tile.numberDisplay.grayOut();
                tile.hideStars();
            } else {
                int rating = levels.scoreOf(levelNumber);

                // A score outside 1–4 means the level is not yet rated: that tile stays playable
                // with no stars, but it sets locked, so every later tile is disabled.
                if (rating <= 0 || rating > 4) {
                    rating = 0;
                    locked = true;
                }

                tile.setHitTestEnabled(true);
                tile.setBackgroundColor(Color.WHITE);
                tile.setTextColor(Color.WHITE);
                // A tile unlocked since an earlier visit loses the grey of its number too.
                for (Object digit : tile.numberDisplay.getChildren()) ((LayoutNode) digit).setBackgroundColor(Color.WHITE);

                tile.hideStars();

                // The checks are cumulative, so a rating of 3 shows star1 through star3, and only
                // a rating of 4 adds star4.
                if (rating > 3) {
                    tile.star4.setVisible(true);
                }

                if (rating > 2) {
                    tile.star3.setVisible(true);
                }

                if (rating > 1) {
                    tile.star2.setVisible(true);
                }

                if (rating > 0) {
                    tile.star1.setVisible(true);
                }
            }
        }
    }
}
