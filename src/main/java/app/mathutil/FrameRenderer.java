package app.mathutil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite sheet: one image holding every frame, plus the table from the sheet's .dat file.
 * Table (big-endian shorts): frame count, then per frame x, y, w, h in the image and dx, dy
 * (the frame's top-left relative to the point it is drawn at); animation count, then per
 * animation a step count and per step a frame and its time in ms.
 */
public class FrameRenderer {

    private Image image;
    // 6 values per frame: x, y, w, h, dx, dy
    private short[] frames;
    // per animation: frame, ms, frame, ms, ...
    private short[][] anims;
    // per animation: the sum of its step times
    private int[] lengths;
    // added to every frame index; chosen with setFrame
    private int base;

    /**
     * set is the first frame set (see setFrame). Every caller passes 1, true, false for the rest,
     * which is the sheet as stored.
     */
    public FrameRenderer(Object data, int set, int scale, boolean cached, boolean mirrored) {
        Object[] res = (Object[]) data;
        image = (Image) res[0];
        DataInputStream in = new DataInputStream(new ByteArrayInputStream((byte[]) res[1]));
        try {
            int n = in.readShort();
            frames = new short[n * 6];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = in.readShort();
            }
            n = in.readShort();
            anims = new short[n][];
            lengths = new int[n];
            for (int a = 0; a < n; a++) {
                anims[a] = new short[in.readShort() << 1];
                for (int i = 0; i < anims[a].length; i++) {
                    anims[a][i] = in.readShort();
                    if ((i & 1) == 1) {
                        lengths[a] += anims[a][i];
                    }
                }
            }
        } catch (IOException e) {
        }
        base = set;
    }

    public FrameRenderer(Object data, int set, int scale, boolean cached, boolean mirrored, String name) {
        this(data, set, scale, cached, mirrored);
    }

    /** Shifts every frame index by set: a sheet holding several variants (backgrounds, block colours) shows variant set. */
    public void setFrame(int set) {
        base = set;
    }

    public int frameWidth(int frame) {
        return frames[(frame + base) * 6 + 2];
    }

    public int frameHeight(int frame) {
        return frames[(frame + base) * 6 + 3];
    }

    /** Draws a frame placed by its offset; transform 2 mirrors it about x. */
    public void drawFrame(Graphics g, int frame, int x, int y, int transform) {
        int i = (frame + base) * 6;
        int dx = frames[i + 4];
        if (transform == 2) {
            dx = -dx - frames[i + 2];
        }
        g.drawRegion(image, frames[i], frames[i + 1], frames[i + 2], frames[i + 3], transform, x + dx, y + frames[i + 5], Graphics.TOP | Graphics.LEFT);
    }

    /** Draws a frame with its top-left corner at x, y. */
    public void drawRegion(Graphics g, int frame, int x, int y, int transform) {
        int i = (frame + base) * 6;
        g.drawRegion(image, frames[i], frames[i + 1], frames[i + 2], frames[i + 3], transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** The frame shown time ms into an animation; past its end it holds the last frame unless loop. */
    public int frameAt(int anim, long time, boolean loop) {
        short[] steps = anims[anim];
        if (time >= lengths[anim]) {
            if (!loop) {
                return steps[steps.length - 2];
            }
            time %= lengths[anim];
        }
        int i = 0;
        while (i < steps.length - 2 && (time -= steps[i + 1]) >= 0) {
            i += 2;
        }
        return steps[i];
    }

    /** True once time has reached the end of the animation. */
    public boolean isReady(int anim, long time) {
        return time >= lengths[anim];
    }

    /** Draws the animation's frame at time; returns -1 once a non-looping animation has ended, else the frame. */
    public int drawAnimation(Graphics g, int anim, long time, int x, int y, int transform, boolean loop) {
        int frame = frameAt(anim, time, loop);
        drawFrame(g, frame, x, y, transform);
        if (!loop && time >= lengths[anim]) {
            return -1;
        }
        return frame;
    }
}
