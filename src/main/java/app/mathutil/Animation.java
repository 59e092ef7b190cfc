package app.mathutil;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import z.playw.pang.Mid;

/**
 * The popup / message box. show() is modal: it runs on the game-loop thread, keeps reading the
 * key and pointer queues and repainting the canvas until a soft key is chosen, and returns 1 for
 * the left key (or fire) and 0 for the right key. The soft-key labels are the drawSoftKeys types.
 */
public final class Animation {
    // soft key press state as drawSoftKeys reads it: 1/2 left/right animating, 3/4 finished
    public static byte keyState;

    private static final int PAD = 10;
    private static final int BACK_COLOR = 0x1C1C5A;
    private static final int TITLE_COLOR = 0x30309A;
    private static final int EDGE_COLOR = 0x6C6CD8;
    private static final int LINE_COLOR = 0xFFFFFF;
    // a pressed soft key counts after its animation, or after this many ms at the latest
    private static final int KEY_WAIT = 600;

    public int x;
    public int y;
    public int width;
    public int height;
    public boolean scrollable;
    public int leftKeyType;
    public int rightKeyType;

    private final String[] lines;
    private final String title;
    private final BitmapFont font;
    private final int titleAnchor;
    private final int textAnchor;
    private final int titleHeight;
    private final int textTop;
    private final int textHeight;
    private final int contentHeight;
    // scrolled pixels of the text
    private int pos;
    private boolean dimmed;

    // titleAlign/textAlign: Graphics anchor bits, HCENTER centres the lines.
    private Animation(int titleAlign, int textAlign, char[] text, char[] caption, BitmapFont f, byte leftKey, byte rightKey) {
        int sw = Mid.screenWidth;
        int sh = Mid.screenHeight;
        font = f;
        title = caption != null ? new String(caption) : null;
        titleAnchor = (titleAlign & Graphics.HCENTER) != 0 ? Graphics.HCENTER : Graphics.LEFT;
        textAnchor = (textAlign & Graphics.HCENTER) != 0 ? Graphics.HCENTER : Graphics.LEFT;
        leftKeyType = leftKey;
        rightKeyType = rightKey;
        width = sw * 3 / 4;
        x = (sw - width) >> 1;
        lines = wrap(new String(text), f, width - (PAD << 1));
        contentHeight = lines.length * f.lineHeight;
        titleHeight = title != null ? GameState.fonts[0].lineHeight + PAD : 0;
        // the box keeps the soft-key rows at the top and bottom free
        int room = sh - (Config.softKeyHeight << 1) - titleHeight - (PAD << 1);
        textHeight = Math.max(f.lineHeight, Math.min(contentHeight, room));
        scrollable = contentHeight > textHeight;
        height = titleHeight + textHeight + (PAD << 1);
        y = (sh - height) >> 1;
        textTop = y + PAD + titleHeight;
    }

    public static int show(int titleAlign, int textAlign, char[] text, char[] title, BitmapFont font, GameState canvas, byte leftKey, byte rightKey) {
        Animation popup = new Animation(titleAlign, textAlign, text, title, font, leftKey, rightKey);
        Cipher keys = GameState.keyQueue;
        char[] bound = GameState.keyBindings;
        keys.reset();
        GameState.pointerEvents.clear();
        keyState = 0;
        GameState.currentDialog = popup;
        GameState.render();
        int held = -1;
        long heldFrom = 0L;
        long pressedAt = 0L;
        while (keyState < 3) {
            long now = System.currentTimeMillis();
            // touches on the popup's buttons come back as key entries
            canvas.processPointerInput();
            while (keys.ready) {
                char c = keys.nextChar();
                int mode = keys.mode;
                int dir = c == '\u0005' || c == bound[0] ? 1 : c == '\u0006' || c == bound[1] ? 0 : -1;
                if (dir != -1) {
                    if (mode == 0) {
                        popup.scroll(font.lineHeight, dir == 1);
                        held = dir;
                        heldFrom = now + 300L;
                    } else if (held == dir) {
                        held = -1;
                    }
                } else if (mode == 0 && keyState == 0) {
                    boolean fire = c == '\u0002' || c == bound[4];
                    if (popup.leftKeyType != 0 && (c == '\0' || fire)) {
                        keyState = 1;
                    } else if (popup.rightKeyType != 0 && (c == '\u0001' || fire)) {
                        keyState = 2;
                    }
                    if (keyState != 0) {
                        GameState.softKeyAnimTime = 0L;
                        pressedAt = now;
                    }
                }
            }
            if (held != -1 && now >= heldFrom) {
                popup.scroll(Math.max(1, font.lineHeight >> 2), held == 1);
            }
            if ((keyState == 1 || keyState == 2) && (GameState.uiSprite == null || now - pressedAt > KEY_WAIT)) {
                keyState += 2;
            }
            canvas.repaint();
            canvas.serviceRepaints();
            try {
                Thread.sleep(40L);
            } catch (InterruptedException ex) {
            }
        }
        int result = keyState == 3 ? 1 : 0;
        keyState = 0;
        GameState.currentDialog = null;
        keys.reset();
        GameState.render();
        return result;
    }

    // Moves the text by d pixels: back (finger going down) shows earlier lines.
    public void scroll(int d, boolean back) {
        pos += back ? -d : d;
        if (pos > contentHeight - textHeight) {
            pos = contentHeight - textHeight;
        }
        if (pos < 0) {
            pos = 0;
        }
    }

    public void draw(Graphics g) {
        int sw = Mid.screenWidth;
        int sh = Mid.screenHeight;
        g.setClip(0, 0, sw, sh);
        if (!dimmed) {
            // darken the last frame of the screen once; later paints only redraw the popup
            int[] shade = new int[sw];
            for (int i = 0; i < sw; i++) {
                shade[i] = 0xA0000000;
            }
            for (int row = 0; row < sh; row++) {
                g.drawRGB(shade, 0, sw, 0, row, sw, 1, true);
            }
            dimmed = true;
        }
        g.setColor(BACK_COLOR);
        g.fillRect(x, y, width, height);
        if (title != null) {
            g.setColor(TITLE_COLOR);
            g.fillRect(x, y, width, titleHeight);
            int tx = titleAnchor == Graphics.HCENTER ? x + (width >> 1) : x + PAD;
            GameState.fonts[0].drawString(g, title, tx, y + (PAD >> 1), Graphics.TOP | titleAnchor);
        }
        g.setColor(EDGE_COLOR);
        g.drawRect(x - 2, y - 2, width + 3, height + 3);
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(LINE_COLOR);
        g.drawRect(x - 1, y - 1, width + 1, height + 1);
        g.setClip(x + 1, textTop, width - 2, textHeight);
        int lx = textAnchor == Graphics.HCENTER ? x + (width >> 1) : x + PAD;
        int lh = font.lineHeight;
        for (int i = pos / lh; i < lines.length && i * lh - pos < textHeight; i++) {
            font.drawString(g, lines[i], lx, textTop + i * lh - pos, Graphics.TOP | textAnchor);
        }
        g.setClip(0, 0, sw, sh);
        if (scrollable) {
            int cx = x + (width >> 1);
            int s = Config.boxSize >> 1;
            g.setColor(LINE_COLOR);
            if (pos > 0) {
                g.fillTriangle(cx, y - s, cx - s, y + (s >> 1), cx + s, y + (s >> 1));
            }
            if (pos < contentHeight - textHeight) {
                g.fillTriangle(cx, y + height + s, cx - s, y + height - (s >> 1), cx + s, y + height - (s >> 1));
            }
        }
        // clear the soft-key corners, then draw this popup's keys
        g.setColor(0);
        g.fillRect(0, sh - Config.softKeyHeight, Config.softKeyWidth, Config.softKeyHeight);
        g.fillRect(sw - Config.softKeyWidth, sh - Config.softKeyHeight, Config.softKeyWidth, Config.softKeyHeight);
        GameState.drawSoftKeys(g, (byte) leftKeyType, (byte) rightKeyType);
    }

    // Splits text into lines at '\n' and between words so that each line fits w.
    private static String[] wrap(String text, BitmapFont f, int w) {
        Vector out = new Vector();
        int start = 0;
        do {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String para = text.substring(start, end);
            String line = "";
            int i = 0;
            while (i < para.length()) {
                int sp = para.indexOf(' ', i);
                if (sp < 0) {
                    sp = para.length();
                }
                String word = para.substring(i, sp);
                String next = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && f.stringWidth(next.toCharArray()) > w) {
                    out.addElement(line);
                    line = word;
                } else {
                    line = next;
                }
                i = sp + 1;
            }
            out.addElement(line);
            start = end + 1;
        } while (start < text.length());
        String[] result = new String[out.size()];
        out.copyInto(result);
        return result;
    }
}
