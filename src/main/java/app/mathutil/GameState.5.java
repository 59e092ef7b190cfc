package app.mathutil;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.pang.Mid;
import z.playw.pang.Mid$1;

public final class GameState extends Canvas {

    public static Timer scene = null;

    public static Player menu = null;

    public static int frameCount = 0;

    public static Runner board;

    public static Vector sprites;

    public static Vector bullets;

    public static Vector effects;

    public static Vector items;

    public static FrameRenderer achievementSprite = null;

    public static FrameRenderer backButton = null;

    public static FrameRenderer[] hudSprites = null;

    public static FrameRenderer[] buttons2 = null;

    public static FrameRenderer coinSprite = null;

    public static int menuSelection2 = 0;

    public static int difficulty2 = 1;

    public static int level;

    public static int cursorIndex;

    public static int imageIndex;

    public static byte currentScene = -1;

    public static byte pendingState = -1;

    public static byte lastScene = -1;

    public static int screenState = 0;

    public static byte gameMode3 = 0;

    public static byte exitState = -1;

    private int[] cursorPos = new int[2];

    private int[] cursorSize = new int[2];

    public static int accentColor = -16711936;

    public static int[][] glowPixels = new int[2][];

    public static int[] backBuffer;

    public static int bufferX;

    public static int bufferY;

    public static int bufferHeight;

    public static int bufferRowWidth;

    public static int originX;

    public static int originY;

    public static long effectStartTime;

    public static int introPhase = 0;

    public static int backgroundColor = -16777216;

    public static int backgroundColor2 = -6951677;

    public static String[] strings = null;

    public static int animFrame3 = 0;

    public static int cellIndex = 0;

    public static int health = 0;

    public static int bonusScore = 0;

    public static int lastPressed = -1;

    public static int bonusTimer = 0;

    public static int hoverIndex = 0;

    public static int lives = 0;

    public static long elapsedTime = 0L;

    public static long elapsedTime2 = 0L;

    public static int lastKey = -1;

    public static int dragDistance = 0;

    public static int gameMode;

    public static byte bombs;

    public static int animFrame;

    public static int animTick;

    public static int cursorX;

    public static int cursorY;

    public static int cursorY2;

    public static Dialog dialog = null;

    public static Image[] iconImages = null;

    public static Animation2[] fonts;

    public static int gameMode2;

    public static long spawnInterval;

    public static int cellX;

    public static int cellY;

    public static int cellOffset;

    public static int cellCount;

    public static int cellSize;

    public static Cipher audio;

    public static byte musicVolume;

    public static int ammo;

    public static int activeBlock;

    public static int loadStep;

    public static int loadTotal;

    public static boolean loading;

    public static int animFrame2;

    public static int coinCount;

    public static int ammoCount;

    public static int hudOffset;

    public static int hudCount;

    public static boolean isLandscape;

    private static int swayStep;

    private static int backgroundHue;

    private static int minWidth;

    private static int minHeight;

    public boolean animating;

    public static long currentTime;

    public static long pauseTime;

    public static boolean initialized;

    public static Mid$1[] menuEntries;

    public static int menuSelection;

    public int difficulty;

    public static boolean bossDefeated;

    public static int menuX;

    public static boolean debugMode;

    public static EventQueue achievementManager;

    public static int lastState;

    public static int exitCode;

    public static int lastPhase;

    public static int effectTimer;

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
        paintBackground(graphics);
        graphics.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
        drawTitleBar(graphics, Config.ringWidth, 17);
        fonts[0].drawString(graphics, menuEntries[menuSelection].title,
                Mid.screenWidth >> 1, Config.ringWidth, 17);
        if (dialog != null) {
            dialog.paintFrame(graphics);
            if (!dialog.isShown())
                return;
        }
        int textY = 0;
        int textHeight = 0;
        if (menuEntries[menuSelection].image != null) {
            graphics.drawImage(menuEntries[menuSelection].image,
                    Mid.screenWidth >> 1, Config.meterMax, 3);
            textY = Config.meterWidth;
            textHeight = Config.meterHeight;
        } else {
            textY = Mid.screenHeight >> 2;
            textHeight = Mid.screenHeight >> 1;
        }
        fonts[3].drawText(graphics, menuEntries[menuSelection].text,
                Mid.screenWidth * 5 / 100, textY,
                Mid.screenWidth * 90 / 100, textHeight, 3);
        if (Mid.hasPointer) {
            if (menuSelection > 0)
                drawArrow(graphics, Config.boxSize, Config.meterScale,
                        Config.colorWhite, (byte) 1, Config.boxHalf);
            if (menuSelection < menuEntries.length - 1)
                drawArrow(graphics, Mid.screenWidth - Config.boxSize,
                        Config.meterScale, Config.colorWhite,
                        (byte) 0, Config.boxHalf);
        }
        if (dialog != null)
            dialog.paintOverlay(graphics);
    }

    private static void paintStageMenu(Graphics graphics) {
        fillColorRect(graphics, 0, 0, Mid.screenWidth, Mid.screenHeight, 0);
        fonts[0].drawString(graphics, strings[255], Mid.screenWidth >> 1,
                Config.scrollStep, 3);
        coinSprite.drawFrame(graphics, menuSelection2, Mid.screenWidth >> 1,
                Mid.screenHeight / 3, 0);
        int i = 0;
        int textIndex = (menuSelection2 == 1 ? 264
                : (menuSelection2 == 3 ? 265
                        : menuSelection2 == 6 ? 266 : 257 + menuSelection2));
        fonts[3].drawText(graphics, strings[textIndex], Config.panelY,
                Config.barWidth, Mid.screenWidth - (Config.panelY << 1),
                Config.barHeight, 3);
    }

    private static void paintResults(Graphics graphics) {
        if (dialog != null) {
            dialog.paintFrame(graphics);
            if (!dialog.isShown())
                return;
        }
        int width = Config.fullCircle;
        int height = Config.arcEnd;
        fonts[0].drawString(graphics, strings[123],
                Config.arcStart + (width >> 1),
                Config.arcStep + height * 3 / 10, 3);
        String string = strings[2];
        if (gameMode3 == 5) {
            int left = Config.arcStart;
            int lineHeight = fonts[0].lineHeight;
            int top = Config.arcStep + height * 70 / 100 - lineHeight;
            int boxWidth = Config.fullCircle;
            int boxHeight = lineHeight << 1;
            if (dialog.isShown() && bonusTimer > 0)
                fonts[0].drawText(graphics, string, left, top,
                        boxWidth, boxHeight, 3);
            else if (currentTime / 200L % 2L == 0L)
                fonts[0].drawText(graphics, string, left, top,
                        boxWidth, boxHeight, 3);
        } else if (currentTime / 200L % 2L == 0L)
            fonts[0].drawString(graphics, string,
                    Config.arcStart + (width >> 1),
                    Config.arcStep + height * 7 / 10, 3);
        if (gameMode2 != 1)
            fonts[3].drawString(graphics,
                    new StringBuffer().append(strings[83]).append(": ").append
                    (Math.max(0, hoverIndex * 100)).toString(),
                    Config.arcStart + (width >> 1),
                    Config.arcStep + height * 45 / 100, 3);
        int centerX = Config.arcStart + (width >> 1);
        int coinY = Config.arcStep + height * 55 / 100;
        String coinText = new StringBuffer().append(strings[84]).append
                          (": ").append
                          (lives).toString();
        int textWidth = (fonts[3].stringWidth(coinText.toCharArray())
                         + (backButton.frameWidth(18) << 1));
        backButton.drawAnimation(graphics, 12, currentTime,
                centerX + (textWidth >> 1),
                coinY + (5 * backButton.frameHeight(18) >> 3),
                0, false);
        fonts[3].drawString(graphics, coinText,
                Config.arcStart + (width >> 1),
                Config.arcStep + height * 55 / 100, 3);
        if (dialog != null)
            dialog.paintOverlay(graphics);
    }

    private static void paintHelp(Graphics graphics) {
        graphics.drawImage(iconImages[imageIndex], Mid.screenWidth >> 1,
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
    private void tick2() {
        if (isLandscape)
            if (((Displayable) this).getWidth() <= ((Displayable) this).getHeight())
                isLandscape = false;
        if (isLandscape) {
            checkStateChange();
            update();
            processInput();
            if ((currentScene != 2 || screenState != 7)
                    && currentScene != 11 && currentScene != 12
                    && (!bossDefeated || menuX > 0))
                currentTime += 40L;
            if (!bossDefeated || menuX > 0) {
                if (bossDefeated)
                    menuX--;
                if (currentScene != lastState
                        || screenState != exitCode
                        || lastPhase != gameMode3 || debugMode) {
                    render();
                    lastState = currentScene;
                    exitCode = screenState;
                    lastPhase = gameMode3;
                    debugMode = false;
                }
                if (initialized) {
                    Animation.showMessage(1, 3, strings[24].toCharArray(),
                            null, fonts[0], Mid.popupIcon,
                            (byte) 1, (byte) 0);
                    initialized = false;
                    debugMode = true;
                    System.currentTimeMillis();
                    elapsedTime2 = currentTime;
                    clearSelection();
                } else {
                    if (musicVolume == (byte) 3) {
                        musicVolume = (byte) 0;
                        dispatchKey((char) 0);
                    } else if (musicVolume == (byte) 4) {
                        musicVolume = (byte) 0;
                        dispatchKey('\001');
                    }
                    switch (currentScene) {
                        case 0:
                            updateFade();
                            break;
                        case 1:
                            swayStep += backgroundHue;
                            if (swayStep <= minWidth
                                    || swayStep >= minHeight) {
                                backgroundHue = -backgroundHue;
                                return;
                            }
                            break;
                        case 2:
                        case 11:
                            if (dialog != null) {
                                dialog.update();
                                if (!dialog.isShown())
                                    return;
                            }
                            if (screenState == 8)
                                Board.step();
                            if (screenState == 12 || screenState == 10
                                    || screenState == 19
                                    || screenState == 20
                                    || screenState == 5) {
                                if (Board.turn == 1) {
                                    Board.sendCommand('\u0005', currentTime);
                                    return;
                                }
                                if (Board.turn == 0) {
                                    Board.sendCommand('\u0006', currentTime);
                                    return;
                                }
                            }
                            break;
                        case 4:
                            resetGame4();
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
            imageIndex = Mid.screenHeight > Mid.screenWidth ? 0 : 1;
            Config.initLayout();
        }
    }

    private void updateElapsed() {
        elapsedTime += currentTime - elapsedTime2;
        if (gameMode3 != 2)
            setPhase((byte) 2);
        saveState((byte) 2);
    }

    public static void setPhase(byte phase) {
        if (phase == 2)
            exitState = gameMode3;
        else if (phase == 5) {
            int width = Config.fullCircle;
            int height = Config.arcEnd;
            dialog = new Dialog((Config.arcStart
                                 + (width >> 1)),
                                Config.arcStep + height * 5 / 10,
                                width, height * 6 / 10, true);
            pauseTime = currentTime;
            hoverIndex = dragDistance;
            bonusTimer = gameMode2 != 1 ? dragDistance * 100 : 0;
            animFrame3++;
            resetEffects();
        } else if (phase == 1) {
            Engine.reset();
            Engine.prepare();
            playSound(bombs, true, true, false);
        }
        gameMode3 = phase;
    }

    private static void saveState(byte state) {
        pendingState = currentScene;
        lastScene = state;
    }

    private void checkStateChange() {
        if (currentScene != lastScene) {
            musicVolume = (byte) 0;
            leaveState();
            enterState(lastScene);
        }
    }

    private void leaveState() {
        audio.clear();
        achievementManager.clear();
        switch (currentScene) {
            case 8:
                clearTutorial();
                break;
            case 2:
                if (screenState != 7 && lastScene != 9)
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
                if (gameMode3 != 2 && gameMode3 != 3)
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
                if (gameMode3 == 2) {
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
                    prepareLevel();
                    playPendingSounds();
                    initGame();
                    playPendingSounds();
                    loading = false;
                }
                if (gameMode3 == 1 || gameMode3 == 4)
                    setScreen(screenState, (byte) 0, (byte) 4,
                            ammo, false, false);
                else if (gameMode3 == 5)
                    setScreen(screenState, (byte) 0, (byte) 0,
                            ammo, false, false);
                break;
            case 7:
                loading = true;
                loadStep = 0;
                loadTotal = 9;
                playPendingSounds();
                loadLevel(false);
                playPendingSounds();
                prepareLevel();
                clearSelection();
                setScreen(screenState, (byte) 0, (byte) 0, 5,
                        false, false);
                lastScene = state = 3;
                playPendingSounds();
                loading = false;
                break;
            case 4:
                resetLoading();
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
                swayStep = minWidth + (minHeight - minWidth >> 1);
                backgroundHue = 5;
                break;
            case 0:
                loadZed();
                break;
            case 8:
                initTutorial();
                menuSelection2 = 0;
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
        graphics.setColor(shadeColor(backgroundColor2, -shade));
        for (int ring = 0; ring < 1; ring++)
            graphics.drawArc(((bufferX + originX) - (cursorPos[index] >> 1)
                              - (1 - ring)),
                             ((bufferY + originY) - (cursorPos[index] >> 1)
                              - (1 - ring)),
                             cursorPos[index] + ((1 - ring) << 1),
                             cursorPos[index] + ((1 - ring) << 1), 0, 360);
        if (cursorSize[index] > 0) {
            shade = ((int) (350L * (time - effectStartTime - 150L) / 200L)
                     + 50 + offset);
            graphics.setColor(shadeColor(backgroundColor2, -shade));
            for (int ring = 0; ring < 1; ring++)
                graphics.drawArc(((bufferX + originX)
                                  - (cursorSize[index] >> 1) - (1 - ring)),
                                 ((bufferY + originY)
                                  - (cursorSize[index] >> 1) - (1 - ring)),
                                 (cursorSize[index] + ((1 - ring) << 1)),
                                 (cursorSize[index] + ((1 - ring) << 1)),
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
        backBuffer = new int[bufferHeight * bufferRowWidth];
        fillBuffer(backgroundColor);
    }

    private static void fillBuffer(int color) {
        for (int col = 0; col < bufferRowWidth; col++)
            backBuffer[col] = color;
        for (int row = 1; row < bufferHeight; row++)
            System.arraycopy(backBuffer, 0, backBuffer, row * bufferRowWidth,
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
                cursorPos[0] = 4;
                cursorPos[1] = 4;
                advanceStep(1);
                break;
            case 1:
                if (!animating || !(currentTime - effectStartTime < 1000L)) {
                    if (animating && currentTime - effectStartTime > 1000L)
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
                if (!animating || !(currentTime - effectStartTime < 100L)) {
                    if (animating && currentTime - effectStartTime > 100L)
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
                if (animating && currentTime - effectStartTime > 1000L)
                    advanceStep(1);
                break;
            case 2:
                if (animating && currentTime - effectStartTime > 100L)
                    advanceStep(1);
                break;
            case 3:
                if (!animating || !(currentTime - effectStartTime < 550L)) {
                    if (animating && currentTime - effectStartTime > 400L)
                        advanceStep(1);
                } else {
                    if (animating && currentTime - effectStartTime < 400L) {
                        cursorPos[0]
                            = (4 + (int) ((Mid.screenWidth - 10)
                                          * (currentTime - effectStartTime)
                                          / 400L));
                        if (currentTime - effectStartTime > 150L)
                            cursorSize[0]
                                = (4 + (int) (Mid.screenWidth
                                              * (currentTime
                                                 - effectStartTime - 150L)
                                              / 250L));
                        else
                            buildGlow(0, currentTime);
                    }
                    if (animating && currentTime - effectStartTime > 150L) {
                        cursorPos[1]
                            = (4 + (int) ((Mid.screenWidth - 10)
                                          * (currentTime
                                             - effectStartTime - 150L)
                                          / 400L));
                        if (currentTime - 150L
                                - effectStartTime > 150L)
                            cursorSize[1]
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
                if (animating && currentTime - effectStartTime > 1000L)
                    advanceStep(1);
                break;
            case 7:
                finishIntro();
                break;
        }
    }

    private void updateGame() {
        switch (gameMode3) {
            case 0:
                if (dialog != null)
                    dialog.update();
                break;
            case 1:
            case 4:
                if (!board.paused) {
                    elapsedTime += currentTime - elapsedTime2;
                    elapsedTime2 = currentTime;
                    dragDistance = (int) (frameCount - elapsedTime / 1000L);
                }
                updateGameState();
                board.update();
                updateUnitGroups();
                updatePickups();
                updateHazards();
                Bullet.updateAll();
                updateBalls();
                updateEffects();
                updateAnimations();
                if (gameMode2 == 1 && gameMode3 == 1)
                    updateSpawns();
                break;
            case 5:
                if (dialog != null) {
                    dialog.update();
                    if (dialog.isShown() && bonusTimer > 0) {
                        bonusTimer -= 100;
                        bonusScore += 100;
                        dragDistance--;
                    }
                }
                break;
        }
    }

    private static void resetGame() {
        animFrame3 = 53;
        gameMode2 = 1;
        cellX = 0;
        bonusScore = 0;
        level = 2;
    }

    private static void setDifficulty(int value) {
        cellX = value;
        cellOffset = cellCount = 10 + value * 2;
        spawnInterval = Math.max(4000 - value * 100, 1000);
        cellSize = Math.max(20, Math.min(100, cellX * 2));
    }
}
