package app.mathutil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import z.playw.pang.Mid;

public final class GameState extends Canvas {
    public static Timer scene = null;
    public static Player menu = null;
    public static int frameCount = 0;
    public static Runner board;
    public static Vector sprites;
    public static Vector blockList;
    public static Vector bullets;
    public static Vector effects;
    public static Vector items;
    public static Vector effects2;
    public static Vector animations;
    public static FrameRenderer backButton = null;
    public static FrameRenderer[] hudSprites = null;
    public static FrameRenderer blocksSprite = null;
    public static FrameRenderer uiSprite = null;
    public static FrameRenderer coinSprite = null;
    public static int difficulty2 = 1;
    public static int enemyCount;
    public static int level;
    public static int cursorIndex;
    public static int combo;
    public static int imageIndex;
    public static Animation dialogPanel = null;
    public static byte currentScene = -1;
    public static byte gameMode3 = 0;
    private int[] cursorPos = new int[2];
    private int[] cursorSize = new int[2];
    public static int backgroundColor2 = -6951677;
    public static String[] strings = null;
    /**
     * Indexed by health in resetData. Each entry must stay at or below 18, the length of
     * cellFlags.
     */
    public static final byte[] checkpoints = {1, 3, 7, 11, 15, 17, 18};
    public static final byte[] cellFlags = new byte[18];
    public static int[] counters = new int[11];
    public static int cellIndex = 0;
    public static int health = 0;
    public static int bestStage = 0;
    public static boolean gameOver = false;
    public static boolean paused = false;
    public static int bonusScore = 0;
    public static int lastPressed = -1;
    public static int lives = 0;
    public static long elapsedTime = 0;
    public static int lastKey = -1;
    public static int dragDistance = 0;
    /**
     * Same as the difficulty 1 table in initTimings.
     */
    public static int[] costs = new int[]{2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10};
    public static int[] bonusValues = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static Dialog dialog = null;
    public static Animation2[] fonts;
    public static int gameMode2;
    public static int[][] highScores;
    public static final int[] bitMasks;
    public static int cellX;
    public static int cellY;
    public static int cellOffset;
    public static int cellCount;
    public static Cipher audio;
    public static final char[] defaultText;
    public static char[] keyBindings;
    private Vector effects3 = null;
    public static int animFrame2;
    public static final String[] dataFiles;
    public static int bonusCount;
    public static int hiLevel;
    public static long currentTime;
    public static long lastFrameTime2;
    public static boolean initialized;
    public static boolean linkFailed;
    public static boolean debugMode;
    public static EventQueue achievementManager;

    /**
     * A queued effect holds its start time and its offsets in unscaled units, which drawEffects
     * converts.
     */
    private static final class Effect {
        public long startTime;
        public int offsetX;
        public int offsetY;

        Effect(long s, int x, int y) {
            startTime = s;
            offsetX = x;
            offsetY = y;
        }
    }

    /**
     * Picks the costs table from difficulty2: 5, 10, 15 repeated for 0, and 2, 5, 10 repeated for
     * 1. Any other value keeps the current table.
     */
    private static void initTimings() {
        int[] values = null;
        if (difficulty2 == 0) {
            values = new int[]{5, 10, 15, 5, 10, 15, 5, 10, 15, 5, 10, 15, 5, 10, 15, 5, 10, 15, 5, 10, 15, 5, 10, 15, 5, 10, 15, 5, 10, 15, 5, 10, 15, 5, 10, 15};
        } else if (difficulty2 == 1) {
            values = new int[]{2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10};
        } else {
            return;
        }
        // Index 35 is the last of the 36 entries.
        if (difficulty2 == 0) {
            values[35] = 15;
        } else if (difficulty2 == 1) {
            values[35] = 10;
        }
        costs = values;
    }

    private final void init() {
        initTimings();
        saveState((byte) 3);
        clearSelection();
    }

    public static void log(String t) {
        System.out.println(t);
    }

    /**
     * The list is created on first use, and drawEffects treats null and empty alike.
     */
    public final void addEffect(long startTime, int offsetX, int offsetY) {
        if (this.effects3 == null) {
            this.effects3 = new Vector();
        }
        this.effects3.addElement(new Effect(startTime, offsetX, offsetY));
    }

    /**
     * Draws queued effects from the play area origin, with offsets scaled by Timer.scaled(512). An
     * effect's age is currentTime minus its start time.
     */
    private void drawEffects(Graphics g) {
        if (this.effects3 != null && this.effects3.size() > 0) {
            int scaleX = Timer.scaled(512);
            int scaleY = Timer.scaled(512);
            for (int i = 0; i < this.effects3.size(); i++) {
                Effect eff = (Effect) this.effects3.elementAt(i);
                if (blocksSprite.drawAnimation(g, 0, currentTime - eff.startTime, (eff.offsetX * scaleX) + Config.arcStart, (eff.offsetY * scaleY) + Config.arcStep, 0, false) == -1) {
                    // A -1 return means the animation has ended. Stepping back keeps the element
                    // that shifts into slot i from being skipped.
                    this.effects3.removeElementAt(i);
                    i--;
                }
            }
        }
    }

    private void drawHud(Graphics g) {
        // Resetting the clip lets the margin fills cover the whole screen whatever clip earlier
        // drawing left.
        g.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
        // The four fills paint the top, bottom, left and right margins. The play area at arcStart,
        // arcStep, sized fullCircle by arcEnd, is left untouched.
        fillColorRect(g, Config.arcStart, 0, Config.fullCircle, Config.arcStep, 1118515);
        fillColorRect(g, Config.arcStart, Config.arcEnd + Config.arcStep, Config.fullCircle, Mid.screenHeight - (Config.arcEnd + Config.arcStep), 1118515);
        fillColorRect(g, 0, 0, Config.arcStart, Mid.screenHeight, 1118515);
        fillColorRect(g, Config.arcStart + Config.fullCircle, 0, Mid.screenWidth - (Config.arcStart + Config.fullCircle), Mid.screenHeight, 1118515);
        if (gameMode2 != 1) {
            int s = 0;
            // Frame 15 replaces frame 0 only outside modes 0 and 5, with dragDistance at most 10
            // and tryReserveChannel(100, 1) true.
            if (gameMode3 != 0 && gameMode3 != 5 && dragDistance <= 10 && tryReserveChannel(100, 1)) {
                s = 15;
            }
            int px = Config.hudX + Config.layoutCoords[0];
            int py = Config.hudY + Config.layoutCoords[1];
            hudSprites[imageIndex].drawFrame(g, s, px, py, 0);
            String text2 = padNumber(dragDistance, 3);
            int px2 = Config.hudX + Config.layoutCoords[2];
            int py2 = Config.hudY + Config.layoutCoords[3];
            fonts[2].drawString(g, text2, px2, py2, 3);
            lastKey = dragDistance;
        } else {
            String text3 = strings[122];
            int x = Config.hudX + Config.layoutCoords[16];
            int y = Config.hudY + Config.layoutCoords[17];
            int color = Config.pathStart;
            int anchor = 0;
            fonts[2].drawText(g, text3, x, y, color, fonts[2].lineHeight, 3);
            // Shown one-based.
            String text4 = padNumber(cellX + 1, 2);
            fonts[2].drawText(g, text4, x, (y + fonts[2].lineHeight) - 8, color, fonts[2].lineHeight, 3);
            cellY = lastPressed;
            int sx = Config.hudX + Config.layoutCoords[14];
            int sy = Config.hudY + Config.layoutCoords[15];
            hudSprites[imageIndex].drawFrame(g, 16, sx, sy, 0);
            int bx = Config.pathLength + sx;
            int by = Config.pathLength + sy;
            int bw = hudSprites[imageIndex].frameWidth(16) - (Config.pathLength << 1);
            int bh = hudSprites[imageIndex].frameHeight(16) - (Config.pathLength << 1);
            // The bar is inset by pathLength on every side, and its right fillWidth pixels are
            // painted in the margin color. Example: bw 100, cellCount 3 and cellOffset 12 paint 25
            // pixels. cellOffset must not be zero here.
            int fillWidth = (cellCount * bw) / cellOffset;
            // cellX 99 paints over the whole bar.
            if (cellX == 99) {
                fillWidth = bw;
            }
            g.setColor(1118515);
            g.fillRect((bx + bw) - fillWidth, by, fillWidth, bh);
        }
        String text5 = padNumber(bonusScore, 8);
        int px3 = Config.hudX + Config.layoutCoords[10];
        int py3 = Config.hudY + Config.layoutCoords[11];
        if (imageIndex == 0) {
            fonts[2].drawString(g, text5, px3, py3, 3);
        } else {
            fonts[2].drawString(g, text5, px3, py3, 3);
        }
        // Animation 4 is used in gameMode3 5, 3 while the board is finishing, and 2 otherwise.
        // Only animation 3 is drawn with the last flag false.
        int m = 2;
        if (gameMode3 == 5) {
            m = 4;
        } else if (board.finishing) {
            m = 3;
        }
        int m2 = Config.hudX + Config.layoutCoords[12];
        int m3 = Config.hudY + Config.layoutCoords[13];
        int mOffset = 0;
        String text6 = new StringBuffer().append("x").append(level).toString();
        hudSprites[imageIndex].drawAnimation(g, m, currentTime - lastFrameTime2, m2, m3, 0, m != 3);
        // A negative level draws the icon without the "x" count.
        if (level >= 0) {
            fonts[2].drawString(g, text6, m2 + Config.pathOffset, m3 + Config.pathStep, 6);
        }
        cursorIndex = level;
        int pr = Config.hudX + Config.layoutCoords[4];
        int py4 = Config.hudY + Config.layoutCoords[5];
        g.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
        // This draws the previous value. animFrame2 cycles 0, 1, 2 while the board is active and
        // drops to 0 otherwise, so frames 1 to 3 appear.
        hudSprites[imageIndex].drawFrame(g, animFrame2 + 1, pr, py4, 0);
        animFrame2 = board.isActive() ? (animFrame2 + 1) % 3 : 0;
        // powerUp 0 draws nothing. Other values draw frame powerUp - 1 over the same spot.
        if (board.powerUp != 0) {
            backButton.drawFrame(g, board.powerUp - 1, Config.hudX + Config.layoutCoords[4], Config.hudY + Config.layoutCoords[5], 0);
        }
    }

    /**
     * Rebuilds every per-round list and resets the subsystems before phase 0 starts, with tick()
     * called between groups of steps.
     */
    private void resetGame4() {
        elapsedTime = 0;
        dragDistance = 0;
        combo = 1;
        blockList = new Vector();
        SoundPlayer.reset(true);
        bullets = new Vector();
        Hud.reset(true);
        effects = new Vector();
        Enemy.setPaused(gameMode2 == 0);
        tick();
        effects2 = new Vector();
        animations = new Vector();
        sprites = new Vector();
        enemyCount = 0;
        Bullet.clearAll();
        Bullet.resetSpawns(true);
        Bullet.resetCounters(true);
        Bullet.setWave(1);
        tick();
        items = new Vector();
        menu.reset();
        // In gameMode2 1 the round starts with an empty sprite list, powerUp 2 and difficulty set
        // from cellX.
        if (gameMode2 == 1) {
            sprites.removeAllElements();
            enemyCount = 0;
            board.powerUp = 2;
            setDifficulty(cellX);
        }
        tick();
        setPhase((byte) 0);
        audio.reset();
        resetTimers();
        System.currentTimeMillis();
        int w = Config.fullCircle;
        int h = Config.arcEnd;
        // x is the play area's horizontal midpoint, y sits 46% down it, and the height is 60% of
        // it. Example: arcEnd 200 gives y = arcStep + 92 and height 120.
        dialog = new Dialog(Config.arcStart + (w >> 1), Config.arcStep + ((h * 46) / 100), w, (h * 6) / 10, true);
    }

    /**
     * Loads "lang" + code + ".dat", and load true also stores the choice in settings. strings
     * becomes null when the file can't be read.
     */
    private static void loadLanguage(int which, boolean load) {
        if (load) {
            Mid.languageIndex = which;
            Mid.saveSettings();
        }
        strings = loadTextLines(new StringBuffer().append("lang").append(Mid.languageCodes[which]).append(".dat").toString());
    }

    /**
     * Replaces every non-overlapping match from left to right. An empty target or empty search
     * string comes back unchanged. With an empty search string, indexOf would keep returning 0 and
     * the loop would never end.
     */
    public static final String replaceAll(String target, String what, String substitute) {
        if (target.length() == 0) {
            return target;
        }
        int wlen = what.length();
        if (wlen == 0) {
            return target;
        }
        StringBuffer sb = new StringBuffer();
        while (true) {
            int pos = target.indexOf(what);
            if (pos == -1) {
                sb.append(target);
                return sb.toString();
            }
            if (pos != 0) {
                // Because wlen equals what.length(), this substring is just the text before the
                // match. Example: replaceAll("a^b^", "^", "\n") gives "a\nb\n".
                sb.append(new StringBuffer().append(target.substring(0, (pos - wlen) + what.length())).append(substitute).toString());
            } else {
                sb.append(substitute);
            }
            target = target.substring(pos + wlen);
        }
    }

    private static String[] loadTextLines(String filename) {
        return readTextLines(filename, true);
    }

    /**
     * Keeps sprites ordered by ascending speed. An enemy with effect 0 becomes a train of nBullets
     * + 1 sprites that carry no bullets themselves. Each later sprite is stepped ahead by
     * getStepOffset. Returns the last sprite created.
     */
    public static Bullet createSprite(int image, int direction, int effect, int speed, int nBullets, int boss, int Health, boolean setAsEnemy) {
        int numSprites = 1;
        if (setAsEnemy && effect == 0) {
            numSprites = nBullets > 0 ? nBullets + 1 : 1;
            nBullets = 0;
        }
        Bullet current = null;
        int i = 0;
        while (i < numSprites) {
            int insertIndex = sprites.size();
            for (int j = 0; j < sprites.size(); j++) {
                current = (Bullet) sprites.elementAt(j);
                int vpos = current.speed;
                // Inserting before the first sprite with equal or greater speed puts a new sprite
                // ahead of others with the same speed.
                if (vpos >= speed) {
                    insertIndex = j;
                    break;
                }
            }
            // The id is enemyCount + 1, taken before enemyCount is raised below.
            current = new Bullet(image, direction, effect, speed, nBullets, boss, Health, enemyCount + 1);
            int numTicks = getStepOffset(i, numSprites);
            for (int j2 = 0; j2 < numTicks; j2++) {
                current.step();
            }
            sprites.insertElementAt(current, insertIndex);
            if (gameMode2 == 1 && (effect == 1 || effect == 0)) {
                // speed must be a valid index into bitMasks here.
                enemyCount += bitMasks[speed];
            } else {
                enemyCount++;
            }
            i++;
        }
        return current;
    }

    /**
     * Ticks to pre-step the i-th sprite of a train: 3*i for up to four sprites, 10*i for five or
     * six, 5*i for seven to nine, and i for ten or more. Example: three sprites get 0, 3 and 6.
     * Indexes past each table return 0, so in a train of more than eleven the extra sprites start
     * level with the first.
     */
    private static int getStepOffset(int i, int numSprites) {
        if (numSprites > 9) {
            switch (i) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
                case 4:
                    return 4;
                case 5:
                    return 5;
                case 6:
                    return 6;
                case 7:
                    return 7;
                case 8:
                    return 8;
                case 9:
                    return 9;
                case 10:
                    return 10;
                default:
                    return 0;
            }
        }
        if (numSprites != 7 && numSprites != 8 && numSprites != 9) {
            if (numSprites != 5 && numSprites != 6) {
                if (numSprites == 4) {
                    switch (i) {
                        case 0:
                            return 0;
                        case 1:
                            return 3;
                        case 2:
                            return 6;
                        case 3:
                            return 9;
                        default:
                            return 0;
                    }
                }
                if (numSprites > 3) {
                    return 0;
                }
                switch (i) {
                    case 0:
                        return 0;
                    case 1:
                        return 3;
                    case 2:
                        return 6;
                    case 3:
                        return 9;
                    default:
                        return 0;
                }
            }
            switch (i) {
                case 0:
                    return 0;
                case 1:
                    return 10;
                case 2:
                    return 20;
                case 3:
                    return 30;
                case 4:
                    return 40;
                case 5:
                    return 50;
                default:
                    return 0;
            }
        }
        switch (i) {
            case 0:
                return 0;
            case 1:
                return 5;
            case 2:
                return 10;
            case 3:
                return 15;
            case 4:
                return 20;
            case 5:
                return 25;
            case 6:
                return 30;
            case 7:
                return 35;
            case 8:
                return 40;
            default:
                return 0;
        }
    }

    private static String[] readTextLines(String fname, boolean decompress) {
        try {
            byte[] data = ResourceLoader.getInstance().loadBytes(fname, true, decompress);
            if (data == null) {
                return null;
            }
            Vector v = new Vector();
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (true) {
                int b = bais.read();
                if (b == -1) {
                    break;
                }
                baos.write(b);
                // Lines are split on the LF byte, which never occurs inside a multi-byte UTF-8
                // sequence, so each line decodes on its own. The LF stays in the line. Bytes after
                // the last LF are never added, so a file must end with a newline for its last line
                // to be kept.
                if (b == 10) {
                    v.addElement(new String(baos.toByteArray(), "UTF-8"));
                    baos.reset();
                }
            }
            String[] lines = new String[v.size()];
            for (int i = 0; i < v.size(); i++) {
                lines[i] = (String) v.elementAt(i);
                // Only CRLF endings are trimmed. A line ending in a bare LF keeps its trailing
                // newline.
                if (lines[i].endsWith("\r\n")) {
                    lines[i] = lines[i].substring(0, lines[i].length() - 2);
                }
                // A caret in the text files marks a line break inside one entry.
                lines[i] = replaceAll(lines[i], "^", "\n");
            }
            return lines;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads save slot i, and the field order and counts must match saveData exactly. A missing
     * record or a short read resets the slot to defaults, writes it back and returns false.
     */
    private static boolean loadData(int i) {
        DataInputStream dis = Mid.openRecord(dataFiles[i]);
        if (dis == null) {
            resetData(i);
            return false;
        }
        try {
            switch (i) {
                case 0:
                    if (highScores == null) {
                        highScores = new int[3][5];
                    }
                    for (int j = 0; j < 3; j++) {
                        // Row length comes from the existing array, so rows must keep the five
                        // entries saveData wrote.
                        for (int k = 0; k < highScores[j].length; k++) {
                            highScores[j][k] = dis.readInt();
                        }
                    }
                    break;
                case 1:
                    // Slot 1 is 88 bytes: three ints (12), two booleans (2), three ints (12), 11
                    // counters (44) and 18 cell flags (18). Changing counters.length changes this
                    // layout for records already saved.
                    health = dis.readInt();
                    bestStage = dis.readInt();
                    level = dis.readInt();
                    gameOver = dis.readBoolean();
                    paused = dis.readBoolean();
                    bonusScore = dis.readInt();
                    lives = dis.readInt();
                    difficulty2 = dis.readInt();
                    for (int j2 = 0; j2 < counters.length; j2++) {
                        counters[j2] = dis.readInt();
                    }
                    for (int j3 = 0; j3 < 18; j3++) {
                        cellFlags[j3] = dis.readByte();
                    }
                    break;
                case 2:
                    for (int j4 = 0; j4 < 10; j4++) {
                        bonusValues[j4] = dis.readInt();
                    }
                    break;
                case 3:
                    for (int j5 = 0; j5 < 12; j5++) {
                        achievements[j5][0] = dis.readInt();
                        achievements[j5][1] = dis.readInt();
                    }
                    break;
                case 4:
                    // The key bindings record is a four-byte length followed by two bytes per
                    // char.
                    keyBindings = new char[dis.readInt()];
                    for (int j6 = 0; j6 < keyBindings.length; j6++) {
                        keyBindings[j6] = dis.readChar();
                    }
                    break;
            }
            return true;
        } catch (IOException e) {
            resetData(i);
            return false;
        }
    }

    /**
     * Restores slot i to defaults and saves it at once, so the next loadData finds a record.
     */
    private static void resetData(int i) {
        switch (i) {
            case 0:
                if (highScores == null) {
                    highScores = new int[3][5];
                }
                for (int j = 0; j < 3; j++) {
                    for (int k = 0; k < highScores[j].length; k++) {
                        // Each row gets 2500000, 2000000, 1500000, 1000000 and 500000 from top to
                        // bottom.
                        highScores[j][k] = (5 - k) * 500000;
                    }
                }
                break;
            case 1:
                health = 0;
                bestStage = 0;
                level = 2;
                gameOver = false;
                paused = false;
                bonusScore = 0;
                lives = 0;
                for (int j2 = 0; j2 < counters.length; j2++) {
                    counters[j2] = 0;
                }
                for (int j3 = 0; j3 < 18; j3++) {
                    // Cells below checkpoints[health] get flag 1. With health 0 that is
                    // checkpoints[0] = 1, so only cellFlags[0] is 1.
                    if (j3 < checkpoints[health]) {
                        cellFlags[j3] = 1;
                    } else {
                        cellFlags[j3] = 0;
                    }
                }
                break;
            case 2:
                for (int j4 = 0; j4 < 10; j4++) {
                    bonusValues[j4] = 0;
                }
                break;
            case 3:
                for (int j5 = 0; j5 < 12; j5++) {
                    achievements[j5][0] = 0;
                    achievements[j5][1] = 0;
                }
                break;
            case 4:
                keyBindings = new char[defaultText.length];
                System.arraycopy(defaultText, 0, keyBindings, 0, defaultText.length);
                break;
        }
        saveData(i);
    }

    /**
     * Writes slot i under dataFiles[i]. Errors are printed and otherwise ignored, so callers get
     * no signal.
     */
    public static void saveData(int i) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            switch (i) {
                case 0:
                    for (int j = 0; j < 3; j++) {
                        for (int k = 0; k < highScores[j].length; k++) {
                            dos.writeInt(highScores[j][k]);
                        }
                    }
                    break;
                case 1:
                    dos.writeInt(health);
                    dos.writeInt(bestStage);
                    dos.writeInt(level);
                    dos.writeBoolean(gameOver);
                    dos.writeBoolean(paused);
                    dos.writeInt(bonusScore);
                    dos.writeInt(lives);
                    dos.writeInt(difficulty2);
                    for (int j2 = 0; j2 < counters.length; j2++) {
                        dos.writeInt(counters[j2]);
                    }
                    for (int j3 = 0; j3 < 18; j3++) {
                        dos.writeByte(cellFlags[j3]);
                    }
                    break;
                case 2:
                    for (int j4 = 0; j4 < 10; j4++) {
                        dos.writeInt(bonusValues[j4]);
                    }
                    break;
                case 3:
                    for (int j5 = 0; j5 < 12; j5++) {
                        dos.writeInt(achievements[j5][0]);
                        dos.writeInt(achievements[j5][1]);
                    }
                    break;
                case 4:
                    dos.writeInt(keyBindings.length);
                    for (int j6 = 0; j6 < keyBindings.length; j6++) {
                        dos.writeChar(keyBindings[j6]);
                    }
                    break;
            }
            Mid.writeRecord(dataFiles[i], baos);
            dos.close();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void showNotify() {
        hiLevel++;
        resumeGame2();
    }

    @Override
    public final void hideNotify() {
        bonusCount++;
        resumeGame2();
    }

    /**
     * Runs on both show and hide. The pause block needs strings loaded, no dialogPanel, a scene
     * other than 0 or 10, and initialized still false. It then sets initialized so later calls
     * skip it.
     */
    private static void resumeGame2() {
        if (dialogPanel == null && strings != null && !initialized && currentScene != 10 && currentScene != 0) {
            Engine.pauseAll();
            Engine.stopAll();
            audio.reset();
            achievementManager.clear();
            debugMode = true;
            initialized = true;
            // Scene 1 reloads the ui image.
            if (currentScene == 1) {
                uiSprite = new FrameRenderer(ResourceLoader.getInstance().loadImage("ui", false), 0, 1, true, false, "ui");
            }
        }
        // Runs on every show or hide, whether or not the pause block ran.
        if (linkFailed) {
            Mid.handler.update();
        }
    }
}
