package app.mathutil;

import javax.microedition.lcdui.Graphics;

/**
 * A ball. Sizes 0 (largest) to 4; diameters are Config.ballDiameters[size]. Kinds: 0 ball,
 * 1 hexagon (no gravity, constant diagonal speed), 2 metal ball, 3 bomb (sets off balls in
 * range), 4 extra shot, 5 plain, 6 chain (splits every ball down), 7 releases a crab. Kinds 0 to
 * 2 split into two of the next size; the others pop whole.
 *
 * A hit or an effect schedules a mode: 1 split once, 2 split and maybe re-arm, 4 split all the way
 * down. GameState.updateBalls carries it out once nextEvent has passed and then calls markDone;
 * the ball plays its pop and is removed.
 */
public final class Bullet {

    /** Balls are drawn, and hurt the runner. */
    private static boolean enabled = true;
    /** Balls move (false while frozen). */
    private static boolean moving = true;
    /** Frames since the last step, and frames per step (1 normal, 2 slowed). */
    public static int tickCount = 0;
    public static int tickLimit = 1;

    /** Angle of each outline point, per size. */
    public static final int[][] shapeAngles = new int[5][8];
    /** Outline points relative to the centre, x,y pairs, per size. */
    public static final int[][] shapeCoords = new int[5][16];

    static {
        for (int s = 0; s < 5; s++) {
            int r = Config.ballDiameters[s] >> 1;
            for (int i = 0; i < 8; i++) {
                shapeAngles[s][i] = i * 45;
                shapeCoords[s][i << 1] = (GameMath.cos(i * 45) * r) >> 10;
                shapeCoords[s][(i << 1) + 1] = (GameMath.sin(i * 45) * r) >> 10;
            }
        }
    }

    public int x;
    public int y;
    public int size;
    /** Same as size; GameState.createSprite keeps the list ordered by it. */
    public int speed;
    private final int kind;
    private int vx;
    private int vy;
    public int variant;
    public int id;
    /** 0 idle, else the scheduled mode. */
    public int mode;
    /** Same as mode (Runner and Enemy read it under this name). */
    public int state;
    public long nextEvent;
    /** Who set off the ball: 0 a shot or an effect, 2 an enemy. */
    public int shots;
    public boolean alive;
    public boolean done;
    public boolean active;
    public boolean hit;
    private long doneTime;

    public Bullet(int _x, int _y, int _kind, int _size, int _vx, int _vy, int _variant, int _id) {
        x = _x;
        y = _y;
        kind = _kind;
        size = _size;
        speed = _size;
        vx = _vx;
        vy = _vy;
        variant = _variant;
        id = _id;
        alive = true;
        active = true;
        hit = true;
    }

    public final int getKind() {
        return kind;
    }

    public final int radius() {
        return Config.ballDiameters[size] >> 1;
    }

    public final void schedule(long time, int _mode, int cause) {
        if (done) {
            return;
        }
        mode = _mode;
        state = _mode;
        nextEvent = time;
        shots = cause;
    }

    public final void hit(long time, int _mode, int cause) {
        schedule(time, _mode, cause);
    }

    public final void markDone(boolean d) {
        done = d;
        active = !d;
        doneTime = GameState.currentTime;
    }

    private static boolean wallAt(TileMap map, int px, int py) {
        // beyond the first and last columns counts as wall
        return px < 0 || px >= TileMap.COLUMNS * 512 || TileMap.isWall(map.tileAt(px, py));
    }

    /** One movement step: gravity, bounces on walls, floors and ceilings. */
    public final void step() {
        if (done) {
            // the pop plays for a moment, then the ball is removed
            if (GameState.currentTime - doneTime > 240L) {
                alive = false;
            }
            return;
        }
        if (!moving) {
            return;
        }
        TileMap map = GameState.levelData.getLayer(0);
        int r = radius();
        int q = r * 2 / 3;
        int nx = x + vx;
        // above the open top the side walls go on upwards
        int cy = Math.max(y, q);
        // the first wall column from the centre to the leading edge turns the ball, which then
        // touches it; a ball that starts inside a side wall comes out on the arena side
        for (int k = x >> 9, d = vx > 0 ? 1 : -1, end = ((nx + d * r) >> 9) + d; vx != 0 && k != end; k += d) {
            if (wallAt(map, k << 9, cy) || wallAt(map, k << 9, cy - q) || wallAt(map, k << 9, cy + q)) {
                nx = d > 0 ? (k << 9) - r : ((k + 1) << 9) + r;
                vx = -vx;
                break;
            }
        }
        x = nx;
        if (kind != 1) {
            vy += Config.ballGravities[size];
        } else if (y < 0 && vy < 0) {
            // a hexagon that spawned above the open top heads down into the arena
            vy = -vy;
        }
        int ny = y + vy;
        // a step longer than a tile stops at the first wall row that the leading edge reaches
        int e = vy > 0 ? r : -r;
        for (int k = (y + e) >> 9; k != (ny + e) >> 9; ) {
            k += vy > 0 ? 1 : -1;
            if (wallAt(map, x, k << 9) || wallAt(map, x - q, k << 9) || wallAt(map, x + q, k << 9)) {
                ny = (k << 9) - e;
                break;
            }
        }
        if (vy > 0 && (wallAt(map, x, ny + r) || wallAt(map, x - q, ny + r) || wallAt(map, x + q, ny + r))) {
            // rest on the tile top, then bounce to the size's height
            y = ((ny + r) >> 9 << 9) - r;
            if (kind == 1) {
                vy = -vy;
            } else if (kind == 2) {
                vy = -Config.metalBounceSpeeds[size];
            } else {
                vy = -Config.bounceSpeeds[size];
            }
        } else if (vy < 0 && (wallAt(map, x, ny - r) || wallAt(map, x - q, ny - r) || wallAt(map, x + q, ny - r))) {
            y = ((((ny - r) >> 9) + 1) << 9) + r;
            vy = -vy;
        } else {
            y = ny;
        }
    }

    public final void draw(Graphics g) {
        int sx = Timer.toScreenX(x);
        int sy = Timer.toScreenY(y);
        int slot = GameState.blockSlots[GameState.stageIndex];
        if (done) {
            if (kind <= 2) {
                GameState.ballPopSprites[slot].drawAnimation(g, size, GameState.currentTime - doneTime, sx, sy, 0, false);
            }
            return;
        }
        switch (kind) {
        case 0:
            GameState.ballBodySprites[slot].drawFrame(g, size, sx, sy, 0);
            break;
        case 1:
            GameState.hexagonSprites[slot].drawAnimation(g, size, GameState.currentTime, sx, sy, 0, true);
            break;
        case 2:
            GameState.ballBodySprites[3].drawFrame(g, size, sx, sy, 0);
            break;
        default:
            GameState.eballsSprite.drawFrame(g, kind - 3, sx, sy, 0);
            break;
        }
    }

    public static final boolean isActive() {
        return enabled;
    }

    // off also freezes the balls; only setVisible(true) starts them again
    public static final void setActive(boolean on) {
        enabled = on;
        if (!on) {
            moving = false;
        }
    }

    public static final void setVisible(boolean on) {
        moving = on;
    }

    // 1 normal speed, 2 half speed
    public static final void setMode(int m) {
        tickLimit = m;
    }

    public static final boolean tickDue() {
        return tickCount >= tickLimit;
    }

    public static final void clearAll() {
        enabled = true;
        moving = true;
    }

    public static final void resetSpawns(boolean on) {
        moving = on;
    }

    public static final void resetCounters(boolean on) {
        if (on) {
            tickCount = 0;
        }
    }

    public static final void setWave(int m) {
        setMode(m);
    }

    /** A ball touching the runner's body ends the run (or uses up the shield). */
    public static final void updateAll() {
        Runner p = GameState.runner;
        if (!enabled || p == null || p.finishing || p.crashed) {
            return;
        }
        int pw = p.hitboxWidth >> 1;
        int ph = p.bodyHeight * 3 / 4;
        for (int i = 0; i < GameState.balls.size(); i++) {
            Bullet b = (Bullet) GameState.balls.elementAt(i);
            int r = b.radius() * 3 / 4;
            if (b.active && GameMath.rectsOverlap(p.x - (pw >> 1), p.y - ph, pw, ph, b.x - r, b.y - r, r << 1, r << 1)) {
                p.checkEnd();
                return;
            }
        }
    }
}
