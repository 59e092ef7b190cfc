package app.mathutil;

/**
 * One tile layer of a level: 30 x 29 tiles of 512 units. What a tile id does comes from its code
 * bits (codes.bin, loaded by Player.loadBinary).
 *
 * Tile ids of the shipped levels: 0 empty, 1 brick (border and floor), 2 platform, 3 ice
 * platform, 4 ladder, 5 breakable block, 8 ladder top (a ladder tile inside a platform).
 */
public final class TileMap {

    public static final int COLUMNS = 30;
    public static final int ROWS = 29;

    // code bits
    /** Climbable, and what falling enemies land on and shots start from. */
    public static final int SOLID = 1;
    /** Stood on; blocks walking, balls and shots. */
    public static final int WALL = 2;
    /** Slippery under the feet. */
    public static final int HAZARD = 4;
    /** Ends a climb down. */
    public static final int DEADLY = 8;
    /** Broken by a shot. */
    public static final int BREAKABLE = 16;

    /** Tile id -> code bits; the defaults match codes.bin. */
    public static byte[] codes = {0, 11, 11, 15, 1, 27, 0, 0, 3};

    /** Plain colours for tile ids 0..7 when there is no "blocks" image. */
    public static final int[] COLORS = {0x000000, 0xA05028, 0x3C64C8, 0xA0E0FF, 0xE0C040, 0xC83C3C, 0x808080, 0x808080};

    /** Row-major tile ids. */
    public final byte[] tiles = new byte[COLUMNS * ROWS];

    public TileMap() {
    }

    // tile under the world point; 0 outside the map
    public final byte tileAt(int x, int y) {
        if (x < 0 || y < 0 || x >= COLUMNS * 512 || y >= ROWS * 512) {
            return 0;
        }
        return tiles[(y >> 9) * COLUMNS + (x >> 9)];
    }

    public final void setTile(int x, int y, int t) {
        if (x >= 0 && y >= 0 && x < COLUMNS * 512 && y < ROWS * 512) {
            tiles[(y >> 9) * COLUMNS + (x >> 9)] = (byte) t;
        }
    }

    private static int code(int t) {
        t &= 0xFF;
        return t < codes.length ? codes[t] : 0;
    }

    public static final boolean isSolid(int t) {
        return (code(t) & SOLID) != 0;
    }

    public static final boolean isWall(int t) {
        return (code(t) & WALL) != 0;
    }

    // the body can be here: anything that is not a wall
    public static final boolean isSupport(int t) {
        return (code(t) & WALL) == 0;
    }

    // an enemy walks on into this tile
    public static final boolean isPassable(int t) {
        return (code(t) & WALL) == 0;
    }

    public static final boolean isHazard(int t) {
        return (code(t) & HAZARD) != 0;
    }

    public static final boolean isDeadly(int t) {
        return (code(t) & DEADLY) != 0;
    }

    public static final boolean isBreakable(int t) {
        return (code(t) & BREAKABLE) != 0;
    }

    /** Puts the stage's tiles back into the level holder (broken blocks return); the caller re-renders with Timer.reset(). */
    public static final void load(int stage) {
        GameState.levelData.load("level", stage);
    }
}
