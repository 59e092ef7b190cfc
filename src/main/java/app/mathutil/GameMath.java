package app.mathutil;

import java.util.Random;

/**
 * Integer helpers: random numbers, sine and cosine in degrees scaled by 1024, box overlap and
 * HSV colours.
 */
public final class GameMath {

    private static final Random random = new Random();

    // sin of 0..359 degrees, scaled by 1024
    private static final int[] sines = new int[360];

    static {
        for (int i = 0; i < 360; i++) {
            sines[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 1024.0 + 0.5);
        }
    }

    // lo..hi, both inclusive
    public static final int randomInt(int lo, int hi) {
        return lo + random.nextInt(hi - lo + 1);
    }

    public static final int abs(int v) {
        return v < 0 ? -v : v;
    }

    public static final int sin(int deg) {
        deg %= 360;
        if (deg < 0) {
            deg += 360;
        }
        return sines[deg];
    }

    public static final int cos(int deg) {
        return sin(deg + 90);
    }

    // true when the boxes share at least one unit; a box with no width or height never overlaps
    public static final boolean rectsOverlap(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        return aw > 0 && ah > 0 && bw > 0 && bh > 0
            && ax < bx + bw && bx < ax + aw && ay < by + bh && by < ay + ah;
    }

    // h in degrees, s and v 0..100; returns 0xRRGGBB
    public static final int hsvToRgb(int h, int s, int v) {
        h %= 360;
        if (h < 0) {
            h += 360;
        }
        int max = v * 255 / 100;
        int min = max * (100 - s) / 100;
        int f = (max - min) * (h % 60) / 60;
        int r, g, b;
        switch (h / 60) {
        case 0: r = max; g = min + f; b = min; break;
        case 1: r = max - f; g = max; b = min; break;
        case 2: r = min; g = max; b = min + f; break;
        case 3: r = min; g = max - f; b = max; break;
        case 4: r = min + f; g = min; b = max; break;
        default: r = max; g = min; b = max - f; break;
        }
        return (r << 16) | (g << 8) | b;
    }
}
