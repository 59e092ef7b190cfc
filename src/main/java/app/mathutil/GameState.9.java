package app.mathutil;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import z.playw.pang.Mid;
import z.playw.pang.Mid$1;

public final class GameState extends Canvas {
    public static Layout layout = null;
    public static Popup popup = null;
    public static Vector bullets;
    public static Vector effects;
    public static Vector items;
    public static Animation currentDialog = null;
    public static Animation mTimer = null;
    public static byte gameState = -1;
    public static int subState = 0;
    public static boolean exiting = false;
    public static byte sceneIndex = 0;
    private int[] point = new int[2];
    public static int[][] tables = new int[2][];
    public static Image background;
    public static int counter = 0;
    public static Image dialogImage = null;
    public static Menu menu = null;
    public static GameFont[] fonts;
    public static int stage;
    public static Sound sound;
    public static short[] animFrames;
    public static boolean loading;
    public static long currentTime;
    public static long alertDeadline;
    public static Mid$1[] pages;
    public static int pageIndex;
    public static int menuIndex;
    public static boolean paused;
    public static long elapsedTime;
    public static long lastTime;
    public static boolean inputEnabled;
    public static boolean debugMode;
    public static Player achievementManager;
    public static int tileIndex;
    public static int lastY;
    private int degenerate;
    private int freshPosY;
    private int currentSeq;
    private int dragEndX;
    // Button table: 11 ints per button (x, y, width, height, action, copy-on-select flag,
    // press/release/drag enable flags, value, extra); an action of -1 marks a free slot.
    public static int[] buttonRects;
    public static int[] activeRect;
    public static int anchorX;
    public static int anchorY;
    public static byte dragDirection;
    public static int dragCount;
    public static int pressX;
    public static int pressY;
    public static int releaseX;
    public static int releaseY;
    public static int dragX;
    public static int dragY;
    public static int angleVel;
    public static int animCycle;
    public static boolean scrolling;

    private void restart() {
        sound.stop();
        paused = false;
        Scene.clear();
        Scene.reset();
        resetObjects();
        resetSelection((byte) -1);
        initGame();
    }

    public static final long updateTime() {
        long currentTimeMillis;
        long delta = (currentTimeMillis = System.currentTimeMillis()) - lastTime;
        lastTime = currentTimeMillis;
        elapsedTime += delta;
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
			achievementManager.addKind0(x, y);			
		}
    }

    public final void pointerReleased(int x, int y) {
		if (!loading) {
			achievementManager.addKind1(x, y);			
		}
    }

    public final void pointerDragged(int x, int y) {
		if (!loading) {
			achievementManager.addKind2(x, y);			
		}
    }

    private boolean selectButtonAt(int x, int y, int index) {
        int slot;
        if ((slot = findButton(x, y, index)) != -1) {
            if (buttonRects[slot + 5] == 1) {
                for (int i = 0; i < activeRect.length; ++i) {
                    activeRect[i] = buttonRects[slot + i];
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
                buttonRects[i + 8] = -1;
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

    public final void processInput() {
        if (loading) {
            return;
        }
        // let a flicked dialog keep scrolling with halving speed
        if (currentDialog != null && scrolling) {
            if (angleVel != 0) {
                currentDialog.scroll(angleVel, true);
                angleVel /= 2;
            } else if (animCycle != 0) {
                currentDialog.scroll(animCycle, false);
                animCycle /= 2;
            } else {
                scrolling = false;
            }
        }
        if (achievementManager != null && inputEnabled) {
            while (achievementManager.pending) {
                achievementManager.next();
                int lastPos;
                switch (achievementManager.kind) {
                    case 0:
                        pressX = achievementManager.x;
                        pressY = achievementManager.y;
                        if (selectButtonAt(achievementManager.x, achievementManager.y, 6)) {
                            handleGesture(achievementManager.kind);
                        }
                        dragCount = 0;
                        lastPos = pressY;
                        break;
                    case 1:
                        releaseX = achievementManager.x;
                        releaseY = achievementManager.y;
                        if (selectButtonAt(achievementManager.x, achievementManager.y, 7)) {
                            handleGesture(achievementManager.kind);
                        }
                        dragCount = 0;
                        achievementManager.kind = -1;
                        lastPos = releaseY;
                        break;
                    case 2:
                        dragX = achievementManager.x;
                        dragY = achievementManager.y;
                        dragDirection = achievementManager.y > lastY ? (byte) 0 : achievementManager.y < lastY ? (byte) 1 : (byte) 2;
                        if (selectButtonAt(achievementManager.x, achievementManager.y, 8)) {
                            handleGesture(achievementManager.kind);
                        }
                        dragCount++;
                        achievementManager.kind = -1;
                        lastPos = dragY;
                        break;
                    default:
                        continue;
                }
                lastY = lastPos;
            }
            return;
        }
    }

    private void handleGesture(int index) {
        int targetState = activeRect[4];
        switch (index) {
            case 0:
                handleKeyAction(targetState, activeRect[9]);
                break;

            case 1:
                if (activeRect[4] != -1) {
                	activeRect[4] = -1;
                    handleMenuAction(targetState, activeRect[9]);
                }
                break;

            case 2:
                if (activeRect[4] != -1) {
                    activeRect[4] = -1;
                    handleSwipe(targetState);
                }
                break;
        }

    }

    private void handleKeyAction(int targetState, int index) {
        if (GameState.menu == null || GameState.menu.isReady()) {
            if (targetState == 19) {
                boolean isDown = false;
                switch (index) {
                    case 2:
                        isDown = true;
                        break;
                }

                if (GameState.gameState == 2 && GameState.subState == 7 && index != 0 && isDown) {
                    resetGame2();
                }
            }

            if (GameState.gameState != 3) {
                switch (targetState) {
                    case 4:
                        GameState.sound.play((byte) 0, (char) 3);
                        break;

                    case 5:
                        GameState.sound.play((byte) 0, (char) 4);
                         break;

                    case 6:
                        GameState.sound.play((byte) 0, (char) 5);
                        break;

                    case 7:
                        GameState.sound.play((byte) 0, (char) 6);
                        break;

                    case 10:
                        switch (index) {
                            case 0:
                                if (Board.selected == 0) {
                                    GameState.sound.play((byte) 0, '\u0000');
                                    GameState.sound.play((byte) 1, '\u0000');
                                    return;
                                }

                                Board.select(0);
                                break;

                            case 1:
                                if (Board.selected == 1) {
                                    GameState.sound.play((byte) 0, '\u0000');
                                    GameState.sound.play((byte) 1, '\u0000');
                                    return;
                                }

                                Board.select(1);
                                break;
                        }
                        break;

                    case 14:
                        currentSeq = pressX;
                        break;

                    case 17:
                        if (currentDialog != null) {
                            degenerate = pressY;
                        }
                        break;

                    case 18:
                    case 20:
                        if (Board.scrollable) {
                            degenerate = pressY;
                        }
                        break;
                }

            } else {
                switch (targetState) {
                    case 0:
                        GameState.sound.play((byte) 0, (char) 0);
                        break;

                    case 1:
                        GameState.sound.play((byte) 0, (char) 1);
                        break;

                    case 2:
                        GameState.alertDeadline = GameState.currentTime + 200L;
                        GameState.sound.play((byte) 0, (char) 2);
                        break;

                    case 3:
                        GameState.sound.play((byte) 0, (char) 53);
                        break;

                    case 4:
                        GameState.sound.play((byte) 0, (char) 3);
                        break;

                    case 5:
                        GameState.sound.play((byte) 0, (char) 4);
                        break;

                    case 6:
                        GameState.sound.play((byte) 0, (char) 5);
                        break;

                    case 7:
                        GameState.sound.play((byte) 0, (char) 6);
                        break;

                    case 8:
                    case 10:
                    case 11:
                    default:
                        break;

                    case 9:
                        if (findMinTimerIndex() != -1) {
                            GameState.alertDeadline = GameState.currentTime + 200L;
                            GameState.sound.play((byte) 0, (char) 2);
                        }
                }

            }
        }
    }

    private void handleMenuAction(int targetState, int index) {
        if (GameState.gameState != 3) {
            tileIndex = indexOfTile(index);
            switch (targetState) {
                case 0:
                    resetTimers();
                    GameState.sound.play((byte) 0, '\u0000');
                    break;

                case 1:
                    resetTimers();
                    GameState.sound.play((byte) 0, '\u0001');
                    break;

                case 2:
                    GameState.sound.play((byte) 0, (char) 2);
                    break;

                case 3:
                    GameState.sound.play((byte) 0, (char) 53);
                    break;

                case 4:
                    GameState.sound.play((byte) 1, (char) 3);
                    break;

                case 5:
                    GameState.sound.play((byte) 1, (char) 4);
                    break;

                case 6:
                    GameState.sound.play((byte) 1, (char) 5);
                    break;

                case 7:
                    GameState.sound.play((byte) 1, (char) 6);
                    break;

                case 8:
                    GameState.sound.play((byte) 0, (char) 9);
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
                    if (tileIndex != Board.selected) {
                        if (tileIndex >= Board.first && tileIndex <= Board.last) {
                            Board.selected = tileIndex;
                        }
                        break;
                    }
                    performAction(index);
                    break;
            }

        } else {
            switch (targetState) {
                case 0:
                    GameState.sound.play((byte) 0, '\u0000');
                    break;

                case 1:
                    GameState.sound.play((byte) 1, '\u0001');
                    break;

                case 2:
                    GameState.sound.play((byte) 1, (char) 2);
                    break;

                case 3:
                    GameState.sound.play((byte) 1, (char) 53);
                    break;

                case 4:
                case 5:
                case 6:
                case 7:
                    GameState.sound.play((byte) 1, '\u0003');
                    GameState.sound.play((byte) 1, '\u0004');
                    GameState.sound.play((byte) 1, '\u0005');
                    GameState.sound.play((byte) 1, (char) 6);
                    break;
                case 12:
                    GameState.sound.stop();
                    resetTimers();
                    break;
            }

        }
    }

    private static void resetLevel(boolean direction) {
        Board.mode = 0;
        Board.moving = true;
        Board.scroll(direction);
        debugMode = true;
    }

    private static int indexOfTile(int value) {
        int found = -1;
        if (currentDialog == null && GameState.animFrames != null) {
            for (int i = 0; i < GameState.animFrames.length; ++i) {
                if (GameState.animFrames[i] == value) {
                    found = i;
                    break;
                }
            }
        }

        return found;
    }

    private void handleSwipe(int index) {
        if (GameState.menu == null || GameState.menu.isReady()) {
            if (GameState.gameState != 3) {
                switch (index) {
                    case 14:
                        GameState.this.dragEndX = dragX;
                        if (dragEndX - currentSeq > 15) {
                            GameState.sound.play((byte) 0, (char) 4);
                            currentSeq = dragEndX;
                        } else if (currentSeq - dragEndX > 15) {
                            GameState.sound.play((byte) 0, (char) 3);
                            currentSeq = dragEndX;
                        }
                        break;

                    case 17:
                        if (currentDialog != null) {
                            freshPosY = dragY;
                            if (dragDirection == 0) {
                                angleVel = freshPosY - degenerate;
                                currentDialog.scroll(angleVel, true);
                            } else if(dragDirection == 1){
                                animCycle = degenerate - freshPosY;
                                currentDialog.scroll(animCycle, false);
                            } else {
                                break;
                            }

                            degenerate = freshPosY;
                        }
                        break;

                    case 18:
                    case 20:
                        if (Board.scrollable) {
                            switch (Board.mode) {
                                case 0:
                                    if (dragCount > Config.textGap) {
                                        Board.setMode(100);
                                        Board.moving = false;
                                        debugMode = true;
                                    }
                                    break;

                                case 1:
                                    freshPosY = dragY;
                                    if (dragDirection == 0) {
                                        Board.move(1, freshPosY - degenerate);
                                    } else {
                                        if (dragDirection != 1) {
                                            return;
                                        }

                                        Board.move(0, degenerate - freshPosY);
                                    }

                                    degenerate = freshPosY;
                                    break;

                                case 100:
                                    if (dragCount > Config.textGap) {
                                        freshPosY = dragY;
                                        if (dragDirection == 0) {
                                            Board.move(1, freshPosY - degenerate);
                                        } else {
                                            if (dragDirection != 1) {
                                                return;
                                            }

                                            Board.move(0, degenerate - freshPosY);
                                        }

                                        Board.selected = -1;
                                        degenerate = freshPosY;
                                        debugMode = true;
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
                        GameState.sound.play((byte) 0, (char) 3);
                        break;
                    case 5:
                        GameState.sound.play((byte) 0, (char) 4);
                        break;
                    case 6:
                        GameState.sound.play((byte) 0, (char) 5);
                        break;
                    case 7:
                        GameState.sound.play((byte) 0, (char) 6);
                        break;
                    case 9:
                        if (findMinTimerIndex() != -1) {
                            GameState.alertDeadline = GameState.currentTime + 200L;
                            GameState.sound.play((byte) 0, (char) 2);
                        }
                        break;
                    case 12:
                        GameState.sound.stop();
                        resetTimers();
                        break;

                }

            }
        }
    }

    public static void render() {
        achievementManager.clear();
        clearButtons();
        if (mTimer != null) {
            drawScrollArrows(mTimer);
            return;
        }
        if (currentDialog != null) {
            drawScrollArrows(currentDialog);
            return;
        }
        switch (gameState) {
            case 1:
                GameState.drawBackground();
                return;

            case 2:
                drawHudPanel((Animation) null);

                if (GameState.subState == 8) {
                    dialogImage.getWidth();
                    int arrowWidth;
                    int buttonWidth = arrowWidth = Mid.displayHeight >> 3;
                    int buttonHeight = arrowWidth << 1;
                    if (Board.selected > 0) {
                        GameState.addButton(0, (Mid.displayHeight - buttonHeight) >> 1, buttonWidth, buttonHeight, 4, 1, 1, -1, -1, -1);
                    }

                    if (Board.selected < animFrames.length - 1) {
                        GameState.addButton(Mid.displayWidth - buttonWidth, (Mid.displayHeight - buttonHeight) >> 1, buttonWidth, buttonHeight, 5, 1, 1, -1, -1, -1);
                    }
                    return;
                }
                if (GameState.subState == 13) {
                    drawAdjustButtons();
                    return;
                }
                if (GameState.subState == 17) {
                    drawLevelSelect();
                    return;
                }
                drawDialog();
                return;

            case 3:
                switch (GameState.sceneIndex) {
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
        int fontHeight = fonts[2].height;
        int top = Board.getTop();
        int startX = 0;
        int startY = 0;
        int rowHeight = fontHeight + 4;
        if (currentDialog == null) {
            int margin = Config.margin;
            int rowWidth = Mid.displayWidth - (margin << 1);

            for (int row = Board.first; row <= Board.last; ++row) {
                GameState.addButton(margin, top, rowWidth, rowHeight, 20, 1, -1, 1, animFrames[row], -1);
                top += Board.getRowHeight(row);
            }

            GameState.addButton(0, Board.y, margin, Board.height, 4, 1, 1, 1, -1, 2);
            GameState.addButton(margin + rowWidth, Board.y, margin, Board.height, 5, 1, 1, 1, -1, 2);
            if (Board.scrollable) {
                GameState.addButton(Board.x, Board.y - Config.boxSize, Board.width, Config.boxSize + 5, 6, 1, 1, 1, -1, 2);
                GameState.addButton(Board.x, Board.y + Board.height, Board.width, Config.boxSize + 5, 7, 1, 1, 1, -1, 2);
            }
        }

    }

    private static void drawAdjustButtons() {
        drawHudPanel((Animation) null);
        int centerX = Mid.displayWidth >> 2;
        int centerY = Config.bubbleSpread;
        GameState.addButton(centerX - Config.ballSize, centerY - Config.ballSize, Config.ballSize << 1, Config.ballSize << 1, 10, 1, 1, -1, 0, -1);
        centerX = (Mid.displayWidth >> 2) + (Mid.displayWidth >> 1);
        centerY = Config.bubbleSpread;
        GameState.addButton(centerX - Config.ballSize, centerY - Config.ballSize, Config.ballSize << 1, Config.ballSize << 1, 10, 1, 1, -1, 1, -1);
    }

    private static void drawMenuItemsScaled() {
        drawHudPanel((Animation) null);
        int fontHeight = fonts[2].height;
        int top = Board.getTop();
        int startX = 0;
        int startY = 0;
        int newFontHeight = fontHeight + 4;
        if (currentDialog == null) {
            // side margin is 10% of the screen width
            int margin = 10 * Mid.displayWidth / 100;
            int rowWidth = Mid.displayWidth - (margin << 1);

            for (int row = Board.first; row <= Board.last; ++row) {
                GameState.addButton(margin, top, rowWidth, newFontHeight, 20, 1, -1, 1, animFrames[row], -1);
                top += Board.getRowHeight(row);
            }

            GameState.addButton(0, Board.y, margin, Board.height, 4, 1, 1, 1, -1, 2);
            GameState.addButton(margin + rowWidth, Board.y, margin, Board.height, 5, 1, 1, 1, -1, 2);
            if (Board.scrollable) {
                GameState.addButton(Board.x, Board.y - Config.boxSize, Board.width, Config.boxSize + 5, 6, 1, 1, 1, -1, 2);
                GameState.addButton(Board.x, Board.y + Board.height, Board.width, Config.boxSize + 5, 7, 1, 1, 1, -1, 2);
            }
        }

    }

    private static void drawPageArrows() {
        drawHudPanel((Animation) null);
        if (Mid.hasPointer) {
            if (pageIndex >= 0 && pageIndex < pages.length - 1) {
                GameState.addButton(Mid.displayWidth - Config.arrowWidth, Config.arrowY - (Config.arrowHeight >> 1), Config.arrowWidth, Config.arrowHeight, 5, 1, 1, 1, -1, -1);
            }
            if (pageIndex > 0 && pageIndex <= pages.length - 1) {
                GameState.addButton(0, Config.arrowY - (Config.arrowHeight >> 1), Config.arrowWidth, Config.arrowHeight, 4, 1, 1, 1, -1, -1);
            }
        }

    }

    private static void drawScrollArrows(Animation action) {
        drawHudPanel(action);
        if (action.scrollable) {
            GameState.addButton(currentDialog.x, currentDialog.y - Config.ballInner, currentDialog.width, Config.boxSize + 5, 6, 1, 1, 1, -1, 2);
            GameState.addButton(currentDialog.x, currentDialog.y + currentDialog.height - Config.ballInner * 2, currentDialog.width, Config.boxSize + 5, 7, 1, 1, 1, -1, 2);
        }

    }

    private static void drawBackground() {
        GameState.addButton(0, 0, Mid.displayWidth, Mid.displayHeight, 2, 1, 1, 1, -1, -1);
    }
}
