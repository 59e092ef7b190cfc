package app.mathutil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font: one image holding the glyphs, plus the table from the font's .dat file.
 * Table (big-endian shorts): line height, spacing, glyph count, then per glyph the char code
 * and its x, y, width in the image (every glyph is lineHeight high).
 */
public class BitmapFont {

    /** Extra pixels between two glyphs (may be negative). */
    public int spacing;
    public int lineHeight;

    private Image image;
    // per char code 0..255: x, y, w of its glyph; w -1 when the font has none
    private short[] glyphs = new short[256 * 3];

    /** Every caller passes 0 for the int; the name is the resource name. */
    public BitmapFont(Object data, int unused, String name) {
        Object[] res = (Object[]) data;
        image = (Image) res[0];
        for (int i = 2; i < glyphs.length; i += 3) {
            glyphs[i] = -1;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream((byte[]) res[1]));
        try {
            lineHeight = in.readShort();
            spacing = in.readShort();
            for (int n = in.readShort(); n > 0; n--) {
                int i = in.readShort() * 3;
                glyphs[i] = in.readShort();
                glyphs[i + 1] = in.readShort();
                glyphs[i + 2] = in.readShort();
            }
        } catch (IOException e) {
        }
    }

    // glyph table index of c; chars the font lacks show as '?'
    private int glyph(char c) {
        if (c > 255 || glyphs[c * 3 + 2] < 0) {
            c = '?';
        }
        return c * 3;
    }

    private int width(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            w += glyphs[glyph(s.charAt(i)) + 2] + spacing;
        }
        return s.length() > 0 ? w - spacing : 0;
    }

    /** Width of the widest line of text. */
    public int stringWidth(char[] text) {
        Vector lines = split(new String(text), 0);
        int w = 0;
        for (int i = 0; i < lines.size(); i++) {
            w = Math.max(w, width((String) lines.elementAt(i)));
        }
        return w;
    }

    /** Breaks text at '\n' and, when wrap > 0, between words so no line is wider than wrap. */
    private Vector split(String text, int wrap) {
        Vector lines = new Vector();
        int start = 0;
        while (true) {
            int end = text.indexOf('\n', start);
            String para = text.substring(start, end < 0 ? text.length() : end);
            if (wrap > 0) {
                String line = "";
                int from = 0;
                while (from <= para.length()) {
                    int sp = para.indexOf(' ', from);
                    if (sp < 0) {
                        sp = para.length();
                    }
                    String word = para.substring(from, sp);
                    String longer = line.length() == 0 ? word : line + " " + word;
                    if (line.length() > 0 && width(longer) > wrap) {
                        lines.addElement(line);
                        line = word;
                    } else {
                        line = longer;
                    }
                    from = sp + 1;
                }
                para = line;
            }
            lines.addElement(para);
            if (end < 0) {
                return lines;
            }
            start = end + 1;
        }
    }

    /** Draws the lines as a block whose anchor point (Graphics anchors) is x, y. */
    private void drawLines(Graphics g, Vector lines, int x, int y, int anchor) {
        int h = lines.size() * lineHeight;
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= h >> 1;
        }
        for (int l = 0; l < lines.size(); l++, y += lineHeight) {
            String s = (String) lines.elementAt(l);
            int cx = x;
            if ((anchor & Graphics.RIGHT) != 0) {
                cx -= width(s);
            } else if ((anchor & Graphics.HCENTER) != 0) {
                cx -= width(s) >> 1;
            }
            for (int i = 0; i < s.length(); i++) {
                int gi = glyph(s.charAt(i));
                if (glyphs[gi + 2] > 0) {
                    g.drawRegion(image, glyphs[gi], glyphs[gi + 1], glyphs[gi + 2], lineHeight, 0, cx, y, Graphics.TOP | Graphics.LEFT);
                }
                cx += glyphs[gi + 2] + spacing;
            }
        }
    }

    /** Text at a point; '\n' starts a new line. */
    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        drawLines(g, split(text, 0), x, y, anchor);
    }

    /** Text in the box x, y, w, h: words wrap at w, '\n' breaks, anchor places the block in the box. */
    public void drawText(Graphics g, String text, int x, int y, int w, int h, int anchor) {
        if ((anchor & Graphics.RIGHT) != 0) {
            x += w;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x += w >> 1;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y += h;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y += h >> 1;
        }
        drawLines(g, split(text, w), x, y, anchor);
    }
}
