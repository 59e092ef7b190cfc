package app.mathutil;

/**
 * Base of the play-field entities (Runner, Enemy): world position and size in units (a tile is
 * 512), timing fields and the shared helpers for clipping, screen mapping, blinking and coin
 * flips.
 */
public class Sprite {

    /** Ball size of each special kind k, read as kinds[k - 2] (kinds 2 to 6). */
    public static final int[] kinds = {0, 2, 3, 3, 2};
    /** Ball size of each special kind k, read as sizeIndices[k - 3] (eballs frames 0 to 4). */
    public static final int[] sizeIndices = {2, 3, 3, 2, 2};

    public int id;
    public boolean active;
    public int state;
    public int x;
    public int y;
    public int w;
    public int h;
    public int halfW;
    public int halfH;
    public int bodyWidth;
    public int bodyHeight;
    public int hitboxWidth;
    public int footHeight;
    public int powerUp;
    public boolean paused;
    public int finishPhase;
    public long startTime;
    public long now;
    public long deadline;
    public long stateStart;

    /** Side hazards come from: 1 or 0, steady within one game-time second. */
    public static final int facing() {
        return (int) (GameState.currentTime / 1000L) & 1;
    }

    public final int scale(int units) {
        return Timer.scaled(units);
    }

    public final int toScreenX(int worldX) {
        return Timer.toScreenX(worldX);
    }

    public final int toScreenY(int worldY) {
        return Timer.toScreenY(worldY);
    }

    // true in the first half of each 2 * period, so it alternates every period
    public final boolean blinkOn(int period, long time) {
        return (time / period & 1L) == 0L;
    }

    public final boolean blinkHidden(int period, long time) {
        return !blinkOn(period, time);
    }

    // -1 or 1
    public final int nextRandom() {
        return GameMath.randomInt(0, 1) * 2 - 1;
    }

    public final boolean isActive() {
        return active;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }
}
