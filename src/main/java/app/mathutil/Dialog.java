package app.mathutil;

import javax.microedition.lcdui.Graphics;

import z.playw.pang.Mid;

/**
 * The panel that opens around menu lists and result texts. update() opens it a step per frame,
 * growing from its centre (zoom) or unrolling from a full-width bar; it is ready once fully open.
 * Drawn with plain fills, so load()/unload() have no art to handle.
 */
public final class Dialog {
    private static final int STEPS = 5;
    private static final int BACK_COLOR = 0x1C1C5A;
    private static final int EDGE_COLOR = 0x6C6CD8;
    private static final int LINE_COLOR = 0xFFFFFF;

    private final int centerX;
    private final int centerY;
    private final int width;
    private final int height;
    // true: grows in both directions; false: only in height
    private final boolean zoom;
    private int step;

    public Dialog(int cx, int cy, int w, int h, boolean grow) {
        centerX = cx;
        centerY = cy;
        width = w;
        height = h;
        zoom = grow;
    }

    public static void load() {
    }

    public static void unload() {
    }

    // One frame of the opening.
    public void update() {
        if (step < STEPS) {
            step++;
        }
    }

    public boolean isReady() {
        return step >= STEPS;
    }

    // The panel background at its current size.
    public void drawBack(Graphics g) {
        int w = zoom ? width * step / STEPS : width;
        int h = height * step / STEPS;
        g.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
        g.setColor(BACK_COLOR);
        g.fillRect(centerX - (w >> 1), centerY - (h >> 1), w, h);
    }

    // The frame around the panel at its current size, drawn over the contents.
    public void draw(Graphics g) {
        int w = zoom ? width * step / STEPS : width;
        int h = Math.max(2, height * step / STEPS);
        int x = centerX - (w >> 1);
        int y = centerY - (h >> 1);
        g.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
        g.setColor(EDGE_COLOR);
        g.drawRect(x - 2, y - 2, w + 3, h + 3);
        g.setColor(LINE_COLOR);
        g.drawRect(x - 1, y - 1, w + 1, h + 1);
        g.setColor(EDGE_COLOR);
        g.drawRect(x, y, w - 1, h - 1);
    }
}
