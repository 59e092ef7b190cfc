package z.playw.pang;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import app.mathutil.Engine;
import app.mathutil.GameState;
import app.mathutil.ResourceLoader;

/**
 * The MIDlet. Holds the screen size, the settings (the language, kept in the record store
 * "set197"), the save records and the info-screen properties of the JAD. It builds the canvas
 * once and runs GameState.runGameLoop on its own thread.
 */
public class Mid extends MIDlet implements Runnable {
    public static Mid instance;
    // the object whose update() ends the MIDlet after a link was handed to the platform (GS.2)
    public static Mid handler;
    // the canvas; the popup (Animation.show) draws over it
    public static GameState canvas;

    public static int screenWidth = 640;
    public static int screenHeight = 360;
    public static boolean hasPointer;

    // -1 until a language was chosen (first run shows the language list)
    public static int language = -1;
    // false until the sound question (asked on every start) is answered; enableSound starts the
    // menu music only when it turns sound on
    public static boolean soundEnabled;

    // the language screen (screen 2): codes for "lang" + code + ".dat", the rows, their names,
    // and the screen title in each language
    public static String[] languageCodes = {"en", "fr"};
    public static int[] languages = {0, 1};
    public static short[] defaultFrames = {0, 1};
    public static String[] labels = {"English", "Francais"};
    public static String[] texts = labels;
    public static String[] entryNames = {"Language", "Langue"};

    // info screen (scene 9), from the application properties
    public static String version;
    public static String infoUrl;
    public static String linkMode;
    public static boolean linksEnabled;
    public static boolean shortInfo;
    public static boolean browseEntries;
    public static int extraEntryCount;
    public static boolean openedFromMenu;
    public static boolean openedAtStart;
    public static boolean confirmOnExit;
    public static boolean menuOnExit;
    public static boolean startedFromMenu;
    public static boolean directResume;

    private static final String SETTINGS = "set197";
    // properties read from /game.jad when the host has none (started by class name)
    private static Hashtable jad;

    public Mid() {
        instance = this;
        handler = this;
    }

    public void startApp() {
        if (canvas == null) {
            readProperties();
            DataInputStream dis = openRecord(SETTINGS);
            if (dis != null) {
                try {
                    language = dis.readByte();
                } catch (Exception e) {
                }
            }
            canvas = new GameState();
            hasPointer = canvas.hasPointerEvents();
            // the canvas paints only while the game is showing
            GameState.paintEnabled = true;
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(this).start();
        } else {
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    public void pauseApp() {
        Engine.pauseAll();
    }

    public void destroyApp(boolean unconditional) {
        Engine.stopAll();
        Engine.releaseSound();
        saveSettings();
    }

    // the game thread
    public void run() {
        canvas.runGameLoop();
    }

    /** Ends the MIDlet (after the game loop stopped, or after a link was opened). */
    public static void exit() {
        saveSettings();
        instance.notifyDestroyed();
    }

    public void update() {
        exit();
    }

    /** Keeps the language for the next start. */
    public static void saveSettings() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeByte(language);
            writeRecord(SETTINGS, baos);
        } catch (Exception e) {
        }
    }

    /** The first record of the store, or null when the store is missing or empty. */
    public static DataInputStream openRecord(String name) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, false);
            byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
            rs.closeRecordStore();
            if (data != null) {
                return new DataInputStream(new ByteArrayInputStream(data));
            }
        } catch (Exception e) {
        }
        return null;
    }

    /** Stores the bytes as the first record of the store, creating it when needed. */
    public static void writeRecord(String name, ByteArrayOutputStream data) {
        try {
            byte[] bytes = data.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(name, true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(bytes, 0, bytes.length);
            } else {
                rs.setRecord(1, bytes, 0, bytes.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /** Extra info page i (0-based) from the Info-Entry-<i>-* properties. */
    public static InfoPage getEntry(int i) {
        String key = "Info-Entry-" + i + "-";
        InfoPage entry = new InfoPage();
        entry.title = property(key + "Title", "");
        entry.text = property(key + "Text", "");
        entry.link = property(key + "Link", infoUrl);
        String image = property(key + "Image", null);
        if (image != null) {
            try {
                entry.image = Image.createImage("/" + image);
            } catch (Exception e) {
            }
        }
        return entry;
    }

    private static void readProperties() {
        version = property("MIDlet-Version", "1.0");
        infoUrl = property("Info-URL", "http://localhost/");
        linkMode = property("Info-Link-Mode", "on");
        linksEnabled = flag("Info-Links", true);
        shortInfo = flag("Info-Short", false);
        browseEntries = flag("Info-Browse", false);
        extraEntryCount = Integer.parseInt(property("Info-Entries", "0"));
        openedFromMenu = flag("Info-From-Menu", false);
        openedAtStart = flag("Info-At-Start", true);
        confirmOnExit = flag("Info-Confirm-Exit", false);
        menuOnExit = flag("Info-On-Exit", false);
        startedFromMenu = flag("Info-After-Sound", false);
        directResume = flag("Info-Direct-Resume", true);
    }

    private static boolean flag(String key, boolean def) {
        return property(key, def ? "true" : "false").equals("true");
    }

    // The host's value (JAD or manifest); MicroEmulator started by class name has none, so the
    // same JAD is also read from the classpath.
    private static String property(String key, String def) {
        String value = instance.getAppProperty(key);
        if (value == null) {
            if (jad == null) {
                jad = new Hashtable();
                try {
                    String text = new String(ResourceLoader.getInstance().loadBytes("game.jad", false, false), "UTF-8");
                    int start = 0;
                    while (start < text.length()) {
                        int end = text.indexOf('\n', start);
                        if (end < 0) {
                            end = text.length();
                        }
                        String line = text.substring(start, end);
                        int colon = line.indexOf(':');
                        if (colon > 0) {
                            jad.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                        }
                        start = end + 1;
                    }
                } catch (Exception e) {
                }
            }
            value = (String) jad.get(key);
        }
        return value != null ? value.trim() : def;
    }
}
