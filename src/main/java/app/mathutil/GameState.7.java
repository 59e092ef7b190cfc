package app.mathutil;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import z.playw.pang.Mid;
import z.playw.pang.Mid$1;

public final class GameState extends Canvas {
    public static Timer scene = null;
    public static Player menu = null;
    public static Runner board;
    public static Vector bullets;
    public static Vector effects;
    public static Vector items;
    public static Sprite[] buttons = null;
    public static Sprite gunSprite = null;
    public static Sprite backButton = null;
    public static Sprite cursorButton = null;
    public static Sprite[] hudSprites = null;
    public static Sprite backgroundSprite = null;
    public static Sprite blocksSprite = null;
    public static Sprite frameSprite = null;
    public static Sprite introPanel = null;
    public static Sprite helpPanel = null;
    public static Sprite ammoSprite = null;
    public static Sprite coinSprite = null;
    public static Image[] hudImages = null;
    public static int menuSelection2 = 0;
    public static int difficulty2 = 1;
    public static int level;
    public static int imageIndex;
    public static byte currentScene = -1;
    public static byte lastScene = -1;
    public static int screenState = 0;
    public static byte gameMode3 = 0;
    private int[] cursorPos = new int[2];
    public static String[] strings = null;
    public static final byte[] checkpoints = {1, 3, 7, 11, 15, 17, 18};
    public static final byte[] cellFlags = new byte[18];
    public static int animFrame3 = 0;
    public static int cellIndex = 0;
    public static int health = 0;
    public static boolean gameOver = false;
    public static boolean paused = false;
    public static int bonusScore = 0;
    public static int lives = 0;
    public static int lastKey = -1;
    public static byte currentAchievement = -1;
    public static byte ammo2;
    public static boolean[] soundPending = new boolean[6];
    public static int animFrame;
    public static int animTick;
    public static int cursorX;
    public static int cursorY;
    public static int cursorX2;
    public static int cursorY2;
    public static Dialog dialog = null;
    public static Image[] backgrounds = null;
    public static Animation2[] fonts;
    public static int gameMode2;
    public static int[][] highScores;
    public static int cellY;
    public static Cipher audio;
    public static boolean canInput;
    public static char[] keyBindings;
    public static byte musicVolume;
    public static long elapsedTime3;
    public static byte menuState;
    public static byte offsetY;
    public static int ammo;
    public static boolean bossAlive;
    public static short[][] frameSets;
    public static short[] animFrames;
    public static int[] distances;
    public static int activeBlock;
    public static int[] bounds;
    public static int loadStep;
    public static int loadTotal;
    public static boolean loading;
    public static int animFrame2;
    public static int coinCount;
    public static int ammoCount;
    public static int bombCount;
    public static int elapsed;
    public static int bonusCount;
    public static int hiLevel;
    public static boolean isLandscape;
    public static Mid$1[] menuEntries;
    public static int menuSelection;
    public int difficulty;
    public static boolean gameOver2;
    public static boolean fastMode;
    public static boolean animating2;
    public static boolean debugMode;
    public static EventQueue achievementManager;

    private void initTutorial() {
        loading = true;
        loadStep = 0;
        loadTotal = 1;
        coinSprite = new Sprite(ResourceLoader.getInstance().loadImage("tuto_", false), 0, 1, true, false, "tuto_");
        tick();
        loading = false;
    }

    private static void clearTutorial() {
        coinSprite = null;
    }

    private void initSpiral() {
        loading = true;
        loadStep = 0;
        loadTotal = 2;
        tick();
        introPanel = new Sprite(ResourceLoader.getInstance().loadImage(Config.characterSpriteNames[difficulty2], false), 0, 1, true, false, Config.characterSpriteNames[difficulty2]);
        introPanel.setFrame(0);
        tick();
        ammoSprite = new Sprite(ResourceLoader.getInstance().loadImage("spiral", false), 0, 1, true, false);
        tick();
        loading = false;
    }

    private static void clearPanels() {
        introPanel = null;
        helpPanel = null;
        ammoSprite = null;
    }

    private void initMenu() {
        int flag = 0;
        int layout = Mid.openedFromMenu ? Mid.linksEnabled ? 2 : 9 : Mid.confirmOnExit ? 7 : 6;
        if (Mid.linksEnabled) {
            flag = 5;
        }
        setScreen(screenState, (byte) flag, (byte) layout, 0, true, false);
        int count = Mid.extraEntryCount + 1;
        loading = true;
        loadStep = 0;
        loadTotal = 3;
        if (Mid.browseEntries) {
            loadTotal += count - 1;
        }
        tick();
        pause();
        menuEntries = new Mid$1[count];
        menuEntries[count - 1] = new Mid$1();
        menuEntries[count - 1].title = strings[12];
        Mid$1 entry;
        String text;
        if (!Mid.linksEnabled) {
            entry = menuEntries[count - 1];
            text = replaceAll(strings[13], "$MGINFOURL", Mid.infoUrl);
        } else {
            Mid$1 entry2;
            String[] strs;
            int stringIndex;
            if (Mid.linkMode.equals("off")) {
                entry2 = menuEntries[count - 1];
                strs = strings;
                stringIndex = 15;
            } else {
                entry2 = menuEntries[count - 1];
                strs = strings;
                stringIndex = 14;
            }
            entry2.text = strs[stringIndex];
            if (!Mid.shortInfo) {
                StringBuffer buf = new StringBuffer();
                Mid$1 entry3 = menuEntries[count - 1];
                entry3.text = buf.append(entry3.text).append(strings[16]).toString();
            }
            text = new StringBuffer().append((entry = menuEntries[count - 1]).text).append(strings[17]).toString();
        }
        entry.text = text;
        menuEntries[count - 1].link = Mid.infoUrl;
        tick();
        for (int idx = 0; idx < count - 1; idx++) {
            menuEntries[idx] = Mid.getEntry(idx);
            tick();
        }
        dialog = null;
        dialog = new Dialog(Mid.screenWidth >> 1, Mid.screenHeight * 52 / 100, Mid.screenWidth, Config.hudBarMax, false);
        menuSelection = 0;
        pause();
        tick();
        loading = false;
    }

    private static void pause() {
        try {
            Thread.sleep(250L);
            return;
        } catch (InterruptedException ex) {
            InterruptedException copy = ex;
            ex.printStackTrace();
            return;
        }
    }

    private static int[] newIntArray(int length, int value) {
        int[] values = new int[length];
        for (int i = 0; i < length; i++) {
            values[i] = value;
        }
        return values;
    }

    public static void setScreen(int screen, byte phase, byte subPhase, int layoutId, boolean boss, boolean push) {
        musicVolume = 0;
        audio.reset();
        resetTimers();
        achievementManager.clear();
        if (screen == 0) {
            activeBlock = -1;
        }
        if (push) {
            pushState();
        }
        screenState = screen;
        menuState = phase;
        offsetY = subPhase;
        ammo = layoutId;
        bossAlive = boss;
        if (layoutId != 5 && screen >= 0) {
            loadLayout(layoutId, boss);
            loadTiles(layoutId);
        }
    }

    private static void loadTiles(int type) {
        if (type == 5) {
            animFrames = null;
            Board.boardType = type;
            return;
        }
        int t;
        int[] boundsArr;
        int[] values;
        int size;
        int flagA;
        int flagB;
        if (type == 7) {
            t = type;
            boundsArr = bounds;
            values = newIntArray(animFrames.length, fonts[3].frame);
            size = Config.gridRows;
            flagA = 1;
            flagB = 0;
        } else if (type == 10) {
            t = type;
            boundsArr = bounds;
            values = newIntArray(animFrames.length, fonts[2].frame);
            size = Config.scrollX;
            flagA = 1;
            flagB = 0;
        } else if (type == 12) {
            t = type;
            boundsArr = bounds;
            values = newIntArray(animFrames.length, Config.aimOffset);
            size = Config.gridCols >> 1;
            flagA = 1;
            flagB = 0;
        } else if (type == 8) {
            t = type;
            boundsArr = bounds;
            values = newIntArray(animFrames.length, Config.smallGap);
            size = Config.gridCols;
            flagA = 0;
            flagB = 1;
        } else if (type == 13 || type == 14) {
            t = type;
            boundsArr = bounds;
            values = newIntArray(animFrames.length, Config.mediumGap);
            size = Config.gridCols;
            flagA = 0;
            flagB = 1;
        } else if (type == 11) {
            t = type;
            boundsArr = bounds;
            values = newIntArray(animFrames.length, Config.arrowWidth);
            size = Config.gridCols;
            flagA = 0;
            flagB = 1;
        } else {
            if (type == 4) {
                Board.configure(type, bounds, newIntArray(animFrames.length, Config.buttonHeight), Config.gridCols, 0, 0, 0, 0);
                int found = -1;
                for (int idx = 0; idx < 18; idx++) {
                    if (cellFlags[idx] == 1) {
                        found = idx;
                        idx = 18;
                    }
                }
                int cell;
                if (found != -1) {
                    Board.cursorIndex = found;
                    Board.cursorIndex2 = found;
                    cell = found;
                } else {
                    cell = 17;
                }
                Board.selectCell(cell);
                cursorX = 0;
                cursorY = 0;
                cursorX2 = -1;
                cursorY2 = -1;
                return;
            }
            if (type == 3) {
                t = type;
                boundsArr = bounds;
                values = newIntArray(animFrames.length, fonts[2].frame);
                size = Config.gridCols;
                flagA = 0;
                flagB = 1;
            } else {
                t = type;
                boundsArr = bounds;
                values = newIntArray(animFrames.length, fonts[2].frame);
                size = Config.gridCols;
                flagA = 1;
                flagB = 0;
            }
        }
        Board.configure(t, boundsArr, values, size, flagA, flagB, 0, 0);
    }

    // Picks the frame list for the current screen and sets the list area (x, y, width, height) in bounds.
    private static void loadLayout(int type, boolean withDialog) {
        short[] frames;
        if (type == 3) {
            frames = new short[highScores[gameMode2].length];
            animFrames = frames;
        } else if (screenState == 8) {
            int k = !gameOver2 && !fastMode ? health : checkpoints.length - 1;
            animFrames = new short[checkpoints[k] + 1];
            for (int j = 0; j < animFrames.length - 1; j++) {
                animFrames[j] = (short) (86 + j * 2 + 0);
            }
            animFrames[animFrames.length - 1] = 68;
        } else if (screenState == 10) {
            animFrames = new short[13];
            for (int k = 0; k < 13; k++) {
                animFrames[k] = (short) (186 + k);
            }
        } else if (screenState == 14) {
            animFrames = new short[11];
            for (int k = 0; k < 11; k++) {
                animFrames[k] = (short) (171 + k);
            }
        } else if (screenState == 11) {
            animFrames = new short[9];
            for (int k = 0; k < 9; k++) {
                animFrames[k] = (short) (142 + k);
            }
        } else if (screenState == 12) {
            animFrames = new short[12];
            for (int k = 0; k < 12; k++) {
                animFrames[k] = (short) (152 + k);
            }
        } else if (screenState == 19) {
            animFrames = new short[8];
            for (int k = 0; k < 8; k++) {
                animFrames[k] = (short) (235 + k);
            }
        } else if (screenState == 20) {
            animFrames = new short[4];
            for (int k = 0; k < 4; k++) {
                animFrames[k] = (short) (248 + k);
            }
        } else if (screenState == 21) {
            animFrames = new short[10];
            for (int k = 0; k < animFrames.length; k++) {
                animFrames[k] = (short) (48 + k);
            }
        } else {
            frames = frameSets[screenState];
            animFrames = frames;
        }
        int[] boundsArr;
        int k;
        int j;
        l1: {
            int[] boundsAlt;
            int slot;
            int value;
            switch (screenState) {
                case 0:
                    {
                        int spare = Mid.screenWidth - backgrounds[imageIndex].getWidth();
                        bounds[0] = backgrounds[imageIndex].getWidth() + spare * 5 / 100;
                        bounds[1] = Config.listY;
                        boundsAlt = bounds;
                        slot = 2;
                        value = spare * 90 / 100;
                        break;
                    }
                case 8:
                    bounds[0] = 0;
                    bounds[1] = 0;
                    bounds[2] = Mid.screenWidth;
                    boundsArr = bounds;
                    k = 3;
                    j = Config.levelGridHeight + Config.levelGridSpacing + (fonts[3].frame << 1);
                    break l1;
                case 10:
                case 19:
                    bounds[0] = 0;
                    bounds[1] = Config.listY;
                    boundsAlt = bounds;
                    slot = 2;
                    value = Mid.screenWidth;
                    break;
                case 14:
                    bounds[0] = 0;
                    bounds[1] = Config.wideListY;
                    bounds[2] = Mid.screenWidth;
                    boundsArr = bounds;
                    k = 3;
                    j = Config.wideListHeight;
                    break l1;
                case 17:
                    bounds[0] = Config.panelMargin;
                    bounds[1] = Config.panelY;
                    bounds[2] = Mid.screenWidth - (Config.panelMargin << 1);
                    boundsArr = bounds;
                    k = 3;
                    j = Config.panelHeight;
                    break l1;
                default:
                    bounds[0] = Config.listX;
                    bounds[1] = Config.listY;
                    boundsAlt = bounds;
                    slot = 2;
                    value = Config.listWidth;
                    break;
            }
            boundsAlt[slot] = value;
            boundsArr = bounds;
            k = 3;
            j = Config.listHeight;
        }
        boundsArr[k] = j;
        if (withDialog) {
            dialog = null;
            dialog = screenState == 8 ? new Dialog(Mid.screenWidth >> 1, Mid.screenHeight >> 1, animFrame, animTick, false)
                    : new Dialog(bounds[0] + (bounds[2] >> 1), bounds[1] + (bounds[3] >> 1), bounds[2], bounds[3], false);
        }
    }

    // Saves the current screen as six values on the history stack.
    private static void pushState() {
        if (activeBlock >= 10) {
            return;
        }
        activeBlock++;
        int slot = activeBlock * 6;
        distances[slot] = screenState;
        slot++;
        distances[slot] = Board.boardType;
        slot++;
        distances[slot] = menuState;
        slot++;
        distances[slot] = offsetY;
        slot++;
        distances[slot] = Board.variant;
        slot++;
        distances[slot] = bossAlive ? 1 : 0;
    }

    private static void popState() {
        int slot = activeBlock * 6;
        screenState = distances[slot];
        slot++;
        int savedLayout = distances[slot];
        slot++;
        byte phaseByte = (byte) distances[slot];
        slot++;
        byte subByte = (byte) distances[slot];
        slot++;
        int activeBoard = distances[slot];
        slot++;
        int savedBoss = distances[slot];
        activeBlock--;
        setScreen(screenState, phaseByte, subByte, savedLayout, savedBoss != 0, false);
        Board.selectCell(activeBoard);
        resetTimers();
    }

    private static void markSoundPending(byte sound) {
        soundPending[sound] = true;
    }

    public static void resetSounds() {
        Engine.getInstance();
        Engine.stopAll();
        for (int idx = 0; idx < 6; idx++) {
            soundPending[idx] = false;
        }
    }

    public static void playPendingSounds() {
        if (Mid.soundEnabled) {
            Engine.getInstance();
            Engine.stopAll();
            for (int idx = 0; idx < 6; idx++) {
                if (soundPending[idx]) {
                    Engine.getInstance().setTrack(idx, true);
                }
            }
        }
    }

    public static void playSound(byte sound, boolean stopFirst, boolean markPending, boolean reset) {
        try {
            if (Mid.soundEnabled && sound != currentAchievement) {
                if (markPending) {
                    markSoundPending(sound);
                }
                if (stopFirst) {
                    Engine.getInstance();
                    Engine.stopAll();
                }
                if (reset) {
                    Engine.getInstance();
                    Engine.play(sound);
                }
                if (isLandscape) {
                    Engine.getInstance().setTrack(sound, markPending);
                }
            }
            return;
        } catch (Exception ex) {
            return;
        }
    }

    public final void keyPressed(int keyCode) {
    }

    public final void keyReleased(int keyCode) {
    }

    private void processInput() {
        if (audio == null || !canInput || loading) {
            return;
        }
        while (audio.ready) {
            char nextKey = audio.nextChar();
            switch (audio.mode) {
                case 0:
                    if (isInputBlocked(nextKey)) {
                        return;
                    }
                    dispatchKey(nextKey);
                    break;
                case 1:
                    handleKey(nextKey);
                    break;
                default:
                    continue;
            }
            audio.mode = -100;
        }
    }

    public final void handleKey(char key) {
        switch (currentScene) {
            case 2:
                handleFireKey(key);
                return;
            case 3:
                handleDirectionKey(key);
                break;
            default:
                break;
        }
    }

    private static void handleDirectionKey(char key) {
        if (gameMode3 == 5) {
            return;
        }
        byte sound;
        if (key == keyBindings[2] || key == '\u0003') {
            sound = 2;
        } else if (key == keyBindings[3] || key == '\u0004') {
            sound = 3;
        } else if (key == keyBindings[0] || key == '\u0005') {
            sound = 0;
        } else if (key == keyBindings[1] || key == '\u0006') {
            sound = 1;
        } else {
            return;
        }
        stopTimer(sound);
    }

    private static void handleFireKey(char key) {
        if (dialog != null && !dialog.isDone()) {
            return;
        }
        Board.refresh();
        if (Board.state == 1) {
            if (key == keyBindings[2] || key == keyBindings[3] || key == keyBindings[0] || key == keyBindings[1]
                    || key == keyBindings[4] || key == '\u0003' || key == '\u0004' || key == '\u0005' || key == '\u0006'
                    || key == '\u0002') {
                stopTimer((byte) 2);
                stopTimer((byte) 3);
                stopTimer((byte) 0);
                stopTimer((byte) 1);
            }
        }
    }

    private void dispatchKey(char key) {
        switch (currentScene) {
            case 0:
                return;
            case 1:
                if (key == '\u0002') {
                    saveState((byte) 2);
                    return;
                }
                break;
            case 2:
                handleKeyRelease(key);
                return;
            case 3:
                handleGameKey(key);
                return;
            case 4:
                return;
            case 5:
                if (key != '\0' && key != '\u0001') {
                    break;
                }
                canInput = false;
                if (gameMode2 == 1) {
                    int savedLives = lives;
                    int savedDifficulty = difficulty2;
                    loadData(1);
                    difficulty2 = savedDifficulty == difficulty2 ? difficulty2 : savedDifficulty;
                    lives = savedLives;
                    saveData(1);
                    clearSelection();
                }
                saveData(3);
                if (key == '\0') {
                    switch (gameMode2) {
                        case 0:
                            loadData(1);
                            bonusScore = 0;
                            level = 2;
                            screenState = 8;
                            animFrame3 = difficulty * 3;
                            resetSounds();
                            saveData(1);
                            init();
                            break;
                        case 1:
                            resetSounds();
                            resetGame();
                            init();
                            loadData(1);
                            break;
                        case 2:
                            bonusScore = 0;
                            level = 2;
                            init();
                            break;
                        default:
                            break;
                    }
                } else {
                    saveState((byte) 2);
                    if (Mid.soundEnabled) {
                        playSound(ammo2, true, true, false);
                    }
                    setScreen(0, (byte) 0, (byte) 0, 0, true, false);
                }
                canInput = true;
                return;
            case 6:
                if (key == '\0') {
                    if (gameMode2 == 1) {
                        int savedLives = lives;
                        loadData(1);
                        lives = savedLives;
                    } else {
                        paused = true;
                    }
                    saveState((byte) 2);
                    setScreen(0, (byte) 0, (byte) 0, 0, true, false);
                    saveData(1);
                    return;
                }
                break;
            case 8:
                int next;
                if (key == '\0') {
                    if (menuSelection2 == 6) {
                        gameOver = true;
                        saveData(1);
                        saveState((byte) 3);
                        clearSelection();
                        return;
                    }
                    next = Math.min(6, menuSelection2 + 1);
                } else {
                    if (key != '\u0001') {
                        break;
                    }
                    if (menuSelection2 == 0) {
                        showLevelIntro();
                        return;
                    }
                    next = Math.max(0, menuSelection2 - 1);
                }
                menuSelection2 = next;
                break;
            case 9:
                debugMode = true;
                if (dialog != null && !dialog.isDone()) {
                    return;
                }
                if (Mid.browseEntries && (key == keyBindings[2] || key == '\u0003')) {
                    menuSelection = Math.max(0, menuSelection - 1);
                    return;
                } else if (Mid.browseEntries && (key == keyBindings[3] || key == '\u0004')) {
                    menuSelection = Math.min(menuEntries.length - 1, menuSelection + 1);
                    return;
                } else if (key == '\0') {
                    if (Mid.linksEnabled) {
                        try {
                            Engine.getInstance();
                            Engine.stopAll();
                            openLink(menuEntries[menuSelection].link);
                            return;
                        } catch (Exception ex) {
                            return;
                        }
                    }
                    break;
                } else if (key == '\u0001') {
                    int screen;
                    byte phase;
                    byte sub;
                    int layout;
                    boolean flag;
                    if (Mid.openedAtStart) {
                        saveState((byte) 2);
                        screen = 0;
                        phase = 0;
                        sub = 0;
                        layout = 0;
                        flag = true;
                        setScreen(screen, phase, sub, layout, flag, false);
                    } else if (Mid.confirmOnExit) {
                        int result;
                        if ((result = Animation.prompt(1, 1, strings[41].toCharArray(), null, fonts[3], this, (byte) 5, (byte) 6)) == 1) {
                            animating2 = false;
                        } else {
                            saveState((byte) 2);
                            setScreen(0, (byte) 0, (byte) 0, 0, true, false);
                        }
                    } else if (Mid.openedFromMenu) {
                        saveState((byte) 1);
                        screen = screenState;
                        phase = 0;
                        sub = 0;
                        layout = 0;
                        flag = false;
                        setScreen(screen, phase, sub, layout, flag, false);
                    }
                    if (lastScene == 2 && screenState == 0) {
                        int index = 0;
                        while (true) {
                            if (index >= frameSets[0].length) {
                                return;
                            }
                            if (frameSets[0][index] == 12) {
                                Board.selectCell(index);
                                break;
                            }
                            index++;
                        }
                    }
                }
                break;
            case 11:
                handleKeyPress(key);
                return;
            default:
                break;
        }
    }

    private static boolean isInputBlocked(char key) {
        if (musicVolume != 0) {
            return true;
        }
        if (dialog != null && !dialog.isDone()) {
            return true;
        }
        if (menuState != 0 && key == '\0') {
            musicVolume = 1;
            elapsedTime3 = 0L;
            return true;
        } else if (offsetY != 0 && key == '\u0001') {
            musicVolume = 2;
            elapsedTime3 = 0L;
            return true;
        }
        return false;
    }
}
