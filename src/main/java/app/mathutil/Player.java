package app.mathutil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * The level holder: the tile layers of the current stage, its tile images and codes, the
 * starting balls, the runner's start and the round's time limit.
 *
 * level.bin: u8 stage count, then one u8 layout index per stage; u8 layout count, then per
 * layout: u16 time limit in seconds, u16 runner x, 30 x 29 tile ids row by row, u8 ball count
 * and per ball u16 x, u16 y (the centre), u8 size 0..4, u8 kind 0..7, s8 direction -1 or 1;
 * then u8 x 15 pickup weights, u8 x 5 hazard chances and u8 x 5 hazard times in seconds (into
 * GameState.pickupWeights, hazardChances, hazardTimes).
 */
public final class Player {

    private final TileMap[] layers;
    /** "blocks" strip: tile id t is the t-th cell (a tile in pixels) from the left. */
    public Image tileImage = null;
    /** Seconds the round lasts. */
    public int timeLimit;
    public int startX;
    /** Starting balls: {x, y, size, kind, direction}. */
    public int[][] balls = new int[0][];

    public Player(byte layerCount, byte tileSets) {
        layers = new TileMap[layerCount];
        for (int i = 0; i < layerCount; i++) {
            layers[i] = new TileMap();
        }
    }

    /** Reads the stage's layout from name + ".bin" into layer 0, and its pickup and hazard odds. */
    public final void load(String name, int stage) {
        InputStream is = getClass().getResourceAsStream("/" + name + ".bin");
        if (is == null) {
            return;
        }
        DataInputStream in = new DataInputStream(is);
        try {
            int stages = in.readUnsignedByte();
            int layout = 0;
            for (int i = 0; i < stages; i++) {
                int l = in.readUnsignedByte();
                if (i == stage) {
                    layout = l;
                }
            }
            int layouts = in.readUnsignedByte();
            for (int i = 0; i < layouts && i <= layout; i++) {
                timeLimit = in.readUnsignedShort();
                startX = in.readUnsignedShort();
                in.readFully(layers[0].tiles);
                int n = in.readUnsignedByte();
                balls = new int[n][];
                for (int j = 0; j < n; j++) {
                    balls[j] = new int[]{in.readUnsignedShort(), in.readUnsignedShort(), in.readUnsignedByte(), in.readUnsignedByte(), in.readByte()};
                }
                for (int j = 0; j < 15; j++) {
                    GameState.pickupWeights[j] = in.readUnsignedByte();
                }
                for (int j = 0; j < 5; j++) {
                    GameState.hazardChances[j] = in.readUnsignedByte();
                }
                for (int j = 0; j < 5; j++) {
                    GameState.hazardTimes[j] = in.readUnsignedByte();
                }
            }
            in.close();
        } catch (IOException e) {
            // a short file leaves what was read so far
        }
    }

    public final void loadImages(int layer, String name) {
        try {
            tileImage = Image.createImage("/" + name + ".png");
        } catch (IOException e) {
            // tiles are drawn as plain colours
            tileImage = null;
        }
    }

    /** Tile codes, one byte per tile id. */
    public final void loadBinary(int layer, String name) {
        InputStream is = getClass().getResourceAsStream("/" + name);
        if (is == null) {
            return;
        }
        try {
            byte[] b = new byte[256];
            int n = 0;
            for (int r; n < b.length && (r = is.read(b, n, b.length - n)) > 0; n += r) {
            }
            is.close();
            TileMap.codes = new byte[n];
            System.arraycopy(b, 0, TileMap.codes, 0, n);
        } catch (IOException e) {
            // the built-in codes stay
        }
    }

    /** Starts a round: the starting balls. */
    public final void reset() {
        for (int i = 0; i < balls.length; i++) {
            int[] b = balls[i];
            int size = b[2];
            int kind = b[3];
            if (kind == 1) {
                // hexagons keep a constant diagonal speed
                GameState.createSprite(b[0], b[1], kind, size, b[4] * Config.hexagonSpeedsX[size], Config.hexagonSpeedsY[size], 0, false);
            } else {
                GameState.createSprite(b[0], b[1], kind, size, b[4] * Config.ballSpeedsX[size], 0, 0, false);
            }
        }
    }

    public final TileMap getLayer(int index) {
        return layers[index];
    }
}
