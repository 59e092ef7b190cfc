package app.mathutil;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import z.playw.pang.Mid;
import z.playw.pang.Mid$1;

public final class GameState extends Canvas {

    /**
     * Built by loadLevel and dropped by unloadLevel; null outside a level.
     */
    public static Timer scene = null;

    public static Player menu = null;

    public static int frameCount = 0;

    public static Runner board;

    public static Vector sprites;

    public static Vector blockList;

    public static Vector bullets;

    public static Vector effects;

    public static Vector cachedSprites = null;

    public static Vector items;

    public static Vector effects2;

    public static Vector animations;

    /**
     * Replaced wholesale by loadAssets and loadGameSprites and set to null by both unload methods.
     */
    public static Sprite[] buttons = null;

    public static Sprite gunSprite = null;

    public static Sprite achievementSprite = null;

    public static Sprite backButton = null;

    public static Sprite playerSprite = null;

    public static Sprite cursorButton = null;

    public static Sprite[] hudSprites = null;

    public static Sprite backgroundSprite = null;

    public static Sprite blocksSprite = null;

    public static Sprite frameSprite = null;

    public static Sprite blocks3Sprite = null;

    public static Sprite[] blockSprites = null;

    public static Sprite[] buttons2 = null;

    public static Sprite eballsSprite = null;

    public static Sprite[] ballSprites = null;

    public static Sprite[] ballColorSprites = null;

    public static Sprite[] gunSprites = null;

    public static Sprite introPanel = null;

    public static Sprite helpPanel = null;

    public static Sprite cursorSprite = null;

    public static Sprite ammoSprite = null;

    public static Sprite uiSprite = null;

    public static Sprite coinSprite = null;

    public static Image[] hudImages = null;

    public static int menuSelection2 = 0;

    public static int difficulty2 = 1;

    public static int enemyCount;

    public static int level;

    public static int cursorIndex;

    public static int combo;

    public static int imageIndex;

    public static int[] hazardChances;

    public static int[] hazardTimes;

    public static int[] pickupWeights;

    public static Animation currentDialog = null;

    public static Animation dialogPanel = null;

    public static byte currentScene = -1;

    public static byte pendingState = -1;

    public static byte lastScene = -1;

    public static int screenState = 0;

    public static byte dialogState = 0;

    public static boolean firstRun = false;

    public static byte gameMode3 = 0;

    public static byte exitState = -1;

    /**
     * x and y.
     */
    private int[] cursorPos = new int[2];

    /**
     * Width and height.
     */
    private int[] cursorSize = new int[2];

    /**
     * ARGB 0xFF00FF00, opaque green.
     */
    public static int accentColor = -16711936;

    public static int[][] glowPixels = new int[2][];

    public static int[] backBuffer;

    public static Image background;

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
    public static int backgroundColor2 = -6951677;

    public static String[] strings = null;

    /**
     * Ascending stage numbers, ending at 18.
     */
    public static final byte[] checkpoints = {1,3,7,11,15,17,18};

    /**
     * One flag per cell; 18 matches the largest checkpoint.
     */
    public static final byte[] cellFlags = new byte[18];

    public static int[] counters = new int[11];

    public static int animFrame3 = 0;

    public static int cellIndex = 0;

    public static int health = 0;

    public static int bestStage = 0;

    public static boolean gameOver = false;

    public static boolean paused = false;

    public static int bonusScore = 0;

    public static int lastPressed = -1;

    public static int bonusTimer = 0;

    public static int hoverIndex = 0;

    public static int lives = 0;

    public static long elapsedTime = 0L;

    public static long elapsedTime2 = 0L;

    public static long deltaTime = 0L;

    public static int lastKey = -1;

    public static int dragDistance = 0;

    public static int gameMode;

    /**
     * The cost pattern 2, 5, 10 repeats twelve times, 36 entries in all.
     */
    public static int[] costs = {2,5,10,2,5,10,2,5,10,2,5,10,2,5,10,2,5,10,2,5,10,2,5,10,2,5,10,
            2,5,10,2,5,10,2,5,10};

    public static int[] bonusValues = new int[10];

    public static int[][] achievements = {{0,0,5,5},{0,0,11,6},{0,0,18,7},{0,0,1,9},{0,0,3,10},{0,0,5,11},
            {0,0,50000,1},{0,0,100000,2},{0,0,200000,3},{0,0,20,13},{0,0,50,14},{0,0,100,15}};

    public static byte currentAchievement = -1;

    public static byte ammo2;
    public static byte bombs;
    public static byte confirmMusic;
    public static byte deadMusic;

    public static boolean[] soundPending = new boolean[6];

    public static Image backgroundStrip = null;

    public static Image dialogImage = null;

    public static int animFrame;

    public static int animTick;

    public static Image emptyTileImage = null;

    public static Image hudImage2 = null;

    public static Image endImage = null;

    public static Image heroImage = null;

    public static int cursorX;
    public static int cursorY;
    public static int cursorX2;
    public static int cursorY2;

    public static Dialog dialog = null;

    public static Image[] backgrounds = null;

    public static Image[] iconImages = null;

    public static final String[] fontNames = {"bigfont","smallfont","bigfont_c","smallfont_c","smallfont2","smallfont2_y"};

    public static Animation2[] fonts = null;

    public static int gameMode2;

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
    public static final int[] bitMasks = {31,15,7,3,1};

    static {
        int[] slotDefaults = {0, 0, 0, 0, 0, 0};
        int[] stageOffsets = {0, 5, 6, 10, 13, 17, 20, 21, 24, 28, 32, 35, 38, 41, 43, 46, 48, 52};
    }

    public static long frameStart = 0L;

    public static long spawnInterval = 0L;

    public static int cellX = 0;
    public static int cellY = -1;
    public static int cellOffset = 0;

    public static int cellCount = 0;
    public static int cellWidth = 0;
    public static int cellHeight = 0;
    public static int cellSize = 0;

    public static Cipher audio = new Cipher("A^B^C^D^E^F^G^H^I^J^K^L^M^N^O^P^Q^R^S^T^U^V^W^X^Y^Z",true,1);

    public static boolean canInput = true;

    public static int[] timers = {0,0,0,0,0};

    public static final char[] defaultText = {'2','8','4','6','5'};

    public static char[] keyBindings;

    public static char[] codeChars;

    public static byte musicVolume = 0;

    public static long elapsedTime3 = 0L;

    private boolean assetsLoaded;

    public static byte menuState = 0;

    public static byte offsetY = 0;

    public static int ammo;

    public static boolean bossAlive;

    public static short[] spriteFrames = {0,7,9,8,19,11,6,24,70,140,166,141,151,63,68,6,11,69,43,234,243,47};

    public static short[][] frameSets = {{6,7,140,12,19,22,34},{8,9,138},Mid.defaultFrames,{29,30},{20,21,166,234,243},
            new short[0],{58,59},{25,26,19,8,27},new short[0],{11,151},new short[0],new short[0],new short[0],
            {65,64},new short[0],{62,61},{58,59},{72,73,74,75,76,77},new short[0]};

    public static short[] activeFrames;

    public static int[] distances = new int[66];

    public static int activeBlock = -1;

    public static Image[] enemyImages = null;

    public static int[] bounds = new int[4];

    public static int loadStep = 0;

    public static int loadTotal = 0;

    public static boolean loading = false;

    private Vector effects3 = null;

    public static int animFrame2 = 0;

    public static final String[] dataFiles = {"hs197","gd197","st197","ac197","kb197"};

    public static int coinCount = 0;
    public static int ammoCount = 0;
    public static int bombCount = 0;

    public static int elapsed = 0;

    public static long lastTimestamp = 0L;

    public static long lastTimestamp2;

    public static long lastTimestamp3;

    public static int bonusCount = 0;

    public static int hiLevel = 0;

    public static boolean isLandscape = true;

    private static int backgroundHue;

    private static int swayStep;

    private static int minWidth = 180;

    private static int minHeight = 240;

    public boolean animating;

    public static boolean blinkState = false;

    public static long currentTime = 0L;

    public static long pauseTime = 0L;

    public static long alertDeadline = 0L;

    public static long channelOneFreeAt = 0L;

    public static long channelTwoFreeAt = 0L;

    public static long lastFrameTime2 = 0L;

    public static long bossTime = 0L;

    /**
     * Three seconds, in milliseconds.
     */
    public static long durationMs = 3000L;

    public static boolean initialized = false;

    public static boolean showControls = true;

    public static Mid$1[] menuEntries = null;

    public static int menuSelection = 0;

    private static Board scene2;

    public int difficulty;

    public static boolean isTimerActive = false;

    public static boolean flashActive = false;

    public static boolean bossDefeated = false;

    public static boolean ballsLocked = false;

    public static boolean gameOver2 = false;

    public static boolean fastMode = false;

    public static boolean fireKeyDown = false;

    public static boolean cheatMode = false;

    public static int menuX = 0;

    public static int lastButton = -1;

    public static int dialogIndex = -1;

    public static int bonusPoints = -1;

    public static int helpIndex = -1;

    public static boolean linkFailed = false;

    public static boolean animating2 = false;

    public static boolean linkOpened = false;

    public static boolean darkMode = false;

    public static long elapsedTime5 = 0L;
    public static long bestTime;

    public static int accumulator;

    public static boolean canContinue = true;

    public static boolean debugMode = false;

    public static EventQueue achievementManager = new EventQueue();

    public static int shopIndex = 0;

    public static int lastPos = 0;

    private int dragStart;
    private int dragEnd;
    private int dragEndX;
    private int currentX;

    /**
     * 165 entries, 15 per entry of activeRect.
     */
    public static int[] buttonRects = new int[165];

    public static int[] activeRect = new int[11];

    static {
        activeRect[4] = -1;
        // Every buttonRects entry starts at -1 instead of Java's default 0, while in activeRect
        // only index 4 does.
        for (int i = 0; i < buttonRects.length; i++) {
            buttonRects[i] = -1;
        }
    }

    public static int lastState = -1;

    public static int exitCode = -1;

    public static int lastPhase = -1;

    public static byte difficultyLevel = 2;

    public static int killStreak = 0;

    public static int missCount = 0;

    public static int hitStreak = 0;

    public static int releaseX = 0;

    public static int releaseY = 0;

    public static int moveX = 0;

    public static int bottomMargin = 0;

    public static int effectTimer = 0;

    public static int pendingScrollY = 0;

    public static boolean initialized2 = false;

    /**
     * Each achievements row holds a done flag at [0], progress at [1] and target at [2]; a row
     * whose flag is already set is never touched again.
     */
    public static void updateAchievement(int idx) {
        if (achievements[idx][0]==0) {
            // Rows 6 to 8 jump straight to their target once bonusScore reaches it, e.g. a
            // bonusScore of 120000 completes row 7 in a single call.
            if (idx == 6 && bonusScore >= 50000) {
                achievements[idx][1] = 50000;
            } else if (idx == 7 && bonusScore >= 100000) {
                achievements[idx][1] = 100000;
            } else if (idx == 8 && bonusScore >= 200000) {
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
        this.animating = false;
        this.difficulty = 0;
        applyFullScreen(true);
        // Screen size is fixed here, before the layout and state setup below run, so imageIndex
        // always comes out 1 (landscape).
        Mid.screenWidth = 640;
        Mid.screenHeight = 360;
        // 0 for a portrait screen, 1 for landscape.
        imageIndex = (Mid.screenHeight > Mid.screenWidth) ? 0 : 1;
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
                GameState.achievementManager.clear();
            }
            // serviceRepaints blocks until the queued repaint is painted, so the progress screen
            // updates while the calling thread is still busy loading.
            repaint();
            serviceRepaints();
        }
        System.currentTimeMillis();
    }

    private static void loadZed() {
        loading = true;
        loadTotal = 2;
        loadStep = 0;

        background = ResourceLoader.getInstance().loadImage("zed.png");
        bufferHeight = background.getHeight();
        bufferRowWidth = background.getWidth();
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
        background = null;
        glowPixels = (int[][])null;
        backBuffer = null;
    }
    
    private void loadAssets() {
        // Makes repeated calls free; unloadAssets clears the flag so the next call loads again.
        if (this.assetsLoaded) {
            return;
        }

        loading = true;
        loadTotal = 13;
        loadStep = 0;
        
        // Each tick advances the loading progress and repaints, so the calls are spread between
        // the individual loads.
        tick();
        achievementSprite = new Sprite(ResourceLoader.getInstance().loadResource("achievements",false), 0, 1, true,false,"achievements");

        tick();
        backgroundStrip = ResourceLoader.getInstance().loadImage("sel.png");

        tick();
        uiSprite = new Sprite(ResourceLoader.getInstance().loadResource("ui",false), 0, 1, true,false,"ui");

        Dialog.load();
        dialogImage = ResourceLoader.getInstance().loadImage("map.png");
        animFrame = dialogImage.getWidth();
        animTick = dialogImage.getHeight();

        tick();
        emptyTileImage = ResourceLoader.getInstance().loadImage("point.png");

        tick();
        heroImage = ResourceLoader.getInstance().loadImage("shop.png");

        tick();
        hudImage2 = ResourceLoader.getInstance().loadImage("locked.png");

        tick();
        endImage = ResourceLoader.getInstance().loadImage("sship.png");

        tick();
        buttons2 = new Sprite[2];
        gunSprites = new Sprite[1];
        buttons2[0] = new Sprite(ResourceLoader.getInstance().loadResource(Config.ballSpriteNames[1],false), 0, 1, true, false,Config.ballSpriteNames[1]);
        buttons2[1] = new Sprite(ResourceLoader.getInstance().loadResource(Config.ballSpriteNames[3],false), 0, 1, true, false,Config.ballSpriteNames[3]);

        tick();
        gunSprites[0] = new Sprite(ResourceLoader.getInstance().loadResource(Config.hexagonSpriteNames[1],false), 0, 1, true, false,Config.hexagonSpriteNames[1]);

        tick();
        eballsSprite = new Sprite(ResourceLoader.getInstance().loadResource("eballs",false), 0, 1, true, false,"eballs");

        tick();
        buttons = new Sprite[4];
        for (int i=0;i<buttons.length;++i) {
            buttons[i] = new Sprite(ResourceLoader.getInstance().loadResource(Config.enemySpriteNames[i],false), 0, 1, true, false,Config.enemySpriteNames[i]);
        }

        tick();
        backButton = new Sprite(ResourceLoader.getInstance().loadResource("items",false), 0, 1, true, false,"items");

        tick();
        playerSprite = new Sprite(ResourceLoader.getInstance().loadResource("player",false), 0, 1, true, false,"player");
        cursorSprite = new Sprite(ResourceLoader.getInstance().loadResource("shop",false), 0, 1, true, false,"shop");

        tick();
        this.assetsLoaded = true;
        loading = false;
    }

    private void unloadAssets() {
        if (this.assetsLoaded) {
            dialogImage = null;
            emptyTileImage = null;
            hudImage2 = null;
            endImage = null;
            heroImage = null;
            playerSprite = null;
            cursorSprite = null;
            achievementSprite = null;
            blockSprites = null;
            eballsSprite = null;
            ballColorSprites = null;
            buttons = null;
            dialog = null;
            Dialog.unload();
            // Requested right after the references are dropped, so the freed sprites and images
            // can be reclaimed before the next load.
            System.gc();
            this.assetsLoaded = false;
        }
    }

    private void loadBars() {
        fonts = new Animation2[6];
        // Entries line up with fontNames, so index i is the font loaded from fontNames[i]; one
        // tick per font.
        for (int i=0;i<fonts.length;++i) {
            fonts[i] = new Animation2(ResourceLoader.getInstance().loadResource(fontNames[i],false),0,fontNames[i]);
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
        backgroundSprite = new Sprite(ResourceLoader.getInstance().loadResource(new StringBuffer().append("bg").append(value/3+1).toString(),false), 0, 1, true,false);
        backgroundSprite.setFrame(value%3);
    }

    private void loadLevel(boolean mode) {
        initArrays();
        menu = null;
        menu = new Player((byte)1, (byte)1);
        menu.load("level",animFrame3);
        tick();
        menu.loadImages(0, "blocks");
        menu.loadBinary(0, "codes.bin");
        tick();
        // When gameMode2 is 1, background 0 is used instead of the stage's own.
        loadBackground(gameMode2==1?0:animFrame3);
        tick();
        scene = new Timer();
        scene.init(mode);
        // The background sprite is only held while scene.init runs and is released right after it.
        backgroundSprite = null;
    }

    private void loadGameSprites() {
        blocksSprite = new Sprite(ResourceLoader.getInstance().loadResource("blocks2",false), 0, 1, true, false);
        blocksSprite.setFrame(blockFrames[animFrame3]);
        frameSprite = new Sprite(ResourceLoader.getInstance().loadResource("frame",false), 0, 1, true, false);
        blocks3Sprite = new Sprite(ResourceLoader.getInstance().loadResource("blocks3",false), 0, 1, true, false);

        buttons2 = new Sprite[2];
        gunSprites = new Sprite[1];
        buttons2[0] = new Sprite(ResourceLoader.getInstance().loadResource(Config.ballSpriteNames[1],false), 0, 1, true, false,Config.ballSpriteNames[1]);
        buttons2[1] = new Sprite(ResourceLoader.getInstance().loadResource(Config.ballSpriteNames[3],false), 0, 1, true, false,Config.ballSpriteNames[3]);

        tick();
        gunSprites[0] = new Sprite(ResourceLoader.getInstance().loadResource(Config.hexagonSpriteNames[1],false), 0, 1, true, false,Config.hexagonSpriteNames[1]);

        tick();
        // blockSlots and blockFrames each have 54 entries, so animFrame3 must stay within 0..53.
        int frame = blockSlots[animFrame3];
        blockSprites = new Sprite[4];
        ballSprites = new Sprite[3];
        ballColorSprites = new Sprite[3];
        // Only the stage's slot (0, 1 or 2) and slot 3 get sprites; the other entries of these
        // arrays stay null.
        blockSprites[frame] = new Sprite(ResourceLoader.getInstance().loadResource(Config.ballSpriteNames[frame],false), 0, 1, true, false,Config.ballSpriteNames[frame]);
        ballSprites[frame] = new Sprite(ResourceLoader.getInstance().loadResource(Config.ballSoundNames[frame],false), 0, 1, true, false,Config.ballSoundNames[frame]);
        ballColorSprites[frame] = new Sprite(ResourceLoader.getInstance().loadResource(Config.hexagonSpriteNames[frame],false), 0, 1, true, false,Config.hexagonSpriteNames[frame]);
        blockSprites[3] = new Sprite(ResourceLoader.getInstance().loadResource(Config.ballSpriteNames[3],false), 0, 1, true, false,Config.ballSpriteNames[3]);

        tick();
        eballsSprite = new Sprite(ResourceLoader.getInstance().loadResource("eballs",false), 0, 1, true, false,"eballs");

        tick();
        hudSprites = new Sprite[2];
        hudSprites[0] = new Sprite(ResourceLoader.getInstance().loadResource("hud",false), 0, 1, true, false,"hud");
        hudSprites[1] = new Sprite(ResourceLoader.getInstance().loadResource("hud_ls",false), 0, 1, true, false,"hud_ls");

        hudImages = new Image[11];
        try {
            // The index is appended without padding: i = 3 reads "/x/touch0003.png" and i = 10
            // reads "/x/touch00010.png".
            for (int i=0;i<11;++i)
                hudImages[i] =  Image.createImage(getClass().getResourceAsStream( new StringBuffer().append("/x/touch000").append(i).append(".png").toString()));
        } catch (Exception ex) {
            // A failed load is swallowed; images loaded before the failure are kept and the rest
            // of hudImages stays null.
            ex.toString();
        }

        tick();
        buttons = new Sprite[4];
        for (int i=0;i<buttons.length;++i) {
            buttons[i] = new Sprite(ResourceLoader.getInstance().loadResource(Config.enemySpriteNames[i],false), 0, 1, true, false,Config.enemySpriteNames[i]);
        }

        tick();
        gunSprite = new Sprite(ResourceLoader.getInstance().loadResource("guns",false), 0, 1, true, false,"guns");

        tick();
        cursorButton = new Sprite(ResourceLoader.getInstance().loadResource("shield",false), 0, 1, true, false,"shield");

        tick();
        // The intro and help panels come from entries difficulty2 and difficulty2 + 2 of
        // Config.characterSpriteNames.
        introPanel = new Sprite(ResourceLoader.getInstance().loadResource(Config.characterSpriteNames[difficulty2],false), 0, 1, true, false,Config.characterSpriteNames[difficulty2]);
        helpPanel = new Sprite(ResourceLoader.getInstance().loadResource(Config.characterSpriteNames[difficulty2+2],false), 0, 1, true, false,Config.characterSpriteNames[difficulty2+2]);
    }

    private static void unloadLevel() {
        // The vector is emptied before being dropped, so any other holder of the same Vector also
        // sees it empty.
        if (cachedSprites != null) {
            cachedSprites.removeAllElements();
            cachedSprites = null;
        }
        menu = null;
        buttons = null;
        gunSprite = null;
        cursorButton = null;

        introPanel = null;
        helpPanel = null;
        hudSprites = null;
        blockSprites = null;
        eballsSprite = null;
        ballSprites = null;
        ballColorSprites = null;
        // Timer's static release runs before the instance reference is dropped.
        Timer.release();
        scene = null;
        // State 7 does not survive level teardown; it is reset to -1.
        if (screenState==7) screenState = -1;
        System.gc();
    }

}
