/*
 * Computes and holds screen layout and gameplay tuning values as public static fields. initLayout
 * derives most positions from Mid.screenWidth and Mid.screenHeight, and picks a second set of
 * proportions when GameState.orientation is not 0. Its results depend on the screen size at the
 * moment it runs. Several field initializers also read the screen size, but they do so at class
 * initialization, and initLayout overwrites those it assigns. The tables at the end hold sprite
 * name lists and fixed numeric values read by index.
 */
package app.mathutil;

import z.playw.pang.Mid;

public final class Config {

    /**
     * Computes the layout values from the screen size; the second branch of each
     * choice is used when GameState.orientation is not 0.
     */
    public static void initLayout() {
        // Examples in this method assume a screen 640 wide and 360 high. Java int division
        // truncates toward zero, so each scaled value is rounded down for positive factors and
        // toward zero for negative ones.
        stripOffsetY = -3;
        // base and percent carry each orientation choice out of its branch and are reused: first
        // for dividerY, then reassigned for panelHeight. Both branches set base to the width, so
        // only percent differs.
        int base;
        int percent;
        // Only orientation 0 selects the first layout; any other value takes the else branch, as in
        // every branch below.
        if (GameState.orientation == 0) {
            // Orientation 0 on 640x360 gives topOffset 18, bottomOffset 5040 / 100 = 50,
            // horizontalOffset -1920 / 320 = -6, marginLeft 72 and marginRight 288. The two
            // margins come from the height and here sum to 360.
            topOffset = (Mid.screenHeight * 5) / 100;
            bottomOffset = (Mid.screenHeight * 14) / 100;
            horizontalOffset = (Mid.screenWidth * -3) / 320;
            marginLeft = (Mid.screenHeight * 2) / 10;
            marginRight = (Mid.screenHeight * 8) / 10;
            base = Mid.screenWidth;
            percent = 66;
        } else {
            // Other orientations on 640x360: topOffset is 0 at any size, bottomOffset is 1080 /
            // 100 = 10, horizontalOffset is -8, marginLeft 108 and marginRight 252.
            topOffset = (Mid.screenHeight * 0) / 100;
            bottomOffset = (Mid.screenHeight * 3) / 100;
            horizontalOffset = (Mid.screenWidth * -4) / 320;
            marginLeft = (Mid.screenHeight * 3) / 10;
            marginRight = (Mid.screenHeight * 7) / 10;
            base = Mid.screenWidth;
            percent = 60;
        }

        // Orientation 0 gives 640 * 66 / 100 = 422, otherwise 640 * 60 / 100 = 384. Multiplying
        // before dividing keeps the fraction until the last step.
        dividerY = ((base * percent) / 100);

        listRowSpacing = 8;
        statsRowSpacing = 6;
        shopRowSpacing = 0;
        // titleY scales with the width, not the height: 1920 / 100 = 19.
        titleY = (Mid.screenWidth * 3) / 100;
        scrollY = 0;
        // Reads scrollY, so the zero on the line above must be set first. With it, contentWidth
        // equals the screen height, 360, and contentX below centres that span horizontally.
        contentWidth = (Mid.screenHeight - Config.scrollY);

        // The panel is 200/320 of the width, 400 here. The shift halves the spare 240 to give
        // panelX 120, centring the panel, so it must follow panelWidth; an odd spare width rounds
        // the left gap down.
        panelWidth = ((200 * Mid.screenWidth) / 320);
        panelX = ((Mid.screenWidth - Config.panelWidth) >> 1);
        panelY = (Mid.screenHeight * 5) / 100;
        if (GameState.orientation == 0) {
            base = Mid.screenWidth;
            percent = 80;
        } else {
            base = Mid.screenWidth;
            percent = 86;
        }

        // panelHeight is a share of the width: 512 for orientation 0, otherwise 55040 / 100 = 550.
        panelHeight = ((base * percent) / 100);

        labelWidth = (Mid.screenWidth * 15) / 100;
        // Top and height of the tutorial text box, under the picture at a third of the height.
        tutorialTextY = (Mid.screenHeight * 60) / 100;
        tutorialTextHeight = (Mid.screenHeight * 25) / 100;
        // Scaled from a 240-high reference: 30, 20, 60 and 270 on a height of 360. menuMarginTiny
        // divides by 360 instead, which gives two thirds of menuMarginSmall before rounding.
        Config.menuMarginSmall = Mid.screenHeight * 20 / 240;
        Config.menuMarginTiny = Mid.screenHeight * 20 / 360;
        Config.menuStart = Mid.screenHeight * 40 / 240;
        Config.menuEnd = Mid.screenHeight * 180 / 240;
        // titleOffset 100 and titleHeight 160 come from a 320-wide reference, then listStart 54
        // and listEnd 288 come from the height.
        Config.titleOffset = Mid.screenWidth * 50 / 320;
        Config.titleHeight = Mid.screenWidth * 80 / 320;
        Config.listStart = Mid.screenHeight * 15 / 100;
        Config.listEnd = Mid.screenHeight * 80 / 100;
        // Same formulas as the field initializers, recomputed with the current screen size: 80 and
        // 422.
        Config.arrowWidth = Mid.screenWidth * 40 / 320;
        Config.mapRowHeight = Mid.screenWidth * 66 / 100;
        // These three are fixed pixel values. choiceY replaces an initializer scaled from the
        // width (290 on 640) with 160 at every size.
        Config.bubbleSize = 63;
        Config.choiceLabelOffsetY = 95;
        Config.choiceY = 160;
        // Both branches assign the same fields, and only hudWidth, hudSpacing and hudColumnWidth
        // differ: 160, 144 and 128 for orientation 0, against 190, 188 and 160 otherwise, on a
        // width of 640.
        if (GameState.orientation == 0) {
            hudWidth = Mid.screenWidth * 80 / 320;
            Config.hudCenter = ((Mid.screenWidth * 50) / 100);
            // hudMarginTop, hudSecondRow, footerTop, footerInset, rightX and footerBottom all come
            // from the height: 37, 75, 277, 24, 315 and 294 on 360.
            hudMarginTop = Mid.screenHeight * 25 / 240;
            Config.hudSecondRow = Mid.screenHeight * 50 / 240;
            Config.footerTop = Mid.screenHeight * 185 / 240;
            Config.footerInset = Mid.screenHeight * 16 / 240;
            rightX = Mid.screenHeight * 210 / 240;
            Config.hudSpacing = Mid.screenWidth * 72 / 320;
            Config.footerBottom = Mid.screenHeight * 196 / 240;
            Config.hudColumnWidth = Mid.screenWidth * 64 / 320;
        } else {
            hudWidth = Mid.screenWidth * 95 / 320;
            Config.hudCenter = ((Mid.screenWidth * 50) / 100);
            hudMarginTop = Mid.screenHeight * 25 / 240;
            Config.hudSecondRow = Mid.screenHeight * 50 / 240;
            Config.footerTop = Mid.screenHeight * 185 / 240;
            Config.footerInset = Mid.screenHeight * 16 / 240;
            rightX = Mid.screenHeight * 210 / 240;
            Config.hudSpacing = Mid.screenWidth * 94 / 320;
            Config.footerBottom = Mid.screenHeight * 196 / 240;
            Config.hudColumnWidth = Mid.screenWidth * 80 / 320;
        }

        Config.modeFirst = 1;
        Config.modeSecond = 2;
        // Only statusTop, statusBottom and statusTextShift differ between branches. On a height of
        // 360, orientation 0 gives top 18 and bottom 2880 / 100 = 28. Otherwise the 800 reference
        // gives 49 and 63, and the text shift changes from 6 to -2.
        if (GameState.orientation == 0) {
            Config.statusTop = (Mid.screenHeight * 12) / 240;
            Config.statusLeft = (Mid.screenWidth * 60) / 320;
            Config.statusRight = (Mid.screenWidth * 163) / 320;
            Config.statusBottom = (Mid.screenHeight * 8) / 100;
            Config.statusIconSize = (Mid.screenWidth * 24) / 320;
            Config.statusTextX = (Mid.screenWidth * 57) / 320;
            Config.statusTextShift = 6;
        } else {
            Config.statusTop = (Mid.screenHeight * 110) / 800;
            Config.statusLeft = (Mid.screenWidth * 60) / 320;
            Config.statusRight = (Mid.screenWidth * 163) / 320;
            Config.statusBottom = (Mid.screenHeight * 140) / 800;
            Config.statusIconSize = (Mid.screenWidth * 24) / 320;
            Config.statusTextX = (Mid.screenWidth * 57) / 320;
            Config.statusTextShift = -2;
        }

        // Fixed gameplay values, the same for every screen size and orientation; ballAssetCount 4
        // equals the number of names in ballSpriteNames.
        Config.ballAssetCount = 4;
        Config.dropSpeed = 2;
        Config.chainMin = 4;
        Config.chainBonus = 10;
        Config.bombRadius = 4;
        Config.bombCount = 4;
        Config.scoreStep = 10;
        Config.frameSize = 12;
        Config.frameBorder = 3;
        // The size left inside a border on both sides: 12 - (3 << 1) = 6. It must follow frameSize
        // and frameBorder.
        Config.frameInner = ((Config.frameSize - (Config.frameBorder << 1)));
        Config.boxSize = 20;
        // Half of boxSize, 10. boxSize is also copied to scrollButtonOffset at the end.
        Config.halfBoxSize = (Config.boxSize >> 1);
        Config.arrowColor = 16777215;
        Config.sideMargin = (Mid.screenWidth * 25) / 320;
        if (GameState.orientation == 0) {
            // Orientation 0 on a width of 640 gives pageTextY 192 and pageArrowY 420; otherwise
            // pageTextY is 200 and pageArrowY is 180, from the height.
            pageTextY = Mid.screenWidth * 96 / 320;
            pageArrowY = (Mid.screenWidth * 210) / 320;
        } else {
            pageTextY = Mid.screenWidth * 100 / 320;
            // y of the page arrows in scene 9: half the height keeps them on screen.
            pageArrowY = (Mid.screenHeight * 50) / 100;
        }

        // Must follow the pageTextY branch; 1.4 times it, so a width of 320 gives 96 and then
        // 134.
        Config.pageBoxHeight = ((Config.pageTextY * 14) / 10);
        Config.meterTop = (Mid.screenWidth * 192) / 320;
        Config.lineSpacing = 15;
        playerCount = 2;
        // x, y, width and height are assigned twice. The second set below overwrites this one, so
        // these four values never outlast the method.
        Config.x = 50;
        Config.y = (Mid.screenHeight * 65) / 240;
        Config.width = 50;
        Config.height = (Mid.screenHeight * 190) / 240;
        // bottomEdge is 350. rightEdge subtracts 5 and edgeMargin (640 / 30 = 21) from the width,
        // giving 614, so it must follow edgeMargin.
        Config.bottomEdge = (Mid.screenHeight - 10);
        Config.edgeMargin = Mid.screenWidth / 30;
        Config.rightEdge = (Mid.screenWidth - 5 - Config.edgeMargin);
        Config.highlightColor = 16777215;
        // Final values on 640x360: x = 80 + 320 = 400, y = 6 + 49 = 55, width = 90 + 320 = 410,
        // height = 337 - 10 = 327.
        Config.x = (80 + (Mid.screenWidth >> 1));
        Config.y = (6 + (Mid.screenHeight * 110) / 800);
        Config.width = (90 + (Mid.screenWidth * 400 / 800));
        Config.height = ((Mid.screenHeight * 750 / 800) - 10);
        Config.dpadOffsetX = 50;
        Config.dpadRowGap = 160;
        Config.dragThreshold = 4;
        if (GameState.orientation == 0) {
            // Orientation 0 uses a third of the height and a seventh of the width, 120 by 91;
            // otherwise a fifth of each, 72 by 128.
            softKeyHeight = Mid.screenHeight / 3;
            softKeyWidth = (Mid.screenWidth / 7);
        } else {
            softKeyHeight = Mid.screenHeight / 5;
            softKeyWidth = (Mid.screenWidth / 5);
        }

        // The play area is a fixed 360 by 348 rectangle at (180, 6), not scaled with the screen.
        // Its right edge is at 180 + 360 = 540, which the right-margin entries of layoutCoords
        // use.
        playAreaX = 180;
        playAreaY = 6;
        playAreaWidth = 360;
        playAreaHeight = 348;
        Config.hudOriginX = 0;
        Config.hudOriginY = 0;
        // Overwrites all 18 entries of the array created by the field initializer in place, so any
        // reference to that array sees the new values.
        Config.layoutCoords[0] = 60;
        Config.layoutCoords[1] = 25;
        Config.layoutCoords[2] = 115;
        Config.layoutCoords[3] = 25;
        // Uses playAreaX and playAreaWidth from the lines above, so those must be assigned first.
        // The centre of the right margin: a width of 640 gives 640 - (640 - 180 - 360) / 2 = 590.
        Config.layoutCoords[4] = (Mid.screenWidth - (Mid.screenWidth - playAreaX - playAreaWidth) / 2);
        Config.layoutCoords[5] = 170;
        // Entries 6 and 8 are the vertical middle, 180 on a height of 360.
        Config.layoutCoords[6] = (Mid.screenHeight >> 1);
        Config.layoutCoords[7] = 47;
        Config.layoutCoords[8] = (Mid.screenHeight >> 1);
        Config.layoutCoords[9] = 58;
        // Half of playAreaX: 180 >> 1 = 90.
        Config.layoutCoords[10] = (playAreaX >> 1);
        Config.layoutCoords[11] = 155;
        // Same right-margin centre as entry 4, 590 on a width of 640.
        Config.layoutCoords[12] = (Mid.screenWidth - (Mid.screenWidth - playAreaX - playAreaWidth) / 2);
        Config.layoutCoords[13] = 80;
        Config.layoutCoords[14] = 10;
        Config.layoutCoords[15] = 180;
        Config.layoutCoords[16] = 0;
        Config.layoutCoords[17] = -2;
        // Starts equal to playAreaX, 180.
        levelLabelWidth = playAreaX;
        pathSegments = 8;
        livesCountOffsetY = -20;
        livesCountOffsetX = 14;

        // Play screen touch images: D-pad centre x and lower row y, fire image centre.
        dpadCenterX = (playAreaX >> 1);
        // On 640x360: dpadLowerRowY 260, textHeight 590 from the width, and fireButtonY 280.
        dpadLowerRowY = Mid.screenHeight - 100;
        textHeight = Mid.screenWidth - 50;
        fireButtonY = Mid.screenHeight - 80;
        // Menu list rectangles, between the title strip and the soft keys.
        listX = Mid.screenWidth / 32;
        listY = Mid.screenHeight / 6;
        listWidth = Mid.screenWidth - (listX << 1);
        listHeight = (Mid.screenHeight * 64) / 100;
        // The wide list shares listY and is two thirds of the height, 240, as is the level grid.
        wideListY = listY;
        wideListHeight = (Mid.screenHeight * 2) / 3;
        levelGridHeight = (Mid.screenHeight * 2) / 3;
        levelGridSpacing = 18;
        // 40 on a width of 640; codeMargin below adds 15 to it.
        panelMargin = Mid.screenWidth / 16;
        // Row heights of the key, item help and ball/enemy help lists.
        keyRowHeight = 30;
        helpRowHeight = 60;
        ballEnemyRowHeight = 110;
        // Shop rows: icon, label, then three stars.
        rowIconX = 40;
        rowLabelX = 80;
        // rowStarsX keeps a fixed 140 from the right edge, 500 here. shopRowButtonX, set below, is
        // 4 left of rowLabelX, at 76.
        rowStarsX = Mid.screenWidth - 140;
        starSpacing = 24;
        fullStarFrame = 0;
        emptyStarFrame = 1;
        shopRowButtonX = rowLabelX - 4;
        codeMargin = panelMargin + 15;
        codeHighlightOffset = 0;
        // Centres a box of contentWidth pixels on the width: (640 - 360) / 2 = 140.
        contentX = ((Mid.screenWidth - contentWidth) >> 1);
        padding = 8;
        helpIconX = 40;
        // Half the help row, 30; helpTextHeight copies the full 60, so both must follow
        // helpRowHeight. helpTextWidth is 540 and achievementTextWidth 500 on a width of 640.
        helpIconOffsetY = (helpRowHeight >> 1);
        helpTextX = 80;
        helpTextWidth = Mid.screenWidth - 100;
        helpTextHeight = helpRowHeight;
        achievementTextX = 110;
        achievementTextWidth = Mid.screenWidth - 140;
        // rankX is 30 and scoreX is 20 + 600 - 10 = 610, 10 inside each end of the list, so both
        // need the list values above.
        rankX = listX + 10;
        scoreX = listX + listWidth - 10;
        // mapHintY is 335. The coin icon sits at (620, 20) and its text 16 to its left, at 604.
        mapHintY = Mid.screenHeight - 25;
        coinIconX = Mid.screenWidth - 20;
        coinIconY = 20;
        coinTextX = Mid.screenWidth - 36;
        coinTextY = 20;
        softKeyMarginX = 0;
        softKeyMarginY = 0;
        softKeyTextOffset = 0;
        // The load bar is 630 wide. y = 180 - 5 = 175 with height 10 places it across the vertical
        // middle, from 175 to 185.
        loadBarWidth = Mid.screenWidth - 10;
        loadBarY = (Mid.screenHeight >> 1) - 5;
        loadBarHeight = 10;
        loadBarColor = 16777215;
        // Key-config hint box: y is keyHintY + keyHintOffsetY, height keyHintHeight.
        keyHintY = (Mid.screenHeight * 3) / 4;
        keyHintOffsetY = 0;
        keyHintHeight = 50;
        // Scene 9: image centre y and text height when an image is shown.
        pageImageY = (Mid.screenHeight * 30) / 100;
        pageTextHeight = (Mid.screenHeight * 30) / 100;
        arrowHeight = Mid.screenHeight / 3;
        scrollButtonOffset = boxSize;
    }

    // Layout static fields
    public static int stripOffsetY;
    public static int topOffset;
    public static int bottomOffset;
    public static int horizontalOffset;
    public static int softKeyHeight;
    public static int softKeyWidth;
    public static int listRowSpacing;
    public static int statsRowSpacing;
    public static int shopRowSpacing;
    public static int titleY;
    public static int scrollY;
    public static int contentWidth;
    public static int panelWidth;
    public static int panelX;
    public static int panelY;
    public static int panelHeight;
    public static int labelWidth;
    public static int tutorialTextY;
    public static int tutorialTextHeight;
    public static int menuMarginSmall;
    public static int menuMarginTiny;
    public static int menuStart;
    public static int menuEnd;
    public static int titleOffset;
    public static int titleHeight;
    public static int listStart;
    public static int listEnd;
    /**
     * These initializers read the screen size when the class is initialized; initLayout overwrites
     * them, e.g. bubbleSize 42 becomes 63.
     */
    public static int arrowWidth = Mid.screenWidth * 40 / 320;
    public static int mapRowHeight = Mid.screenWidth * 66 / 100;
    public static int bubbleSize = 42;
    public static int choiceLabelOffsetY = 60;
    public static int choiceY = Mid.screenWidth * 145 / 320;
    public static int hudWidth;
    public static int hudCenter;
    public static int hudMarginTop;
    public static int hudSecondRow;
    public static int footerTop = Mid.screenHeight * 185 / 240;
    public static int footerInset = Mid.screenHeight * 16 / 240;
    public static int rightX = Mid.screenHeight * 210 / 240;
    public static int hudSpacing = Mid.screenWidth * 72 / 320;
    public static int footerBottom;
    public static int hudColumnWidth;
    public static int spareLayoutValue;
    public static int modeFirst;
    public static int modeSecond;
    public static int statusTop;
    public static int statusLeft;
    public static int statusRight;
    public static int statusBottom;
    public static int statusIconSize;
    public static int statusTextX;
    public static int statusTextShift;
    public static int ballAssetCount;
    public static int dropSpeed;
    public static int chainMin;
    public static int chainBonus;
    public static int bombRadius;
    public static int bombCount;
    public static int scoreStep;
    public static int frameSize;
    public static int frameBorder;
    public static int frameInner;
    public static int boxSize;
    public static int halfBoxSize;
    public static int arrowColor;
    public static int meterTop;
    public static int pageTextY;
    public static int pageArrowY;
    public static int pageBoxHeight;
    public static int sideMargin;
    public static int dividerY;
    public static int marginLeft;
    public static int marginRight;
    public static int lineSpacing;
    public static int playerCount = 2;
    /**
     * After initLayout these hold only the second set of values it assigns.
     */
    public static int x;
    public static int y;
    public static int width;
    public static int height;
    public static int dragThreshold;
    public static int dpadOffsetX;
    public static int dpadRowGap;
    /**
     * Static initializers run in order of declaration, so edgeMargin is set before rightEdge reads
     * it. initLayout recomputes all three.
     */
    public static int bottomEdge = Mid.screenHeight - 10;
    public static int edgeMargin = Mid.screenWidth / 30;
    public static int rightEdge = Mid.screenWidth - 5 - Config.edgeMargin;
    public static int highlightColor = 16777215;

    // Touch images, list rectangles and row positions
    public static int dpadLowerRowY;
    public static int dpadCenterX;
    public static int fireButtonY;
    public static int textHeight;
    public static int listX;
    public static int listY;
    public static int listWidth;
    public static int listHeight;
    public static int wideListY;
    public static int wideListHeight;
    public static int levelGridHeight;
    public static int levelGridSpacing;
    public static int panelMargin;
    public static int keyRowHeight;
    public static int helpRowHeight;
    public static int ballEnemyRowHeight;
    public static int rowIconX;
    public static int rowLabelX;
    public static int rowStarsX;
    public static int starSpacing;
    public static int fullStarFrame;
    public static int emptyStarFrame;
    public static int shopRowButtonX;
    public static int codeMargin;
    public static int codeHighlightOffset;
    public static int contentX;
    public static int padding;
    public static int helpIconX;
    public static int helpIconOffsetY;
    public static int helpTextX;
    public static int helpTextWidth;
    public static int helpTextHeight;
    public static int achievementTextX;
    public static int achievementTextWidth;
    public static int rankX;
    public static int scoreX;
    public static int mapHintY;
    public static int coinIconX;
    public static int coinIconY;
    public static int coinTextX;
    public static int coinTextY;
    public static int softKeyMarginX;
    public static int softKeyMarginY;
    public static int softKeyTextOffset;
    public static int loadBarWidth;
    public static int loadBarY;
    public static int loadBarHeight;
    public static int loadBarColor;
    public static int keyHintY;
    public static int keyHintOffsetY;
    public static int keyHintHeight;
    public static int pageImageY;
    public static int pageTextHeight;
    public static int arrowHeight;
    public static int scrollButtonOffset;

    // Layout coordinates
    public static int[] layoutCoords = {20, 15, 37, 30, Mid.screenHeight >> 1, 64, Mid.screenHeight >> 1, 27,
            Mid.screenHeight >> 1, 38, 232, 30, 18, 64, 7, 17, 7, 46};

    // Path values
    public static int livesCountOffsetY;
    public static int livesCountOffsetX;
    public static int levelLabelWidth;
    public static int hudOriginX;
    public static int hudOriginY;
    public static int pathSegments;
    public static int playAreaX;
    public static int playAreaY;
    public static int playAreaWidth;
    public static int playAreaHeight;

    // Static arrays
    public static final String[] ballSpriteNames = {"balls_blue", "balls_red", "balls_green", "balls_metal"};
    public static final String[] ballPopSpriteNames = {"ballsfx_blue", "ballsfx_red", "ballsfx_green"};
    public static final String[] hexagonSpriteNames = {"hexagon_green", "hexagon_orange", "hexagon_cyan"};
    public static final String[] characterSpriteNames = {"boy", "girl", "boy2", "girl2"};
    public static final String[] enemySpriteNames = {"bird", "crab", "sparrow", "ghost", "elf"};
    public static final int[] choiceAnimations = {3, 1};
    public static final int[] mapCellOffsets = {
        22, 10, -60, -102, -31, -63, 7, -19, -136, 45, 0, -37, -123, -16,
        139, -39, -33, -78, -31, -43, -91, 22, 13, -39, -13, -42, -111, -45, 34,
        -73, 91, 7, 124, -36, 63, 82, 91, -25, 138, 45, -150, -88, 3, 31,
        49, -84, 3, 31, 49, -84
    };
    public static final int[] difficultyTable = {0, 0, 1, 2, 2};
    /**
     * Five pairs, as many as enemySpriteNames and enemyPoints hold entries.
     */
    public static final int[][] enemySizes = {
        {1984, 1728}, {1920, 1664}, {1984, 1728}, {1984, 2176}, {1088, 1088}
    };
    /**
     * This and the following tables down to shotSpeeds hold two entries each, one per character
     * (GameState.character). Runner reads the first seven as body height, hitbox width, foot
     * height, hitbox height, upper hitbox height, maximum walking speed and climbing speed.
     */
    public static final int[] bodyHeights = {2048, 1792};
    public static final int[] hitboxWidths = {1408, 1280};
    public static final int[] tileSizes = {1536, 1280};
    public static final int[] hitboxHeights = {1024, 768};
    public static final int[] upperHitboxHeights = {768, 640};
    public static final int[] maxWalkSpeeds = {320, 320};
    public static final int[] climbSpeeds = {192, 192};
    public static final int[] spriteSizes = {384, 384};
    public static final int[] spreadShotSpeedsX = {64, 64};
    public static final int[] spreadShotSpeedsY = {768, 768};
    public static final int[] diagonalShotSpeeds = {384, 384};
    public static final int[] shotSpeeds = {384, 384};
    /**
     * This and the following tables down to ballGravities each hold five entries.
     */
    public static final int[] ballDiameters = {1792, 1024, 768, 512, 256};
    public static final int[] ballSpeedsX = {128, 128, 128, 96, 80};
    public static final int[] ballStartSpeedsY = {-384, -384, -320, -256, -256};
    public static final int[] hexagonSpeedsX = {112, 128, 160, 192, 208};
    /**
     * Each entry is the negation of the matching hexagonSpeedsX entry.
     */
    public static final int[] hexagonSpeedsY = {-112, -128, -160, -192, -208};
    public static final int[] bombRanges = {5120, 4480, 3840, 3200, 2560};
    /**
     * Unlike the tables above, this array and the next two are not final, so these fields can be
     * reassigned. metalBounceSpeeds matches bounceSpeeds except in its last entry, 288 instead of
     * 352.
     */
    public static int[] bounceSpeeds = {544, 480, 416, 352, 352};
    public static int[] metalBounceSpeeds = {544, 480, 416, 352, 288};
    public static int[] ballGravities = {16, 16, 16, 16, 16};
    /**
     * This table, pickupLifetimes, rewardTable and pickupValues each hold 19 entries.
     */
    public static final int[][] gridSizes = {
        {1280, 1280}, {1280, 1280}, {1280, 1280}, {1280, 1280}, {1280, 1280},
        {1280, 1280}, {1280, 1280}, {1280, 1280}, {1280, 1280}, {1280, 1280},
        {1280, 1280}, {1280, 1280}, {1280, 1280}, {1280, 1280}, {1280, 1280},
        {1280, 1280}, {1280, 1280}, {1280, 1280}, {1280, 1280}
    };
    /**
     * The first 15 entries are 5000 and the last four are 0.
     */
    public static final int[] pickupLifetimes = {
        5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000,
        5000, 5000, 5000, 5000, 5000, 0, 0, 0, 0
    };
    public static final int[] rewardTable = {
        4000, 0, 0, 0, 0, 0, 0, 400, 4000, 4000,
        30000, 1, 0, 0, 0, 3000, 3000, 1, 200
    };
    public static final int[] pickupValues = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 1, 300, 500, 0, 0, 0, 0
    };
    public static final int[] enemyPoints = {400, 300, 400, 500, 500000};
    public static final int[] cooldownTable = {800, 800, 100, 100, 100, 100, 100, 100};
}
