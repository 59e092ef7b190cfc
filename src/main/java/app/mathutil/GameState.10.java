package app.mathutil;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import z.playw.pang.Mid;

/**
 * The game Canvas, which also holds the game's shared static state. It lays out touch buttons,
 * spawns shots into bullets, caches tile images and runs block animations.
 */
public final class GameState extends Canvas {

    public static Runner board;
    public static Player menu = null;
    public static Timer scene = null;
    public static BitmapFont[] fonts;
    public static String[] strings = null;
    private int[] cursorSize = new int[2];
    public static Vector bullets;
    public static Vector items;
    public static Vector cachedSprites = null;
    public static Vector animations;
    public static int moveX;
    public static byte menuState;
    public static byte rightPanelFlag;
    public static int stateIndex = 0;
    public static int sizeIndex = 1;
    public static final byte[] LEVEL_MARKERS = {1, 3, 7, 11, 15, 17, 18};
    /**
     * Read in tryAddMove as the upgrade level of move type index + 1.
     */
    public static int[] counters = new int[11];
    public static int cellIndex = 0;
    public static int screenState = 0;
    public static boolean showControls;
    public static boolean animating2;
    public static long currentTime;
    public static boolean linkOpened;
    public static boolean linkFailed;
    public static int backgroundColor2 = -6951677;
    public static long effectStartTime;
    public static int effectTimer;
    /**
     * Times, in currentTime units, until which each sound channel stays reserved.
     */
    public static long channelOneFreeAt;
    public static long channelTwoFreeAt;

    public static short[] TEXT_MENUS;
    public static int[] bounds;
    public static int menuSelection2 = 0;
    public static int imageIndex;
    public static int bottomMargin;
    public static FrameRenderer blocks3Sprite = null;

    public static Animation2 currentDialog = null;

    public static boolean soundPending[] = new boolean[6];
    public static int hazardTimes[];

    private static void drawDialog() {
        int y;
        int height = (fonts[2].height + 4);
        y = MenuList.getTop();
        int x, w;
        // Row and scroll buttons are only added while no dialog is shown.
        if (currentDialog == null) {
            if (MenuList.hasRows) {
                for (int i = MenuList.firstRow; i <= MenuList.lastRow; i++) {
                    // State 2 centres each row on the screen using Mid.texts. State 14 left-aligns
                    // rows at a fixed margin. States 10 to 12 add no row buttons, but y still
                    // advances so the scroll buttons keep their place.
                    if (screenState == 2) {
                        w = fonts[2].measure(Mid.texts[TEXT_MENUS[i]].toCharArray()) + 4;
                        x = (Mid.screenWidth - w) >> 1;
                        addButton(x, y, w, height, 20, 1, -1, 1, TEXT_MENUS[i], -1);
                    } else if (screenState == 14) {
                        w = fonts[2].measure(strings[TEXT_MENUS[i]].toCharArray()) + 4 + 4;
                        addButton(Config.hudMarginBottomValue, y, w, height, 20, 1, -1, 1, TEXT_MENUS[i], -1);
                    } else if (screenState != 12 && screenState != 11 && screenState != 10) {
                        w = fonts[2].measure(strings[TEXT_MENUS[i]].toCharArray()) + 4 + 4;
                        x = bounds[0] + ((bounds[2] - w) >> 1);
                        addButton(x, y, w, height, 20, 1, -1, 1, TEXT_MENUS[i], -1);
                    }
                    y += MenuList.getRowHeight(i);
                }
            }
            // Scroll buttons sit just above and just below the list area.
            if (MenuList.hasScrollBar) {
                addButton(MenuList.left, MenuList.top - Config.boxSize, MenuList.width, Config.boxSize + 5, 6, 1, 1, 1, -1, 2);
                addButton(MenuList.left, MenuList.top + MenuList.height, MenuList.width, Config.boxSize + 5, 7, 1, 1, 1, -1, 2);
            }
        }
    }

    private static void drawHudPanel(Animation2 dialog) {
        // Both imageIndex branches add the same buttons. Only whether a dialog is open decides
        // which left/right flags are read.
        if (imageIndex == 0) {
            if (dialog == null) {
                if (menuState != 0) {
                    addButton(0, Mid.screenHeight - Config.gridRowHeight, Config.gridColWidth, Config.gridRowHeight, 0, 1, 1, 1, -1, -1);
                }
                if (rightPanelFlag != 0) {
                    addButton(Mid.screenWidth - Config.gridColWidth, Mid.screenHeight - Config.gridRowHeight, Config.gridColWidth, Config.gridRowHeight, 1, 1, 1, 1, -1, -1);
                }
            } else {
                if (dialog.leftFlag != 0) {
                    addButton(0, Mid.screenHeight - Config.gridRowHeight, Config.gridColWidth, Config.gridRowHeight, 0, 1, 1, 1, -1, -1);
                }
                if (dialog.rightFlag != 0) {
                    addButton(Mid.screenWidth - Config.gridColWidth, Mid.screenHeight - Config.gridRowHeight, Config.gridColWidth, Config.gridRowHeight, 1, 1, 1, 1, -1, -1);
                }
            }
        } else {
            if (dialog == null) {
                if (menuState != 0) {
                    addButton(0, Mid.screenHeight - Config.gridRowHeight, Config.gridColWidth, Config.gridRowHeight, 0, 1, 1, 1, -1, -1);
                }
                if (rightPanelFlag != 0) {
                    addButton(Mid.screenWidth - Config.gridColWidth, Mid.screenHeight - Config.gridRowHeight, Config.gridColWidth, Config.gridRowHeight, 1, 1, 1, 1, -1, -1);
                }
            } else {
                if (dialog.leftFlag != 0) {
                    addButton(0, Mid.screenHeight - Config.gridRowHeight, Config.gridColWidth, Config.gridRowHeight, 0, 1, 1, 1, -1, -1);
                }
                if (dialog.rightFlag != 0) {
                    addButton(Mid.screenWidth - Config.gridColWidth, Mid.screenHeight - Config.gridRowHeight, Config.gridColWidth, Config.gridRowHeight, 1, 1, 1, 1, -1, -1);
                }
            }
        }
    }

    private static void drawMainMenu() {
        addButton(Mid.screenWidth - Config.gridColWidth, 0, Config.gridColWidth, Config.gridRowHeight,
            1, 1, 1, 1, -1, -1);

        if (showControls) {
            addButton(0, 55, 90, 90, 6, 1, 1, 1, -1, -1);
            addButton(Config.arcStart - 90, 55, 90, 90, 7, 1, 1, 1, -1, -1);
            addButton(0, 215, 90, 90, 4, 1, 1, 1, -1, -1);
            addButton(Config.arcStart - 90, 215, 90, 90, 5, 1, 1, 1, -1, -1);

            addButton(540, 200, 99, 159, 2, 1, 1, -1, -1, -1);
        }
        addButton(0, 0, Mid.screenWidth, Mid.screenHeight, 12, 1, 1, 1, -1, -1);
    }

    private void openLink(String url) {
        try {
            ((MIDlet)Mid.instance).platformRequest(url);
            if (Mid.directResume) {
                resumeGame2();
            } else {
                animating2 = false;
                linkOpened = false;
                linkFailed = true;
            }
        } catch (Exception e) {
            if (Mid.directResume) {
                resumeGame2();
            } else {
                animating2 = false;
                linkOpened = false;
                linkFailed = true;
            }
        }
    }

    public static boolean tryAddMove(int moveType, int x, int bottom, boolean ai) {
        boolean success = false;
        // Type 0 has no upgrade level. Other types read counters[type - 1], and only levels 0 to 3
        // change the counts below.
        int level = 0;
        if (moveType > 0)
            level = counters[moveType - 1];

        Vector moveList = new Vector();
        switch (moveType) {
            case 0: {
                // Only one active type-0 shot may exist at a time. Type 6 also creates one, so it
                // counts here.
                if (countMovesOfType(0) == 0) {
                    int targetY = findLandingY(0, x, bottom);
                    int dirY = -Config.cellSizesSmall[sizeIndex];
                    moveList.addElement(new Hud(0, x, targetY, 0, dirY, 0, 0, 0, 0L, -1, ai, 0));
                    success = true;
                }
                break;
            }

            case 1: {
                int currentMoveCount = countMovesOfType(1);
                int maxHorizontal = 1;
                switch (level) {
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
                    int dirY = -Config.cellSizesSmall[sizeIndex];
                    moveList.addElement(new Hud(1, x, targetY, 0, dirY, 0, 0, 0, 6000L, -1, ai, 1));
                    success = true;
                }
                break;
            }

            case 2: {
                int currentMoveCount = countMovesOfType(2);
                int singleFloorLimit = 2;
                switch (level) {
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
                    int dirY = -Config.cellSizesSmall[sizeIndex];
                    moveList.addElement(new Hud(2, x, targetY, 0, dirY, 0, 0, 0, 0L, -1, ai, 0));
                    success = true;
                }
                break;
            }

            case 3: {
                int targetY = findLandingY(3, x, bottom);
                int horizontalWidth = Config.markerSizes[sizeIndex];
                int speedY = Config.panelSizes[sizeIndex];
                switch (level) {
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
                    int jumpY = Config.cellSizesSmall[sizeIndex];
                    int halfW = board.getWidth() >> 3;
                    moveList.addElement(new Hud(4, x - halfW, targetY, 0, -jumpY, 0, 0, 1, 0L, 3, ai, 1));
                    moveList.addElement(new Hud(4, x + halfW, targetY, 0, -jumpY, 0, 0, 1, 0L, 2, ai, 1));
                    success = true;
                    break;
                }
                // A follow-up tap while type-4 shots already exist splits them instead of firing
                // again. Only the first group holding an active, anchored type-4 shot is taken. It
                // is removed from bullets here and added back at the end of the method with the
                // new shots in it. If no shot in any group is anchored, nothing changes and the
                // method returns false.
                if (dualChargedAttack == 0 && dualHorizontalCount == 0) {
                    int halfFrameW = board.getWidth() >> 1;
                    Vector group = null;
                    int otherX = -1;
                    int currentX = -1;
                    int flags = 0;
                    for (int i1 = 0; i1 < bullets.size(); i1++) {
                        group = (Vector) bullets.elementAt(i1);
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
                            bullets.removeElementAt(i1);
                            break;
                        }
                    }
                    if (success && group != null) {
                        // the split shots join the group of the shot they replace
                        moveList = group;
                        if (level >= 1) {
                            if (currentX != -1) {
                                int dragX = Config.cellSizes[sizeIndex];
                                int dragY = -Config.cellSizes[sizeIndex];
                                moveList.addElement(new Hud(6, currentX, flags, dragX, dragY, 0, 0, 0, 0L, -1, ai, 1));
                            }
                            if (otherX != -1) {
                                int dragX = -Config.cellSizes[sizeIndex];
                                int dragY = -Config.cellSizes[sizeIndex];
                                moveList.addElement(new Hud(6, otherX, flags, dragX, dragY, 0, 0, 0, 0L, -1, ai, 1));
                            }
                        }
                        if (level >= 2) {
                            int spawnX;
                            if (currentX != -1 && otherX != -1)
                                spawnX = (currentX - otherX >> 1) + otherX;
                            else if (currentX != -1)
                                spawnX = currentX;
                            else
                                spawnX = otherX;
                            int dragY = -Config.cellSizesSmall[sizeIndex];
                            moveList.addElement(new Hud(0, spawnX, flags, 0, dragY, 0, 0, 0, 0L, -1, ai, 0));
                        }
                        if (level >= 3) {
                            if (currentX != -1) {
                                int dragX = Config.cellSizes[sizeIndex];
                                int dragY = -Config.cellSizes[sizeIndex];
                                moveList.addElement(new Hud(6, currentX + (halfFrameW >> 1), flags, dragX, dragY, 0, 0, 0, 0L, -1, ai, 1));
                            }
                            if (otherX != -1) {
                                int dragX = -Config.cellSizes[sizeIndex];
                                int dragY = -Config.cellSizes[sizeIndex];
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
                    switch (level) {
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
                    int dirY = -Config.cellSizesSmall[sizeIndex];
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
                    int horizontalW = board.getWidth() >> 2;
                    int horizontalNormalLimit = 0;
                    switch (level) {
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
                    int jumpX = Config.cellSizes[sizeIndex];
                    int dragY = -jumpX;
                    moveList.addElement(new Hud(6, x, doubleDragY, jumpX, dragY, 0, 0, horizontalNormalLimit, 0L, -1, ai, 1));
                    int dragX = -jumpX;
                    doubleDragY = findLandingY(6, x + horizontalW, bottom);
                    moveList.addElement(new Hud(6, x, doubleDragY, dragX, dragY, 0, 0, horizontalNormalLimit, 0L, -1, ai, 1));
                    doubleDragY = findLandingY(0, x, bottom);
                    int normalDragY = -Config.cellSizesSmall[sizeIndex];
                    moveList.addElement(new Hud(0, x, doubleDragY, 0, normalDragY, 0, 0, 0, 0L, -1, ai, 0));
                    success = true;
                }
                break;
            }

            default:
                break;
        }
        // All shots from one call go into bullets as a single group.
        if (success) {
            bullets.addElement(moveList);
        }
        return success;
    }

    /**
     * Counts only active shots, across every group.
     */
    private static int countMovesOfType(int moveType) {
        int count = 0;
        for (int i = 0; i < bullets.size(); i++) {
            Vector moveList = (Vector) bullets.elementAt(i);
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
        int y = bottom - board.getGroundY();
        int dragLimitY = bottom;
        // Type 3 may only descend to half the ground height above bottom.
        if (moveType == 3)
            dragLimitY = bottom - (board.getGroundY() >> 1);
        boolean found = false;
        short tile;
        do {
            if (y + 512 < dragLimitY) {
                y += 512;
            } else {
                y = dragLimitY;
                found = true;
            }
            tile = (short) menu.getMap(0).getTile(x, y);
            if (menu.getMap(0).isSolid(tile)) {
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
        items.addElement(effect);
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
                int sw = Timer.scale(512);
                int sh = Timer.scale(512);
                image = Image.createImage(sw, sh);
                Graphics g = image.getGraphics();

                int regionW = sprite.frameSize(0);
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

        long[] sw = new long[5];
        TileMap map = menu.getMap(0);

        int count = 0;
        // Both coordinates are snapped down to the tile grid: x 1300 becomes 1024. Despite the
        // names, paint holds the tile X and regionX the tile Y.
        int paint = x / 512 * 512;
        int regionX = y / 512 * 512;

        short tile = (short) map.getTile(paint, regionX);

        // A run only starts on a solid tile. It spans at most three tiles: the left neighbour
        // moves the start one tile left, and the right neighbour only adds to the count. Entry
        // layout: x, y, tile count, phase, phase start time.
        if (map.isSolid(tile)) {
            sw[0] = paint;
            sw[1] = regionX;
            count++;

            tile = (short) map.getTile(paint - 512, regionX);

            if (map.isSolid(tile)) {
                sw[0] = paint - 512;
                count++;
            }

            tile = (short) map.getTile(paint + 512, regionX);

            if (map.isSolid(tile)) {
                count++;
            }
        }

        if (count > 0) {
            sw[2] = count;
            sw[3] = 0;
            sw[4] = currentTime;
            animations.addElement(sw);
        }
    }

    private static void updateAnimations() {
        if (animations == null)
            return;

        long[] dim = null;
        for (int i = 0; i < animations.size(); i++) {
            dim = (long[]) animations.elementAt(i);
            // Phase 0 plays animation 0 until it finishes. Phase 1 holds the last frame until 3000
            // time units have passed (dim[4] holds the end time there). Phase 2 resets dim[4] to
            // now and plays animation 2, then the entry is dropped.
            switch ((int) dim[3]) {
                case 0: // animasyon
                    if (blocks3Sprite.isReady(0, currentTime - dim[4])) {
                        dim[3] = 1;
                        dim[4] = currentTime + 3000;
                    }
                    break;
                case 1: // bekleme
                    if (currentTime > dim[4]) {
                        dim[3] = 2;
                        dim[4] = currentTime;
                    }
                    break;
                case 2: // bitti --> remove
                    if (blocks3Sprite.isReady(2, currentTime - dim[4])) {
                        if (currentTime > dim[4]) {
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

        long[] dim = null;

        int size = Timer.scale(512);
        for (int i = 0; i < animations.size(); i++) {
            dim = (long[]) animations.elementAt(i);
            for (int j = 0; j < dim[2]; j++) {
                int x = Timer.toScreenX((int) dim[0]);
                int y = Timer.toScreenY((int) dim[1]);
                switch ((int) dim[3]) {
                    case 0: // animasyon
                        // The animation variant depends on the entry's list position, i % 2.
                        // Removing an earlier entry therefore flips the variant of every later
                        // one.
                        blocks3Sprite.drawAnimated(g, i % 2, currentTime - dim[4], x + (j * size), y, 0, false);
                        break;
                    case 1: // bekleme
                        blocks3Sprite.drawFrame(g, i % 2, x + (j * size), y, 0);
                        break;
                    case 2: // bitti --> remove
                        blocks3Sprite.drawAnimated(g, (i % 2) + 2, currentTime - dim[4], x + (j * size), y, 0, false);
                        break;
                }
            }
        }
    }

}
