package app.mathutil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Image;

/**
 * Loads images and data files from the jar. Sheets and fonts are a pair of files under /spr/:
 * name.png (all frames or glyphs) and name.dat (the table FrameRenderer or BitmapFont reads).
 */
public class ResourceLoader {

    private static ResourceLoader instance;

    public static final ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    /** A plain image by file name, e.g. "logo.png"; null when it cannot be read. */
    public Image loadImage(String file) {
        try {
            return Image.createImage("/" + file);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The data a FrameRenderer or an BitmapFont is built from: {Image, byte[] table}.
     * Every caller passes false for the flag; both files are read the same way.
     */
    public Object loadResource(String name, boolean flag) {
        return new Object[] { loadImage("spr/" + name + ".png"), loadBytes("spr/" + name + ".dat", flag, false) };
    }

    /**
     * The bytes of a file, or null when it is missing. Our files are stored plain, so there is
     * nothing for decompress to undo.
     */
    public byte[] loadBytes(String name, boolean flag, boolean decompress) {
        InputStream in = getClass().getResourceAsStream("/" + name);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
