package app.mathutil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.pang.Mid;

/**
 * The play-area view: maps world units to screen pixels and draws the level (background cells
 * and tiles, pre-rendered into one image) inside the play area.
 */
public final class Timer {

    // background plus tiles, playAreaWidth x playAreaHeight pixels
    private static Image view = null;

    public Timer() {
    }

    /**
     * Caches the background cells from GameState.backgroundSprite (fresh start, or no cache yet;
     * a reload after a death keeps the cache) and renders the view.
     */
    public void init(boolean fresh) {
        if (fresh || GameState.cachedSprites == null) {
            if (GameState.cachedSprites != null) {
                GameState.cachedSprites.removeAllElements();
            }
            if (GameState.backgroundSprite != null) {
                // the border row and columns are tiles, so cells are 1..28 across and 1..27 down
                for (int row = 1; row < 28; row++) {
                    for (int col = 1; col < 29; col++) {
                        GameState.cacheSprite(GameState.backgroundSprite, col, row);
                    }
                }
            }
        }
        reset();
    }

    /** Renders the view again from the current tiles. */
    public static final void reset() {
        int cell = scaled(512);
        if (view == null) {
            view = Image.createImage(Config.playAreaWidth, Config.playAreaHeight);
        }
        Graphics g = view.getGraphics();
        g.setColor(0x000000);
        g.fillRect(0, 0, Config.playAreaWidth, Config.playAreaHeight);
        if (GameState.cachedSprites != null) {
            for (int row = 1; row < 28; row++) {
                for (int col = 1; col < 29; col++) {
                    Image img = GameState.getCachedImage(col, row);
                    if (img != null) {
                        g.drawImage(img, col * cell, row * cell, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
        if (GameState.levelData == null) {
            return;
        }
        TileMap map = GameState.levelData.getLayer(0);
        Image tiles = GameState.levelData.tileImage;
        for (int row = 0; row < TileMap.ROWS; row++) {
            for (int col = 0; col < TileMap.COLUMNS; col++) {
                int t = map.tiles[row * TileMap.COLUMNS + col];
                if (t == 0) {
                    continue;
                }
                if (tiles != null && (t + 1) * cell <= tiles.getWidth()) {
                    // tile id t is cell t of the "blocks" strip
                    g.drawRegion(tiles, t * cell, 0, cell, cell, 0, col * cell, row * cell, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.setColor(TileMap.COLORS[t & 7]);
                    g.fillRect(col * cell, row * cell, cell, cell);
                }
            }
        }
    }

    public static final void release() {
        view = null;
    }

    // world units to pixels: 512 units (a tile) are playAreaWidth / 30 pixels
    public static final int scaled(int units) {
        return units * Config.playAreaWidth / 15360;
    }

    public static final int toScreenX(int worldX) {
        return Config.playAreaX + scaled(worldX);
    }

    public static final int toScreenY(int worldY) {
        return Config.playAreaY + scaled(worldY);
    }

    /** Draws the level into the play area, shifted by (dx, dy) pixels. */
    public static final void drawTimer(Graphics g, int dx, int dy) {
        g.setClip(Config.playAreaX, Config.playAreaY, Config.playAreaWidth, Config.playAreaHeight);
        if (view != null) {
            g.drawImage(view, Config.playAreaX + dx, Config.playAreaY + dy, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
    }
}
