package app.mathutil;

import javax.microedition.lcdui.Graphics;

/**
 * One shot of the runner (see GameState.tryAddMove). Kinds 0, 1, 2 and 5 are wires: the tip
 * climbs from the start point and the wire between them pops balls. Kinds 3, 4 and 6 are
 * bolts. Kind 1 stays stuck under the ceiling for its hold time and kind 4 stays where it stops
 * (anchored) until split or timed out; kind 6 bounces off side walls.
 */
public final class Hud {

    /** Shots update and draw. */
    private static boolean shown = true;

    private final int kind;
    private int x;
    private int y;
    private final int baseY;
    private int dx;
    private int dy;
    private final int ddx;
    private final int ddy;
    private int bounces;
    private final long holdTime;
    public int side;
    private final boolean chainBurst;
    private int pierce;
    private boolean anchored;
    private long anchorTime;
    public boolean active;
    public boolean visible;
    /** Ended after popping a ball or hitting an enemy. */
    public boolean scored;
    /** Ended without hitting anything. */
    public boolean missed;

    /**
     * @param _kind shot kind 0..6
     * @param _x start x; the tip starts here
     * @param _y start y, also the wire's base
     * @param _dx speed per update
     * @param _dy speed per update (negative is up)
     * @param _ddx change of dx per update
     * @param _ddy change of dy per update
     * @param _bounces side-wall bounces left (kind 6)
     * @param _holdTime ms the shot stays once stuck (0 for the default)
     * @param _side -1, or 3 / 2 for the left / right shot of a kind-4 pair
     * @param _chainBurst fired with a bonus shot: hit balls burst down in a chain
     * @param _pierce extra balls or enemies it may hit before it ends
     */
    public Hud(int _kind, int _x, int _y, int _dx, int _dy, int _ddx, int _ddy, int _bounces, long _holdTime, int _side, boolean _chainBurst, int _pierce) {
        kind = _kind;
        x = _x;
        y = _y;
        baseY = _y;
        dx = _dx;
        dy = _dy;
        ddx = _ddx;
        ddy = _ddy;
        bounces = _bounces;
        holdTime = _holdTime;
        side = _side;
        chainBurst = _chainBurst;
        pierce = _pierce;
        active = true;
        visible = true;
    }

    public final int getKind() {
        return kind;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final boolean isAnchored() {
        return anchored;
    }

    private boolean isWire() {
        return kind == 0 || kind == 1 || kind == 2 || kind == 5;
    }

    private void end() {
        active = false;
        if (!scored) {
            missed = true;
        }
    }

    public final void update() {
        long now = GameState.currentTime;
        if (anchored) {
            if (now - anchorTime > (holdTime > 0L ? holdTime : 3000L)) {
                end();
            } else {
                collide(now);
            }
            return;
        }
        dx += ddx;
        dy += ddy;
        x += dx;
        y += dy;
        TileMap map = GameState.levelData.getLayer(0);
        byte t = map.tileAt(x, y);
        if (y <= 0 || x <= 0 || x >= 15360) {
            end();
            return;
        }
        if (TileMap.isWall(t)) {
            if (TileMap.isBreakable(t)) {
                map.setTile(x, y, 0);
                Timer.reset();
                end();
                return;
            }
            if (bounces > 0 && dx != 0 && TileMap.isWall(map.tileAt(x, y - dy))) {
                // ran into a side wall
                x -= dx;
                dx = -dx;
                bounces--;
            } else if (holdTime > 0L || kind == 4) {
                // stick just under the tile
                y = ((y >> 9) + 1) << 9;
                anchored = true;
                anchorTime = now;
            } else {
                end();
                return;
            }
        }
        collide(now);
    }

    // pops the balls and hits the enemies the shot touches
    private void collide(long now) {
        int top = y;
        int height = isWire() ? baseY - y : 128;
        int left = x - 64;
        if (height < 128) {
            height = 128;
        }
        for (int i = 0; i < GameState.balls.size() && active; i++) {
            Bullet b = (Bullet) GameState.balls.elementAt(i);
            int r = b.radius();
            if (b.active && b.mode == 0 && GameMath.rectsOverlap(left, top - 64, 128, height, b.x - r, b.y - r, r << 1, r << 1)) {
                b.schedule(now, chainBurst ? 2 : 1, 0);
                int points = 50 * (b.size + 1) * GameState.combo;
                GameState.score += points;
                GameState.spawnEffect(b.x, b.y - r, points, 0);
                countHit();
            }
        }
        for (int i = 0; i < GameState.hazards.size() && active; i++) {
            Enemy e = (Enemy) GameState.hazards.elementAt(i);
            if (e.active && GameMath.rectsOverlap(left, top - 64, 128, height, e.x - (e.w >> 1), e.y - e.h, e.w, e.h)) {
                e.fired = true;
                if (e.kill()) {
                    countHit();
                }
            }
        }
    }

    private void countHit() {
        scored = true;
        if (--pierce < 0) {
            active = false;
        }
    }

    public final void draw(Graphics g) {
        if (!shown || !active) {
            return;
        }
        int cell = Timer.scaled(512);
        g.setClip(Config.playAreaX + cell, Config.playAreaY + cell, Config.playAreaWidth - (cell << 1), Config.playAreaHeight - (cell << 1));
        int sx = Timer.toScreenX(x);
        int sy = Timer.toScreenY(y);
        if (isWire()) {
            g.setColor(kind == 1 ? 0xFFD040 : 0xD0D0D0);
            g.fillRect(sx - 1, sy, 2, Timer.toScreenY(baseY) - sy);
        }
        GameState.gunSprite.drawFrame(g, kind, sx, sy, side == 2 ? 2 : 0);
    }

    public static final boolean isActive() {
        return shown;
    }

    public static final void setVisible(boolean on) {
        shown = on;
    }

    public static final void reset(boolean on) {
        shown = on;
    }
}
