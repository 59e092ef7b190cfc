package app.mathutil;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import z.playw.pang.Mid;
import z.playw.pang.InfoPage;

// Game canvas: spawning, per-frame updates, menu flow and resource loading.
/**
 * The game Canvas, which also holds the game's shared static state. It lays out touch buttons,
 * spawns shots into shotGroups, caches tile images and runs block animations.
 */
public final class GameState extends Canvas {

    /**
     * Built by loadLevel and dropped by unloadLevel; null outside a level.
     */
    public static Timer levelView = null;

    public static Player levelData = null;

    public static int timeLimit = 0;

    public static Runner runner;

    public static Vector balls;

    public static Vector pickups;

    public static Vector shotGroups;

    public static Vector hazards;

    public static Vector cachedSprites = null;

    public static Vector pendingEffects;

    public static Vector scorePopups;

    public static Vector animations;

    /**
     * Replaced wholesale by loadAssets and loadGameSprites and set to null by both unload methods.
     */
    public static FrameRenderer[] enemySprites = null;

    public static FrameRenderer gunSprite = null;

    public static FrameRenderer achievementSprite = null;

    public static FrameRenderer itemsSprite = null;

    public static FrameRenderer playerSprite = null;

    public static FrameRenderer shieldSprite = null;

    public static FrameRenderer[] hudSprites = null;

    public static FrameRenderer backgroundSprite = null;

    public static FrameRenderer blocksSprite = null;

    public static FrameRenderer frameSprite = null;

    public static FrameRenderer blocks3Sprite = null;

    public static FrameRenderer[] ballBodySprites = null;

    public static FrameRenderer[] itemBallSprites = null;

    public static FrameRenderer eballsSprite = null;

    public static FrameRenderer[] ballPopSprites = null;

    public static FrameRenderer[] hexagonSprites = null;

    public static FrameRenderer[] hexagonIconSprites = null;

    public static FrameRenderer runnerSprite = null;

    public static FrameRenderer boostedRunnerSprite = null;

    public static FrameRenderer shopSprite = null;

    public static FrameRenderer spiralSprite = null;

    public static FrameRenderer uiSprite = null;

    public static FrameRenderer tutorialSprite = null;

    public static Image[] touchImages = null;

    public static int tutorialPage = 0;

    public static int character = 1;

    public static int ballsLeft;

    public static int lives;

    public static int cursorIndex;

    public static int combo;

    public static int orientation;

    public static int[] hazardChances;

    public static int[] hazardTimes;

    public static int[] pickupWeights;

    public static Animation currentDialog = null;

    public static Animation dialogPanel = null;

    public static byte currentScene = -1;

    // state to activate on the next back key
    public static byte previousScene = -1;

    public static byte nextScene = -1;

    public static int screenState = 0;

    public static byte keySetupState = 0;

    public static boolean firstRun = false;

    public static byte roundPhase = 0;

    public static byte resumePhase = -1;

    /**
     * x and y.
     */
    private int[] ringDiameters = new int[2];

    /**
     * Width and height.
     */
    private int[] secondRingDiameters = new int[2];

    /**
     * ARGB 0xFF00FF00, opaque green.
     */
    public static int accentColor = -16711936;

    public static int[][] glowPixels = new int[2][];

    public static int[] fadeOverlay;

    public static Image introImage;

    public static int bufferX;

    public static int bufferY;

    public static int bufferHeight;

    public static int bufferRowWidth;

    public static int originX;

    public static int originY;

    public static long effectStartTime;

    public static int introPhase = 0;

    /**
     * ARGB 0xFF000000, opaque black.
     */
    public static int backgroundColor = -16777216;

    /**
     * ARGB 0xFF95ED03.
     */
    public static int ringColor = -6951677;

    public static String[] strings = null;

    /**
     * Ascending stage numbers, ending at 18.
     * Indexed by checkpointIndex in resetData. Each entry must stay at or below 18, the length of
     * cellFlags.
     * These are ascending stagesCleared thresholds indexed by checkpointIndex. The last one equals
     * cellFlags.length.
     */
    public static final byte[] checkpoints = {1,3,7,11,15,17,18};

    /**
     * One flag per cell; 18 matches the largest checkpoint.
     */
    public static final byte[] cellFlags = new byte[18];

    /**
     * Read in tryAddMove as the upgrade level of move type index + 1.
     */
    public static int[] upgradeLevels = new int[11];

    public static int stageIndex = 0;

    public static int worldIndex = 0;

    public static int checkpointIndex = 0;

    public static int stagesCleared = 0;

    public static boolean tutorialSeen = false;

    public static boolean gameCompleted = false;

    public static int score = 0;

    public static int lastPressed = -1;

    public static int timeBonusLeft = 0;

    public static int finalTimeLeft = 0;

    public static int coins = 0;

    public static long roundTime = 0L;

    public static long roundTimeMark = 0L;

    public static long nextHazardTime = 0L;

    public static int lastKey = -1;

    public static int timeLeft = 0;

    public static int upgradeIndex;

    /**
     * The cost pattern 2, 5, 10 repeats twelve times, 36 entries in all.
     * Same as the character 1 table in initTimings.
     */
    // price of every upgrade level, three entries per upgrade
    public static int[] costs = {2,5,10,2,5,10,2,5,10,2,5,10,2,5,10,2,5,10,2,5,10,2,5,10,2,5,10,
            2,5,10,2,5,10,2,5,10};

    public static int[] bonusValues = new int[10];

    public static int[][] achievements = {{0,0,5,5},{0,0,11,6},{0,0,18,7},{0,0,1,9},{0,0,3,10},{0,0,5,11},
            {0,0,50000,1},{0,0,100000,2},{0,0,200000,3},{0,0,20,13},{0,0,50,14},{0,0,100,15}};

    public static byte currentAchievement = -1;

    public static byte menuMusic;
    public static byte gameMusic;
    public static byte confirmMusic;
    public static byte deadMusic;

    public static boolean[] soundPending = new boolean[6];

    public static Image backgroundStrip = null;

    public static Image mapImage = null;

    public static int mapWidth;

    public static int mapHeight;

    public static Image clearedWorldImage = null;

    public static Image openWorldImage = null;

    public static Image endImage = null;

    public static Image heroImage = null;

    public static int mapCursorX;
    public static int mapCursorY;
    public static int mapTargetX;
    public static int mapTargetY;

    public static Dialog dialog = null;

    public static Image[] logoImages = null;

    public static Image[] winImages = null;

    public static final String[] fontNames = {"bigfont","smallfont","bigfont_c","smallfont_c","smallfont2","smallfont2_y"};

    public static BitmapFont[] fonts = null;

    public static int gameMode;

    public static int[][] highScores = (int[][])null;

    public static final int[] blockSlots = {
            1, 0, 2, 0, 2, 1, 1, 2, 2, 0,
            1, 2, 0, 1, 2, 1, 2, 1, 0, 2,
            1, 1, 2, 2, 1, 2, 2, 0, 1, 2,
            1, 2, 1, 2, 2, 1, 0, 2, 1, 0,
            2, 1, 0, 1, 2, 0, 1, 2, 1, 0,
            2, 0, 1, 1
    };

    public static final int[] blockFrames = {
            1, 0, 2, 0, 1, 2, 0, 1, 2, 0,
            1, 2, 0, 1, 2, 2, 0, 1, 0, 1,
            2, 2, 1, 2, 0, 1, 2, 1, 2, 0,
            2, 1, 0, 1, 2, 0, 2, 1, 0, 1,
            0, 2, 0, 1, 2, 0, 2, 2, 2, 1,
            0, 0, 0, 0
    };

    public static final int[] blockFlags = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 1, 0, 0,
            1, 0, 0, 0
    };

    /**
     * Low-bit masks of 5 down to 1 bits: each entry is 2^n - 1.
     */
    public static final int[] ballWeights = {31,15,7,3,1};

    static {
        int[] slotDefaults = {0, 0, 0, 0, 0, 0};
        int[] stageOffsets = {0, 5, 6, 10, 13, 17, 20, 21, 24, 28, 32, 35, 38, 41, 43, 46, 48, 52};
    }

    public static long lastSpawnTime = 0L;

    public static long spawnInterval = 0L;

    public static int endlessLevel = 0;
    public static int cellY = -1;
    public static int levelPopTarget = 0;

    public static int levelPopsLeft = 0;
    public static int spawnCycleIndex = 0;
    public static int cellHeight = 0;
    public static int ballCapacity = 0;

    public static Cipher keyQueue = new Cipher("A^B^C^D^E^F^G^H^I^J^K^L^M^N^O^P^Q^R^S^T^U^V^W^X^Y^Z",true,1);

    public static boolean canInput = true;

    public static int[] timers = {0,0,0,0,0};

    public static final char[] defaultKeyBindings = {'2','8','4','6','5'};

    public static char[] keyBindings;

    public static char[] editedKeyBindings;

    public static byte softKeyState = 0;

    public static long softKeyAnimTime = 0L;

    private boolean assetsLoaded;

    public static byte menuState = 0;

    public static byte offsetY = 0;

    public static int screenLayout;

    public static boolean screenHasDialog;

    public static short[] screenTitleIds = {0,7,9,8,19,11,6,24,70,140,166,141,151,63,68,6,11,69,43,234,243,47};

    public static short[][] screenListItems = {{6,7,140,12,19,22,34},{8,9,69,138},Mid.defaultFrames,{29,30},{20,21,166,234,243},
            new short[0],{58,59},{25,26,19,8,27},new short[0],{11,151},new short[0],new short[0],new short[0],
            {65,64},new short[0],{62,61},{58,59},{72,73,74,75,76,77},new short[0]};

    public static short[] activeFrames;

    public static int[] screenHistory = new int[66];

    public static int historyTop = -1;

    public static Image[] splashImages = null;

    public static int[] bounds = new int[4];

    public static int loadStep = 0;

    public static int loadTotal = 0;

    public static boolean loading = false;

    private Vector queuedEffects = null;

    public static int hudIconFrame = 0;

    public static final String[] dataFiles = {"hs197","gd197","st197","ac197","kb197"};

    public static int fpsCount = 0;
    public static int fpsShown = 0;
    public static int tickCount = 0;

    public static int ticksShown = 0;

    public static long lastTimestamp = 0L;

    public static long fpsStartTime;

    public static long fpsWindowTime;

    public static int hideCount = 0;

    public static int showCount = 0;

    public static boolean isLandscape = true;

    private static int titleHueStep;

    private static int titleHue;

    private static int minTitleHue = 180;

    private static int maxTitleHue = 240;

    public boolean introPainted;

    public static boolean blinkState = false;

    public static long currentTime = 0L;

    public static long pauseTime = 0L;

    public static long fireHighlightEnd = 0L;

    /**
     * Times, in currentTime units, until which each sound channel stays reserved.
     */
    public static long channelOneFreeAt = 0L;

    public static long channelTwoFreeAt = 0L;

    public static long livesIconStart = 0L;

    public static long stageEndTime = 0L;

    /**
     * Three seconds, in milliseconds.
     */
    public static long durationMs = 3000L;

    public static boolean pausePending = false;

    public static boolean showControls = true;

    public static InfoPage[] infoPages = null;

    public static int infoPageIndex = 0;

    private static Board menuList;

    public int selectedWorld;

    public static boolean isTimerActive = false;

    public static boolean showFrameRate = false;

    public static boolean bossDefeated = false;

    public static boolean debugTestOption = false;

    public static boolean debugOpenAllStages = false;

    public static boolean debugOpenAllWorlds = false;

    public static boolean debugSkipStage = false;

    public static boolean debugSwitchHero = false;

    public static int menuX = 0;

    public static int debugUpgradeLevel = -1;

    public static int debugDropItem = -1;

    public static int debugCoins = -1;

    public static int debugLanguage = -1;

    public static boolean exitAfterLink = false;

    public static boolean paintEnabled = false;

    public static boolean linkOpened = false;

    public static boolean darkMode = false;

    public static long totalElapsedTime = 0L;
    public static long lastFrameTime;

    public static int frameAccumulator;

    public static boolean inputEnabled = true;

    public static boolean buttonsStale = false;

    public static EventQueue pointerEvents = new EventQueue();

    public static int tappedRow = 0;

    public static int lastPointerY = 0;

    private int lastDragY;
    private int currentDragY;
    private int currentDragX;
    private int lastDragX;

    /**
     * 165 entries, 15 per entry of activeButton.
     */
    // Button table: 11 ints per button (x, y, width, height, action, copy-on-select flag,
    // press/release/drag enable flags, value, extra); an action of -1 marks a free slot.
    public static int[] buttonRects = new int[165];

    public static int[] activeButton = new int[11];

    static {
        activeButton[4] = -1;
        // Every buttonRects entry starts at -1 instead of Java's default 0, while in activeButton
        // only index 4 does.
        for (int i = 0; i < buttonRects.length; i++) {
            buttonRects[i] = -1;
        }
    }

    public static int renderedScene = -1;

    public static int renderedScreen = -1;

    public static int renderedPhase = -1;

    public static byte dragDirection = 2;

    public static int dragCount = 0;

    public static int pressX = 0;

    public static int pressY = 0;

    public static int releaseX = 0;

    public static int releaseY = 0;

    public static int dragX = 0;

    public static int dragY = 0;

    public static int scrollSpeedDown = 0;

    public static int scrollSpeedUp = 0;

    public static boolean scrolling = false;

    public static short[] listItems;

    public static int specialSpawnIndex;

    public static boolean running;

    public static boolean repaintNeeded;

    public static boolean inputConsumed;

    /**
     * Each achievements row holds a done flag at [0], progress at [1] and target at [2]; a row
     * whose flag is already set is never touched again.
     */
    public static void updateAchievement(int idx) {
        if (achievements[idx][0]==0) {
            // Rows 6 to 8 jump straight to their target once score reaches it, e.g. a
            // score of 120000 completes row 7 in a single call.
            if (idx == 6 && score >= 50000) {
                achievements[idx][1] = 50000;
            } else if (idx == 7 && score >= 100000) {
                achievements[idx][1] = 100000;
            } else if (idx == 8 && score >= 200000) {
                achievements[idx][1] = 200000;
            } else {
                // Any other call adds one step of progress, capped at the target so repeated calls
                // never overshoot.
                achievements[idx][1] = Math.min(achievements[idx][1]+1,achievements[idx][2]);
            }
            // The flag flips only on an exact match, which the cap above makes reachable.
            if (achievements[idx][1] == achievements[idx][2]) {
                achievements[idx][0] = 1;
            }
        }
    }

	public GameState() {
        new Random();
        this.introPainted = false;
        this.selectedWorld = 0;
        applyFullScreen(true);
        // Screen size is fixed here, before the layout and state setup below run, so orientation
        // always comes out 1 (landscape).
        Mid.screenWidth = 640;
        Mid.screenHeight = 360;
        // 0 for a portrait screen, 1 for landscape.
        orientation = (Mid.screenHeight > Mid.screenWidth) ? 0 : 1;
        Config.initLayout();
        // Clears timer ranks before the first saved state, so no stale rank can win
        // findMinTimerIndex.
        resetTimers();
        saveState( (byte)0);
        checkStateChange();
	}

    private void applyFullScreen(boolean enabled) {
        super.setFullScreenMode(enabled);
    }

    public static final void resetTimers() {
        for (int i = 0; i < timers.length; i++) {
            timers[i] = 0;
        }
    }

    // Timers keep their start order: 1 is the newest, 0 means inactive.
    private static void startTimer(byte type) {
        // Ages every active timer by one so the timer being started can take rank 1; inactive
        // timers stay 0.
        for (int i = 0; i < timers.length; i++) {
            if (timers[i] > 0)
                timers[i]++;
        }
        timers[type] = 1;
    }

    public static final void stopTimer(byte type) {
        int value;
        // Stopping an inactive timer does nothing.
        if ((value = timers[type]) > 0) {
            timers[type] = 0;
            // Closes the gap left by the removed rank: with ranks {1,2,3}, stopping the one at 2
            // gives {1,0,2}.
            for (int i = 0; i < timers.length; i++) {
                if (timers[i] > value)
                    timers[i]--;
            }
        }
    }

    // Timer 4 wins while active; otherwise the most recently started one.
    public static final int findMinTimerIndex() {
        // Starts above any small rank so the first active timer always wins the comparison; -1
        // comes back when no timer is active.
        int value = 100;
        int index = -1;
        if (timers[4] > 0) {
            return 4;
        }
        for (int i = 0; i < timers.length; i++) {
            if (timers[i] < value && timers[i] > 0) {
                value = timers[i];
                index = i;
            }
        }
        return index;
    }

    // Advances the loading progress and redraws the loading screen.
    private void tick() {
        if (loading) {
            loadStep++;
            // Once progress reaches loadTotal, the achievement queue is emptied.
            if (loadStep == loadTotal) {
                GameState.pointerEvents.clear();
            }
            // serviceRepaints blocks until the queued repaint is painted, so the progress screen
            // updates while the calling thread is still busy loading.
            repaint();
            serviceRepaints();
        }
    }

    private static void loadZed() {
        loading = true;
        loadTotal = 2;
        loadStep = 0;

        introImage = ResourceLoader.getInstance().loadImage("zed.png");
        bufferHeight = introImage.getHeight();
        bufferRowWidth = introImage.getWidth();
        // originX and originY are the image's own center, in image coordinates.
        originX = bufferRowWidth >> 1;
        originY = bufferHeight >> 1;
        // Centers the image on screen: a 200-pixel-wide image on the 640-pixel screen gives
        // bufferX = 320 - 100 = 220.
        bufferX = (Mid.screenWidth >> 1) - (bufferRowWidth >> 1);
        bufferY = (Mid.screenHeight >> 1) - (bufferHeight >> 1);

        loading = false;
    }

    private static void unloadZed() {
        // Dropping these references lets the garbage collector reclaim the image and pixel
        // buffers.
        introImage = null;
        glowPixels = (int[][])null;
        fadeOverlay = null;
    }
    
    private void loadAssets() {
        // Makes repeated calls free; unloadAssets clears the flag so the next call loads again.
        if (this.assetsLoaded) {
            return;
        }

        loading = true;
        loadTotal = 14;
        loadStep = 0;
        
        // Each tick advances the loading progress and repaints, so the calls are spread between
        // the individual loads.
        tick();
        achievementSprite = new FrameRenderer(ResourceLoader.getInstance().loadResource("achievements",false), 0, 1, true,false,"achievements");

        tick();
        backgroundStrip = ResourceLoader.getInstance().loadImage("sel.png");

        tick();
        uiSprite = new FrameRenderer(ResourceLoader.getInstance().loadResource("ui",false), 0, 1, true,false,"ui");

        Dialog.load();
        mapImage = ResourceLoader.getInstance().loadImage("map.png");
        mapWidth = mapImage.getWidth();
        mapHeight = mapImage.getHeight();

        tick();
        clearedWorldImage = ResourceLoader.getInstance().loadImage("point.png");

        tick();
        heroImage = ResourceLoader.getInstance().loadImage("shop.png");

        tick();
        openWorldImage = ResourceLoader.getInstance().loadImage("locked.png");

        tick();
        endImage = ResourceLoader.getInstance().loadImage("sship.png");

        tick();
        itemBallSprites = new FrameRenderer[2];
        hexagonIconSprites = new FrameRenderer[1];
        itemBallSprites[0] = new FrameRenderer(ResourceLoader.getInstance().loadResource(Config.ballSpriteNames[1],false), 0, 1, true, false,Config.ballSpriteNames[1]);
        itemBallSprites[1] = new FrameRenderer(ResourceLoader.getInstance().loadResource(Config.ballSpriteNames[3],false), 0, 1, true, false,Config.ballSpriteNames[3]);

        tick();
        hexagonIconSprites[0] = new FrameRenderer(ResourceLoader.getInstance().loadResource(Config.hexagonSpriteNames[1],false), 0, 1, true, false,Config.hexagonSpriteNames[1]);

        tick();
        eballsSprite = new FrameRenderer(ResourceLoader.getInstance().loadResource("eballs",false), 0, 1, true, false,"eballs");

        tick();
        enemySprites = new FrameRenderer[4];
        for (int i=0;i<enemySprites.length;++i) {
            enemySprites[i] = new FrameRenderer(ResourceLoader.getInstance().loadResource(Config.enemySpriteNames[i],false), 0, 1, true, false,Config.enemySpriteNames[i]);
        }

        tick();
        itemsSprite = new FrameRenderer(ResourceLoader.getInstance().loadResource("items",false), 0, 1, true, false,"items");

        tick();
        playerSprite = new FrameRenderer(ResourceLoader.getInstance().loadResource("player",false), 0, 1, true, false,"player");
        shopSprite = new FrameRenderer(ResourceLoader.getInstance().loadResource("shop",false), 0, 1, true, false,"shop");

        tick();
        this.assetsLoaded = true;
        loading = false;
    }

    private void unloadAssets() {
        if (this.assetsLoaded) {
            mapImage = null;
            clearedWorldImage = null;
            openWorldImage = null;
            endImage = null;
            heroImage = null;
            playerSprite = null;
            shopSprite = null;
            achievementSprite = null;
            ballBodySprites = null;
            eballsSprite = null;
            hexagonSprites = null;
            enemySprites = null;
            dialog = null;
            Dialog.unload();
            // Requested right after the references are dropped, so the freed sprites and images
            // can be reclaimed before the next load.
            System.gc();
            this.assetsLoaded = false;
        }
    }

    private void loadBars() {
        fonts = new BitmapFont[6];
        // Entries line up with fontNames, so index i is the font loaded from fontNames[i]; one
        // tick per font.
        for (int i=0;i<fonts.length;++i) {
            fonts[i] = new BitmapFont(ResourceLoader.getInstance().loadResource(fontNames[i],false),0,fontNames[i]);
            tick();
        }
        // Fonts 0 and 2 are drawn one pixel tighter and fonts 4 and 5 with no extra spacing; fonts
        // 1 and 3 keep whatever spacing they were built with.
        fonts[2].spacing = -1;
        fonts[0].spacing = -1;
        fonts[5].spacing = 0;
        fonts[4].spacing = 0;
    }

    private static void initArrays() {
        pickupWeights = new int[15];
        hazardChances = new int[5];
        hazardTimes = new int[5];
    }

    private static void loadBackground(int value) {
        backgroundSprite = null;
        // Three backgrounds share one file: value 7 loads "bg3" and shows frame 1.
        backgroundSprite = new FrameRenderer(ResourceLoader.getInstance().loadResource(new StringBuffer().append("bg").append(value/3+1).toString(),false), 0, 1, true,false);
        backgroundSprite.setFrame(value%3);
    }

    private void loadLevel(boolean mode) {
        initArrays();
        levelData = null;
        levelData = new Player((byte)1, (byte)1);
        levelData.load("level",stageIndex);
        tick();
        levelData.loadImages(0, "blocks");
        levelData.loadBinary(0, "codes.bin");
        tick();
        // When gameMode is 1, background 0 is used instead of the stage's own.
        loadBackground(gameMode==1?0:stageIndex);
        tick();
        levelView = new Timer();
        levelView.init(mode);
        // The background sprite is only held while scene.init runs and is released right after it.
        backgroundSprite = null;
    }

    private void loadGameSprites() {
        blocksSprite = new FrameRenderer(ResourceLoader.getInstance().loadResource("blocks2",false), 0, 1, true, false);
        blocksSprite.setFrame(blockFrames[stageIndex]);
        frameSprite = new FrameRenderer(ResourceLoader.getInstance().loadResource("frame",false), 0, 1, true, false);
        blocks3Sprite = new FrameRenderer(ResourceLoader.getInstance().loadResource("blocks3",false), 0, 1, true, false);

        itemBallSprites = new FrameRenderer[2];
        hexagonIconSprites = new FrameRenderer[1];
        itemBallSprites[0] = new FrameRenderer(ResourceLoader.getInstance().loadResource(Config.ballSpriteNames[1],false), 0, 1, true, false,Config.ballSpriteNames[1]);
        itemBallSprites[1] = new FrameRenderer(ResourceLoader.getInstance().loadResource(Config.ballSpriteNames[3],false), 0, 1, true, false,Config.ballSpriteNames[3]);

        tick();
        hexagonIconSprites[0] = new FrameRenderer(ResourceLoader.getInstance().loadResource(Config.hexagonSpriteNames[1],false), 0, 1, true, false,Config.hexagonSpriteNames[1]);

        tick();
        // blockSlots and blockFrames each have 54 entries, so stageIndex must stay within 0..53.
        int frame = blockSlots[stageIndex];
        ballBodySprites = new FrameRenderer[4];
        ballPopSprites = new FrameRenderer[3];
        hexagonSprites = new FrameRenderer[3];
        // Only the stage's slot (0, 1 or 2) and slot 3 get sprites; the other entries of these
        // arrays stay null.
        ballBodySprites[frame] = new FrameRenderer(ResourceLoader.getInstance().loadResource(Config.ballSpriteNames[frame],false), 0, 1, true, false,Config.ballSpriteNames[frame]);
        ballPopSprites[frame] = new FrameRenderer(ResourceLoader.getInstance().loadResource(Config.ballPopSpriteNames[frame],false), 0, 1, true, false,Config.ballPopSpriteNames[frame]);
        hexagonSprites[frame] = new FrameRenderer(ResourceLoader.getInstance().loadResource(Config.hexagonSpriteNames[frame],false), 0, 1, true, false,Config.hexagonSpriteNames[frame]);
        ballBodySprites[3] = new FrameRenderer(ResourceLoader.getInstance().loadResource(Config.ballSpriteNames[3],false), 0, 1, true, false,Config.ballSpriteNames[3]);

        tick();
        eballsSprite = new FrameRenderer(ResourceLoader.getInstance().loadResource("eballs",false), 0, 1, true, false,"eballs");

        tick();
        hudSprites = new FrameRenderer[2];
        hudSprites[0] = new FrameRenderer(ResourceLoader.getInstance().loadResource("hud",false), 0, 1, true, false,"hud");
        hudSprites[1] = new FrameRenderer(ResourceLoader.getInstance().loadResource("hud_ls",false), 0, 1, true, false,"hud_ls");

        touchImages = new Image[11];
        try {
            // The index is appended without padding: i = 3 reads "/x/touch0003.png" and i = 10
            // reads "/x/touch00010.png".
            for (int i=0;i<11;++i)
                touchImages[i] =  Image.createImage(getClass().getResourceAsStream( new StringBuffer().append("/x/touch000").append(i).append(".png").toString()));
        } catch (Exception ex) {
            // A failed load is swallowed; images loaded before the failure are kept and the rest
            // of touchImages stays null.
            ex.toString();
        }

        tick();
        enemySprites = new FrameRenderer[5];
        for (int i=0;i<enemySprites.length;++i) {
            enemySprites[i] = new FrameRenderer(ResourceLoader.getInstance().loadResource(Config.enemySpriteNames[i],false), 0, 1, true, false,Config.enemySpriteNames[i]);
        }

        tick();
        gunSprite = new FrameRenderer(ResourceLoader.getInstance().loadResource("guns",false), 0, 1, true, false,"guns");

        tick();
        shieldSprite = new FrameRenderer(ResourceLoader.getInstance().loadResource("shield",false), 0, 1, true, false,"shield");

        tick();
        // The intro and help panels come from entries character and character + 2 of
        // Config.characterSpriteNames.
        runnerSprite = new FrameRenderer(ResourceLoader.getInstance().loadResource(Config.characterSpriteNames[character],false), 0, 1, true, false,Config.characterSpriteNames[character]);
        boostedRunnerSprite = new FrameRenderer(ResourceLoader.getInstance().loadResource(Config.characterSpriteNames[character+2],false), 0, 1, true, false,Config.characterSpriteNames[character+2]);
    }

    private static void unloadLevel() {
        // The vector is emptied before being dropped, so any other holder of the same Vector also
        // sees it empty.
        if (cachedSprites != null) {
            cachedSprites.removeAllElements();
            cachedSprites = null;
        }
        levelData = null;
        enemySprites = null;
        gunSprite = null;
        shieldSprite = null;

        runnerSprite = null;
        boostedRunnerSprite = null;
        hudSprites = null;
        ballBodySprites = null;
        eballsSprite = null;
        ballPopSprites = null;
        hexagonSprites = null;
        // Timer's static release runs before the instance reference is dropped.
        Timer.release();
        levelView = null;
        // State 7 does not survive level teardown; it is reset to -1.
        if (screenState==7) screenState = -1;
        System.gc();
    }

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
     * Picks the costs table from character: 5, 10, 15 repeated for 0, and 2, 5, 10 repeated for
     * 1. Any other value keeps the current table.
     */
    private static void initTimings() {
        int[] values = null;
        if (character == 0) {
            values = new int[]{5, 10, 15, 5, 10, 15, 5, 10, 15, 5, 10, 15, 5, 10, 15, 5, 10, 15, 5, 10, 15, 5, 10, 15, 5, 10, 15, 5, 10, 15, 5, 10, 15, 5, 10, 15};
        } else if (character == 1) {
            values = new int[]{2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10};
        } else {
            return;
        }
        // Index 35 is the last of the 36 entries.
        if (character == 0) {
            values[35] = 15;
        } else if (character == 1) {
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
        if (this.queuedEffects == null) {
            this.queuedEffects = new Vector();
        }
        this.queuedEffects.addElement(new Effect(startTime, offsetX, offsetY));
    }

    /**
     * Draws queued effects from the play area origin, with offsets scaled by Timer.scaled(512). An
     * effect's age is currentTime minus its start time.
     */
    private void drawEffects(Graphics g) {
        if (this.queuedEffects != null && this.queuedEffects.size() > 0) {
            int scaleX = Timer.scaled(512);
            int scaleY = Timer.scaled(512);
            for (int i = 0; i < this.queuedEffects.size(); i++) {
                Effect eff = (Effect) this.queuedEffects.elementAt(i);
                if (blocksSprite.drawAnimation(g, 0, currentTime - eff.startTime, (eff.offsetX * scaleX) + Config.playAreaX, (eff.offsetY * scaleY) + Config.playAreaY, 0, false) == -1) {
                    // A -1 return means the animation has ended. Stepping back keeps the element
                    // that shifts into slot i from being skipped.
                    this.queuedEffects.removeElementAt(i);
                    i--;
                }
            }
        }
    }

    private void drawHud(Graphics g) {
        // Resetting the clip lets the margin fills cover the whole screen whatever clip earlier
        // drawing left.
        g.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
        // The four fills paint the top, bottom, left and right margins. The play area at playAreaX,
        // playAreaY, sized playAreaWidth by playAreaHeight, is left untouched.
        fillColorRect(g, Config.playAreaX, 0, Config.playAreaWidth, Config.playAreaY, 1118515);
        fillColorRect(g, Config.playAreaX, Config.playAreaHeight + Config.playAreaY, Config.playAreaWidth, Mid.screenHeight - (Config.playAreaHeight + Config.playAreaY), 1118515);
        fillColorRect(g, 0, 0, Config.playAreaX, Mid.screenHeight, 1118515);
        fillColorRect(g, Config.playAreaX + Config.playAreaWidth, 0, Mid.screenWidth - (Config.playAreaX + Config.playAreaWidth), Mid.screenHeight, 1118515);
        if (gameMode != 1) {
            int timeIconFrame = 0;
            // Frame 15 replaces frame 0 only outside modes 0 and 5, with timeLeft at most 10
            // and tryReserveChannel(100, 1) true.
            if (roundPhase != 0 && roundPhase != 5 && timeLeft <= 10 && tryReserveChannel(100, 1)) {
                timeIconFrame = 15;
            }
            int timeIconX = Config.hudOriginX + Config.layoutCoords[0];
            int timeIconY = Config.hudOriginY + Config.layoutCoords[1];
            hudSprites[orientation].drawFrame(g, timeIconFrame, timeIconX, timeIconY, 0);
            String timeText = padNumber(timeLeft, 3);
            int timeX = Config.hudOriginX + Config.layoutCoords[2];
            int timeY = Config.hudOriginY + Config.layoutCoords[3];
            fonts[2].drawString(g, timeText, timeX, timeY, 3);
            lastKey = timeLeft;
        } else {
            String levelLabel = strings[122];
            int x = Config.hudOriginX + Config.layoutCoords[16];
            int y = Config.hudOriginY + Config.layoutCoords[17];
            fonts[2].drawText(g, levelLabel, x, y, Config.levelLabelWidth, fonts[2].lineHeight, 3);
            // Shown one-based.
            String levelText = padNumber(endlessLevel + 1, 2);
            fonts[2].drawText(g, levelText, x, (y + fonts[2].lineHeight) - 8, Config.levelLabelWidth, fonts[2].lineHeight, 3);
            cellY = lastPressed;
            int sx = Config.hudOriginX + Config.layoutCoords[14];
            int sy = Config.hudOriginY + Config.layoutCoords[15];
            hudSprites[orientation].drawFrame(g, 16, sx, sy, 0);
            int bx = Config.playAreaY + sx;
            int by = Config.playAreaY + sy;
            int bw = hudSprites[orientation].frameWidth(16) - (Config.playAreaY << 1);
            int bh = hudSprites[orientation].frameHeight(16) - (Config.playAreaY << 1);
            // The bar is inset by playAreaY on every side, and its right fillWidth pixels are
            // painted in the margin color. Example: bw 100, levelPopsLeft 3 and levelPopTarget 12
            // paint 25 pixels. levelPopTarget must not be zero here.
            int fillWidth = (levelPopsLeft * bw) / levelPopTarget;
            // endlessLevel 99 paints over the whole bar.
            if (endlessLevel == 99) {
                fillWidth = bw;
            }
            g.setColor(1118515);
            g.fillRect((bx + bw) - fillWidth, by, fillWidth, bh);
        }
        String scoreText = padNumber(score, 8);
        int scoreX = Config.hudOriginX + Config.layoutCoords[10];
        int scoreY = Config.hudOriginY + Config.layoutCoords[11];
        if (orientation == 0) {
            fonts[2].drawString(g, scoreText, scoreX, scoreY, 3);
        } else {
            fonts[2].drawString(g, scoreText, scoreX, scoreY, 3);
        }
        // Animation 4 is used in roundPhase 5, 3 while the runner is finishing, and 2 otherwise.
        // Only animation 3 is drawn with the last flag false.
        int livesAnimation = 2;
        if (roundPhase == 5) {
            livesAnimation = 4;
        } else if (runner.finishing) {
            livesAnimation = 3;
        }
        int livesIconX = Config.hudOriginX + Config.layoutCoords[12];
        int livesIconY = Config.hudOriginY + Config.layoutCoords[13];
        String livesText = new StringBuffer().append("x").append(lives).toString();
        hudSprites[orientation].drawAnimation(g, livesAnimation, currentTime - livesIconStart, livesIconX, livesIconY, 0, livesAnimation != 3);
        // A negative lives count draws the icon without the "x" count.
        if (lives >= 0) {
            fonts[2].drawString(g, livesText, livesIconX + Config.livesCountOffsetX, livesIconY + Config.livesCountOffsetY, 6);
        }
        cursorIndex = lives;
        int powerUpX = Config.hudOriginX + Config.layoutCoords[4];
        int powerUpY = Config.hudOriginY + Config.layoutCoords[5];
        g.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
        // This draws the previous value. hudIconFrame cycles 0, 1, 2 while the runner is active and
        // drops to 0 otherwise, so frames 1 to 3 appear.
        hudSprites[orientation].drawFrame(g, hudIconFrame + 1, powerUpX, powerUpY, 0);
        hudIconFrame = runner.isActive() ? (hudIconFrame + 1) % 3 : 0;
        // powerUp 0 draws nothing. Other values draw frame powerUp - 1 over the same spot.
        if (runner.powerUp != 0) {
            itemsSprite.drawFrame(g, runner.powerUp - 1, Config.hudOriginX + Config.layoutCoords[4], Config.hudOriginY + Config.layoutCoords[5], 0);
        }
    }

    /**
     * Rebuilds every per-round list and resets the subsystems before phase 0 starts, with tick()
     * called between groups of steps.
     */
    private void resetRound() {
        roundTime = 0;
        timeLeft = 0;
        combo = 1;
        pickups = new Vector();
        SoundPlayer.reset(true);
        shotGroups = new Vector();
        Hud.reset(true);
        hazards = new Vector();
        Enemy.setPaused(gameMode == 0);
        tick();
        scorePopups = new Vector();
        animations = new Vector();
        balls = new Vector();
        ballsLeft = 0;
        Bullet.clearAll();
        Bullet.resetSpawns(true);
        Bullet.resetCounters(true);
        Bullet.setWave(1);
        tick();
        pendingEffects = new Vector();
        levelData.reset();
        runner = new Runner(levelData.startX, (TileMap.ROWS - 1) * 512, 0);
        runner.active = true;
        timeLimit = levelData.timeLimit;
        // In gameMode 1 the round starts with an empty ball list, powerUp 2 and difficulty set
        // from endlessLevel.
        if (gameMode == 1) {
            balls.removeAllElements();
            ballsLeft = 0;
            runner.powerUp = 2;
            setDifficulty(endlessLevel);
        }
        tick();
        setPhase((byte) 0);
        keyQueue.reset();
        resetTimers();
        int w = Config.playAreaWidth;
        int h = Config.playAreaHeight;
        // x is the play area's horizontal midpoint, y sits 46% down it, and the height is 60% of
        // it. Example: playAreaHeight 200 gives y = playAreaY + 92 and height 120.
        dialog = new Dialog(Config.playAreaX + (w >> 1), Config.playAreaY + ((h * 46) / 100), w, (h * 6) / 10, true);
    }

    /**
     * Loads "lang" + code + ".dat", and load true also stores the choice in settings. strings
     * becomes null when the file can't be read.
     */
    private static void loadLanguage(int which, boolean load) {
        if (load) {
            Mid.language = which;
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
     * Keeps balls ordered by ascending size. With setAsEnemy, a kind 0 ball becomes a train of
     * vx + 1 balls with no sideways speed. Each later ball is stepped ahead by getStepOffset.
     * Returns the last ball created.
     */
    public static Bullet createSprite(int x, int y, int kind, int size, int vx, int vy, int variant, boolean setAsEnemy) {
        int numSprites = 1;
        if (setAsEnemy && kind == 0) {
            numSprites = vx > 0 ? vx + 1 : 1;
            vx = 0;
        }
        Bullet current = null;
        int i = 0;
        while (i < numSprites) {
            int insertIndex = balls.size();
            for (int j = 0; j < balls.size(); j++) {
                current = (Bullet) balls.elementAt(j);
                // Inserting before the first ball with equal or greater size puts a new ball
                // ahead of others with the same size.
                if (current.speed >= size) {
                    insertIndex = j;
                    break;
                }
            }
            // The id is ballsLeft + 1, taken before ballsLeft is raised below.
            current = new Bullet(x, y, kind, size, vx, vy, variant, ballsLeft + 1);
            int numTicks = getStepOffset(i, numSprites);
            for (int j2 = 0; j2 < numTicks; j2++) {
                current.step();
            }
            balls.insertElementAt(current, insertIndex);
            if (gameMode == 1 && (kind == 1 || kind == 0)) {
                // size must be a valid index into ballWeights here.
                ballsLeft += ballWeights[size];
            } else {
                ballsLeft++;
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
                    // upgradeLevels (44) and 18 cell flags (18). Changing upgradeLevels.length changes this
                    // layout for records already saved.
                    checkpointIndex = dis.readInt();
                    stagesCleared = dis.readInt();
                    lives = dis.readInt();
                    tutorialSeen = dis.readBoolean();
                    gameCompleted = dis.readBoolean();
                    score = dis.readInt();
                    coins = dis.readInt();
                    character = dis.readInt();
                    for (int j2 = 0; j2 < upgradeLevels.length; j2++) {
                        upgradeLevels[j2] = dis.readInt();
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
                checkpointIndex = 0;
                stagesCleared = 0;
                lives = 2;
                tutorialSeen = false;
                gameCompleted = false;
                score = 0;
                coins = 0;
                for (int j2 = 0; j2 < upgradeLevels.length; j2++) {
                    upgradeLevels[j2] = 0;
                }
                for (int j3 = 0; j3 < 18; j3++) {
                    // Cells below checkpoints[checkpointIndex] get flag 1. With checkpointIndex 0 that is
                    // checkpoints[0] = 1, so only cellFlags[0] is 1.
                    if (j3 < checkpoints[checkpointIndex]) {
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
                keyBindings = new char[defaultKeyBindings.length];
                System.arraycopy(defaultKeyBindings, 0, keyBindings, 0, defaultKeyBindings.length);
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
                    dos.writeInt(checkpointIndex);
                    dos.writeInt(stagesCleared);
                    dos.writeInt(lives);
                    dos.writeBoolean(tutorialSeen);
                    dos.writeBoolean(gameCompleted);
                    dos.writeInt(score);
                    dos.writeInt(coins);
                    dos.writeInt(character);
                    for (int j2 = 0; j2 < upgradeLevels.length; j2++) {
                        dos.writeInt(upgradeLevels[j2]);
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
        showCount++;
        handleInterruption();
    }

    @Override
    public final void hideNotify() {
        hideCount++;
        handleInterruption();
    }

    /**
     * Runs on both show and hide. The pause block needs strings loaded, no dialogPanel, a scene
     * other than 0 or 10, and pausePending still false. It then sets pausePending so later calls
     * skip it.
     */
    private static void handleInterruption() {
        if (dialogPanel == null && strings != null && !pausePending && currentScene != 10 && currentScene != 0) {
            Engine.pauseAll();
            Engine.stopAll();
            keyQueue.reset();
            pointerEvents.clear();
            buttonsStale = true;
            pausePending = true;
            // Scene 1 reloads the ui image.
            if (currentScene == 1) {
                uiSprite = new FrameRenderer(ResourceLoader.getInstance().loadResource("ui", false), 0, 1, true, false, "ui");
            }
        }
        // Runs on every show or hide, whether or not the pause block ran.
        if (exitAfterLink) {
            Mid.handler.update();
        }
    }

   public final void paint(Graphics graphics) {
      this.paintScene(graphics);
      // frame-rate overlay, refreshed once per second
      if (fonts != null && showFrameRate && fonts[3] != null) {
         // The order matters: the interval is taken to the previous paint's timestamp before
         // lastTimestamp is refreshed, so a window closes one frame late.
         fpsWindowTime = lastTimestamp - fpsStartTime;
         lastTimestamp = System.currentTimeMillis();
         // The bar width scales from a 240-pixel design width: on a 640-wide screen it is
         // 40*640/240 = 106, and (640-106)>>1 = 267 centres it. Minus binds tighter than shift, so
         // the subtraction happens first.
         int barWidth = 40 * Mid.screenWidth / 240;
         int fontHeight = fonts[3].lineHeight;
         graphics.setColor(16711680);
         graphics.fillRect(Mid.screenWidth - barWidth >> 1, 0, barWidth, fontHeight);
         // When at least a second has passed since fpsStartTime, the bar is redrawn in magenta
         // (0xFF00FF) over the red one and the completed count is shown. The counters are then
         // reset and a new window starts at this paint's timestamp. The early return skips the
         // tick figure for that one frame.
         if (fpsWindowTime >= 1000L) {
            graphics.setColor(16711935);
            graphics.fillRect(Mid.screenWidth - barWidth >> 1, 0, barWidth, fontHeight);
            fonts[3].drawString(graphics, fpsCount + "", (Mid.screenWidth >> 1) - 20, fontHeight, 33);
            ticksShown = tickCount;
            fpsShown = fpsCount;
            fpsCount = 0;
            tickCount = 0;
            fpsStartTime = lastTimestamp;
            return;
         }

         fonts[3].drawString(graphics, fpsShown + "", (Mid.screenWidth >> 1) - 20, fontHeight, 33);
         fonts[3].drawString(graphics, ticksShown + "", (Mid.screenWidth >> 1) + 20, fontHeight, 33);
      }
   }

   private void paintScene(Graphics graphics) {
      // The fill colour is opaque black, and setColor ignores the alpha byte. While loading, an
      // out-of-range progress draws nothing, so the previous frame stays on screen.
      if (!paintEnabled) {
         fillColorRect(graphics, 0, 0, Mid.screenWidth, Mid.screenHeight, -16777216);
      } else if (loading) {
         if (loadTotal <= 0 || loadStep > loadTotal || loadStep < 0) {
            return;
         }

         this.drawLoadingBar(graphics);
      } else {
         if (!isLandscape) {
            // portrait: show the rotate-device message
            Mid.screenWidth = 360;
            Mid.screenHeight = 640;
            graphics.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
            graphics.setColor(0);
            // The screen is filled 640x640 so the area is covered whichever axis was previously
            // the long one.
            graphics.fillRect(0, 0, 640, 640);
            graphics.setColor(16777215);
            if (fonts != null && strings != null) {
               // If the font or the rotate message is not yet loaded, the language defaults to 0
               // and firstRun is set on first use. Bars and language are then loaded, and the text
               // appears on a later paint.
               if (fonts[0] == null || strings[3] == null) {
                  if (Mid.language == -1) {
                     Mid.language = 0;
                     firstRun = true;
                  }

                  this.loadBars();
                  loadLanguage(Mid.language, true);
                  return;
               }

               fonts[0].drawText(graphics, strings[3], 0, 0, Mid.screenWidth, Mid.screenHeight, 3);
               return;
            }

            if (Mid.language == -1) {
               Mid.language = 0;
               firstRun = true;
            }

            this.loadBars();
            loadLanguage(Mid.language, true);
            return;
         }

         Mid.screenWidth = 640;
         Mid.screenHeight = 360;
         // Overlays take priority: the panel first, then the popup, and only then the scene.
         // Nothing is painted while a scene change is pending or in dark mode.
         if (dialogPanel != null) {
            dialogPanel.draw(graphics);
            return;
         }

         if (currentDialog != null) {
            currentDialog.draw(graphics);
            return;
         }

         if (currentScene != nextScene) {
            return;
         }

         if (darkMode) {
            return;
         }

         switch(currentScene) {
         case 0:
            this.paintIntro(graphics);
            break;
         case 1:
            paintTitle(graphics);
            break;
         case 2:
         case 11:
            this.paintStage(graphics);
            break;
         case 3:
            this.paintGameplay(graphics);
            paintArrows(graphics);
            break;
         case 4:
         case 7:
         case 10:
         // Scenes 4, 7 and 10 and unknown scenes draw only the background strip. Scene 12 returns
         // before the strip is drawn.
         default:
            break;
         case 5:
            drawSplash(graphics);
            break;
         case 6:
            paintHelp(graphics);
            break;
         case 8:
            paintStageMenu(graphics);
            break;
         case 9:
            this.paintSlides(graphics);
            break;
         case 12:
            graphics.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, Mid.screenWidth, Mid.screenHeight);
            fonts[0].drawText(graphics, strings[3], 0, 0, Mid.screenWidth, Mid.screenHeight, 3);
            return;
         }

         drawSoftKeys(graphics, menuState, offsetY);
      }
   }

   private static void paintArrows(Graphics graphics) {
      graphics.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
      graphics.drawImage(touchImages[5], Config.dpadCenterX - Config.dpadOffsetX, Config.dpadLowerRowY - Config.dpadRowGap, 3);
      graphics.drawImage(touchImages[7], Config.dpadCenterX + Config.dpadOffsetX, Config.dpadLowerRowY - Config.dpadRowGap, 3);
      graphics.drawImage(touchImages[6], Config.dpadCenterX + Config.dpadOffsetX, Config.dpadLowerRowY, 3);
      graphics.drawImage(touchImages[8], Config.dpadCenterX - Config.dpadOffsetX, Config.dpadLowerRowY, 3);
      graphics.drawImage(touchImages[10], Config.textHeight, Config.fireButtonY, 3);
      // highlight the pressed direction
      switch(findMinTimerIndex()) {
      case 0:
         graphics.drawImage(touchImages[1], Config.dpadCenterX - Config.dpadOffsetX, Config.dpadLowerRowY - Config.dpadRowGap, 3);
         break;
      case 1:
         graphics.drawImage(touchImages[3], Config.dpadCenterX + Config.dpadOffsetX, Config.dpadLowerRowY - Config.dpadRowGap, 3);
         break;
      case 2:
         graphics.drawImage(touchImages[4], Config.dpadCenterX - Config.dpadOffsetX, Config.dpadLowerRowY, 3);
         break;
      case 3:
         graphics.drawImage(touchImages[2], Config.dpadCenterX + Config.dpadOffsetX, Config.dpadLowerRowY, 3);
      }

      // The alert image overlays touchImages[10] only while its deadline is still ahead of
      // currentTime.
      if (fireHighlightEnd > currentTime) {
         graphics.drawImage(touchImages[9], Config.textHeight, Config.fireButtonY, 3);
      }

   }

   private static void paintTitle(Graphics graphics) {
      graphics.setColor(GameMath.hsvToRgb(titleHue, 100, 100));
      graphics.fillRect(0, 0, Mid.screenWidth, Mid.screenHeight);
      // The anchors are the MIDP Graphics flags: 3 centres on both axes, 17 is HCENTER|TOP, 33 is
      // HCENTER|BOTTOM and 6 is LEFT|VCENTER.
      graphics.drawImage(splashImages[orientation], Mid.screenWidth >> 1, Mid.screenHeight >> 1, 3);
      fonts[0].drawText(graphics, strings[2], 0, Mid.screenHeight * 3 / 4, Mid.screenWidth, Mid.screenHeight, 17);
   }

   public static final void paintBackgroundStrip(Graphics graphics, int y, int anchor) {
      int x = 0;

      // tile the strip across the screen width
      for(int stripWidth = backgroundStrip.getWidth(); x <= Mid.screenWidth; x += stripWidth) {
         graphics.drawImage(backgroundStrip, x, y + Config.stripOffsetY, anchor);
      }

   }

   private final void paintStage(Graphics graphics) {
      drawMap(graphics);
      graphics.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
      if (screenState == 5) {
         paintBackgroundStrip(graphics, Config.titleY, 17);
         // The label's string index comes from screenListItems[16] for the current game mode. In state 2
         // a negative selection falls back to entry 0. Other states look up
         // screenTitleIds[screenState], which therefore needs an entry for each of them.
         fonts[0].drawString(graphics, strings[screenListItems[16][gameMode]], Mid.screenWidth >> 1, Config.titleY, 17);
      } else if (screenState == 0) {
         graphics.drawImage(logoImages[orientation], 0, Mid.screenHeight >> 1, 6);
      } else if (screenState == 2) {
         paintBackgroundStrip(graphics, Config.titleY, 17);
         int entry = Board.selected >= 0 ? Board.selected : 0;
         fonts[0].drawString(graphics, Mid.entryNames[entry], Mid.screenWidth >> 1, Config.titleY, 17);
      } else {
         paintBackgroundStrip(graphics, Config.titleY, 17);
         fonts[0].drawString(graphics, strings[screenTitleIds[screenState]], Mid.screenWidth >> 1, Config.titleY, 17);
      }
      if (screenState == 14) {
         // the shop shows the coins there are to spend
         drawLives(graphics);
      }

      // The menu list and dialog appear only once the dialog, if any, reports ready.
      if (dialog == null || dialog.isReady()) {
         this.paintMenuList(graphics);
         if (dialog != null) {
            dialog.draw(graphics);
         }

      }
   }

   private void paintGameplay(Graphics graphics) {
      Timer.drawTimer(graphics, 0, 0);
      int panelWidth = Config.playAreaWidth;
      int panelHeight = Config.playAreaHeight;
      switch(roundPhase) {
      case 0:
         int roundTotal = 3;
         // Cell 17 is counted out of two rounds and every other cell out of three. The shown round
         // cycles 1..3 through stageIndex % 3 + 1.
         if (worldIndex == 17) {
            roundTotal = 2;
         }

         if (dialog != null) {
            dialog.drawBack(graphics);
            if (dialog.isReady()) {
               if (gameMode == 0) {
                  // This paint has a side effect: on cell 16 at round 3 it switches runner.index to
                  // 1 before the text is drawn.
                  if (worldIndex == 16 && stageIndex % 3 + 1 == 3) {
                     runner.index = 1;
                  }

                  // The title string index is 86 + 2*worldIndex, so cell 16 reads strings[118].
                  fonts[0].drawString(graphics, strings[86 + (worldIndex << 1)], Config.playAreaX + (panelWidth >> 1), Config.playAreaY + panelHeight * 3 / 10, 3);
                  int round = stageIndex % 3 + 1;
                  fonts[0].drawString(graphics, "(" + round + "/" + roundTotal + ")", Config.playAreaX + (panelWidth >> 1), Config.playAreaY + panelHeight * 4 / 10, 3);
               } else {
                  fonts[0].drawString(graphics, strings[59], Config.playAreaX + (panelWidth >> 1), Config.playAreaY + panelHeight * 3 / 10, 3);
                  fonts[3].drawText(graphics, strings[85], Config.playAreaX + panelWidth * 5 / 100, Config.playAreaY + panelHeight * 3 / 10, panelWidth * 9 / 10, panelHeight * 3 / 10, 3);
               }

               dialog.draw(graphics);
               // blinking prompt
               if (currentTime / 200L % 2L == 0L) {
                  String prompt = strings[2];
                  int promptX = Config.playAreaX;
                  int fontHeight = fonts[0].lineHeight;
                  fonts[0].drawText(graphics, prompt, promptX, Config.playAreaY + panelHeight * 65 / 100 - fontHeight, Config.playAreaWidth, fontHeight << 1, 3);
               }
            }
         }

         drawHud(graphics);
         break;
      case 1:
      case 2:
      case 4:
         // Layers are painted back to front: effects, animations, each visible Hud in every bullet
         // row, the runner, balls (only while Bullet is active), blocks, then enemies, floating
         // numbers and countdowns on an unclipped screen.
         this.drawEffects(graphics);
         drawAnimations(graphics);

         for(int layer = 0; layer < shotGroups.size(); ++layer) {
            Vector row = (Vector)shotGroups.elementAt(layer);

            for(int index = 0; index < row.size(); ++index) {
               Hud hud;
               if ((hud = (Hud)row.elementAt(index)).visible) {
                  hud.draw(graphics);
               }
            }
         }

         runner.draw(graphics);
         if (Bullet.isActive()) {
            for(int index = 0; index < balls.size(); ++index) {
               ((Bullet)balls.elementAt(index)).draw(graphics);
            }
         }

         for(int index = 0; index < pickups.size(); ++index) {
            ((SoundPlayer)pickups.elementAt(index)).draw(graphics);
         }

         graphics.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);

         for(int index = 0; index < hazards.size(); ++index) {
            Enemy enemy;
            (enemy = (Enemy)hazards.elementAt(index)).paint(graphics);
         }

         // floating numbers: {value, x, y, kind}
         for(int index = 0; index < scorePopups.size(); ++index) {
            int[] popup;
            // Kind 0 uses fonts[5] and any other kind uses fonts[4]. The positions are world
            // coordinates mapped through Timer.
            if ((popup = (int[])scorePopups.elementAt(index))[3] == 0) {
               fonts[5].drawString(graphics, popup[0] + "", Timer.toScreenX(popup[1]), Timer.toScreenY(popup[2]), 33);
            } else {
               fonts[4].drawString(graphics, popup[0] + "", Timer.toScreenX(popup[1]), Timer.toScreenY(popup[2]), 33);
            }
         }

         Vector events;
         if ((events = runner.events) != null) {
            for(int index = 0; index < events.size(); ++index) {
               long[] event;
               // Event kind 9 carries an absolute deadline in event[1]. The remaining seconds
               // truncate, so 2999 ms shows "2". While more than two whole seconds remain, bullets
               // stay active; after that, tryReserveChannel(100, 2) decides each frame.
               if ((int)(event = (long[])events.elementAt(index))[0] == 9) {
                  int secondsLeft = (int)((event[1] - currentTime) / 1000L);
                  fonts[2].drawString(graphics, secondsLeft + "", Config.playAreaX + (Config.playAreaWidth >> 1), Config.playAreaY + (Config.playAreaHeight >> 1), 3);
                  Bullet.setActive(secondsLeft > 2 || tryReserveChannel(100, 2));
               }
            }
         }

         drawHud(graphics);
      case 3:
      default:
         break;
      case 5:
         runner.draw(graphics);
         drawHud(graphics);
         paintResults(graphics);
      }

   }

   public static void fillColorRect(Graphics graphics, int x, int y, int width, int height, int color) {
      graphics.setColor(color);
      graphics.fillRect(x, y, width, height);
   }

   private void paintIntro(Graphics graphics) {
      // introPainted is false while the intro frame is drawn and becomes true only after it
      // completes.
      this.introPainted = false;
      fillColorRect(graphics, 0, 0, Mid.screenWidth, Mid.screenHeight, 0);
      switch(introPhase) {
      case 1:
      case 5:
         graphics.drawImage(introImage, Mid.screenWidth >> 1, Mid.screenHeight >> 1, 3);
         graphics.drawRGB(fadeOverlay, 0, bufferRowWidth, bufferX, bufferY, bufferRowWidth, bufferHeight, true);
         break;
      case 2:
      case 4:
         graphics.drawImage(introImage, Mid.screenWidth >> 1, Mid.screenHeight >> 1, 3);
         break;
      case 3:
         graphics.drawImage(introImage, Mid.screenWidth >> 1, Mid.screenHeight >> 1, 3);
         drawRing(graphics, 0, currentTime, 0);
         // In phase 3 the first glow flashes for 150 ms. After that, a second ring runs 150 ms
         // behind the first, and its glow shows from 150 to 250 ms. Each 70x70 glow is centred by
         // the -35 offsets.
         if (currentTime - effectStartTime < 150L) {
            graphics.drawRGB(glowPixels[0], 0, 70, bufferX + originX - 35, bufferY + originY - 35, 70, 70, true);
         }

         if (currentTime - effectStartTime > 150L) {
            drawRing(graphics, 1, currentTime - 150L, -10);
            if (currentTime - 150L - effectStartTime < 100L) {
               graphics.drawRGB(glowPixels[1], 0, 70, bufferX + originX - 35, bufferY + originY - 35, 70, 70, true);
            }
         }
      }

      this.introPainted = true;
   }

   private void paintMenuList(Graphics graphics) {
      int rowTop = Board.getTop();
      // Board modes 1 and 100 clip to the board rectangle, and other modes to its full-height
      // column. Both clips are inset one pixel on each side.
      if (Board.mode != 1 && Board.mode != 100) {
         graphics.setClip(Board.left + 1, 0, Board.width - 2, Mid.screenHeight);
      } else {
         graphics.setClip(Board.left + 1, Board.top, Board.width - 2, Board.height);
      }

      // Row heights can vary: rowHeight is read for the current row before it increments and is
      // added to rowTop. Both firstRow and lastRow are painted.
      for(int row = Board.firstRow; row <= Board.lastRow; rowTop += Board.getRowHeight(row++)) {
         boolean selected = false;
         if (Board.hasSelection) {
            selected = row == Board.selected;
         }

         this.paintMenuItem(graphics, row, rowTop, selected);
      }

      this.paintHint(graphics);
      // The clip is reset so the arrows and label that follow are not cut by the board clip.
      if (screenState == 7) {
         graphics.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
      }

      if (Board.showArrows) {
         if (screenState == 8) {
            // The left arrow is hidden on the first entry and the right arrow on the last entry of
            // listItems.
            if (Board.selected > 0) {
               drawArrow(graphics, Config.boxSize, Mid.screenHeight >> 1, Config.arrowColor, (byte)1, Config.halfBoxSize);
            }

            if (Board.selected < listItems.length - 1) {
               drawArrow(graphics, Mid.screenWidth - Config.boxSize, Mid.screenHeight >> 1, Config.arrowColor, (byte)0, Config.halfBoxSize);
            }
         } else {
            Board.drawArrows(graphics, Config.arrowColor);
         }
      }

   }

   private void paintHint(Graphics graphics) {
      switch(Board.type) {
      case 12:
         this.paintHintBody(graphics);
         break;
      default:
         break;
      }

   }

   private void paintHintBody(Graphics graphics) {
      graphics.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
      switch(keySetupState) {
      case 0:
      default:
         break;
      case 1:
         // Board.selected must index listItems here. Whether the line shows is decided by
         // tryReserveChannel(200, 1) each frame.
         if (tryReserveChannel(200, 1)) {
            fonts[3].drawText(graphics, strings[78] + strings[listItems[Board.selected]], Config.bubbleSize, Config.keyHintY + Config.keyHintOffsetY, Mid.screenWidth - (Config.bubbleSize << 1), Config.keyHintHeight, 3);
         }
         break;
      case 2:
         fonts[3].drawText(graphics, strings[80], Config.bubbleSize, Config.keyHintY + Config.keyHintOffsetY, Mid.screenWidth - (Config.bubbleSize << 1), Config.keyHintHeight, 3);
      }

   }

   private void paintMenuItem(Graphics graphics, int drawIndex, int top, boolean selected) {
      switch(Board.type) {
      case 0:
         drawMenuItem(graphics, drawIndex, top, selected);
         return;
      case 3:
         drawHighScore(graphics, drawIndex, top);
         return;
      case 4:
         drawMapLabel(graphics, drawIndex, selected);
         return;
      case 7:
      case 13:
         drawItemInfo(graphics, drawIndex, top);
         return;
      case 8:
         drawHelpItem(graphics, drawIndex, top);
         return;
      case 9:
         drawPlayerChoice(graphics, drawIndex, selected);
         if (selected) {
            // The caption runs backwards through the strings: row 0 shows strings[67] and row 1
            // shows strings[66].
            fonts[0].drawString(graphics, strings[67 - drawIndex], Mid.screenWidth >> 1, Mid.screenHeight - 50, 3);
         }
         break;
      case 10:
         drawLevelRow(graphics, drawIndex, top, selected);
         return;
      case 11:
         drawAchievement(graphics, drawIndex, top);
         return;
      case 12:
         drawCodeRow(graphics, drawIndex, top, selected);
         return;
      case 14:
         drawIntroPage(graphics, drawIndex, top);
         return;
      case 15:
         drawOptionRow(graphics, drawIndex, top, selected);
         return;
      default:
         return;
      }

   }

    private static void drawLevelRow(Graphics g, int idx, int y, boolean selected) {
        String text = strings[listItems[idx]];
        // Half the row height gives the vertical middle. The icon goes at twice that, the row
        // bottom, so an odd height of 31 gives midY 15 and the icon at y + 30.
        int midY = Board.rowHeights[idx] >> 1;
        if (selected) {
            paintBackgroundStrip(g, y, 0x11);
            fonts[3].drawString(g, text, Config.rowLabelX, y + midY, 6);
        } else {
            fonts[3].drawString(g, text, Config.rowLabelX, y + midY, 6);
        }
        itemsSprite.drawAnimation(g, idx, 0, Config.rowIconX, y + (midY << 1), 0, false);
        drawStars(g, upgradeLevels[idx], Config.rowStarsX, y + midY);
    }

    private void drawCodeRow(Graphics g, int idx, int y, boolean selected) {
        String text = strings[listItems[idx]];
        int midY = Board.rowHeights[idx] >> 1;
        g.setClip(Board.left + 1, Board.top, Board.width - 2, Board.height);
        if (selected) {
            paintBackgroundStrip(g, y + Config.codeHighlightOffset, 0x11);
        }
        fonts[3].drawString(g, text, Config.codeMargin, y + midY, 6);
        String startKey = "";
        // The last row has no code character. The other rows map to editedKeyBindings by their string
        // index minus 72.
        if (idx < listItems.length - 1) {
            // code rows start at string index 72
            startKey = charToString(editedKeyBindings[(listItems[idx] - 72)]);
        }
        // In keySetupState 1, the selected row shows "_" in place of its character.
        switch (keySetupState) {
            case 0:
            case 2:
                fonts[3].drawString(g, startKey, Mid.screenWidth - Config.codeMargin, y + midY, 10);
                break;
            case 1:
                if (selected) {
                    fonts[3].drawString(g, "_", Mid.screenWidth - Config.codeMargin, y + midY, 10);
                } else {
                    fonts[3].drawString(g, startKey, Mid.screenWidth - Config.codeMargin, y + midY, 10);
                }
                break;
        }
    }

    private static String charToString(char c) {
        if (c >= '0' && c <= '9') {
            return c + "";
        }
        return c + "";
    }

    private static void drawMenuItem(Graphics g, int idx, int y, boolean selected) {
        String text = "";
        if (screenState == 2) {
            text = Mid.labels[idx];
        } else {
            // Entry 8 on screen 7 gets strings[29] or strings[30] appended, depending on
            // Mid.settingEnabled.
            if ((listItems[idx] == 8) && (screenState == 7)) {
                text = strings[listItems[idx]] + " ";
                text += Mid.soundEnabled ? strings[29] : strings[30];
            } else {
                text = strings[listItems[idx]];
            }
        }
        if (Board.mode == 4) {
            // In Board.mode 4, every row except index 18 that is not flagged 2 and whose text is
            // not strings[68] gets the "(*) " prefix.
            if (idx != 18 && cellFlags[idx] != 2 && !text.equals(strings[68]))
                text = "(*) " + text;
            fonts[3].drawString(g, stagesCleared + "/" + 18, Mid.screenWidth - 4, Board.height + Board.top + 20, 40);
        }
        int textX = Mid.screenWidth >> 1;
        if (screenState == 0) {
            // On screen 0, the text is centred in the bounds box rather than the screen. bounds
            // {20, _, 100} gives x = 70.
            textX = bounds[0] + (bounds[2] >> 1);
        }
        if (selected) {
            paintBackgroundStrip(g, y, 0x11);
            fonts[0].drawString(g, text, textX, y, 0x11);
        } else {
            fonts[2].drawString(g, text, textX, y, 0x11);
        }
    }

    private static void drawOptionRow(Graphics g, int id, int y, boolean drawCoin) {
        FrameRenderer sprite = null;
        if (drawCoin) {
            paintBackgroundStrip(g, y, 0x11);
        }
        switch (id) {
            case 0:
                g.setColor(showFrameRate ? 0xFF00 : 0xFF0000);
                // The indicator is a square half a line high, shown green when the flag is set and
                // red when it is not. With lineHeight 16 and contentWidth 240 it is 8 pixels wide
                // at x = 217, y + 4.
                g.fillRect(Config.contentWidth - (Config.contentWidth >> 4) - (fonts[2].lineHeight >> 1), y + (fonts[2].lineHeight >> 2), fonts[2].lineHeight >> 1, fonts[2].lineHeight >> 1);
                break;
            case 1:
                fonts[2].drawString(g, debugUpgradeLevel + "", Config.contentWidth - (Config.contentWidth >> 4), y, 24);
                break;
            case 2:
                g.setColor(debugSkipStage ? 0xFF00 : 0xFF0000);
                g.fillRect(Config.contentWidth - (Config.contentWidth >> 4) - (fonts[2].lineHeight >> 1), y + (fonts[2].lineHeight >> 2), fonts[2].lineHeight >> 1, fonts[2].lineHeight >> 1);
                break;
            case 3:
                g.setColor(debugSwitchHero ? 0xFF00 : 0xFF0000);
                g.fillRect(Config.contentWidth - (Config.contentWidth >> 4) - (fonts[2].lineHeight >> 1), y + (fonts[2].lineHeight >> 2), fonts[2].lineHeight >> 1, fonts[2].lineHeight >> 1);
                break;
            case 4:
                g.setColor(debugOpenAllStages ? 0xFF00 : 0xFF0000);
                g.fillRect(Config.contentWidth - (Config.contentWidth >> 4) - (fonts[2].lineHeight >> 1), y + (fonts[2].lineHeight >> 2), fonts[2].lineHeight >> 1, fonts[2].lineHeight >> 1);
                break;
            case 5:
                sprite = itemsSprite;
                // A negative debugDropItem prints "-1" in place of the sprite.
                if (debugDropItem >= 0) {
                    sprite.drawAnimation(g, debugDropItem, currentTime, (Config.contentWidth - (Config.contentWidth >> 4)) - (sprite.frameWidth(debugDropItem) >> 1), y + (sprite.frameHeight(debugDropItem) * 3 >> 1), 0, true);
                } else {
                    fonts[2].drawString(g, "-1", Config.contentWidth - (Config.contentWidth >> 4), y, 24);
                }
                break;
            case 6:
                String language = Mid.labels[debugLanguage];
                fonts[2].drawString(g, language, Config.contentWidth - (Config.contentWidth >> 4), y, 24);
                break;
            case 7:
                fonts[2].drawString(g, debugCoins + "", Config.contentWidth - (Config.contentWidth >> 4), y, 24);
                break;
            case 8:
                g.setColor(debugOpenAllWorlds ? 0xFF00 : 0xFF0000);
                g.fillRect(Config.contentWidth - (Config.contentWidth >> 4) - (fonts[2].lineHeight >> 1), y + (fonts[2].lineHeight >> 2), fonts[2].lineHeight >> 1, fonts[2].lineHeight >> 1);
                break;
            case 9:
                g.setColor(debugTestOption ? 0xFF00 : 0xFF0000);
                g.fillRect(Config.contentWidth - (Config.contentWidth >> 4) - (fonts[2].lineHeight >> 1), y + (fonts[2].lineHeight >> 2), fonts[2].lineHeight >> 1, fonts[2].lineHeight >> 1);
                break;
        }
        fonts[2].drawString(g, strings[listItems[id]], Config.contentWidth >> 4, y, 20);
    }

    private static void drawItemInfo(Graphics g, int idx, int y) {
        if (idx == 0) {
            itemBallSprites[0].drawFrame(g, 2, (Mid.screenWidth >> 1), y + (Timer.scaled(Config.ballDiameters[0]) >> 1), 0);
        } else {
            if (idx == 1) {
                hexagonIconSprites[0].drawAnimation(g, 2, currentTime, (Mid.screenWidth >> 1), y + (Timer.scaled(Config.ballDiameters[0]) >> 1), 0, true);
            } else {
                if (idx == 2) {
                    itemBallSprites[1].drawFrame(g, 2, (Mid.screenWidth >> 1), y + (Timer.scaled(Config.ballDiameters[0]) >> 1), 0);
                } else {
                    // Entries from 3 on use eballsSprite frame idx - 3, with the icon's vertical
                    // offset taken from that frame's size index.
                    int spriteIdx = idx - 3;
                    eballsSprite.drawFrame(g, spriteIdx, (Mid.screenWidth >> 1), y + (Timer.scaled(Config.ballDiameters[Sprite.sizeIndices[spriteIdx]]) >> 1), 0);
                }
            }
        }
        // The description starts one scaled ballDiameters[0] below the row top, under the icon.
        y += Timer.scaled(Config.ballDiameters[0]);
        fonts[3].drawText(g, strings[listItems[idx]], Config.contentX + Config.padding, y, Config.contentWidth - (Config.padding << 1), Config.textHeight, 17);
    }

    private static void drawIntroPage(Graphics g, int idx, int y) {
        int midY = Timer.scaled(Config.enemySizes[idx][1]);
        // Page 2 is drawn as a still frame; the other pages animate.
        if (idx != 2) {
            enemySprites[idx].drawAnimation(g, 0, currentTime, (Mid.screenWidth >> 1), y + midY, 0, true);
        } else {
            enemySprites[idx].drawFrame(g, 0, (Mid.screenWidth >> 1), y + midY, 0);
        }
        // Page titles start at string 244 and are placed above the page text.
        fonts[3].drawText(g, strings[244 + idx] + "\n" + strings[(listItems[idx])], Config.contentX, y + midY, Config.contentWidth, Config.textHeight, 17);
    }

    public static void drawStars(Graphics g, int stars, int px, int py) {
        int i = 0;
        for (i = 0; i < stars; i++) {
            shopSprite.drawAnimation(g, Config.fullStarFrame, 0, px + (Config.starSpacing * i), py, 0, false);
        }
        // The star row always fills up to 3 slots. A count above 3 draws only full stars, and a
        // count of 0 or less draws 3 empty ones.
        for (i = stars; i < 3; i++) {
            shopSprite.drawAnimation(g, Config.emptyStarFrame, 0, px + (Config.starSpacing * i), py, 0, false);
        }
    }

    private static void drawPlayerChoice(Graphics g, int idx, boolean selected) {
        // The multiply happens before the shift, so the two choices land at a quarter and at three
        // quarters of the width. With a width of 240 they sit at 60 and 180.
        int x = (Mid.screenWidth >> 2) + (idx * Mid.screenWidth >> 1);
        int y = Config.choiceY;
        int spriteIndex = Config.choiceAnimations[idx];
        int textColor = 2;
        g.setColor(0x00FFFF);
        g.drawRoundRect(x - Config.bubbleSize, y - Config.bubbleSize, Config.bubbleSize << 1, Config.bubbleSize << 1, 1, 1);
        if (selected) {
            textColor = 0;
            // A selected choice uses the sprite index one past its Config.choiceAnimations entry and
            // also draws animation 0 behind it.
            spriteIndex++;
            playerSprite.drawAnimation(g, 0, currentTime, x, y, 0, true);
        }
        playerSprite.drawAnimation(g, spriteIndex, currentTime, x, y + 20, 0, true);
        y += Config.choiceLabelOffsetY;
        fonts[textColor].drawString(g, strings[listItems[idx]], x, y, 3);
    }

    public static void clearScreen(Graphics g) {
        g.setColor(0x11114C);
        g.fillRect(0, 0, Mid.screenWidth, Mid.screenHeight);
    }

    private static void drawMapLabel(Graphics g, int idx, boolean drawName) {
        if (!drawName) return;
        g.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
        int x = (Mid.screenWidth - mapImage.getWidth()) >> 1;
        int ly = (Mid.screenHeight - mapImage.getHeight()) >> 1;
        ly += mapImage.getHeight();
        fonts[3].drawString(g, strings[(listItems[idx])], x + 4, ly + 18, 0x24);
        // The last entry has no map position, so it draws no tile and no hint. The hint is the
        // string just after the entry's label.
        if (idx != listItems.length - 1) {
            int px = Config.mapCellOffsets[(idx << 1)] + (Mid.screenWidth >> 1);
            int py = Config.mapCellOffsets[(idx << 1) + 1] + (Mid.screenHeight >> 1);
            if (blinkState) {
                if (cellFlags[idx] == 2) {
                    g.drawImage(clearedWorldImage, px, py, 3);
                }
            }
            // blinkState flips on every draw, so a cell flagged 2 shows its tile only on alternate
            // frames.
            blinkState = !blinkState;
            fonts[3].drawString(g, strings[(listItems[idx] + 1)], Mid.screenWidth >> 1, Config.mapHintY, 3);
        }
    }

    public static void drawLives(Graphics g) {
        itemsSprite.drawAnimation(g, 12, 0, Config.coinIconX, Config.coinIconY, 0, false);
        fonts[0].drawString(g, String.valueOf(GameState.coins), Config.coinTextX, Config.coinTextY, 0xa);
    }

    private static void drawAchievement(Graphics g, int idx, int y) {
        int spriteIdx = -1;
        if (achievements[idx][0] == 1) {
            spriteIdx = achievements[idx][3];
            achievementSprite.drawFrame(g, spriteIdx, (Mid.screenWidth * 5 / 100), y, 0);
        } else {
            spriteIdx = achievements[idx][3];
            // When the first field is not 1, the frame index is rounded down to a multiple of 4,
            // so 7 draws frame 4.
            achievementSprite.drawFrame(g, (spriteIdx / 4) * 4, (Mid.screenWidth * 5 / 100), y, 0);
        }
        fonts[3].drawText(g, strings[(listItems[idx])], Config.achievementTextX, y, Config.achievementTextWidth, Board.rowHeights[idx], 20);
    }

    private static void drawHelpItem(Graphics g, int idx, int y) {
        itemsSprite.drawAnimation(g, idx, currentTime, Config.helpIconX, y + Config.helpIconOffsetY, 0, true);
        // Help text is two strings joined, from blocks starting at 171 and 186.
        fonts[3].drawText(g, strings[171 + idx] + strings[186 + idx], Config.helpTextX, y, Config.helpTextWidth, Config.helpTextHeight, 20);
    }

    private static void drawHighScore(Graphics g, int idx, int y) {
        fonts[2].drawString(g, (idx + 1) + ".", Config.rankX, y, 20);
        // Scores are kept per gameMode, and the shown rank is 1-based.
        fonts[2].drawString(g, highScores[gameMode][idx] + "", Config.scoreX, y, 24);
    }

    private static void drawMap(Graphics g) {
        clearScreen(g);
        // While a dialog is still running, only the dialog is drawn and the map is skipped.
        if (dialog != null) {
            dialog.draw(g);
            if (!dialog.isReady()) {
                return;
            }
        }
        if (screenState == 8) {
            if (dialog.isReady()) {
                int x = (Mid.screenWidth - mapWidth) >> 1;
                int y = (Mid.screenHeight - mapHeight) >> 1;
                // The clip is inset by 1 pixel on every side of the centred dialog rectangle.
                g.setClip(x + 1, y + 1, mapWidth - 2, mapHeight - 2);
                g.drawImage(mapImage, Mid.screenWidth >> 1, (Mid.screenHeight >> 1) + 1, 3);
                // The end image sits on pair 17 (mapCellOffsets[34] and mapCellOffsets[35]) and is shown only
                // once checkpointIndex reaches the last checkpoint index.
                if (checkpointIndex == checkpoints.length - 1) {
                    g.drawImage(endImage, Config.mapCellOffsets[34] + (Mid.screenWidth >> 1), Config.mapCellOffsets[35] + (Mid.screenHeight >> 1), 3);
                }
                y += mapHeight;
                fonts[3].drawString(g, stagesCleared + "/" + 18, ((Mid.screenWidth + mapWidth) >> 1) - 4, y - 4, 40);
                g.setColor(0xFFFF);
                int startY = mapCursorY + (Mid.screenHeight >> 1);
                int startX = mapCursorX + (Mid.screenWidth >> 1);
                g.drawLine(0, startY, Mid.screenWidth, startY);
                g.drawLine(startX, 0, startX, Mid.screenHeight);
                // checkpoints[n] is how many cells are drawn. checkpointIndex picks the entry, but
                // debugOpenAllStages or debugOpenAllWorlds jump to the last entry, 18, which covers all of cellFlags.
                int n = (debugOpenAllStages || debugOpenAllWorlds) ? (checkpoints.length - 1) : checkpointIndex;
                for (int i = 0; i < checkpoints[n]; i++) {
                    int px = Config.mapCellOffsets[(i << 1)] + (Mid.screenWidth >> 1);
                    int py = Config.mapCellOffsets[(i << 1) + 1] + (Mid.screenHeight >> 1);
                    // The selected cell always takes the first branch. Any other cell flagged 2,
                    // or any cell in debugOpenAllWorlds, is drawn as the empty tile.
                    if ((cellFlags[i] != 2 && !debugOpenAllWorlds) || i == Board.selected) {
                        if ((cellFlags[i] == 1) || debugOpenAllStages) {
                            g.drawImage(openWorldImage, px, py, 3);
                        }
                    } else {
                        g.drawImage(clearedWorldImage, px, py, 3);
                    }
                }
                // mapCellOffsets holds 18 cell positions as x,y pairs (indices 0..35), followed by hero
                // positions indexed by checkpointIndex. For example, checkpointIndex 2 reads pair 20, at indices 40
                // and 41.
                int px = Config.mapCellOffsets[((18 + checkpointIndex) << 1)] + (Mid.screenWidth >> 1);
                int py = Config.mapCellOffsets[((18 + checkpointIndex) << 1) + 1] + (Mid.screenHeight >> 1);
                g.drawImage(heroImage, px, py, 3);
                // A value of -1 in either coordinate means no target is set yet, so the target is
                // taken from the selected cell's entry in mapCellOffsets.
                if (mapTargetX == -1 || mapTargetY == -1) {
                    mapTargetX = Config.mapCellOffsets[(Board.selected << 1)];
                    mapTargetY = Config.mapCellOffsets[(Board.selected << 1) + 1];
                }
                // ease the cursor towards its target by a quarter of the distance
                if (mapCursorX > mapTargetX) {
                    // The subtraction binds before the shift, so the step is a quarter of the gap.
                    // Math.max keeps it at least 1 pixel so the cursor always reaches the target:
                    // a gap of 10 moves 2, but a gap of 3 would move 0 without it.
                    mapCursorX -= Math.max(1, mapCursorX - mapTargetX >> 2);
                } else if (mapCursorX < mapTargetX) {
                    mapCursorX += Math.max(1, mapTargetX - mapCursorX >> 2);
                }
                if (mapCursorY > mapTargetY) {
                    mapCursorY -= Math.max(1, mapCursorY - mapTargetY >> 2);
                } else if (mapCursorY < mapTargetY) {
                    mapCursorY += Math.max(1, mapTargetY - mapCursorY >> 2);
                }
            }
        }
    }

    public static void drawSoftKeys(Graphics g, byte controlA, byte controlB) {
        if (uiSprite == null) return;
        int btnW = uiSprite.frameWidth(0);
        int btnH = uiSprite.frameHeight(0);
        // The shared key timer advances 40 on every call, whether or not a key is animating.
        softKeyAnimTime += 40;
        long leftKeyTime = 0, rightKeyTime = 0;
        // While a dialog or panel is up, the key animations follow Animation.keyState; otherwise
        // they follow softKeyState. Value 1 animates the left key and 2 the right key; other values
        // leave both at time 0.
        if (currentDialog != null || dialogPanel != null) {
            leftKeyTime = Animation.keyState == 1 ? softKeyAnimTime : 0;
            rightKeyTime = Animation.keyState == 2 ? softKeyAnimTime : 0;
        } else {
            leftKeyTime = softKeyState == 1 ? softKeyAnimTime : 0;
            rightKeyTime = softKeyState == 2 ? softKeyAnimTime : 0;
        }
        // spriteIndex is not reset between the two keys, so for the right key it can still hold
        // the value set for the left key.
        int spriteIndex = 0;
        // set once a pressed key's animation has finished
        boolean pressFinished = false;
        g.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
        int y1 = Mid.screenHeight - Config.softKeyMarginY + (btnH >> 1);
        int y2 = y1;
        int x1 = Config.softKeyMarginX + (btnW >> 1);
        int x2 = (Mid.screenWidth) - Config.softKeyMarginX - (btnW >> 1);
        // With orientation 1, both keys sit on the bottom edge with no vertical margin, and the
        // left key also has no side margin.
        if ((orientation == 1)) {
            x1 = (btnW >> 1);
            x2 = (Mid.screenWidth) - Config.softKeyMarginX - (btnW >> 1);
            y2 = (Mid.screenHeight) - (btnH >> 1);
            y1 = (Mid.screenHeight) - (btnH >> 1);
        }
        // In scene 3 with roundPhase at 1 or 4, the right key moves to the top-right corner.
        if ((currentScene == 3) && (roundPhase == 1 || roundPhase == 4)) {
            x2 = (Mid.screenWidth) - (btnW >> 1);
            y2 = (btnH >> 1);
        }
        for (byte i = 0; i < 2; i++) {
            byte controlType = 0;
            int menuY = 0;
            String customText = "";
            controlType = i == 0 ? controlA : controlB;
            menuY = i == 0 ? y1 : y2;
            int menuX = 0;
            menuX = i == 0 ? x1 : x2;
            long keyTime = i == 0 ? leftKeyTime : rightKeyTime;
            if (controlType != 0) {
                switch (controlType) {
                    case 0x01:
                        spriteIndex = 1;
                        break;
                    case 0x02:
                        spriteIndex = 0;
                        break;
                    case 0x03:
                        spriteIndex = 2;
                        break;
                    case 0x04:
                        spriteIndex = 3;
                        break;
                    case 0x09:
                        spriteIndex = 5;
                        break;
                    case 0x07:
                        spriteIndex = 6;
                        break;
                    case 0x08:
                        spriteIndex = 7;
                        break;
                    case 0x05:
                        customText = strings[29];
                        break;
                    case 0x06:
                        customText = strings[30];
                        break;
                }
                // The label strings[31] replaces the key only when spriteIndex is 1 in scene 8
                // with tutorialPage at 6.
                if (currentScene == 8 && tutorialPage == 6) {
                    if (spriteIndex == 1) {
                        customText = strings[31];
                    }
                }
                // customText still holds the literal "" unless case 5, case 6 or the override
                // above replaced it. Only then is the labelled key, animation 8, drawn.
                if (customText != "") {
                    int textOffset = 0;
                    int spriteTop = 0;
                    spriteTop = uiSprite.frameAt(8, keyTime, false);
                    // When animation 8 is on frame 50, the text shifts 2 pixels left and 2 pixels
                    // down.
                    if (spriteTop == 50) {
                        textOffset = 2;
                    }
                    if (uiSprite.drawAnimation(g, 8, keyTime, menuX, menuY, 0, false) == -1) {
                        pressFinished = true;
                    }
                    fonts[2].drawText(g, customText, menuX - (btnW >> 1) - textOffset, menuY - Config.softKeyTextOffset - (btnH >> 1) + textOffset, btnW, fonts[2].lineHeight, 3);
                } else {
                    if (uiSprite.drawAnimation(g, spriteIndex, keyTime, menuX, menuY, 0, false) == -1) {
                        pressFinished = true;
                    }
                }
            }
        }
        // a finished press animation moves the key state on (1 -> 3, 2 -> 4)
        if (currentDialog != null || dialogPanel != null) {
            if (pressFinished) {
                if (Animation.keyState == 1 || Animation.keyState == 2) {
                    Animation.keyState = Animation.keyState == 1 ? (byte) 0x3 : (byte) 0x4;
                }
            }
        } else {
            if (pressFinished) {
                if (softKeyState == 1 || softKeyState == 2) {
                    softKeyState = softKeyState == 1 ? (byte) 0x3 : (byte) 0x4;
                }
            }
        }
    }

    private static void drawBackground(Graphics g) {
        fillColorRect(g, 0, 0, Mid.screenWidth, Mid.screenHeight, 0);
    }

    private void drawLoadingBar(Graphics g) {
        int w = Config.loadBarWidth - 4;
        drawBackground(g);
        g.setColor(Config.loadBarColor);
        g.drawRect(5, Config.loadBarY, Config.loadBarWidth - 1, Config.loadBarHeight - 1);
        // loadTotal must be nonzero. The bar is inset 2 pixels inside the outline. For example,
        // loadBarWidth 104 gives w 100, so loadStep 3 of 10 fills 30 pixels.
        g.fillRect(7, Config.loadBarY + 2, ((loadStep * w) / loadTotal), Config.loadBarHeight - 4);
    }

    private static void drawSplash(Graphics g) {
        GameState.clearScreen(g);
        spiralSprite.drawAnimation(g, 0, currentTime, (Mid.screenWidth >> 1), (Mid.screenHeight >> 1), 0, true);
        runnerSprite.drawAnimation(g, 7, currentTime, (Mid.screenWidth >> 1), (Mid.screenHeight >> 1), 0, true);
        fonts[0].drawString(g, strings[124], (Mid.screenWidth >> 1), (Mid.screenHeight >> 2), 3);
        fonts[0].drawString(g, strings[125], (Mid.screenWidth >> 1), (3 * Mid.screenHeight >> 2), 3);
    }

    // Draws a filled triangular arrow; directions 2 and 3 use horizontal lines, 1 and 2 point backwards.
    private static void drawArrow(Graphics graphics, int x, int y, int color, byte direction, int size) {
        int length = (size << 1) - 1;
        int step = 1;
        graphics.setColor(color);
        graphics.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
        if (direction == 1 || direction == 2)
            step = -1;
        if (direction == 2 || direction == 3) {
            int lineX = x - length;
            while (length > 0) {
                graphics.drawLine(lineX, y, lineX + length, y);
                length -= 2;
                lineX++;
                y += step;
            }
        } else {
            int lineY = y - length;
            while (length > 0) {
                graphics.drawLine(x, lineY, x, lineY + length - 1);
                length -= 2;
                lineY++;
                x += step;
            }
        }
    }

    private void paintSlides(Graphics graphics) {
        clearScreen(graphics);
        graphics.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
        paintBackgroundStrip(graphics, Config.titleY, 17);
        fonts[0].drawString(graphics, infoPages[infoPageIndex].title,
                Mid.screenWidth >> 1, Config.titleY, 17);
        if (dialog != null) {
            dialog.drawBack(graphics);
            if (!dialog.isReady())
                return;
        }
        int textY = 0;
        int textHeight = 0;
        if (infoPages[infoPageIndex].image != null) {
            graphics.drawImage(infoPages[infoPageIndex].image,
                    Mid.screenWidth >> 1, Config.pageImageY, 3);
            textY = Config.pageTextY;
            textHeight = Config.pageTextHeight;
        } else {
            textY = Mid.screenHeight >> 2;
            textHeight = Mid.screenHeight >> 1;
        }
        fonts[3].drawText(graphics, infoPages[infoPageIndex].text,
                Mid.screenWidth * 5 / 100, textY,
                Mid.screenWidth * 90 / 100, textHeight, 3);
        if (Mid.hasPointer) {
            if (infoPageIndex > 0)
                drawArrow(graphics, Config.boxSize, Config.pageArrowY,
                        Config.arrowColor, (byte) 1, Config.halfBoxSize);
            if (infoPageIndex < infoPages.length - 1)
                drawArrow(graphics, Mid.screenWidth - Config.boxSize,
                        Config.pageArrowY, Config.arrowColor,
                        (byte) 0, Config.halfBoxSize);
        }
        if (dialog != null)
            dialog.draw(graphics);
    }

    private static void paintStageMenu(Graphics graphics) {
        fillColorRect(graphics, 0, 0, Mid.screenWidth, Mid.screenHeight, 0);
        fonts[0].drawString(graphics, strings[255], Mid.screenWidth >> 1,
                Config.titleY, 3);
        tutorialSprite.drawFrame(graphics, tutorialPage, Mid.screenWidth >> 1,
                Mid.screenHeight / 3, 0);
        int i = 0;
        int textIndex = (tutorialPage == 1 ? 264
                : (tutorialPage == 3 ? 265
                        : tutorialPage == 6 ? 266 : 257 + tutorialPage));
        fonts[3].drawText(graphics, strings[textIndex], Config.panelY,
                Config.tutorialTextY, Mid.screenWidth - (Config.panelY << 1),
                Config.tutorialTextHeight, 3);
    }

    private static void paintResults(Graphics graphics) {
        if (dialog != null) {
            dialog.drawBack(graphics);
            if (!dialog.isReady())
                return;
        }
        int width = Config.playAreaWidth;
        int height = Config.playAreaHeight;
        fonts[0].drawString(graphics, strings[123],
                Config.playAreaX + (width >> 1),
                Config.playAreaY + height * 3 / 10, 3);
        String string = strings[2];
        if (roundPhase == 5) {
            int left = Config.playAreaX;
            int lineHeight = fonts[0].lineHeight;
            int top = Config.playAreaY + height * 70 / 100 - lineHeight;
            int boxWidth = Config.playAreaWidth;
            int boxHeight = lineHeight << 1;
            if (dialog.isReady() && timeBonusLeft > 0)
                fonts[0].drawText(graphics, string, left, top,
                        boxWidth, boxHeight, 3);
            else if (currentTime / 200L % 2L == 0L)
                fonts[0].drawText(graphics, string, left, top,
                        boxWidth, boxHeight, 3);
        } else if (currentTime / 200L % 2L == 0L)
            fonts[0].drawString(graphics, string,
                    Config.playAreaX + (width >> 1),
                    Config.playAreaY + height * 7 / 10, 3);
        if (gameMode != 1)
            fonts[3].drawString(graphics,
                    new StringBuffer().append(strings[83]).append(": ").append
                    (Math.max(0, finalTimeLeft * 100)).toString(),
                    Config.playAreaX + (width >> 1),
                    Config.playAreaY + height * 45 / 100, 3);
        int centerX = Config.playAreaX + (width >> 1);
        int coinY = Config.playAreaY + height * 55 / 100;
        String coinText = new StringBuffer().append(strings[84]).append
                          (": ").append
                          (coins).toString();
        int textWidth = (fonts[3].stringWidth(coinText.toCharArray())
                         + (itemsSprite.frameWidth(18) << 1));
        itemsSprite.drawAnimation(graphics, 12, currentTime,
                centerX + (textWidth >> 1),
                coinY + (5 * itemsSprite.frameHeight(18) >> 3),
                0, false);
        fonts[3].drawString(graphics, coinText,
                Config.playAreaX + (width >> 1),
                Config.playAreaY + height * 55 / 100, 3);
        if (dialog != null)
            dialog.draw(graphics);
    }

    private static void paintHelp(Graphics graphics) {
        graphics.drawImage(winImages[orientation], Mid.screenWidth >> 1,
                Mid.screenHeight >> 1, 3);
        fonts[0].drawText(graphics,
                new StringBuffer().append(strings[126]).append
                ("\n").append
                (strings[137]).toString(),
                0, Mid.screenHeight >> 1,
                Mid.screenWidth, Mid.screenHeight >> 1, 3);
    }

    public final void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        if (width > height) {
            if (!isLandscape)
                isLandscape = true;
            setScreenSize(640, 360);
        } else if (isLandscape) {
            isLandscape = false;
            hideNotify();
        }
    }

    // Advances one 40 ms frame; only runs while the screen is in landscape.
    private void updateFrame() {
        if (isLandscape)
            if (getWidth() <= getHeight())
                isLandscape = false;
        if (isLandscape) {
            checkStateChange();
            processPointerInput();
            processKeyInput();
            if ((currentScene != 2 || screenState != 7)
                    && currentScene != 11 && currentScene != 12
                    && (!bossDefeated || menuX > 0))
                currentTime += 40L;
            if (!bossDefeated || menuX > 0) {
                if (bossDefeated)
                    menuX--;
                if (currentScene != renderedScene
                        || screenState != renderedScreen
                        || renderedPhase != roundPhase || buttonsStale) {
                    render();
                    renderedScene = currentScene;
                    renderedScreen = screenState;
                    renderedPhase = roundPhase;
                    buttonsStale = false;
                }
                if (pausePending) {
                    Animation.show(1, 3, strings[24].toCharArray(),
                            null, fonts[0], Mid.canvas,
                            (byte) 1, (byte) 0);
                    pausePending = false;
                    buttonsStale = true;
                    roundTimeMark = currentTime;
                    clearSelection();
                } else {
                    if (softKeyState == 3) {
                        softKeyState = 0;
                        dispatchKey((char) 0);
                    } else if (softKeyState == 4) {
                        softKeyState = 0;
                        dispatchKey('\001');
                    }
                    switch (currentScene) {
                        case 0:
                            updateFade();
                            break;
                        case 1:
                            titleHue += titleHueStep;
                            if (titleHue <= minTitleHue
                                    || titleHue >= maxTitleHue) {
                                titleHueStep = -titleHueStep;
                                return;
                            }
                            break;
                        case 2:
                        case 11:
                            if (dialog != null) {
                                dialog.update();
                                if (!dialog.isReady())
                                    return;
                            }
                            if (screenState == 8)
                                Board.aimMapCursor();
                            if (screenState == 12 || screenState == 10
                                    || screenState == 19
                                    || screenState == 20
                                    || screenState == 5) {
                                if (Board.heldDirection == 1) {
                                    Board.sendCommand('\u0005', currentTime);
                                    return;
                                }
                                if (Board.heldDirection == 0) {
                                    Board.sendCommand('\u0006', currentTime);
                                    return;
                                }
                            }
                            break;
                        case 4:
                            init();
                        case 9:
                            if (dialog != null)
                                dialog.update();
                            break;
                        case 3:
                            updateGame();
                            break;
                    }
                }
            }
        }
    }

    private static void clearSelection() {
        cursorIndex = -1;
        lastPressed = -1;
        lastKey = -1;
        cellY = -1;
    }

    private static void setScreenSize(int width, int height) {
        if (width != Mid.screenWidth || height != Mid.screenHeight) {
            Mid.screenWidth = width;
            Mid.screenHeight = height;
            orientation = Mid.screenHeight > Mid.screenWidth ? 0 : 1;
            Config.initLayout();
        }
    }

    private void updateElapsed() {
        roundTime += currentTime - roundTimeMark;
        if (roundPhase != 2)
            setPhase((byte) 2);
        saveState((byte) 2);
    }

    public static void setPhase(byte phase) {
        if (phase == 2)
            resumePhase = roundPhase;
        else if (phase == 5) {
            int width = Config.playAreaWidth;
            int height = Config.playAreaHeight;
            dialog = new Dialog((Config.playAreaX
                                 + (width >> 1)),
                                Config.playAreaY + height * 5 / 10,
                                width, height * 6 / 10, true);
            pauseTime = currentTime;
            finalTimeLeft = timeLeft;
            timeBonusLeft = gameMode != 1 ? timeLeft * 100 : 0;
            stageIndex++;
            resetEffects();
        } else if (phase == 1) {
            Engine.reset();
            Engine.prepare();
            playSound(gameMusic, true, true, false);
        }
        roundPhase = phase;
    }

    private static void saveState(byte state) {
        previousScene = currentScene;
        nextScene = state;
    }

    private void checkStateChange() {
        if (currentScene != nextScene) {
            softKeyState = 0;
            leaveState();
            enterState(nextScene);
        }
    }

    private void leaveState() {
        keyQueue.clear();
        pointerEvents.clear();
        switch (currentScene) {
            case 8:
                clearTutorial();
                break;
            case 2:
                if (screenState != 7 && nextScene != 9)
                    unloadAssets();
                break;
            case 5:
                clearPanels();
                break;
            case 0:
                unloadZed();
                break;
            case 6:
                releaseWinImages();
                break;
            case 3:
                if (roundPhase != 2 && roundPhase != 3)
                    unloadLevel();
                break;
            case 4:
                break;
            case 1:
                setScreen(0, (byte) 0, (byte) 0, 0, true, false);
                releaseSplash();
                break;
        }
    }

    private void enterState(byte state) {
        switch (state) {
            case 2:
                if (roundPhase == 2) {
                    resetSounds();
                    resetEffects();
                    setScreen(7, (byte) 0, (byte) 0, 0, true,
                            false);
                } else
                    loadAssets();
                break;
            case 9:
                initMenu();
                break;
            case 3:
                if (screenState != 7) {
                    loading = true;
                    loadStep = 0;
                    loadTotal = 16;
                    playPendingSounds();
                    setScreen(screenState, (byte) 0, (byte) 0,
                            5, false, false);
                    loadLevel(true);
                    playPendingSounds();
                    loadGameSprites();
                    playPendingSounds();
                    resetRound();
                    playPendingSounds();
                    loading = false;
                }
                if (roundPhase == 1 || roundPhase == 4)
                    setScreen(screenState, (byte) 0, (byte) 4,
                            screenLayout, false, false);
                else if (roundPhase == 5)
                    setScreen(screenState, (byte) 0, (byte) 0,
                            screenLayout, false, false);
                break;
            case 7:
                loading = true;
                loadStep = 0;
                loadTotal = 9;
                playPendingSounds();
                loadLevel(false);
                playPendingSounds();
                loadGameSprites();
                resetRound();
                clearSelection();
                setScreen(screenState, (byte) 0, (byte) 0, 5,
                        false, false);
                nextScene = state = 3;
                playPendingSounds();
                loading = false;
                break;
            case 4:
                resetLoadingProgressBar();
                break;
            case 5:
                clearLevel();
                resetSounds();
                initSpiral();
                setScreen(screenState, (byte) 5, (byte) 6, 5,
                        false, false);
                break;
            case 6:
                clearLevel();
                loadWinImages();
                setScreen(screenState, (byte) 1, (byte) 0, 5,
                        false, false);
                break;
            case 1:
                setScreen(screenState, (byte) 0, (byte) 0, 5,
                        false, false);
                loadSplash();
                titleHue = minTitleHue + (maxTitleHue - minTitleHue >> 1);
                titleHueStep = 5;
                break;
            case 0:
                loadZed();
                break;
            case 8:
                initTutorial();
                tutorialPage = 0;
                break;
        }
        currentScene = state;
    }

    private static void advanceStep(int steps) {
        effectStartTime = currentTime;
        introPhase += steps;
    }

    private void drawRing(Graphics graphics, int index, long time, int offset) {
        int shade = ((int) (320L * (time - effectStartTime) / 400L) + 10
                     + offset);
        graphics.setColor(shadeColor(ringColor, -shade));
        for (int ring = 0; ring < 1; ring++)
            graphics.drawArc(((bufferX + originX) - (ringDiameters[index] >> 1)
                              - (1 - ring)),
                             ((bufferY + originY) - (ringDiameters[index] >> 1)
                              - (1 - ring)),
                             ringDiameters[index] + ((1 - ring) << 1),
                             ringDiameters[index] + ((1 - ring) << 1), 0, 360);
        if (secondRingDiameters[index] > 0) {
            shade = ((int) (350L * (time - effectStartTime - 150L) / 200L)
                     + 50 + offset);
            graphics.setColor(shadeColor(ringColor, -shade));
            for (int ring = 0; ring < 1; ring++)
                graphics.drawArc(((bufferX + originX)
                                  - (secondRingDiameters[index] >> 1) - (1 - ring)),
                                 ((bufferY + originY)
                                  - (secondRingDiameters[index] >> 1) - (1 - ring)),
                                 (secondRingDiameters[index] + ((1 - ring) << 1)),
                                 (secondRingDiameters[index] + ((1 - ring) << 1)),
                                 0, 360);
        }
    }

    // Adds delta to each RGB channel, clamped to 0..255; alpha is kept.
    private static int shadeColor(int color, int delta) {
        int blue = (color & 0xff) + delta;
        int green = ((color & 0xff00) >> 8) + delta;
        int red = ((color & 0xff0000) >> 16) + delta;
        int alpha = (color & 0xff000000) >> 24;
        if (blue > 255)
            blue = 255;
        if (blue < 0)
            blue = 0;
        if (green > 255)
            green = 255;
        if (green < 0)
            green = 0;
        if (red > 255)
            red = 255;
        if (red < 0)
            red = 0;
        color = ((alpha & 0xff) << 24 | (red & 0xff) << 16
                 | (green & 0xff) << 8 | blue & 0xff);
        return color;
    }

    // Fills a 70x70 radial glow whose radius and colour grow with time.
    private static void buildGlow(int index, long time) {
        int duration = 150;
        int brightness = (int) (150L * (time - effectStartTime) / duration);
        int radius = (int) (35L * (time - effectStartTime) / duration);
        if (brightness > 255)
            brightness = 255;
        int color = shadeColor(accentColor, brightness);
        int fade = 200 - brightness;
        int half = 35;
        for (int row = 0; row < half << 1; row++) {
            for (int col = 0; col < half << 1; col++) {
                int distance;
                if ((distance = ((col - half) * (col - half)
                                 + (row - half) * (row - half))) < (radius
                                                                     * radius)) {
                    int pixelAlpha = (255 - 255 * distance / (radius * radius)
                                      + fade);
                    if ((pixelAlpha /= 2) > 255)
                        pixelAlpha = 255;
                    glowPixels[index][row * half * 2 + col]
                        = (pixelAlpha << 24 | color & 0xffffff);
                }
            }
        }
    }

    private void allocateBuffer() {
        fadeOverlay = new int[bufferHeight * bufferRowWidth];
        fillBuffer(backgroundColor);
    }

    private static void fillBuffer(int color) {
        for (int col = 0; col < bufferRowWidth; col++)
            fadeOverlay[col] = color;
        for (int row = 1; row < bufferHeight; row++)
            System.arraycopy(fadeOverlay, 0, fadeOverlay, row * bufferRowWidth,
                             bufferRowWidth);
    }

    private static void allocateGlowFrames() {
        glowPixels[0] = new int[4900];
        glowPixels[1] = new int[4900];
    }

    private void updateFade() {
        switch (introPhase) {
            case 0:
                resetTimers();
                allocateBuffer();
                allocateGlowFrames();
                ringDiameters[0] = 4;
                ringDiameters[1] = 4;
                advanceStep(1);
                break;
            case 1:
                if (!introPainted || !(currentTime - effectStartTime < 1000L)) {
                    if (introPainted && currentTime - effectStartTime > 1000L)
                        advanceStep(1);
                } else {
                    int alpha;
                    if ((alpha = (int) (255L * (currentTime - effectStartTime)
                                        / 1000L)) > 255)
                        alpha = 255;
                    int fillColor = 255 - alpha << 24 | backgroundColor & 0xffffff;
                    fillBuffer(fillColor);
                }
                break;
            case 5:
                if (!introPainted || !(currentTime - effectStartTime < 100L)) {
                    if (introPainted && currentTime - effectStartTime > 100L)
                        advanceStep(1);
                } else {
                    int alpha;
                    if ((alpha = (int) (255L * (currentTime - effectStartTime)
                                        / 100L)) > 255)
                        alpha = 255;
                    int fillColor = alpha << 24 | backgroundColor & 0xffffff;
                    fillBuffer(fillColor);
                }
                break;
            case 6:
                if (introPainted && currentTime - effectStartTime > 1000L)
                    advanceStep(1);
                break;
            case 2:
                if (introPainted && currentTime - effectStartTime > 100L)
                    advanceStep(1);
                break;
            case 3:
                if (!introPainted || !(currentTime - effectStartTime < 550L)) {
                    if (introPainted && currentTime - effectStartTime > 400L)
                        advanceStep(1);
                } else {
                    if (introPainted && currentTime - effectStartTime < 400L) {
                        ringDiameters[0]
                            = (4 + (int) ((Mid.screenWidth - 10)
                                          * (currentTime - effectStartTime)
                                          / 400L));
                        if (currentTime - effectStartTime > 150L)
                            secondRingDiameters[0]
                                = (4 + (int) (Mid.screenWidth
                                              * (currentTime
                                                 - effectStartTime - 150L)
                                              / 250L));
                        else
                            buildGlow(0, currentTime);
                    }
                    if (introPainted && currentTime - effectStartTime > 150L) {
                        ringDiameters[1]
                            = (4 + (int) ((Mid.screenWidth - 10)
                                          * (currentTime
                                             - effectStartTime - 150L)
                                          / 400L));
                        if (currentTime - 150L
                                - effectStartTime > 150L)
                            secondRingDiameters[1]
                                = (4 + (int) (Mid.screenWidth
                                              * (currentTime
                                                 - effectStartTime
                                                 - 150L - 150L)
                                              / 250L));
                        else
                            buildGlow(1, currentTime - 150L);
                    }
                }
                break;
            case 4:
                if (introPainted && currentTime - effectStartTime > 1000L)
                    advanceStep(1);
                break;
            case 7:
                finishIntro();
                break;
        }
    }

    private void updateGame() {
        switch (roundPhase) {
            case 0:
                if (dialog != null)
                    dialog.update();
                break;
            case 1:
            case 4:
                if (!runner.paused) {
                    roundTime += currentTime - roundTimeMark;
                    timeLeft = (int) (timeLimit - roundTime / 1000L);
                }
                roundTimeMark = currentTime;
                updateGameState();
                runner.update();
                updateUnitGroups();
                updatePickups();
                updateHazards();
                Bullet.updateAll();
                updateBalls();
                updateEffects();
                updateAnimations();
                if (gameMode == 1 && roundPhase == 1)
                    updateSpawns();
                break;
            case 5:
                if (dialog != null) {
                    dialog.update();
                    if (dialog.isReady() && timeBonusLeft > 0) {
                        timeBonusLeft -= 100;
                        score += 100;
                        timeLeft--;
                    }
                }
                break;
        }
    }

    private static void startEndlessRun() {
        stageIndex = 53;
        gameMode = 1;
        endlessLevel = 0;
        score = 0;
        lives = 2;
    }

    private static void setDifficulty(int value) {
        endlessLevel = value;
        levelPopTarget = levelPopsLeft = 10 + value * 2;
        spawnInterval = Math.max(4000 - value * 100, 1000);
        ballCapacity = Math.max(20, Math.min(100, endlessLevel * 2));
    }

    // Ends the intro logo: boot load (fonts, strings, music, Board), then the first menu screen.
    private void finishIntro() {
        initGame();
        showResultScreen();
    }

    // Drops the score popups and block animations still on screen.
    private static void resetEffects() {
        scorePopups.removeAllElements();
        if (animations != null) {
            animations.removeAllElements();
        }
    }

    // The game has ended: records the score, saves the high-score slot and the score achievements.
    private static void clearLevel() {
        insertScore();
        saveData(0);
        updateAchievement(6);
        updateAchievement(7);
        updateAchievement(8);
        saveData(3);
    }

    private void updateSpawns() {
        if ((currentTime - lastSpawnTime > spawnInterval) && ballsLeft < ballCapacity) {
            // This gives 0 or 1, the two regular ball kinds with different speed tables. Below
            // endlessLevel 6 only kind 0 spawns.
            int target = GameMath.randomInt(0, 100) % 2;
            if (endlessLevel < 6) {
                target = 0;
            }
            // Once per ten-spawn cycle, when the counter equals specialSpawnIndex, a special kind from
            // Sprite.kinds replaces the ball. Targets from 2 up index kinds from 0.
            if (spawnCycleIndex == specialSpawnIndex && endlessLevel >= 1) {
                target = GameMath.randomInt(3, 6);
            }
            // 3840 and 11520 are one and three quarters of the 15360 width, so balls enter over
            // the middle half.
            int x = GameMath.randomInt(3840, 11520);
            // 2 * facing − 1 maps 0 or 1 to a direction of −1 or +1.
            int facing = GameMath.randomInt(0, 1);
            int size = GameMath.randomInt(0, 3);
            if (target != 0 && target != 1) {
                int type = Sprite.kinds[target - 2];
                // y starts 512 plus the kind's spawn distance above zero, so the ball enters from
                // above.
                createSprite(x, -512 - Config.ballDiameters[type], target, type, (2 * facing - 1) * Config.ballSpeedsX[type], Config.ballStartSpeedsY[type], 1, false);
            } else if (ballsLeft + ballWeights[size] > ballCapacity) {
                lastSpawnTime = currentTime;
            } else if (target == 0) {
                createSprite(x, -512 - Config.ballDiameters[size], target, size, (2 * facing - 1) * Config.ballSpeedsX[size], Config.ballStartSpeedsY[size], 1, false);
            } else {
                createSprite(x, -512 - Config.ballDiameters[size], target, size, (2 * facing - 1) * Config.hexagonSpeedsX[size], Config.hexagonSpeedsY[size], 1, false);
            }
            lastSpawnTime = currentTime;
            // spawnCycleIndex cycles through 0 to 9 and a new specialSpawnIndex is drawn when it wraps. A
            // specialSpawnIndex outside 0 to 9 means no special spawn that cycle.
            spawnCycleIndex = (spawnCycleIndex + 1) % 10;
            if (spawnCycleIndex == 0) {
                specialSpawnIndex = GameMath.randomInt(0, 10);
            }
        }
        // This is checked every frame, independent of the spawn timer.
        if (levelPopsLeft <= 0) {
            endlessLevel++;
            setDifficulty(endlessLevel);
            updateAchievement(9);
            updateAchievement(10);
            updateAchievement(11);
            saveData(3);
        }
    }

    private static void updateEffects() {
        int[] popup;
        for (int j = 0; j < scorePopups.size(); j++) {
            popup = (int[]) scorePopups.elementAt(j);
            // Entries rise 128 per call and end 768 above the start. From y 1000 the entry goes
            // 872, 744 … 232, 104 and is dropped on the eighth call.
            if (popup[2] < popup[4]) {// y
                scorePopups.removeElementAt(j--);
            } else {
                popup[2] -= 128;
            }
        }
    }

    public static void spawnEffect(int k, int l, int m, int n) {
        int[] i = new int[5];

        i[0] = m;
        i[3] = n;
        i[1] = k;
        i[2] = l;
        // Slots are [0]=m, [1]=k, [2]=current y, [3]=n, and [4]=the y past which updateEffects
        // drops the entry.
        i[4] = l - 768;
        scorePopups.addElement(i);
    }

    private static void updateUnitGroups() {
        if (!Hud.isActive()) {
            return;
        }
        Vector vec;
        Hud amunition;
        int j, influenceCount;
        boolean fly, allDead = true;
        for (int i = 0; i < shotGroups.size(); i++) {
            vec = (Vector) shotGroups.elementAt(i);
            influenceCount = 0;
            fly = false;
            allDead = true;
            for (j = 0; j < vec.size(); j++) {
                amunition = (Hud) vec.elementAt(j);
                if (amunition.active) {
                    influenceCount++;
                    amunition.update();
                } else if (amunition.scored) {
                    fly = true;
                } else if (!amunition.missed) {
                    allDead = false;
                }
            }
            if (influenceCount == 0) {
                if (fly) {
                    if (combo == 5) {// maximum level of combo
                    } else {
                        combo++;
                    }
                } else if (allDead) {
                    combo = 1;
                }
                shotGroups.removeElementAt(i--);
            }
        }
    }

    private void updateBalls() {
        Bullet obj;
        int created, kind, size, x1, y1;
        int speedsX[];
        int speedsY[];

        // Balls step only on frames where tickDue holds. tickCount wraps once it reaches tickLimit
        // at the end of this method.
        Bullet.tickCount++;

        for (int i = 0; i < balls.size(); i++) {
            obj = (Bullet) balls.elementAt(i);

            if (Bullet.tickDue()) {
                obj.step();
            }
            if (!obj.alive) {
                balls.removeElementAt(i--);
                // This mirrors the capacity check in updateSpawns. In gameMode 1, kinds 0 and 1
                // release their ballWeights weight and every other ball releases 1.
                ballsLeft -= (gameMode == 1 && (obj.getKind() == 1 || obj.getKind() == 0)) ? ballWeights[obj.size] : 1;
                // every popped ball counts towards the next level of gameMode 1 (updateSpawns)
                levelPopsLeft--;
            }
        }

        // split balls may trigger further splits in the same frame
        do {
            // The pass repeats only while a split happened. Each fired ball is marked done and
            // sizes stop at 4, so the loop ends.
            created = 0;
            for (int i = 0; i < balls.size(); i++) {
                obj = (Bullet) balls.elementAt(i);

                if (obj.mode != 0 && !obj.done && currentTime > obj.nextEvent) {
                    size = obj.size;
                    switch (kind = obj.getKind()) {
                        case 0:
                        case 1:
                        case 2:
                            // Mode 1 splits one ball into two of the next size, placed left and
                            // right and moving apart. Size 4 is the last size and never splits.
                            if (obj.mode == 1) {
                                if (size != 4) {
                                    if (obj.getKind() == 1) {
                                        speedsX = Config.hexagonSpeedsX;
                                        speedsY = Config.hexagonSpeedsY;
                                    } else {
                                        speedsX = Config.ballSpeedsX;
                                        speedsY = Config.ballStartSpeedsY;
                                    }
                                    // Children read the next size's entries. Kind 1 uses
                                    // hexagonSpeedsX and hexagonSpeedsY, and other kinds use ballSpeedsX
                                    // and ballStartSpeedsY.
                                    size++;
                                    x1 = adjustPosition(obj.x, obj.y, size, true);
                                    y1 = obj.y;
                                    createSprite(x1, y1, kind, size, -speedsX[size], speedsY[size], obj.variant, false);
                                    x1 = adjustPosition(obj.x, obj.y, size, false);
                                    createSprite(x1, y1, kind, size, speedsX[size], speedsY[size], obj.variant, false);
                                    created = 1;
                                }
                                break;
                            }
                            if (obj.mode == 2) {
                                if (size != 4) {
                                    if (obj.getKind() == 1) {
                                        speedsX = Config.hexagonSpeedsX;
                                        speedsY = Config.hexagonSpeedsY;
                                    } else {
                                        speedsX = Config.ballSpeedsX;
                                        speedsY = Config.ballStartSpeedsY;
                                    }
                                    size++;
                                    x1 = adjustPosition(obj.x, obj.y, size, true);
                                    y1 = obj.y;

                                    Bullet newBall = createSprite(x1, y1, kind, size, -speedsX[size], speedsY[size], obj.variant, false);
                                    int prob = 0;
                                    // This is the percent chance that a size-4 child keeps the
                                    // mode 2 chain: 20, 40 or 60 for upgradeLevels[7] of 1 to 3,
                                    // otherwise 0, and rand < 0 never holds.
                                    switch (upgradeLevels[7]) {
                                        case 1:
                                            prob = 20;
                                            break;
                                        case 2:
                                            prob = 40;
                                            break;
                                        case 3:
                                            prob = 60;
                                            break;
                                        default:
                                            break;
                                    }
                                    int rand = GameMath.randomInt(0, 100);

                                    // Larger children always re-arm mode 2 after rewardTable[7].
                                    // Only size-4 children depend on the roll.
                                    if (newBall.hit && (size != 4 || rand < prob)) {
                                        newBall.schedule(currentTime + Config.rewardTable[7], 2, 0);
                                    }
                                    x1 = adjustPosition(obj.x, obj.y, size, false);
                                    newBall = createSprite(x1, y1, kind, size, speedsX[size], speedsY[size], obj.variant, false);
                                    rand = GameMath.randomInt(0, 100);
                                    if (size != 4 || rand < prob) {
                                        newBall.schedule(currentTime + Config.rewardTable[7], 2, 0);
                                    }
                                    created = 1;
                                }
                                break;
                            }
                            // Mode 4 children re-arm mode 4 after rewardTable[18], so the chain
                            // runs down to size 4.
                            if (obj.mode == 4 && size != 4) {
                                if (obj.getKind() == 1) {
                                    speedsX = Config.hexagonSpeedsX;
                                    speedsY = Config.hexagonSpeedsY;
                                } else {
                                    speedsX = Config.ballSpeedsX;
                                    speedsY = Config.ballStartSpeedsY;
                                }
                                size++;
                                x1 = adjustPosition(obj.x, obj.y, size, true);
                                y1 = obj.y;

                                Bullet newBall = createSprite(x1, y1, kind, size, -speedsX[size], speedsY[size], obj.variant, false);
                                if (newBall != null) {
                                    newBall.schedule(currentTime + Config.rewardTable[18], 4, 0);
                                }
                                x1 = adjustPosition(obj.x, obj.y, size, false);
                                newBall = createSprite(x1, y1, kind, size, speedsX[size], speedsY[size], obj.variant, false);
                                if (newBall != null) {
                                    newBall.schedule(currentTime + Config.rewardTable[18], 4, 0);
                                }
                                created = 1;
                            }
                            break;
                        case 3: {
                            // balls within range get triggered too
                            x1 = obj.x;
                            y1 = obj.y;
                            int range = Config.bombRanges[size];
                            int rangeSq = range * range;
                            for (int k = 0; k < balls.size(); k++) {
                                Bullet other = (Bullet) balls.elementAt(k);
                                if (other != obj) {
                                    int tileX = other.x - x1;
                                    int tileY = other.y - y1;
                                    // The test is dx² + dy² − r² ≤ range², not distance ≤ range +
                                    // r. With range 1000 and radius 300, a ball is triggered up to
                                    // about 1044 units away, not 1300. For offsets within 15360 on
                                    // each axis the sum stays near 4.7e8, well inside int range.
                                    if (tileX * tileX + tileY * tileY - other.radius() * other.radius() <= rangeSq) {
                                        other.schedule(currentTime, 1, 0);
                                    }
                                }
                            }
                            break;
                        }
                        case 4:
                            // This fires only when shots is 0.
                            if (obj.shots == 0) {
                                runner.addEvent(17, Config.rewardTable[17], 0);
                            }
                            break;
                        case 6:
                            runner.addEvent(18, Config.rewardTable[18], 0);
                            break;
                        case 7: {
                            Enemy hero = new Enemy(1, obj.x, obj.y);
                            hazards.addElement(hero);
                            break;
                        }
                        default:
                            break;
                    }

                    // Every ball except the smallest size may drop a pickup, and addPickup rolls
                    // the type.
                    if (obj.size != 4) {
                        addPickup(-1, obj.x, obj.y);
                    }
                    // This keeps the ball from firing again on a later pass or frame.
                    obj.markDone(true);
                }
            }
        } while (created != 0);
        if (Bullet.tickCount >= Bullet.tickLimit) {
            Bullet.tickCount = 0;
        }
    }

    private static void updatePickups() {
        SoundPlayer it;
        if (SoundPlayer.isEnabled()) {
            for (int i = 0; i < pickups.size(); i++) {
                it = (SoundPlayer) pickups.elementAt(i);
                if (it.active) {
                    it.update();
                } else {
                    pickups.removeElementAt(i--);
                }
            }
        }
    }

    private void updateHazards() {
        if (Enemy.isPaused()) {
            spawnHazard();
            Enemy creatures;
            for (int i = 0; i < hazards.size(); i++) {
                creatures = (Enemy) hazards.elementAt(i);
                if (creatures.active) {
                    creatures.update();
                } else {
                    hazards.removeElementAt(i--);
                }
            }
        }
    }

    private static void spawnHazard() {
        int roll = GameMath.randomInt(1, 100), accum = 0, force = -1;
        if (currentTime > nextHazardTime) {
            for (int i = 0; i < 5; i++) {
                // hazardTimes are in seconds, while roundTime is in milliseconds. A time of zero
                // or less keeps that hazard off. Chances of unlocked hazards stack: with hazards 0
                // and 1 at 10 and 20, rolls below 10 give hazard 0, rolls from 10 to 29 give
                // hazard 1, and higher rolls give nothing.
                if (roundTime / 1000L > hazardTimes[i] && hazardTimes[i] > 0) {
                    accum += hazardChances[i];
                }
                if (roll < accum) {
                    force = i;
                    break;
                }
            }
            switch (force) {
                case 0:
                case 3: {
                    Enemy hero = new Enemy(force, -1, -1);
                    hazards.addElement(hero);
                    break;
                }
                case 1: {
                    // This keeps x at least enemySizes[1][0] inside each edge of the 15360 width.
                    int x1 = GameMath.randomInt(Config.enemySizes[1][0], 15360 - Config.enemySizes[1][0]);
                    Enemy hero = new Enemy(force, x1, 0);
                    hazards.addElement(hero);
                    break;
                }
                case 2: {
                    // three hazards in a diagonal line from the side the sprite faces
                    int step = 3 * (Config.enemySizes[2][0] >> 1);
                    int height = Config.enemySizes[2][1];
                    boolean leftward = true;
                    boolean downward = true;
                    int x1;
                    // The start side and the direction of the line follow Sprite.facing(), with x
                    // one width beyond the edge.
                    if (Sprite.facing() == 1) {
                        x1 = 0 - Config.enemySizes[2][0];
                    } else {
                        leftward = false;
                        x1 = 15360 + Config.enemySizes[2][0];
                    }
                    int y1;
                    if (Sprite.facing() == 1) {
                        y1 = 14848 - runner.getGroundY() - height;
                    } else {
                        downward = false;
                        y1 = 0 + runner.getGroundY() + height;
                    }
                    for (int i = 0; i < 3; i++) {
                        Enemy hero = new Enemy(force, x1, y1);
                        hazards.addElement(hero);
                        x1 += leftward ? -step : step;
                        y1 += downward ? height >> 1 : -(height >> 1);
                    }
                    break;
                }
                case 4: {
                    int x1 = Sprite.facing() == 1 ? 0 - Config.enemySizes[4][0] : 15360 + Config.enemySizes[4][0];
                    Enemy hero = new Enemy(force, x1, 1920);
                    hazards.addElement(hero);
                    break;
                }
                default:
                    break;
            }
            // The next roll comes no sooner than 6 s later, whether or not anything spawned.
            nextHazardTime = currentTime + 6000L;
        }
    }

    private static int adjustPosition(int x, int y, int size, boolean left) {// true = left, false = right

        short id;
        int offset = Config.ballDiameters[size];
        if (left) {
            x -= offset;
        } else {
            x += offset;
        }
        for (int i = 0; i < Bullet.shapeAngles[size].length; i++) {
            // shapeCoords holds x,y pairs, so point i is at [2i] and [2i+1] relative to the ball.
            id = levelData.getLayer(0).tileAt(Bullet.shapeCoords[size][i << 1] + x, Bullet.shapeCoords[size][(i << 1) + 1] + y);
            // On overlap the ball moves one unit back toward the parent and the scan starts over,
            // so the cost grows with overlap depth.
            if (levelData.getLayer(0).isSolid(id)) {// collision detection
                if (left) {
                    x += 1;
                } else {
                    x -= 1;
                }
                i = -1;
            }
            // Near the 512 or 14848 limits nudging stops and x is returned as it is.
            if (x <= 512 || x >= 14848) {
                System.out.println("Problem!!!!!!!!!!!!!!!!!!!!!! the new ball is almost out of screen");
                break;
            }
        }
        return x;
    }

    public static void addPickup(int type, int x, int y) {
        int time, reward, index;

        if (type == -1) {
            // -1 asks for a random type. It stays -1 when the roll falls past the summed weights,
            // and then nothing drops.
            type = pickWeightedIndex();
        }

        if (type != -1) {
            index = type;
            // Indices 13 to 42 share type 13's time and reward, and 43 to 47 share type 14's.
            // index keeps the exact index.
            if (type >= 13 && type < 43) {
                type = 13;
            } else if (type >= 43 && type < 48) {
                type = 14;
            }

            time = Config.pickupLifetimes[type];
            reward = Config.rewardTable[type];
            // Only types below upgradeLevels.length (11) have an upgrade level.
            int counter = type < upgradeLevels.length ? upgradeLevels[type] : 0;
            pickups.addElement(
                    new SoundPlayer(x, y, index, type, time, reward, counter)
            );
        }
    }

    private static int pickWeightedIndex() {
        int num = GameMath.randomInt(0, 100), accum = 0, res = -1;

        // There are 15 buckets over a roll of 0 to 100. Weights summing below 100 leave a chance
        // of no drop.
        for (int i = 0; i < 15; i++) {
            accum += pickupWeights[i];
            if (num < accum) {
                res = i;

                // Bucket 13 gets a random offset, so the exact index can serve as a variant.
                if (i == 13) {
                    res += GameMath.randomInt(0, 29);
                } else if (res == 14) {
                    res += 29 + GameMath.randomInt(0, 4);
                }

                break;
            }
        }
        return res;
    }

    private void updateGameState() {
        if (roundPhase == 4) {
            // stageEndTime is 1500 ms after phase 4 starts. The crashed flag keeps this from running
            // twice.
            if (!runner.crashed && (currentTime > (stageEndTime))) {
                setScreen(screenState, (byte) 0, (byte) 0, 5, false, false);
                runner.removeEvent(9);
                runner.crash();
                clearSelection();
                return;
            }
        } else {

            // Modes other than 0 and 2 end when endlessLevel reaches 99. Modes 0 and 2 end when no
            // enemies are left while timeLeft is still positive.
            if (gameMode != 0 && gameMode != 2) {
                if (endlessLevel == 99) {
                    setPhase((byte) 4);
                    stageEndTime = currentTime + 1500L;
                    // Returning here skips the life check for this frame.
                    return;
                }
            } else if (ballsLeft <= 0 && timeLeft > 0) {
                setPhase((byte) 4);
                stageEndTime = currentTime + 1500L;
                return;
            } else if (timeLeft <= 0 && !runner.finishing) {
                runner.removeEvent(9);
                runner.removeEvent(15);
                runner.checkEnd();
            }
            if (runner.life <= 0) {
                // The time since roundTimeMark is added before the state is saved.
                roundTime += currentTime - roundTimeMark;
                if (lives < 0) {
                    saveState((byte) 5);
                    return;
                }
                saveState((byte) 7);
                setPhase((byte) 3);
            }
        }
    }

    //Methodologies used to pad score
    private static String padNumber(int i, int size) {
        // This writes i with at least size digits using leading zeros, so padNumber(42, 4) gives
        // "0042". Larger values are not cut: padNumber(12345, 3) gives "12345". A negative i
        // builds text like "0-5", which fails parseInt and becomes "00".
        int tmp = 1;
        String result = "";

        for (int j = 1; j < size; j++) {
            tmp *= 10;
        }

        while (tmp > 1) {
            result += i / tmp;
            i = i % tmp;
            tmp /= 10;
        }
        result += i;
        try {
            Integer.parseInt(result);
        } catch (Exception e) {
            result = "00";
        }
        return result;
    }

    private static void insertScore() {
        boolean b = false;
        int i = 0;
        // This finds the first entry below score, so ties stay above the new score. Lower
        // entries shift down one and the last drops off. If no entry is lower the table is
        // unchanged, and descending order is kept if it already held.
        while (!b && i < highScores[gameMode].length) {
            b = highScores[gameMode][i] < score;
            i++;
        }
        if (b) {
            i--;
            for (int j = highScores[gameMode].length - 1; j > i; j--) {
                highScores[gameMode][j] = highScores[gameMode][j - 1];
            }
            highScores[gameMode][i] = score;
        }
    }

    private void updateMenu() {
        switch (gameMode) {
            case 0:
                if (debugOpenAllWorlds) {
                    checkpointIndex = checkpoints.length - 1;
                    saveState((byte) 6);
                    return;
                }
                if (stageIndex % 3 != 0 && stageIndex != 53) {
                    saveState((byte) 4);
                } else {
                    // A stage counts toward stagesCleared only the first time it is marked 2.
                    if (cellFlags[worldIndex] != 2) {
                        cellFlags[worldIndex] = 2;
                        stagesCleared++;
                        updateAchievement(0);
                        updateAchievement(1);
                        updateAchievement(2);
                    }
                    if (gameCompleted || stagesCleared != checkpoints[checkpointIndex]) {
                        showLevelIntro();
                    } else {

                        checkpointIndex++;
                        // Past the last checkpoint, checkpointIndex is held at the last index.
                        if (checkpointIndex == checkpoints.length) {
                            checkpointIndex = checkpoints.length - 1;
                            saveState((byte) 6);
                        } else {
                            // This opens the cells between the old and new checkpoint. Moving from
                            // 3 to 7 sets cellFlags[3] to [6] to 1, and the bound of 18 stays
                            // within cellFlags.
                            for (int i = checkpoints[checkpointIndex - 1]; i < checkpoints[checkpointIndex]; i++) {
                                cellFlags[i] = 1;
                            }
                            showLevelIntro();
                        }
                    }
                    // saveData(1) runs only on this path, while saveData(3) runs for every mode 0
                    // result.
                    saveData(1);
                }
                saveData(3);
                break;
            case 1:
                saveState((byte) 6);
                break;
            case 2:
                saveState((byte) 4);
                break;
            default:
                break;
        }
    }

    private void showLevelIntro() {
        saveState((byte) 2);
        setScreen(0, (byte) 0, (byte) 0, 0, true, false);
        setScreen(8, (byte) 1, (byte) 3, 4, true, true);
    }

    private void showResultScreen() {
        byte state;
        int screen;
        // firstRun is cleared below, so screen 2 shows only on the first result after a first run.
        if (firstRun) {
            saveState((byte) 2);
            screen = 2;
            state = 1;
        } else {
            saveState((byte) 2);
            screen = 3;
            state = 0;
        }
        setScreen(screen, state, (byte) 0, 0, true, false);
        firstRun = false;
    }

    private void initGame() {
        loadData(4);
        loading = true;
        loadTotal = 16;
        loadStep = 0;
        tick();
        loadBars();
        tick();
        // logoImages survive releaseImages, so they are loaded once.
        if (logoImages == null) {
            logoImages = new Image[2];
            logoImages[0] = ResourceLoader.getInstance().loadImage("logo.png");
            logoImages[1] = ResourceLoader.getInstance().loadImage("logo_ls.png");
        }
        loadMusic();
        if (Mid.language == -1) {// first run
            Mid.language = 0;
            firstRun = true;
        }
        loadLanguage(Mid.language, true);
        new FrameRenderer(ResourceLoader.getInstance().loadResource("mbg", false), 0, 1, true, false);
        tick();
        // This fills the bar before Board is built.
        loadStep = loadTotal - 1;
        tick();
        menuList = new Board();
        loading = false;
    }

    private static void releaseImages() {
        fonts = null;
        itemsSprite = null;
        mapImage = null;
        clearedWorldImage = null;
        openWorldImage = null;
        endImage = null;
        heroImage = null;
        touchImages = null;
        // logoImages, winImages, splashImages and the sound handles are not released here.
        System.gc();
    }

    private final void loadMusic() {
        Engine.prepare();
        menuMusic = Engine.loadSound("menu.mid");
        tick();
        Engine.prepare();
        gameMusic = Engine.loadSound("game.mid");
        Engine.prepare();
        confirmMusic = Engine.loadSound("MenuConfirm.mid");
        tick();
        Engine.prepare();
        deadMusic = Engine.loadSound("dead.mid");
        tick();
    }

    private void loadSplash() {

        loading = true;
        loadStep = 0;
        loadTotal = 6;
        tick();
        loadData(1);
        tick();
        loadData(0);
        tick();
        loadData(2);
        tick();
        loadData(3);
        tick();
        splashImages = new Image[2];
        splashImages[0] = ResourceLoader.getInstance().loadImage("splash.png");
        splashImages[1] = ResourceLoader.getInstance().loadImage("splash_ls.png");
        tick();
        loading = false;
    }

    private static void releaseSplash() {
        splashImages = null;
    }

    private static void resetLoadingProgressBar() {
        loading = true;
        loadStep = 0;
        loadTotal = 2;
        loading = false;
    }

    private void loadWinImages() {
        loading = true;
        loadStep = 0;
        loadTotal = 2;

        winImages = new Image[2];
        winImages[0] = ResourceLoader.getInstance().loadImage("win.png");
        winImages[1] = ResourceLoader.getInstance().loadImage("win_ls.png");
        tick();
        loading = false;
    }

    private static void releaseWinImages() {
        winImages = null;
    }

    private void initTutorial() {
        loading = true;
        loadStep = 0;
        loadTotal = 1;
        tutorialSprite = new FrameRenderer(ResourceLoader.getInstance().loadResource("tuto_", false), 0, 1, true, false, "tuto_");
        tick();
        loading = false;
    }

    private static void clearTutorial() {
        tutorialSprite = null;
    }

    private void initSpiral() {
        loading = true;
        loadStep = 0;
        loadTotal = 3;
        tick();
        runnerSprite = new FrameRenderer(ResourceLoader.getInstance().loadResource(Config.characterSpriteNames[character], false), 0, 1, true, false, Config.characterSpriteNames[character]);
        runnerSprite.setFrame(0);
        tick();
        spiralSprite = new FrameRenderer(ResourceLoader.getInstance().loadResource("spiral", false), 0, 1, true, false);
        tick();
        loading = false;
    }

    private static void clearPanels() {
        runnerSprite = null;
        boostedRunnerSprite = null;
        spiralSprite = null;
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
        infoPages = new InfoPage[count];
        infoPages[count - 1] = new InfoPage();
        infoPages[count - 1].title = strings[12];
        InfoPage entry;
        String text;
        if (!Mid.linksEnabled) {
            entry = infoPages[count - 1];
            text = replaceAll(strings[13], "$MGINFOURL", Mid.infoUrl);
        } else {
            int stringIndex;
            if (Mid.linkMode.equals("off")) {
                stringIndex = 15;
            } else {
                stringIndex = 14;
            }
            infoPages[count - 1].text = strings[stringIndex];
            if (!Mid.shortInfo) {
                infoPages[count - 1].text = new StringBuffer().append(infoPages[count - 1].text).append(strings[16]).toString();
            }
            text = new StringBuffer().append((entry = infoPages[count - 1]).text).append(strings[17]).toString();
        }
        entry.text = text;
        infoPages[count - 1].link = Mid.infoUrl;
        tick();
        for (int idx = 0; idx < count - 1; idx++) {
            infoPages[idx] = Mid.getEntry(idx);
            tick();
        }
        dialog = null;
        dialog = new Dialog(Mid.screenWidth >> 1, Mid.screenHeight * 52 / 100, Mid.screenWidth, Config.pageBoxHeight, false);
        infoPageIndex = 0;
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
        softKeyState = 0;
        keyQueue.reset();
        resetTimers();
        pointerEvents.clear();
        if (screen == 0) {
            historyTop = -1;
        }
        if (push) {
            pushState();
        }
        screenState = screen;
        menuState = phase;
        offsetY = subPhase;
        screenLayout = layoutId;
        screenHasDialog = boss;
        if (layoutId != 5 && screen >= 0) {
            loadLayout(layoutId, boss);
            loadTiles(layoutId);
        }
    }

    private static void loadTiles(int type) {
        if (type == 5) {
            listItems = null;
            Board.type = type;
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
            values = newIntArray(listItems.length, fonts[3].lineHeight);
            size = Config.statsRowSpacing;
            flagA = 1;
            flagB = 0;
        } else if (type == 10) {
            t = type;
            boundsArr = bounds;
            values = newIntArray(listItems.length, fonts[2].lineHeight);
            size = Config.shopRowSpacing;
            flagA = 1;
            flagB = 0;
        } else if (type == 12) {
            t = type;
            boundsArr = bounds;
            values = newIntArray(listItems.length, Config.keyRowHeight);
            size = Config.listRowSpacing >> 1;
            flagA = 1;
            flagB = 0;
        } else if (type == 8) {
            t = type;
            boundsArr = bounds;
            values = newIntArray(listItems.length, Config.helpRowHeight);
            size = Config.listRowSpacing;
            flagA = 0;
            flagB = 1;
        } else if (type == 13 || type == 14) {
            t = type;
            boundsArr = bounds;
            values = newIntArray(listItems.length, Config.ballEnemyRowHeight);
            size = Config.listRowSpacing;
            flagA = 0;
            flagB = 1;
        } else if (type == 11) {
            t = type;
            boundsArr = bounds;
            values = newIntArray(listItems.length, Config.arrowWidth);
            size = Config.listRowSpacing;
            flagA = 0;
            flagB = 1;
        } else {
            if (type == 4) {
                Board.configure(type, bounds, newIntArray(listItems.length, Config.mapRowHeight), Config.listRowSpacing, 0, 0, 0, 0);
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
                Board.select(cell);
                mapCursorX = 0;
                mapCursorY = 0;
                mapTargetX = -1;
                mapTargetY = -1;
                return;
            }
            if (type == 3) {
                t = type;
                boundsArr = bounds;
                values = newIntArray(listItems.length, fonts[2].lineHeight);
                size = Config.listRowSpacing;
                flagA = 0;
                flagB = 1;
            } else {
                t = type;
                boundsArr = bounds;
                values = newIntArray(listItems.length, fonts[2].lineHeight);
                size = Config.listRowSpacing;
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
            frames = new short[highScores[gameMode].length];
            listItems = frames;
        } else if (screenState == 8) {
            int k = !debugOpenAllStages && !debugOpenAllWorlds ? checkpointIndex : checkpoints.length - 1;
            listItems = new short[checkpoints[k] + 1];
            for (int j = 0; j < listItems.length - 1; j++) {
                listItems[j] = (short) (86 + j * 2);
            }
            listItems[listItems.length - 1] = 68;
        } else if (screenState == 10) {
            listItems = new short[13];
            for (int k = 0; k < 13; k++) {
                listItems[k] = (short) (186 + k);
            }
        } else if (screenState == 14) {
            listItems = new short[11];
            for (int k = 0; k < 11; k++) {
                listItems[k] = (short) (171 + k);
            }
        } else if (screenState == 11) {
            listItems = new short[9];
            for (int k = 0; k < 9; k++) {
                listItems[k] = (short) (142 + k);
            }
        } else if (screenState == 12) {
            listItems = new short[12];
            for (int k = 0; k < 12; k++) {
                listItems[k] = (short) (152 + k);
            }
        } else if (screenState == 19) {
            listItems = new short[8];
            for (int k = 0; k < 8; k++) {
                listItems[k] = (short) (235 + k);
            }
        } else if (screenState == 20) {
            listItems = new short[4];
            for (int k = 0; k < 4; k++) {
                listItems[k] = (short) (248 + k);
            }
        } else if (screenState == 21) {
            listItems = new short[10];
            for (int k = 0; k < listItems.length; k++) {
                listItems[k] = (short) (48 + k);
            }
        } else {
            frames = screenListItems[screenState];
            listItems = frames;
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
                        int spare = Mid.screenWidth - logoImages[orientation].getWidth();
                        bounds[0] = logoImages[orientation].getWidth() + spare * 5 / 100;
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
                    j = Config.levelGridHeight + Config.levelGridSpacing + (fonts[3].lineHeight << 1);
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
            dialog = screenState == 8 ? new Dialog(Mid.screenWidth >> 1, Mid.screenHeight >> 1, mapWidth, mapHeight, false)
                    : new Dialog(bounds[0] + (bounds[2] >> 1), bounds[1] + (bounds[3] >> 1), bounds[2], bounds[3], false);
        }
    }

    // Saves the current screen as six values on the history stack.
    private static void pushState() {
        if (historyTop >= 10) {
            return;
        }
        historyTop++;
        int slot = historyTop * 6;
        screenHistory[slot] = screenState;
        slot++;
        screenHistory[slot] = Board.type;
        slot++;
        screenHistory[slot] = menuState;
        slot++;
        screenHistory[slot] = offsetY;
        slot++;
        screenHistory[slot] = Board.selected;
        slot++;
        screenHistory[slot] = screenHasDialog ? 1 : 0;
    }

    private static void popState() {
        int slot = historyTop * 6;
        screenState = screenHistory[slot];
        slot++;
        int savedLayout = screenHistory[slot];
        slot++;
        byte phaseByte = (byte) screenHistory[slot];
        slot++;
        byte subByte = (byte) screenHistory[slot];
        slot++;
        int activeBoard = screenHistory[slot];
        slot++;
        int savedBoss = screenHistory[slot];
        historyTop--;
        setScreen(screenState, phaseByte, subByte, savedLayout, savedBoss != 0, false);
        Board.select(activeBoard);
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
                    Engine.getInstance().startTrack(idx, true);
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
                    Engine.rewind(sound);
                }
                if (isLandscape) {
                    Engine.getInstance().startTrack(sound, markPending);
                }
            }
            return;
        } catch (Exception ex) {
            return;
        }
    }

    public final void keyPressed(int keyCode) {
        keyQueue.add((byte) 0, keyChar(keyCode));
    }

    public final void keyReleased(int keyCode) {
        keyQueue.add((byte) 1, keyChar(keyCode));
    }

    // A key with a character queues that character; the soft keys queue '\0' and '\1', the other
    // keys their game action: fire '\2', left '\3', right '\4', up '\5', down '\6'.
    private char keyChar(int keyCode) {
        if (keyCode > 0) {
            return (char) keyCode;
        }
        if (keyCode == -6 || keyCode == -7) {
            return (char) (-6 - keyCode);
        }
        switch (getGameAction(keyCode)) {
            case FIRE:
                return '\u0002';
            case LEFT:
                return '\u0003';
            case RIGHT:
                return '\u0004';
            case UP:
                return '\u0005';
            case DOWN:
                return '\u0006';
            default:
                return '\t';
        }
    }

    private void processKeyInput() {
        if (keyQueue == null || !canInput || loading) {
            return;
        }
        while (keyQueue.ready) {
            char nextKey = keyQueue.nextChar();
            switch (keyQueue.mode) {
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
            keyQueue.mode = -100;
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
        if (roundPhase == 5) {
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
        if (dialog != null && !dialog.isReady()) {
            return;
        }
        Board.refresh();
        if (Board.scrollReleased == 1) {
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
                if (gameMode == 1) {
                    int savedLives = coins;
                    int savedDifficulty = character;
                    loadData(1);
                    character = savedDifficulty == character ? character : savedDifficulty;
                    coins = savedLives;
                    saveData(1);
                    clearSelection();
                }
                saveData(3);
                if (key == '\0') {
                    switch (gameMode) {
                        case 0:
                            loadData(1);
                            score = 0;
                            lives = 2;
                            screenState = 8;
                            stageIndex = selectedWorld * 3;
                            resetSounds();
                            saveData(1);
                            init();
                            break;
                        case 1:
                            resetSounds();
                            startEndlessRun();
                            init();
                            loadData(1);
                            break;
                        case 2:
                            score = 0;
                            lives = 2;
                            init();
                            break;
                        default:
                            break;
                    }
                } else {
                    saveState((byte) 2);
                    if (Mid.soundEnabled) {
                        playSound(menuMusic, true, true, false);
                    }
                    setScreen(0, (byte) 0, (byte) 0, 0, true, false);
                }
                canInput = true;
                return;
            case 6:
                if (key == '\0') {
                    if (gameMode == 1) {
                        int savedLives = coins;
                        loadData(1);
                        coins = savedLives;
                    } else {
                        gameCompleted = true;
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
                    if (tutorialPage == 6) {
                        tutorialSeen = true;
                        saveData(1);
                        saveState((byte) 3);
                        clearSelection();
                        return;
                    }
                    next = Math.min(6, tutorialPage + 1);
                } else {
                    if (key != '\u0001') {
                        break;
                    }
                    if (tutorialPage == 0) {
                        showLevelIntro();
                        return;
                    }
                    next = Math.max(0, tutorialPage - 1);
                }
                tutorialPage = next;
                break;
            case 9:
                buttonsStale = true;
                if (dialog != null && !dialog.isReady()) {
                    return;
                }
                if (Mid.browseEntries && (key == keyBindings[2] || key == '\u0003')) {
                    infoPageIndex = Math.max(0, infoPageIndex - 1);
                    return;
                } else if (Mid.browseEntries && (key == keyBindings[3] || key == '\u0004')) {
                    infoPageIndex = Math.min(infoPages.length - 1, infoPageIndex + 1);
                    return;
                } else if (key == '\0') {
                    if (Mid.linksEnabled) {
                        try {
                            Engine.getInstance();
                            Engine.stopAll();
                            openLink(infoPages[infoPageIndex].link);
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
                        if ((result = Animation.show(1, 1, strings[41].toCharArray(), null, fonts[3], this, (byte) 5, (byte) 6)) == 1) {
                            paintEnabled = false;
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
                    if (nextScene == 2 && screenState == 0) {
                        int index = 0;
                        while (true) {
                            if (index >= screenListItems[0].length) {
                                return;
                            }
                            if (screenListItems[0][index] == 12) {
                                Board.select(index);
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
        if (softKeyState != 0) {
            return true;
        }
        if (dialog != null && !dialog.isReady()) {
            return true;
        }
        if (menuState != 0 && key == '\0') {
            softKeyState = 1;
            softKeyAnimTime = 0L;
            return true;
        } else if (offsetY != 0 && key == '\u0001') {
            softKeyState = 2;
            softKeyAnimTime = 0L;
            return true;
        }
        return false;
    }

	private void handleKeyPress(char c) {
		if (dialog != null && !dialog.isReady()) {
			return;
		}
		if (c == '\u0001') {
			// apply the debug switches
			if (debugSkipStage) {
				roundPhase = 4;
				stageEndTime = currentTime;
				ballsLeft = 0;
				debugSkipStage = false;
			}
			if (debugLanguage != Mid.language) {
				Mid.language = debugLanguage;
				loadLanguage(debugLanguage, false);
			}
			if (debugDropItem != -1 && previousScene == 3) {
				addPickup(debugDropItem, 0, 0);
				((SoundPlayer) pickups.elementAt(pickups.size() - 1)).collect(true);
			}
			if (debugUpgradeLevel != -1 && previousScene == 3 && runner != null && runner.index > 0) {
				upgradeLevels[runner.index - 1] = debugUpgradeLevel;
			}
			if (debugCoins > 0) {
				coins += debugCoins;
			}
			if (debugSwitchHero) {
				character = character == 0 ? 1 : 0;
				runnerSprite = new FrameRenderer(ResourceLoader.getInstance().loadResource(Config.characterSpriteNames[character], false), 0, 1, true, false);
				runnerSprite.setFrame(0);
			}
			nextScene = previousScene;
			currentScene = previousScene;
			if (nextScene != 3) {
				popState();
			} else {
				screenState = -1;
			}

			clearSelection();
			return;
		}

		// left/right changes the selected debug option
		if (c == '\u0003' || c == '\u0004' || c == keyBindings[3] || c == keyBindings[2]) {
			int option = 48 + Board.selected;
			int increase = c != '\u0004' && c != '6' ? 0 : 1;

			switch (option) {
				case 48:
					showFrameRate = !showFrameRate;
					return;
				case 49:
					debugUpgradeLevel += increase != 0 ? 1 : -1;
					debugUpgradeLevel = debugUpgradeLevel < -1 ? -1 : debugUpgradeLevel;
					debugUpgradeLevel = debugUpgradeLevel > 3 ? 3 : debugUpgradeLevel;
					return;
				case 50:
					debugSkipStage = !debugSkipStage;
					return;
				case 51:
					debugSwitchHero = !debugSwitchHero;
					return;
				case 52:
					debugOpenAllStages = !debugOpenAllStages;
					return;
				case 53:
					debugDropItem += increase != 0 ? 1 : -1;
					if (debugDropItem < -1) {
						debugDropItem = 47;
					}
					if (debugDropItem > 47) {
						debugDropItem = -1;
						return;
					}
					break;
				case 54:
					debugLanguage += increase != 0 ? 1 : -1;
					if (debugLanguage > 4) {
						debugLanguage = 4;
						return;
					}
					if (debugLanguage < 0) {
						debugLanguage = 0;
						return;
					}
					break;
				case 55:
					debugCoins += increase != 0 ? 15 : -15;
					debugCoins = debugCoins < 0 ? 0 : debugCoins;
					return;
				case 56:
					debugOpenAllWorlds = !debugOpenAllWorlds;
					return;
				case 57:
					debugTestOption = !debugTestOption;
					break;
				default:
					break;
			}

			return;
		}

		Board.sendCommand(mapKeyCode(c), currentTime);
	}

	/**
	 * Maps the bound direction keys to the menu navigation codes on screens 8 and 13.
	 * @param c	pressed key code
	 * @return result key code
	 */
	private static char mapKeyCode(char c) {
		if (screenState != 13 && screenState != 8) {
			return c;
		}
		char mapped = c;

		if (c == keyBindings[2] || c == '\u0003') {
			mapped = 5;
		} else if (c == keyBindings[3] || c == '\u0004') {
			mapped = 6;
		} else if (c == keyBindings[0] || c == '\u0005') {
			mapped = 3;
		} else if (c == keyBindings[1] || c == '\u0006') {
			mapped = 4;
		}

		return mapped;
	}

	private void handleKeyRelease(char c) {
		if (dialog != null && !dialog.isReady()) {
			return;
		}

		// key settings screen
		if (screenState == 17) {

			if (keySetupState == 0 || keySetupState == 2) {

				if (c == '\0') {
					if (listItems[Board.selected] == 77) {
						// restore the default keys
						System.arraycopy(defaultKeyBindings, 0, editedKeyBindings, 0, defaultKeyBindings.length);
						keySetupState = 2;
						setScreen(screenState, (byte) 8, (byte) 3, screenLayout, false, false);
						return;
					}
					keySetupState = 1;
					int selection = Board.selected;
					setScreen(screenState, (byte) 0, (byte) 2, screenLayout, false, false);
					Board.select(selection);
					return;
				}
				if (c == '\u0001' && offsetY == 3) {
					// go back: save the settings if they changed
					boolean unchanged = true;
					for (int i = 0; i < keyBindings.length; i++) {
						if (keyBindings[i] != editedKeyBindings[i]) {
							unchanged = false;
							break;
						}
					}

					if (!unchanged) {
						System.arraycopy(editedKeyBindings, 0, keyBindings, 0, editedKeyBindings.length);
						saveData(4);
						Animation.show(0, 1, strings[79].toCharArray(), strings[69].toCharArray(), fonts[3], this, (byte) 1, (byte) 0);
					}

					popState();
					return;
				}
			} else if (keySetupState == 1) {
				// waiting for the key to bind
				if (c == '\0' || c == '\u0002' || c == '\u0003' || c == '\u0004' || c == '\u0005' || c == '\u0006' || c == '\t' || c == '\b') {
					return;
				} else if (c != '\u0001') {
					placeChar(listItems[Board.selected] - 72, c);
					keySetupState = 0;

					int selection = Board.selected;
					if (hasBlankCell()) {
						setScreen(screenState, (byte) 8, (byte) 0, screenLayout, false, false);
					} else {
						setScreen(screenState, (byte) 8, (byte) 3, screenLayout, false, false);
					}
					Board.select(selection);
					return;
				} else {
					int selection = Board.selected;
					keySetupState = 0;
					setScreen(screenState, (byte) 8, (byte) 3, screenLayout, false, false);
					Board.select(selection);
					return;
				}
			}
		}

		Board.sendCommand(mapKeyCode(c), currentTime);

		// go back
		if (c == '\u0001') {
			// the main menu has no back key drawn, yet back there asks to exit
			if (offsetY != 0 || screenState == 0) {
				if (historyTop >= 0) {
					popState();
				} else if (screenState == 0) {
					performAction(34);
				}
			}
		} else if (c == '\0' && menuState != 0 || c == '\u0002' || c == keyBindings[4]) {
			// fire picks the selected row, also on lists with no select key drawn
			performAction(listItems[Board.selected]);
		}

		if (screenState == 8) {
			int index = Board.selected << 1;
			if (listItems[Board.selected] == 68) {
				index = 18 + (!debugOpenAllStages && !debugOpenAllWorlds ? checkpointIndex : checkpoints.length - 1) << 1;
			}
			if (mapCursorX != Config.mapCellOffsets[index] || mapCursorY != Config.mapCellOffsets[index + 1]) {
				mapCursorX = Config.mapCellOffsets[index];
				mapCursorY = Config.mapCellOffsets[index + 1];
			}
		}
	}

	private static boolean hasBlankCell() {
		for (int i = 0; i < editedKeyBindings.length; i++) {
			if (editedKeyBindings[i] == ' ') {
				return true;
			}
		}
		return false;
	}

	/**
	 * Puts the key at the given binding and clears any other binding that used it.
	 * @param index	binding index
	 * @param key	new key code
	 */
	private static void placeChar(int index, char key) {
		for (int i = 0; i < editedKeyBindings.length; i++) {
			if (editedKeyBindings[i] == key) {
				editedKeyBindings[i] = ' ';
			}
		}
		editedKeyBindings[index] = key;
	}

	private void performAction(int action) {

		// screens with their own action handling
		switch (screenState) {
			case 2:
				// language selection: reload everything in the new language
				canInput = false;
				loading = true;
				loadTotal = 2;
				loadStep = 0;
				tick();
				pause();
				loadLanguage(Mid.languages[Board.selected], true);
				pause();
				tick();
				loading = false;
				if (historyTop < 0) {
					showResultScreen();
				} else {
					popState();
				}
				canInput = true;
				return;

			case 8:
				if (listItems[Board.selected] == 68) {
					setScreen(14, (byte) 1, (byte) 3, 10, true, true);
					return;
				}

				resetSounds();
				worldIndex = Board.selected;
				selectedWorld = worldIndex;
				stageIndex = worldIndex * 3;
				lives = 2;
				saveData(1);

				if (tutorialSeen) {
					init();
					loadData(1);
					return;
				}
				setScreen(screenState, (byte) 1, (byte) 3, screenLayout, false, false);
				saveState((byte) 8);
				return;

			case 14:
				{
					// upgrade shop
					upgradeIndex = Board.selected;
					int upgradeLevel = upgradeLevels[upgradeIndex];

					if (upgradeLevel >= 3) {
						// already at the highest level
						int textIndex = 223 + upgradeIndex;
						Animation.show(3, 1, strings[textIndex].toCharArray(), strings[listItems[upgradeIndex]].toCharArray(), fonts[3],
								this, (byte) 0, (byte) 3);
					} else if (costs[upgradeIndex * 3 + upgradeLevel] > coins) {
						int textIndex = 201 + upgradeLevels[upgradeIndex] * 11 + upgradeIndex;
						Animation.show(3, 1,
								new StringBuffer().append(strings[textIndex]).append(strings[167]).append(" ")
								.append(costs[upgradeIndex * 3 + upgradeLevel]).toString().toCharArray(), strings[listItems[upgradeIndex]].toCharArray(), fonts[3],
								this, (byte) 0, (byte) 3);
					} else {
						int textIndex = 201 + upgradeLevels[upgradeIndex] * 11 + upgradeIndex;
						if (Animation.show(3, 1,
								new StringBuffer().append(strings[textIndex]).append(strings[167]).append(" ")
								.append(costs[upgradeIndex * 3 + upgradeLevel]).toString().toCharArray(), strings[listItems[upgradeIndex]].toCharArray(), fonts[3],
								this, (byte) 5, (byte) 6) == 1) {
							coins -= costs[upgradeIndex * 3 + upgradeLevel];
							upgradeLevels[upgradeIndex] = Math.min(3, upgradeLevels[upgradeIndex] + 1);

							if (upgradeLevels[upgradeIndex] == 3) {
								updateAchievement(3);
								updateAchievement(4);
								updateAchievement(5);
								saveData(3);
							}
							saveData(1);
						}
					}
					dialog = new Dialog(bounds[0] + (bounds[2] >> 1), bounds[1] + (bounds[3] >> 1), bounds[2], bounds[3], false);
					return;
				}

			case 16:
				gameMode = Board.selected;
				setScreen(5, (byte) 0, (byte) 3, 3, true, true);
				return;

			default:
				switch (action) {
					case 6:
						setScreen(6, (byte) 1, (byte) 3, 0, true, true);
						return;
					case 7:
						setScreen(1, (byte) 1, (byte) 3, 0, true, true);
						return;
					case 8:
						if (screenState == 7) {
							toggleMusic();
							return;
						}
						setScreen(3, (byte) 1, (byte) 3, 0, true, true);
						return;
					case 9:
						setScreen(2, (byte) 1, (byte) 3, 0, true, true);
						return;
					case 11:
						setScreen(16, (byte) 1, (byte) 3, 0, true, true);
						return;
					case 12:
						beginGame();
						return;
					case 19:
						setScreen(4, (byte) 1, (byte) 3, 0, true, true);
						return;
					case 20:
						showHelp();
						return;
					case 21:
						showAbout();
						return;
					case 22:
						showVersion();
						return;
					case 25:
						resumeGame();
						return;
					case 26:
						{
							// restart the world
							if (Animation.show(1, 1, strings[39].toCharArray(), strings[26].toCharArray(), fonts[3], this, (byte) 5,
									(byte) 6) == 1) {
								int savedCharacter = character;
								loadData(1);
								character = savedCharacter == character ? character : savedCharacter;
								score = 0;
								lives = 2;
								screenState = 3;
								stageIndex = selectedWorld * 3;
								resetSounds();
								saveData(1);
								init();
								return;
							}
							break;
						}
					case 27:
						{
							// quit to the main menu
							if (Animation.show(1, 1, strings[40].toCharArray(), strings[27].toCharArray(), fonts[3], this, (byte) 5,
									(byte) 6) == 1) {
								unloadLevel();
								initTimings();
								roundPhase = 0;
								// the pause menu ran without the menu assets that play unloaded
								loadAssets();
								setScreen(0, (byte) 0, (byte) 0, 0, true, false);
								if (Mid.soundEnabled) {
									playSound(menuMusic, true, true, false);
									return;
								}
								break;
							}
							dialog = new Dialog(bounds[0] + (bounds[2] >> 1), bounds[1] + (bounds[3] >> 1), bounds[2], bounds[3], false);
							return;
						}
					case 29:
						enableSound();
						return;
					case 30:
						disableSound();
						return;
					case 34:
						confirmExit();
						break;
					case 58:
						gameMode = 0;
						if (stagesCleared == 0 && !tutorialSeen) {
							int savedCoins = coins;
							resetData(1);
							coins = savedCoins;
							setScreen(13, (byte) 1, (byte) 3, 9, true, true);
							return;
						}
						setScreen(15, (byte) 1, (byte) 3, 0, true, true);
						return;
					case 59:
						startEndlessRun();
						setScreen(13, (byte) 1, (byte) 3, 9, true, true);
						return;
					case 60:
						gameMode = 2;
						setScreen(13, (byte) 1, (byte) 3, 9, true, true);
						return;
					case 61:
						{
							// start a new game over the saved one
							if (Animation.show(1, 1, strings[38].toCharArray(), strings[42].toCharArray(), fonts[3], this, (byte) 5,
									(byte) 6) == 1) {
								resetData(1);
								setScreen(13, (byte) 1, (byte) 3, 9, true, true);
								historyTop--;
								return;
							}
							dialog = new Dialog(bounds[0] + (bounds[2] >> 1), bounds[1] + (bounds[3] >> 1), bounds[2], bounds[3], false);
							return;
						}
					case 62:
						loadData(1);
						setScreen(8, (byte) 1, (byte) 3, 4, true, true);
						return;
					case 64:
					case 65:
						character = Board.selected;
						character = character == 0 ? 1 : 0;
						initTimings();
						if (gameMode == 0) {
							setScreen(8, (byte) 1, (byte) 3, 4, true, true);
							return;
						}
						resetSounds();
						init();
						return;
					case 69:
						keySetupState = 0;
						setScreen(17, (byte) 8, (byte) 3, 12, true, true);
						editedKeyBindings = new char[keyBindings.length];
						System.arraycopy(keyBindings, 0, editedKeyBindings, 0, keyBindings.length);
						return;
					case 138:
						{
							// erase all saved data
							if (Animation.show(1, 1, strings[37].toCharArray(), strings[42].toCharArray(), fonts[3], this, (byte) 5,
									(byte) 6) == 1) {
								resetData(1);
								resetData(0);
								resetData(2);
								resetData(3);
								Animation.show(0, 1, strings[139].toCharArray(), strings[138].toCharArray(), fonts[3], this, (byte) 1,
										(byte) 0);
								return;
							}
							dialog = new Dialog(bounds[0] + (bounds[2] >> 1), bounds[1] + (bounds[3] >> 1), bounds[2], bounds[3], false);
							return;
						}
					case 140:
						setScreen(9, (byte) 1, (byte) 3, 0, true, true);
						return;
					case 141:
						loadData(2);
						setScreen(11, (byte) 0, (byte) 3, 7, true, true);
						return;
					case 151:
						setScreen(12, (byte) 0, (byte) 3, 11, true, true);
						return;
					case 166:
						setScreen(10, (byte) 0, (byte) 3, 8, true, true);
						return;
					case 234:
						setScreen(19, (byte) 0, (byte) 3, 13, true, true);
						return;
					case 243:
						setScreen(20, (byte) 0, (byte) 3, 14, true, true);
						return;
					default:
						break;
				}
				return;
		}
	}

	private void resumeGame() {
		clearSelection();
		canInput = false;
		roundTimeMark = currentTime;
		saveState((byte) 3);
		setPhase(resumePhase);
		canInput = true;
	}

	private void showHelp() {
		Animation.show(0, 1, strings[253].toCharArray(), strings[20].toCharArray(), fonts[3], this, (byte) 0, (byte) 3);
	}

	private void showAbout() {
		Animation.show(0, 1, strings[165].toCharArray(), strings[21].toCharArray(), fonts[3], this, (byte) 0, (byte) 3);
	}

	private void beginGame() {
		saveState((byte) 9);
	}

	private void confirmExit() {
		if (Mid.menuOnExit) {
			saveState((byte) 9);
			return;
		}
		if (Animation.show(1, 1, strings[41].toCharArray(), strings[34].toCharArray(), fonts[3], this, (byte) 5, (byte) 6) == 1) {
			// stops the game loop
			running = false;
		}
	}

	private void showVersion() {
		Animation.show(0, 1,
				new StringBuffer().append(strings[0]).append("\nV ").append(Mid.version).append(strings[23]).toString()
				.toCharArray(), strings[22].toCharArray(), fonts[3], this, (byte) 0, (byte) 3);
	}

	private void disableSound() {
		Mid.soundEnabled = false;
		Engine.stopSound();
		Engine.releaseSound();

		if (historyTop >= 0) {
			popState();
			return;
		}
		saveState(Mid.startedFromMenu ? (byte) 9 : (byte) 1);
	}

	private void enableSound() {
		if (!Mid.soundEnabled) {
			Mid.soundEnabled = true;
			playSound(menuMusic, true, true, false);
		}

		if (historyTop >= 0) {
			popState();
			return;
		}
		saveState(Mid.startedFromMenu ? (byte) 9 : (byte) 1);
	}

	private static void toggleMusic() {
		Mid.soundEnabled = !Mid.soundEnabled;

		if (Mid.soundEnabled) {
			playSound(gameMusic, true, false, false);
		}
	}

	/**
	 * Key handling while a level is running.
	 * @param c	pressed key code
	 */
	private void handleGameKey(char c) {
		// level finished: count the remaining score, then continue
		if (roundPhase == 5) {
			if (!dialog.isReady()) {
				return;
			}
			if (c == '\u0002') {
				if (timeBonusLeft > 0) {
					score += timeBonusLeft;
					timeBonusLeft = 0;
					timeLeft = 0;
					return;
				}
				updateMenu();
			}
			return;
		}
		// level intro: start playing
		if (roundPhase == 0) {
			if (!dialog.isReady()) {
				return;
			}
			if (c == '\u0002') {
				setPhase((byte) 1);
				roundTimeMark = currentTime;
				roundTime = 0L;
				setScreen(screenState, (byte) 0, (byte) 4, 5, false, false);
			}
			return;
		}

		if (c == keyBindings[2] || c == '\u0003') {
			startTimer((byte) 2);
		} else if (c == keyBindings[3] || c == '\u0004') {
			startTimer((byte) 3);
		} else if (c == keyBindings[0] || c == '\u0005') {
			startTimer((byte) 0);
		} else if (c == keyBindings[1] || c == '\u0006') {
			startTimer((byte) 1);
		} else if (c == keyBindings[4] || c == '\u0002') {
			fireHighlightEnd = currentTime + 200L;
			startTimer((byte) 4);
		} else if (c == '\u0001') {
			updateElapsed();
		}
	}

	public final void runGameLoop() {
		keyQueue.start();

		lastFrameTime = System.currentTimeMillis();
		frameAccumulator = 0;
		running = true;
		fpsStartTime = System.currentTimeMillis();

		while (running) {
			repaintNeeded = false;

			frameAccumulator = (int) (frameAccumulator + updateTime());

			// one update every 40 ms
			while (frameAccumulator >= 40 && running) {
				repaintNeeded = true;

				tickCount++;

				updateFrame();

				inputConsumed = false;

				frameAccumulator -= 40;
			}

			try {
				if (repaintNeeded) {
					fpsCount++;

					repaint();
					serviceRepaints();
				}

				try {
					Thread.sleep(5L);
				} catch (InterruptedException interruptedexception) {
					interruptedexception.printStackTrace();
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}

		}

		exitGame();
	}

    // The loop has stopped: silences the sound and ends the MIDlet.
    private static void exitGame() {
        Engine.stopAll();
        Engine.releaseSound();
        try {
            ((Mid) Mid.instance).destroyApp(true);
        } catch (Exception e) {
        }
        ((Mid) Mid.instance).notifyDestroyed();
    }

    public static final long updateTime() {
        long currentTimeMillis;
        long delta = (currentTimeMillis = System.currentTimeMillis()) - lastFrameTime;
        lastFrameTime = currentTimeMillis;
        totalElapsedTime += delta;
        // a single frame step is capped at 80 ms
        if (delta < 80L) {
            return delta;
        }
        return 80L;
    }

    // Splits text at each separator; empty pieces are stored as null.
    public static String[] split(String text, char separator) {
        Vector vector = new Vector<>();
        int start = 0;
        int indexOf = text.indexOf(separator);
        while (true) {
            int end = indexOf;
            if (indexOf < 0) {
                break;
            }
            String piece;
            if ((piece = text.substring(start, end)).equals("")) {
                piece = null;
            }
            vector.addElement(piece);
            start = end + 1;
            indexOf = text.indexOf(separator, start);
        }
        String piece;
        if ((piece = text.substring(start, text.length())).equals("")) {
            piece = null;
        }
        vector.addElement(piece);
        String[] pieces = new String[vector.size()];
        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = (String) vector.elementAt(i);
        }
        return pieces;
    }

    public final void pointerPressed(int x, int y) {
		if (!loading) {
			pointerEvents.addPress(x, y);			
		}
    }

    public final void pointerReleased(int x, int y) {
		if (!loading) {
			pointerEvents.addRelease(x, y);			
		}
    }

    public final void pointerDragged(int x, int y) {
		if (!loading) {
			pointerEvents.addDrag(x, y);			
		}
    }

    private boolean selectButtonAt(int x, int y, int index) {
        int slot;
        if ((slot = findButton(x, y, index)) != -1) {
            if (buttonRects[slot + 5] == 1) {
                for (int i = 0; i < activeButton.length; ++i) {
                    activeButton[i] = buttonRects[slot + i];
                }
            }

            return true;
        } else {
            return false;
        }
    }

    private static int findButton(int x, int y, int index) {
        int found = -1;

        for (int i = 0; i < buttonRects.length && found == -1; i += 11) {
            if (buttonRects[i + index] == 1) {
                found = x >= buttonRects[i + 0] && x < (buttonRects[i + 0] + buttonRects[i + 2]) && y >= buttonRects[i + 1] && y < (buttonRects[i + 1] + buttonRects[i + 3]) && buttonRects[i + 4] != -1 ? i : -1;
            }
        }

        return found;
    }

    private static boolean addButton(int x, int y, int left, int top, int right, int bottom, int arrowX, int arrowY, int value, int moveY) {
        boolean addSuccess = false;
        for (int i = 0; i < buttonRects.length && !addSuccess; i += 11) {
            if (buttonRects[i + 4] == -1) {
                addSuccess = true;
                buttonRects[i + 0] = x;
                buttonRects[i + 1] = y;
                buttonRects[i + 2] = left;
                buttonRects[i + 3] = top;
                buttonRects[i + 4] = right;
                buttonRects[i + 5] = bottom;
                buttonRects[i + 6] = arrowX;
                buttonRects[i + 7] = arrowY;
                buttonRects[i + 8] = 1;
                buttonRects[i + 9] = value;
                buttonRects[i + 10] = moveY;
            }
        }
        return addSuccess;
    }

    private static void clearButtons() {
        for (int i = 0; i < buttonRects.length; i++) {
            buttonRects[i] = -1;
        }
    }

    public final void processPointerInput() {
        if (loading) {
            return;
        }
        // let a flicked dialog keep scrolling with halving speed
        if (currentDialog != null && scrolling) {
            if (scrollSpeedDown != 0) {
                currentDialog.scroll(scrollSpeedDown, true);
                scrollSpeedDown /= 2;
            } else if (scrollSpeedUp != 0) {
                currentDialog.scroll(scrollSpeedUp, false);
                scrollSpeedUp /= 2;
            } else {
                scrolling = false;
            }
        }
        if (pointerEvents != null && inputEnabled) {
            while (pointerEvents.hasEvents) {
                pointerEvents.poll();
                int lastPos;
                switch (pointerEvents.lastEventType) {
                    case 0:
                        pressX = pointerEvents.lastEventX;
                        pressY = pointerEvents.lastEventY;
                        if (selectButtonAt(pointerEvents.lastEventX, pointerEvents.lastEventY, 6)) {
                            handleGesture(pointerEvents.lastEventType);
                        }
                        dragCount = 0;
                        lastPos = pressY;
                        break;
                    case 1:
                        releaseX = pointerEvents.lastEventX;
                        releaseY = pointerEvents.lastEventY;
                        if (selectButtonAt(pointerEvents.lastEventX, pointerEvents.lastEventY, 7)) {
                            handleGesture(pointerEvents.lastEventType);
                        }
                        dragCount = 0;
                        pointerEvents.lastEventType = -1;
                        lastPos = releaseY;
                        break;
                    case 2:
                        dragX = pointerEvents.lastEventX;
                        dragY = pointerEvents.lastEventY;
                        dragDirection = pointerEvents.lastEventY > lastPointerY ? (byte) 0 : pointerEvents.lastEventY < lastPointerY ? (byte) 1 : (byte) 2;
                        if (selectButtonAt(pointerEvents.lastEventX, pointerEvents.lastEventY, 8)) {
                            handleGesture(pointerEvents.lastEventType);
                        }
                        dragCount++;
                        pointerEvents.lastEventType = -1;
                        lastPos = dragY;
                        break;
                    default:
                        continue;
                }
                lastPointerY = lastPos;
            }
            return;
        }
    }

    private void handleGesture(int index) {
        int targetState = activeButton[4];
        switch (index) {
            case 0:
                handleKeyAction(targetState, activeButton[9]);
                break;

            case 1:
                if (activeButton[4] != -1) {
                	activeButton[4] = -1;
                    handleMenuAction(targetState, activeButton[9]);
                }
                break;

            case 2:
                if (activeButton[4] != -1) {
                    activeButton[4] = -1;
                    handleSwipe(targetState);
                }
                break;
        }

    }

    private void handleKeyAction(int targetState, int index) {
        if (GameState.dialog == null || GameState.dialog.isReady()) {
            if (targetState == 19) {
                boolean isDown = false;
                switch (index) {
                    case 2:
                        isDown = true;
                        break;
                }

                if (GameState.currentScene == 2 && GameState.screenState == 7 && index != 0 && isDown) {
                    resumeGame();
                }
            }

            if (GameState.currentScene != 3) {
                switch (targetState) {
                    case 4:
                        GameState.keyQueue.add((byte) 0, (char) 3);
                        break;

                    case 5:
                        GameState.keyQueue.add((byte) 0, (char) 4);
                         break;

                    case 6:
                        GameState.keyQueue.add((byte) 0, (char) 5);
                        break;

                    case 7:
                        GameState.keyQueue.add((byte) 0, (char) 6);
                        break;

                    case 10:
                        switch (index) {
                            case 0:
                                if (Board.selected == 0) {
                                    GameState.keyQueue.add((byte) 0, '\u0000');
                                    GameState.keyQueue.add((byte) 1, '\u0000');
                                    return;
                                }

                                Board.select(0);
                                break;

                            case 1:
                                if (Board.selected == 1) {
                                    GameState.keyQueue.add((byte) 0, '\u0000');
                                    GameState.keyQueue.add((byte) 1, '\u0000');
                                    return;
                                }

                                Board.select(1);
                                break;
                        }
                        break;

                    case 14:
                        lastDragX = pressX;
                        break;

                    case 17:
                        if (currentDialog != null) {
                            lastDragY = pressY;
                        }
                        break;

                    case 18:
                    case 20:
                        if (Board.scrollable) {
                            lastDragY = pressY;
                        }
                        break;
                }

            } else {
                switch (targetState) {
                    case 0:
                        GameState.keyQueue.add((byte) 0, (char) 0);
                        break;

                    case 1:
                        GameState.keyQueue.add((byte) 0, (char) 1);
                        break;

                    case 2:
                        GameState.fireHighlightEnd = GameState.currentTime + 200L;
                        GameState.keyQueue.add((byte) 0, (char) 2);
                        break;

                    case 3:
                        GameState.keyQueue.add((byte) 0, (char) 53);
                        break;

                    case 4:
                        GameState.keyQueue.add((byte) 0, (char) 3);
                        break;

                    case 5:
                        GameState.keyQueue.add((byte) 0, (char) 4);
                        break;

                    case 6:
                        GameState.keyQueue.add((byte) 0, (char) 5);
                        break;

                    case 7:
                        GameState.keyQueue.add((byte) 0, (char) 6);
                        break;

                    case 8:
                    case 10:
                    case 11:
                    default:
                        break;

                    case 9:
                        if (findMinTimerIndex() != -1) {
                            GameState.fireHighlightEnd = GameState.currentTime + 200L;
                            GameState.keyQueue.add((byte) 0, (char) 2);
                        }
                }

            }
        }
    }

    private void handleMenuAction(int targetState, int index) {
        if (GameState.currentScene != 3) {
            tappedRow = indexOfTile(index);
            switch (targetState) {
                case 0:
                    resetTimers();
                    GameState.keyQueue.add((byte) 0, '\u0000');
                    break;

                case 1:
                    resetTimers();
                    GameState.keyQueue.add((byte) 0, '\u0001');
                    break;

                case 2:
                    GameState.keyQueue.add((byte) 0, (char) 2);
                    break;

                case 3:
                    GameState.keyQueue.add((byte) 0, (char) 53);
                    break;

                case 4:
                    GameState.keyQueue.add((byte) 1, (char) 3);
                    break;

                case 5:
                    GameState.keyQueue.add((byte) 1, (char) 4);
                    break;

                case 6:
                    GameState.keyQueue.add((byte) 1, (char) 5);
                    break;

                case 7:
                    GameState.keyQueue.add((byte) 1, (char) 6);
                    break;

                case 8:
                    GameState.keyQueue.add((byte) 0, (char) 9);
                    break;

                case 11:
                case 17:
                default:
                    break;

                case 12:
                case 18:
                    if (Board.mode == 100) {
                        resetLevel(pressY > dragY);
                    }
                    break;

                case 19:
                    break;

                case 20:
                    if (Board.mode == 100) {
                        resetLevel(pressY > dragY);
                    }
                    if (tappedRow != Board.selected) {
                        if (tappedRow >= Board.firstRow && tappedRow <= Board.lastRow) {
                            Board.selected = tappedRow;
                        }
                        break;
                    }
                    performAction(index);
                    break;
            }

        } else {
            switch (targetState) {
                case 0:
                    GameState.keyQueue.add((byte) 0, '\u0000');
                    break;

                case 1:
                    GameState.keyQueue.add((byte) 1, '\u0001');
                    break;

                case 2:
                    GameState.keyQueue.add((byte) 1, (char) 2);
                    break;

                case 3:
                    GameState.keyQueue.add((byte) 1, (char) 53);
                    break;

                case 4:
                case 5:
                case 6:
                case 7:
                    GameState.keyQueue.add((byte) 1, '\u0003');
                    GameState.keyQueue.add((byte) 1, '\u0004');
                    GameState.keyQueue.add((byte) 1, '\u0005');
                    GameState.keyQueue.add((byte) 1, (char) 6);
                    break;
                case 12:
                    GameState.keyQueue.reset();
                    resetTimers();
                    break;
            }

        }
    }

    private static void resetLevel(boolean direction) {
        Board.mode = 0;
        Board.moving = true;
        Board.scroll(direction);
        buttonsStale = true;
    }

    private static int indexOfTile(int value) {
        int found = -1;
        if (currentDialog == null && GameState.listItems != null) {
            for (int i = 0; i < GameState.listItems.length; ++i) {
                if (GameState.listItems[i] == value) {
                    found = i;
                    break;
                }
            }
        }

        return found;
    }

    private void handleSwipe(int index) {
        if (GameState.dialog == null || GameState.dialog.isReady()) {
            if (GameState.currentScene != 3) {
                switch (index) {
                    case 14:
                        GameState.this.currentDragX = dragX;
                        if (currentDragX - lastDragX > 15) {
                            GameState.keyQueue.add((byte) 0, (char) 4);
                            lastDragX = currentDragX;
                        } else if (lastDragX - currentDragX > 15) {
                            GameState.keyQueue.add((byte) 0, (char) 3);
                            lastDragX = currentDragX;
                        }
                        break;

                    case 17:
                        if (currentDialog != null) {
                            currentDragY = dragY;
                            if (dragDirection == 0) {
                                scrollSpeedDown = currentDragY - lastDragY;
                                currentDialog.scroll(scrollSpeedDown, true);
                            } else if(dragDirection == 1){
                                scrollSpeedUp = lastDragY - currentDragY;
                                currentDialog.scroll(scrollSpeedUp, false);
                            } else {
                                break;
                            }

                            lastDragY = currentDragY;
                        }
                        break;

                    case 18:
                    case 20:
                        if (Board.scrollable) {
                            switch (Board.mode) {
                                case 0:
                                    if (dragCount > Config.dragThreshold) {
                                        Board.setMode(100);
                                        Board.moving = false;
                                        buttonsStale = true;
                                        lastDragY = dragY;
                                    }
                                    break;

                                case 1:
                                    currentDragY = dragY;
                                    if (dragDirection == 0) {
                                        Board.move(1, currentDragY - lastDragY);
                                    } else {
                                        if (dragDirection != 1) {
                                            return;
                                        }

                                        Board.move(0, lastDragY - currentDragY);
                                    }

                                    lastDragY = currentDragY;
                                    break;

                                case 100:
                                    if (dragCount > Config.dragThreshold) {
                                        currentDragY = dragY;
                                        if (dragDirection == 0) {
                                            Board.move(1, currentDragY - lastDragY);
                                        } else {
                                            if (dragDirection != 1) {
                                                return;
                                            }

                                            Board.move(0, lastDragY - currentDragY);
                                        }

                                        Board.selected = -1;
                                        lastDragY = currentDragY;
                                        buttonsStale = true;
                                    }
                                    break;
                            }
                        }
                        return;
                    default:
                        break;
                }
            } else {
                switch (index) {
                    case 4:
                        GameState.keyQueue.add((byte) 0, (char) 3);
                        break;
                    case 5:
                        GameState.keyQueue.add((byte) 0, (char) 4);
                        break;
                    case 6:
                        GameState.keyQueue.add((byte) 0, (char) 5);
                        break;
                    case 7:
                        GameState.keyQueue.add((byte) 0, (char) 6);
                        break;
                    case 9:
                        if (findMinTimerIndex() != -1) {
                            GameState.fireHighlightEnd = GameState.currentTime + 200L;
                            GameState.keyQueue.add((byte) 0, (char) 2);
                        }
                        break;
                    case 12:
                        GameState.keyQueue.reset();
                        resetTimers();
                        break;

                }

            }
        }
    }

    public static void render() {
        pointerEvents.clear();
        clearButtons();
        if (dialogPanel != null) {
            drawScrollArrows(dialogPanel);
            return;
        }
        if (currentDialog != null) {
            drawScrollArrows(currentDialog);
            return;
        }
        switch (currentScene) {
            case 1:
                GameState.drawBackground();
                return;

            case 2:
                drawHudPanel((Animation) null);

                if (GameState.screenState == 8) {
                    mapImage.getWidth();
                    int arrowWidth;
                    int buttonWidth = arrowWidth = Mid.screenHeight >> 3;
                    int buttonHeight = arrowWidth << 1;
                    if (Board.selected > 0) {
                        GameState.addButton(0, (Mid.screenHeight - buttonHeight) >> 1, buttonWidth, buttonHeight, 4, 1, 1, -1, -1, -1);
                    }

                    if (Board.selected < listItems.length - 1) {
                        GameState.addButton(Mid.screenWidth - buttonWidth, (Mid.screenHeight - buttonHeight) >> 1, buttonWidth, buttonHeight, 5, 1, 1, -1, -1, -1);
                    }
                    return;
                }
                if (GameState.screenState == 13) {
                    drawAdjustButtons();
                    return;
                }
                if (GameState.screenState == 17) {
                    drawLevelSelect();
                    return;
                }
                drawDialog();
                return;

            case 3:
                switch (GameState.roundPhase) {
                    case 0:
                        GameState.drawBackground();
                        return;

                    case 5:
                    case 6:
                        GameState.drawBackground();
                        return;

                    default:
                        drawMainMenu();
                        return;
                }

            case 4:
            case 5:
            case 6:
                drawHudPanel((Animation) null);
                return;

            case 8:
                drawHudPanel((Animation) null);
                return;

            case 9:
                drawPageArrows();
                return;

            case 11:
                drawMenuItemsScaled();
                return;

            default:
                break;
        }
    }

    private static void drawLevelSelect() {
        drawHudPanel((Animation) null);
        int fontHeight = fonts[2].lineHeight;
        int top = Board.getTop();
        int startX = 0;
        int startY = 0;
        int rowHeight = fontHeight + 4;
        if (currentDialog == null) {
            int margin = Config.panelMargin;
            int rowWidth = Mid.screenWidth - (margin << 1);

            for (int row = Board.firstRow; row <= Board.lastRow; ++row) {
                GameState.addButton(margin, top, rowWidth, rowHeight, 20, 1, -1, 1, listItems[row], -1);
                top += Board.getRowHeight(row);
            }

            GameState.addButton(0, Board.top, margin, Board.height, 4, 1, 1, 1, -1, 2);
            GameState.addButton(margin + rowWidth, Board.top, margin, Board.height, 5, 1, 1, 1, -1, 2);
            if (Board.scrollable) {
                GameState.addButton(Board.left, Board.top - Config.boxSize, Board.width, Config.boxSize + 5, 6, 1, 1, 1, -1, 2);
                GameState.addButton(Board.left, Board.top + Board.height, Board.width, Config.boxSize + 5, 7, 1, 1, 1, -1, 2);
            }
        }

    }

    private static void drawAdjustButtons() {
        drawHudPanel((Animation) null);
        int centerX = Mid.screenWidth >> 2;
        int centerY = Config.choiceY;
        GameState.addButton(centerX - Config.bubbleSize, centerY - Config.bubbleSize, Config.bubbleSize << 1, Config.bubbleSize << 1, 10, 1, 1, -1, 0, -1);
        centerX = (Mid.screenWidth >> 2) + (Mid.screenWidth >> 1);
        centerY = Config.choiceY;
        GameState.addButton(centerX - Config.bubbleSize, centerY - Config.bubbleSize, Config.bubbleSize << 1, Config.bubbleSize << 1, 10, 1, 1, -1, 1, -1);
    }

    private static void drawMenuItemsScaled() {
        drawHudPanel((Animation) null);
        int fontHeight = fonts[2].lineHeight;
        int top = Board.getTop();
        int startX = 0;
        int startY = 0;
        int newFontHeight = fontHeight + 4;
        if (currentDialog == null) {
            // side margin is 10% of the screen width
            int margin = 10 * Mid.screenWidth / 100;
            int rowWidth = Mid.screenWidth - (margin << 1);

            for (int row = Board.firstRow; row <= Board.lastRow; ++row) {
                GameState.addButton(margin, top, rowWidth, newFontHeight, 20, 1, -1, 1, listItems[row], -1);
                top += Board.getRowHeight(row);
            }

            GameState.addButton(0, Board.top, margin, Board.height, 4, 1, 1, 1, -1, 2);
            GameState.addButton(margin + rowWidth, Board.top, margin, Board.height, 5, 1, 1, 1, -1, 2);
            if (Board.scrollable) {
                GameState.addButton(Board.left, Board.top - Config.boxSize, Board.width, Config.boxSize + 5, 6, 1, 1, 1, -1, 2);
                GameState.addButton(Board.left, Board.top + Board.height, Board.width, Config.boxSize + 5, 7, 1, 1, 1, -1, 2);
            }
        }

    }

    private static void drawPageArrows() {
        drawHudPanel((Animation) null);
        if (Mid.hasPointer) {
            if (infoPageIndex >= 0 && infoPageIndex < infoPages.length - 1) {
                GameState.addButton(Mid.screenWidth - Config.arrowWidth, Config.pageArrowY - (Config.arrowHeight >> 1), Config.arrowWidth, Config.arrowHeight, 5, 1, 1, 1, -1, -1);
            }
            if (infoPageIndex > 0 && infoPageIndex <= infoPages.length - 1) {
                GameState.addButton(0, Config.pageArrowY - (Config.arrowHeight >> 1), Config.arrowWidth, Config.arrowHeight, 4, 1, 1, 1, -1, -1);
            }
        }

    }

    private static void drawScrollArrows(Animation action) {
        drawHudPanel(action);
        if (action.scrollable) {
            GameState.addButton(action.x, action.y - Config.scrollButtonOffset, action.width, Config.boxSize + 5, 6, 1, 1, 1, -1, 2);
            GameState.addButton(action.x, action.y + action.height - Config.scrollButtonOffset * 2, action.width, Config.boxSize + 5, 7, 1, 1, 1, -1, 2);
        }

    }

    private static void drawBackground() {
        GameState.addButton(0, 0, Mid.screenWidth, Mid.screenHeight, 2, 1, 1, 1, -1, -1);
    }

    private static void drawDialog() {
        int y;
        int height = (fonts[2].lineHeight + 4);
        y = Board.getTop();
        int x, w;
        // Row and scroll buttons are only added while no dialog is shown.
        if (currentDialog == null) {
            if (Board.hasRows) {
                for (int i = Board.firstRow; i <= Board.lastRow; i++) {
                    // State 2 centres each row on the screen using Mid.texts. State 14 left-aligns
                    // rows at a fixed margin. States 10 to 12 add no row buttons, but y still
                    // advances so the scroll buttons keep their place.
                    if (screenState == 2) {
                        w = fonts[2].stringWidth(Mid.texts[listItems[i]].toCharArray()) + 4;
                        x = (Mid.screenWidth - w) >> 1;
                        addButton(x, y, w, height, 20, 1, -1, 1, listItems[i], -1);
                    } else if (screenState == 14) {
                        w = fonts[2].stringWidth(strings[listItems[i]].toCharArray()) + 4 + 4;
                        addButton(Config.shopRowButtonX, y, w, height, 20, 1, -1, 1, listItems[i], -1);
                    } else if (screenState != 12 && screenState != 11 && screenState != 10) {
                        w = fonts[2].stringWidth(strings[listItems[i]].toCharArray()) + 4 + 4;
                        x = bounds[0] + ((bounds[2] - w) >> 1);
                        addButton(x, y, w, height, 20, 1, -1, 1, listItems[i], -1);
                    }
                    y += Board.getRowHeight(i);
                }
            }
            // Scroll buttons sit just above and just below the list area.
            if (Board.scrollable) {
                addButton(Board.left, Board.top - Config.boxSize, Board.width, Config.boxSize + 5, 6, 1, 1, 1, -1, 2);
                addButton(Board.left, Board.top + Board.height, Board.width, Config.boxSize + 5, 7, 1, 1, 1, -1, 2);
            }
        }
    }

    private static void drawHudPanel(Animation dialog) {
        // Both orientation branches add the same buttons. Only whether a dialog is open decides
        // which left/right flags are read.
        if (orientation == 0) {
            if (dialog == null) {
                if (menuState != 0) {
                    addButton(0, Mid.screenHeight - Config.softKeyHeight, Config.softKeyWidth, Config.softKeyHeight, 0, 1, 1, 1, -1, -1);
                }
                if (offsetY != 0) {
                    addButton(Mid.screenWidth - Config.softKeyWidth, Mid.screenHeight - Config.softKeyHeight, Config.softKeyWidth, Config.softKeyHeight, 1, 1, 1, 1, -1, -1);
                }
            } else {
                if (dialog.leftKeyType != 0) {
                    addButton(0, Mid.screenHeight - Config.softKeyHeight, Config.softKeyWidth, Config.softKeyHeight, 0, 1, 1, 1, -1, -1);
                }
                if (dialog.rightKeyType != 0) {
                    addButton(Mid.screenWidth - Config.softKeyWidth, Mid.screenHeight - Config.softKeyHeight, Config.softKeyWidth, Config.softKeyHeight, 1, 1, 1, 1, -1, -1);
                }
            }
        } else {
            if (dialog == null) {
                if (menuState != 0) {
                    addButton(0, Mid.screenHeight - Config.softKeyHeight, Config.softKeyWidth, Config.softKeyHeight, 0, 1, 1, 1, -1, -1);
                }
                if (offsetY != 0) {
                    addButton(Mid.screenWidth - Config.softKeyWidth, Mid.screenHeight - Config.softKeyHeight, Config.softKeyWidth, Config.softKeyHeight, 1, 1, 1, 1, -1, -1);
                }
            } else {
                if (dialog.leftKeyType != 0) {
                    addButton(0, Mid.screenHeight - Config.softKeyHeight, Config.softKeyWidth, Config.softKeyHeight, 0, 1, 1, 1, -1, -1);
                }
                if (dialog.rightKeyType != 0) {
                    addButton(Mid.screenWidth - Config.softKeyWidth, Mid.screenHeight - Config.softKeyHeight, Config.softKeyWidth, Config.softKeyHeight, 1, 1, 1, 1, -1, -1);
                }
            }
        }
    }

    private static void drawMainMenu() {
        addButton(Mid.screenWidth - Config.softKeyWidth, 0, Config.softKeyWidth, Config.softKeyHeight,
            1, 1, 1, 1, -1, -1);

        if (showControls) {
            addButton(0, 55, 90, 90, 6, 1, 1, 1, -1, -1);
            addButton(Config.playAreaX - 90, 55, 90, 90, 7, 1, 1, 1, -1, -1);
            addButton(0, 215, 90, 90, 4, 1, 1, 1, -1, -1);
            addButton(Config.playAreaX - 90, 215, 90, 90, 5, 1, 1, 1, -1, -1);

            addButton(540, 200, 99, 159, 2, 1, 1, -1, -1, -1);
        }
        addButton(0, 0, Mid.screenWidth, Mid.screenHeight, 12, 1, 1, 1, -1, -1);
    }

    private void openLink(String url) {
        try {
            ((MIDlet)Mid.instance).platformRequest(url);
            if (Mid.directResume) {
                handleInterruption();
            } else {
                paintEnabled = false;
                linkOpened = false;
                exitAfterLink = true;
            }
        } catch (Exception e) {
            if (Mid.directResume) {
                handleInterruption();
            } else {
                paintEnabled = false;
                linkOpened = false;
                exitAfterLink = true;
            }
        }
    }

    public static boolean tryAddMove(int moveType, int x, int bottom, boolean ai) {
        boolean success = false;
        // Type 0 has no upgrade level. Other types read upgradeLevels[type - 1], and only levels 0 to 3
        // change the counts below.
        int upgradeLevel = 0;
        if (moveType > 0)
            upgradeLevel = upgradeLevels[moveType - 1];

        Vector moveList = new Vector();
        switch (moveType) {
            case 0: {
                // Only one active type-0 shot may exist at a time. Type 6 also creates one, so it
                // counts here.
                if (countMovesOfType(0) == 0) {
                    int targetY = findLandingY(0, x, bottom);
                    int dirY = -Config.shotSpeeds[character];
                    moveList.addElement(new Hud(0, x, targetY, 0, dirY, 0, 0, 0, 0L, -1, ai, 0));
                    success = true;
                }
                break;
            }

            case 1: {
                int currentMoveCount = countMovesOfType(1);
                int maxHorizontal = 1;
                switch (upgradeLevel) {
                    case 0: 
                        maxHorizontal = 1; 
                        break;
                    case 1: 
                        maxHorizontal = 2; 
                        break;
                    case 2: 
                        maxHorizontal = 3; 
                        break;
                    case 3: 
                        maxHorizontal = 4; 
                        break;
                    default: 
                        break;
                }
                // Levels 0 to 3 allow 1 to 4 active type-1 shots at once.
                if (currentMoveCount < maxHorizontal) {
                    int targetY = findLandingY(1, x, bottom);
                    int dirY = -Config.shotSpeeds[character];
                    moveList.addElement(new Hud(1, x, targetY, 0, dirY, 0, 0, 0, 6000L, -1, ai, 1));
                    success = true;
                }
                break;
            }

            case 2: {
                int currentMoveCount = countMovesOfType(2);
                int singleFloorLimit = 2;
                switch (upgradeLevel) {
                    case 0: 
                        singleFloorLimit = 2; 
                        break;
                    case 1: 
                        singleFloorLimit = 3; 
                        break;
                    case 2: 
                        singleFloorLimit = 4; 
                        break;
                    case 3: 
                        singleFloorLimit = 5; 
                        break;
                    default: 
                        break;
                }
                // Levels 0 to 3 allow 2 to 5 active type-2 shots at once.
                if (currentMoveCount < singleFloorLimit) {
                    int targetY = findLandingY(2, x, bottom);
                    int dirY = -Config.shotSpeeds[character];
                    moveList.addElement(new Hud(2, x, targetY, 0, dirY, 0, 0, 0, 0L, -1, ai, 0));
                    success = true;
                }
                break;
            }

            case 3: {
                int targetY = findLandingY(3, x, bottom);
                int horizontalWidth = Config.spreadShotSpeedsX[character];
                int speedY = Config.spreadShotSpeedsY[character];
                switch (upgradeLevel) {
                    case 0:
                        // Unary minus binds before the shift, so the left offset is (-w) >> 1,
                        // which rounds down for odd widths. For w = 5 that gives -3, while case
                        // 2's -(w >> 1) gives -2.
                        moveList.addElement(new Hud(3, x, targetY, -horizontalWidth >> 1, -speedY, 0, 0, 0, 0L, -1, ai, 1));
                        moveList.addElement(new Hud(3, x, targetY, horizontalWidth >> 1, -speedY, 0, 0, 0, 0L, -1, ai, 1));
                        break;
                    case 1:
                        moveList.addElement(new Hud(3, x, targetY, -horizontalWidth, -speedY, 0, 0, 0, 0L, -1, ai, 1));
                        moveList.addElement(new Hud(3, x, targetY, 0, -speedY, 0, 0, 0, 0L, -1, ai, 1));
                        moveList.addElement(new Hud(3, x, targetY, horizontalWidth, -speedY, 0, 0, 0, 0L, -1, ai, 1));
                        break;
                    case 2:
                        moveList.addElement(new Hud(3, x, targetY, -(horizontalWidth >> 1), -speedY, 0, 0, 0, 0L, -1, ai, 1));
                        moveList.addElement(new Hud(3, x, targetY, -(horizontalWidth >> 1), -speedY, -16, 0, 0, 0L, -1, ai, 1));
                        moveList.addElement(new Hud(3, x, targetY, horizontalWidth >> 1, -speedY, 0, 0, 0, 0L, -1, ai, 1));
                        moveList.addElement(new Hud(3, x, targetY, horizontalWidth >> 1, -speedY, 16, 0, 0, 0L, -1, ai, 1));
                        break;
                    case 3:
                        moveList.addElement(new Hud(3, x, targetY, -horizontalWidth >> 1, -speedY, 0, 0, 0, 0L, -1, ai, 1));
                        moveList.addElement(new Hud(3, x, targetY, horizontalWidth >> 1, -speedY, 0, 0, 0, 0L, -1, ai, 1));
                        // This reads as (w << 2) and (-w) << 2, four widths either side, with
                        // opposite sign in the fifth argument.
                        moveList.addElement(new Hud(3, x, targetY, horizontalWidth << 2, -speedY, -64, 0, 0, 0L, -1, ai, 1));
                        moveList.addElement(new Hud(3, x, targetY, -horizontalWidth << 2, -speedY, 64, 0, 0, 0L, -1, ai, 1));
                        break;
                    default:
                        break;
                }
                // Type 3 is never limited by shots already in flight.
                success = true;
                break;
            }

            case 4: {
                int dualHomeAttack = countMovesOfType(4);
                int dualChargedAttack = countMovesOfType(6);
                int dualHorizontalCount = countMovesOfType(0);
                // A fresh pair starts a width/8 either side of x, but only when no type 4, type 6
                // or type 0 shot is active.
                if (dualHomeAttack == 0 && dualChargedAttack == 0 && dualHorizontalCount == 0) {
                    int targetY = findLandingY(4, x, bottom);
                    int jumpY = Config.shotSpeeds[character];
                    int halfW = runner.getWidth() >> 3;
                    moveList.addElement(new Hud(4, x - halfW, targetY, 0, -jumpY, 0, 0, 1, 0L, 3, ai, 1));
                    moveList.addElement(new Hud(4, x + halfW, targetY, 0, -jumpY, 0, 0, 1, 0L, 2, ai, 1));
                    success = true;
                    break;
                }
                // A follow-up tap while type-4 shots already exist splits them instead of firing
                // again. Only the first group holding an active, anchored type-4 shot is taken. It
                // is removed from shotGroups here and added back at the end of the method with the
                // new shots in it. If no shot in any group is anchored, nothing changes and the
                // method returns false.
                if (dualChargedAttack == 0 && dualHorizontalCount == 0) {
                    int halfFrameW = runner.getWidth() >> 1;
                    Vector group = null;
                    int otherX = -1;
                    int currentX = -1;
                    int flags = 0;
                    for (int i1 = 0; i1 < shotGroups.size(); i1++) {
                        group = (Vector) shotGroups.elementAt(i1);
                        for (int i2 = 0; i2 < group.size(); i2++) {
                            Hud currentMove = (Hud) group.elementAt(i2);
                            if (currentMove.getKind() == 4 && currentMove.active && currentMove.isAnchored()) {
                                // Side 3 is the left shot of the pair and side 2 the right,
                                // matching how they are created above. If both are in the group,
                                // flags ends up holding the Y of whichever was seen last.
                                if (currentMove.side == 3) {
                                    otherX = currentMove.getX();
                                    flags = currentMove.getY();
                                } else if (currentMove.side == 2) {
                                    currentX = currentMove.getX();
                                    flags = currentMove.getY();
                                }
                                success = true;
                            }
                        }
                        if (success) {
                            shotGroups.removeElementAt(i1);
                            break;
                        }
                    }
                    if (success && group != null) {
                        // the split shots join the group of the shot they replace
                        moveList = group;
                        if (upgradeLevel >= 1) {
                            if (currentX != -1) {
                                int dragX = Config.diagonalShotSpeeds[character];
                                int dragY = -Config.diagonalShotSpeeds[character];
                                moveList.addElement(new Hud(6, currentX, flags, dragX, dragY, 0, 0, 0, 0L, -1, ai, 1));
                            }
                            if (otherX != -1) {
                                int dragX = -Config.diagonalShotSpeeds[character];
                                int dragY = -Config.diagonalShotSpeeds[character];
                                moveList.addElement(new Hud(6, otherX, flags, dragX, dragY, 0, 0, 0, 0L, -1, ai, 1));
                            }
                        }
                        if (upgradeLevel >= 2) {
                            int spawnX;
                            if (currentX != -1 && otherX != -1)
                                spawnX = (currentX - otherX >> 1) + otherX;
                            else if (currentX != -1)
                                spawnX = currentX;
                            else
                                spawnX = otherX;
                            int dragY = -Config.shotSpeeds[character];
                            moveList.addElement(new Hud(0, spawnX, flags, 0, dragY, 0, 0, 0, 0L, -1, ai, 0));
                        }
                        if (upgradeLevel >= 3) {
                            if (currentX != -1) {
                                int dragX = Config.diagonalShotSpeeds[character];
                                int dragY = -Config.diagonalShotSpeeds[character];
                                moveList.addElement(new Hud(6, currentX + (halfFrameW >> 1), flags, dragX, dragY, 0, 0, 0, 0L, -1, ai, 1));
                            }
                            if (otherX != -1) {
                                int dragX = -Config.diagonalShotSpeeds[character];
                                int dragY = -Config.diagonalShotSpeeds[character];
                                moveList.addElement(new Hud(6, otherX - (halfFrameW >> 1), flags, dragX, dragY, 0, 0, 0, 0L, -1, ai, 1));
                            }
                        }
                    }
                }
                break;
            }

            case 5: {
                int currentMoveCount = countMovesOfType(5);
                int anchorLimit = 0;
                // Only one type-5 shot may be active. Its last argument grows from 1 to 4 with the
                // level.
                if (currentMoveCount == 0) {
                    switch (upgradeLevel) {
                        case 0: 
                            anchorLimit = 1; 
                            break;
                        case 1: 
                            anchorLimit = 2; 
                            break;
                        case 2: 
                            anchorLimit = 3; 
                            break;
                        case 3: 
                            anchorLimit = 4; 
                            break;
                        default: 
                            break;
                    }
                    int targetY = findLandingY(5, x, bottom);
                    int dirY = -Config.shotSpeeds[character];
                    moveList.addElement(new Hud(5, x, targetY, 0, dirY, 0, 0, 0, 0L, -1, ai, anchorLimit));
                    success = true;
                }
                break;
            }

            case 6: {
                int currentMoveCount = countMovesOfType(6);
                int currentDualNormalMove = countMovesOfType(0);
                // Two diagonal type-6 shots and one type-0 shot are fired together. That is why an
                // active type-0 shot also blocks this. Each diagonal's landing Y is sampled a
                // quarter board width to one side of x.
                if (currentMoveCount == 0 && currentDualNormalMove == 0) {
                    int horizontalW = runner.getWidth() >> 2;
                    int horizontalNormalLimit = 0;
                    switch (upgradeLevel) {
                        case 0: 
                            horizontalNormalLimit = 0; 
                            break;
                        case 1: 
                            horizontalNormalLimit = 1; 
                            break;
                        case 2: 
                            horizontalNormalLimit = 2; 
                            break;
                        case 3: 
                            horizontalNormalLimit = 3; 
                            break;
                        default: 
                            break;
                    }
                    int doubleDragY = findLandingY(6, x - horizontalW, bottom);
                    int jumpX = Config.diagonalShotSpeeds[character];
                    int dragY = -jumpX;
                    moveList.addElement(new Hud(6, x, doubleDragY, jumpX, dragY, 0, 0, horizontalNormalLimit, 0L, -1, ai, 1));
                    int dragX = -jumpX;
                    doubleDragY = findLandingY(6, x + horizontalW, bottom);
                    moveList.addElement(new Hud(6, x, doubleDragY, dragX, dragY, 0, 0, horizontalNormalLimit, 0L, -1, ai, 1));
                    doubleDragY = findLandingY(0, x, bottom);
                    int normalDragY = -Config.shotSpeeds[character];
                    moveList.addElement(new Hud(0, x, doubleDragY, 0, normalDragY, 0, 0, 0, 0L, -1, ai, 0));
                    success = true;
                }
                break;
            }

            default:
                break;
        }
        // All shots from one call go into shotGroups as a single group.
        if (success) {
            shotGroups.addElement(moveList);
        }
        return success;
    }

    /**
     * Counts only active shots, across every group.
     */
    private static int countMovesOfType(int moveType) {
        int count = 0;
        for (int i = 0; i < shotGroups.size(); i++) {
            Vector moveList = (Vector) shotGroups.elementAt(i);
            for (int j = 0; j < moveList.size(); j++) {
                Hud move = (Hud) moveList.elementAt(j);
                if (move.getKind() == moveType && move.active)
                    count++;
            }
        }
        return count;
    }

    private static int findLandingY(int moveType, int x, int bottom) {
        // Starts one ground height above bottom and steps down one 512-unit tile at a time. The
        // start tile itself is never tested. The first solid tile snaps y to that tile's top edge,
        // so 1300 becomes 1024. If no solid tile comes before the limit, the limit is returned
        // unsnapped.
        int y = bottom - runner.getGroundY();
        int dragLimitY = bottom;
        // Type 3 may only descend to half the ground height above bottom.
        if (moveType == 3)
            dragLimitY = bottom - (runner.getGroundY() >> 1);
        boolean found = false;
        short tile;
        do {
            if (y + 512 < dragLimitY) {
                y += 512;
            } else {
                y = dragLimitY;
                found = true;
            }
            tile = levelData.getLayer(0).tileAt(x, y);
            if (levelData.getLayer(0).isSolid(tile)) {
                found = true;
                y = y / 512 * 512;
            }
        } while (!found);
        return y;
    }

    /**
     * The type argument is stored in the delay field.
     */
    public static void addPendingEffect(int x, int y, int type) {
        GameState.PendingEffect effect = new GameState.PendingEffect();
        effect.tileX = x;
        effect.tileY = y;
        effect.delay = type;
        pendingEffects.addElement(effect);
    }

    private static class PendingEffect {
        public int tileX;
        public int tileY;
        public int delay;

    }
    
    private static class CachedImage {
        public Image image;
        public int row;
        public int column;
    }

    public static void cacheSprite(final FrameRenderer sprite, final int x, final int y) {
        if (cachedSprites == null) {
            cachedSprites = new Vector();
        }

        // The anonymous subclass does all its work in an instance initializer, so each call
        // renders one cell as soon as it is added. Calls are not checked for duplicates.
        cachedSprites.addElement(new CachedImage() {
            {
                int sw = Timer.scaled(512);
                int sh = Timer.scaled(512);
                image = Image.createImage(sw, sh);
                Graphics g = image.getGraphics();

                int regionW = sprite.frameWidth(0);
                int regionX;
                int regionY;
                int paint;
                // Columns are 1-based: column 1 draws at offset 0, and each later column shifts
                // the sheet one cell width further left. When the frame is 28 cells wide, every
                // column comes from that one strip. Otherwise columns 15 and up are drawn with
                // last argument 2 and rebased, so column 15 starts at offset 0 and column 16 at
                // -sw.
                if (regionW == sw * 28) {
                    regionX = -(x - 1) * sw;
                    regionY = -(y - 1) * sh;
                    paint = 0;
                } else {
                    if (x < 15) {
                        regionX = -(x - 1) * sw;
                        regionY = -(y - 1) * sh;
                        paint = 0;
                    } else {
                        regionX = -(x - 15) * sw;
                        regionY = -(y - 1) * sh;
                        paint = 2;
                    }
                }

                sprite.drawRegion(g, 0, regionX, regionY, paint);

                row = y;
                column = x;
            }
        });
    }

    /**
     * cacheSprite must have run at least once first, since cachedSprites starts as null. With
     * duplicate entries, the earliest one for a cell wins. A cell never cached returns null.
     */
    public static Image getCachedImage(int column, int row) {
        for (int i = 0; i < cachedSprites.size(); i++) {
            CachedImage image = (CachedImage) cachedSprites.elementAt(i);
            if (image.column == column && image.row == row)
                return image.image;
        }
        return null;
    }

    private static boolean tryReserveChannel(int sound, int channel) {
        switch (channel) {
            case 1:
                // sound is a duration in currentTime units. A request is refused only when the
                // channel stays busy for more than half of it. With freeAt 1000 and sound 600, the
                // request is refused at 600 (700 > 600) but accepted at 800. An accepted request
                // that overlaps the current reservation does not extend it. Any channel other than
                // 1 or 2 is always refused.
                if (channelOneFreeAt - (sound >> 1) > currentTime) {
                    return false;
                }
                // The channel is reserved anew only once the previous reservation has run out.
                if (currentTime > channelOneFreeAt) {
                    channelOneFreeAt = currentTime + sound;
                } else {
                    return true;
                }
                return true;
            case 2:
                if (channelTwoFreeAt - (sound >> 1) > currentTime) {
                    return false;
                }
                if (currentTime > channelTwoFreeAt) {
                    channelTwoFreeAt = currentTime + sound;
                } else {
                    return true;
                }
                return true;
        }
        return false;
    }

    public static void addAnimation(int x, int y) {
        if (animations == null) {
            animations = new Vector();
        }

        long[] entry = new long[5];
        TileMap map = levelData.getLayer(0);

        int count = 0;
        // Both coordinates are snapped down to the tile grid: x 1300 becomes 1024.
        int tileX = x / 512 * 512;
        int tileY = y / 512 * 512;

        short tile = map.tileAt(tileX, tileY);

        // A run only starts on a solid tile. It spans at most three tiles: the left neighbour
        // moves the start one tile left, and the right neighbour only adds to the count. Entry
        // layout: x, y, tile count, phase, phase start time.
        if (map.isSolid(tile)) {
            entry[0] = tileX;
            entry[1] = tileY;
            count++;

            tile = map.tileAt(tileX - 512, tileY);

            if (map.isSolid(tile)) {
                entry[0] = tileX - 512;
                count++;
            }

            tile = map.tileAt(tileX + 512, tileY);

            if (map.isSolid(tile)) {
                count++;
            }
        }

        if (count > 0) {
            entry[2] = count;
            entry[3] = 0;
            entry[4] = currentTime;
            animations.addElement(entry);
        }
    }

    private static void updateAnimations() {
        if (animations == null)
            return;

        long[] entry = null;
        for (int i = 0; i < animations.size(); i++) {
            entry = (long[]) animations.elementAt(i);
            // Phase 0 plays animation 0 until it finishes. Phase 1 holds the last frame until 3000
            // time units have passed (entry[4] holds the end time there). Phase 2 resets entry[4] to
            // now and plays animation 2, then the entry is dropped.
            switch ((int) entry[3]) {
                case 0: // animasyon
                    if (blocks3Sprite.isReady(0, currentTime - entry[4])) {
                        entry[3] = 1;
                        entry[4] = currentTime + 3000;
                    }
                    break;
                case 1: // bekleme
                    if (currentTime > entry[4]) {
                        entry[3] = 2;
                        entry[4] = currentTime;
                    }
                    break;
                case 2: // bitti --> remove
                    if (blocks3Sprite.isReady(2, currentTime - entry[4])) {
                        if (currentTime > entry[4]) {
                            // i-- keeps the next entry from being skipped after the removal.
                            animations.removeElementAt(i--);
                        }
                    }
                    break;
            }
        }
    }

    private static void drawAnimations(Graphics g) {
        if (animations == null)
            return;

        long[] entry = null;

        int size = Timer.scaled(512);
        for (int i = 0; i < animations.size(); i++) {
            entry = (long[]) animations.elementAt(i);
            for (int j = 0; j < entry[2]; j++) {
                int x = Timer.toScreenX((int) entry[0]);
                int y = Timer.toScreenY((int) entry[1]);
                switch ((int) entry[3]) {
                    case 0: // animasyon
                        // The animation variant depends on the entry's list position, i % 2.
                        // Removing an earlier entry therefore flips the variant of every later
                        // one.
                        blocks3Sprite.drawAnimation(g, i % 2, currentTime - entry[4], x + (j * size), y, 0, false);
                        break;
                    case 1: // bekleme
                        blocks3Sprite.drawFrame(g, i % 2, x + (j * size), y, 0);
                        break;
                    case 2: // bitti --> remove
                        blocks3Sprite.drawAnimation(g, (i % 2) + 2, currentTime - entry[4], x + (j * size), y, 0, false);
                        break;
                }
            }
        }
    }
}
