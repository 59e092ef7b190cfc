package app.mathutil;

import javax.microedition.lcdui.Graphics;

/**
 * A pickup dropped by a ball (GameState.addPickup). It falls to the ground, waits there for its
 * time and is collected when the runner touches it. Types: 0..5 weapons (shot kinds 1..6),
 * 6 shield, 7 burst the balls, 8 slow the balls, 9 freeze the balls, 10 more time, 11 extra
 * life, 12 a coin (pickupValues), 13 and 14 points (pickupValues); index is the exact drop (its icon).
 */
public final class SoundPlayer {

    /** Pickups update. */
    private static boolean enabled = true;

    private final int x;
    /** Bottom of the pickup. */
    private int y;
    private int vy;
    private final int index;
    private final int type;
    private final int time;
    private final int reward;
    private final int upgradeLevel;
    private boolean landed;
    private long landTime;
    public boolean active;

    /**
     * @param _index exact drop index 0..47 (items animation)
     * @param _type pickup type 0..14
     * @param _time ms it lies on the ground
     * @param _reward Config.rewardTable[type]
     * @param _upgradeLevel upgrade level for the type
     */
    public SoundPlayer(int _x, int _y, int _index, int _type, int _time, int _reward, int _upgradeLevel) {
        x = _x;
        y = _y;
        index = _index;
        type = _type;
        time = _time;
        reward = _reward;
        upgradeLevel = _upgradeLevel;
        active = true;
    }

    public final void update() {
        long now = GameState.currentTime;
        if (!landed) {
            if (vy < 256) {
                vy += 32;
            }
            y += vy;
            if (TileMap.isWall(GameState.levelData.getLayer(0).tileAt(x, y))) {
                y = y >> 9 << 9;
                landed = true;
                landTime = now;
            }
        } else if (now - landTime > time) {
            active = false;
            return;
        }
        Runner p = GameState.runner;
        if (p != null && !p.finishing && !p.crashed
                && GameMath.rectsOverlap(p.x - (p.hitboxWidth >> 1), p.y - p.bodyHeight, p.hitboxWidth, p.bodyHeight, x - 256, y - 512, 512, 512)) {
            collect(true);
        }
    }

    /** true: collect it now. */
    public final void collect(boolean on) {
        if (!on || !active) {
            return;
        }
        active = false;
        Runner p = GameState.runner;
        switch (type) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            p.index = type + 1;
            p.powerUp = index + 1;
            break;
        case 6:
            p.addEvent(6, reward, 1 + upgradeLevel);
            break;
        case 7:
            p.addEvent(7, reward, 25 * upgradeLevel);
            break;
        case 8:
        case 9:
            p.addEvent(type, reward, 1000 * upgradeLevel);
            break;
        case 10:
            // the clock upgrade adds half the reward again per level
            GameState.roundTime -= (reward >> 1) * (2 + upgradeLevel);
            break;
        case 11:
            GameState.lives += reward;
            break;
        case 12:
            GameState.coins += Config.pickupValues[type];
            break;
        default:
            GameState.score += Config.pickupValues[type];
            GameState.spawnEffect(x, y - 512, Config.pickupValues[type], 1);
            break;
        }
    }

    public final void draw(Graphics g) {
        long now = GameState.currentTime;
        // blinks through its last second
        if (landed && now - landTime > time - 1000 && (now / 100L & 1L) == 0L) {
            return;
        }
        GameState.itemsSprite.drawAnimation(g, index, now, Timer.toScreenX(x), Timer.toScreenY(y - 256), 0, true);
    }

    public static final boolean isEnabled() {
        return enabled;
    }

    public static final void setEnabled(boolean on) {
        enabled = on;
    }

    public static final void reset(boolean on) {
        enabled = on;
    }
}
