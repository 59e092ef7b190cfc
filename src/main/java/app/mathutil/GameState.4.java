package app.mathutil;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.pang.Mid;

public final class GameState extends Canvas {
    public static Timer scene = null;

    public static Vector bullets;

    public static Vector effects;

    public static Vector items;

    public static SpriteSheet[] buttons = null;

    public static SpriteSheet achievementSprite = null;

    public static SpriteSheet backButton = null;

    public static SpriteSheet playerSprite = null;

    public static SpriteSheet[] buttons2 = null;

    public static SpriteSheet eballsSprite = null;

    public static SpriteSheet[] gunSprites = null;

    public static SpriteSheet introPanel = null;

    public static SpriteSheet cursorSprite = null;

    public static SpriteSheet ammoSprite = null;

    public static SpriteSheet uiSprite = null;

    public static SpriteSheet coinSprite = null;

    public static int menuSelection2 = 0;

    public static int imageIndex;

    public static Animation currentDialog = null;

    public static Animation dialogPanel = null;

    public static byte currentScene = -1;

    public static int screenState = 0;

    public static byte dialogState = 0;

    public static byte gameMode3 = 0;

    private int[] cursorPos = new int[2];

    public static String[] strings = null;

    public static final byte[] checkpoints = {1, 3, 7, 11, 15, 17, 18};

    public static final byte[] cellFlags = new byte[18];

    public static int[] counters = new int[11];

    public static int cellIndex = 0;

    public static int health = 0;

    public static int bestStage = 0;

    public static int lives = 0;

    public static Image dialogImage = null;

    public static int dialogWidth, dialogHeight;

    public static Image emptyTileImage = null, hudImage2 = null, endImage = null, heroImage = null;

    public static int cursorX, cursorY;

    public static int cursorX2, cursorY2;

    public static Dialog dialog = null;

    public static Animation2[] fonts;

    public static int gameMode2;

    public static int[][] highScores;

    public static char[] codeChars;

    public static byte musicVolume;

    public static long elapsedTime3;

    public static short[] animFrames;

    public static int[] bounds;

    public static int loadStep, loadTotal;

    public static boolean blinkState;

    public static long currentTime;

    public static boolean flashActive;

    public static boolean ballsLocked;

    public static boolean gameOver2;

    public static boolean fastMode;

    public static boolean fireKeyDown;

    public static boolean cheatMode;

    public static int lastButton;

    public static int dialogIndex;

    public static int bonusPoints;

    public static int helpIndex;

    private static void drawLevelRow(Graphics g, int idx, int y, boolean selected) {
        String text = strings[animFrames[idx]];
        // Half the row height gives the vertical middle. The icon goes at twice that, the row
        // bottom, so an odd height of 31 gives midY 15 and the icon at y + 30.
        int midY = Board.rowHeights[idx] >> 1;
        if (selected) {
            drawHighlight(g, y, 0x11);
            fonts[3].drawString(g, text, Config.rowLabelX, y + midY, 6);
        } else {
            fonts[3].drawString(g, text, Config.rowLabelX, y + midY, 6);
        }
        backButton.drawAnimation(g, idx, 0, Config.rowIconX, y + (midY << 1), 0, false);
        drawStars(g, counters[idx], Config.rowStarsX, y + midY);
    }

    private void drawCodeRow(Graphics g, int idx, int y, boolean selected) {
        String text = strings[animFrames[idx]];
        int midY = Board.rowHeights[idx] >> 1;
        g.setClip(Board.x + 1, Board.y, Board.width - 2, Board.height);
        if (selected) {
            drawHighlight(g, y + Config.codeHighlightOffset, 0x11);
        }
        fonts[3].drawString(g, text, Config.codeMargin, y + midY, 6);
        String startKey = "";
        // The last row has no code character. The other rows map to codeChars by their string
        // index minus 72.
        if (idx < animFrames.length - 1) {
            // code rows start at string index 72
            startKey = charToString(codeChars[(animFrames[idx] - 72)]);
        }
        // In dialogState 1, the selected row shows "_" in place of its character.
        switch (dialogState) {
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
            if ((animFrames[idx] == 8) && (screenState == 7)) {
                text = strings[animFrames[idx]] + " ";
                text += Mid.settingEnabled ? strings[29] : strings[30];
            } else {
                text = strings[animFrames[idx]];
            }
        }
        if (Board.mode == 4) {
            // In Board.mode 4, every row except index 18 that is not flagged 2 and whose text is
            // not strings[68] gets the "(*) " prefix.
            if (idx != 18 && cellFlags[idx] != 2 && !text.equals(strings[68]))
                text = "(*) " + text;
            fonts[3].drawString(g, bestStage + "/" + 18, Mid.screenWidth - 4, Board.height + Board.y + 20, 40);
        }
        int textX = Mid.screenWidth >> 1;
        if (screenState == 0) {
            // On screen 0, the text is centred in the bounds box rather than the screen. bounds
            // {20, _, 100} gives x = 70.
            textX = bounds[0] + (bounds[2] >> 1);
        }
        if (selected) {
            drawHighlight(g, y, 0x11);
            fonts[0].drawString(g, text, textX, y, 0x11);
        } else {
            fonts[2].drawString(g, text, textX, y, 0x11);
        }
    }

    private static void drawOptionRow(Graphics g, int id, int y, boolean drawCoin) {
        SpriteSheet sprite = null;
        if (drawCoin) {
            drawHighlight(g, y, 0x11);
        }
        switch (id) {
            case 0:
                g.setColor(flashActive ? 0xFF00 : 0xFF0000);
                // The indicator is a square half a line high, shown green when the flag is set and
                // red when it is not. With lineHeight 16 and screenBottom 240 it is 8 pixels wide
                // at x = 217, y + 4.
                g.fillRect(Config.screenBottom - (Config.screenBottom >> 4) - (fonts[2].lineHeight >> 1), y + (fonts[2].lineHeight >> 2), fonts[2].lineHeight >> 1, fonts[2].lineHeight >> 1);
                break;
            case 1:
                fonts[2].drawString(g, lastButton + "", Config.screenBottom - (Config.screenBottom >> 4), y, 24);
                break;
            case 2:
                g.setColor(fireKeyDown ? 0xFF00 : 0xFF0000);
                g.fillRect(Config.screenBottom - (Config.screenBottom >> 4) - (fonts[2].lineHeight >> 1), y + (fonts[2].lineHeight >> 2), fonts[2].lineHeight >> 1, fonts[2].lineHeight >> 1);
                break;
            case 3:
                g.setColor(cheatMode ? 0xFF00 : 0xFF0000);
                g.fillRect(Config.screenBottom - (Config.screenBottom >> 4) - (fonts[2].lineHeight >> 1), y + (fonts[2].lineHeight >> 2), fonts[2].lineHeight >> 1, fonts[2].lineHeight >> 1);
                break;
            case 4:
                g.setColor(gameOver2 ? 0xFF00 : 0xFF0000);
                g.fillRect(Config.screenBottom - (Config.screenBottom >> 4) - (fonts[2].lineHeight >> 1), y + (fonts[2].lineHeight >> 2), fonts[2].lineHeight >> 1, fonts[2].lineHeight >> 1);
                break;
            case 5:
                sprite = backButton;
                // A negative dialogIndex prints "-1" in place of the sprite.
                if (dialogIndex >= 0) {
                    sprite.drawAnimation(g, dialogIndex, currentTime, (Config.screenBottom - (Config.screenBottom >> 4)) - (sprite.frameWidth(dialogIndex) >> 1), y + (sprite.frameHeight(dialogIndex) * 3 >> 1), 0, true);
                } else {
                    fonts[2].drawString(g, "-1", Config.screenBottom - (Config.screenBottom >> 4), y, 24);
                }
                break;
            case 6:
                String dialog = Mid.labels[helpIndex];
                fonts[2].drawString(g, dialog, Config.screenBottom - (Config.screenBottom >> 4), y, 24);
                break;
            case 7:
                fonts[2].drawString(g, bonusPoints + "", Config.screenBottom - (Config.screenBottom >> 4), y, 24);
                break;
            case 8:
                g.setColor(fastMode ? 0xFF00 : 0xFF0000);
                g.fillRect(Config.screenBottom - (Config.screenBottom >> 4) - (fonts[2].lineHeight >> 1), y + (fonts[2].lineHeight >> 2), fonts[2].lineHeight >> 1, fonts[2].lineHeight >> 1);
                break;
            case 9:
                g.setColor(ballsLocked ? 0xFF00 : 0xFF0000);
                g.fillRect(Config.screenBottom - (Config.screenBottom >> 4) - (fonts[2].lineHeight >> 1), y + (fonts[2].lineHeight >> 2), fonts[2].lineHeight >> 1, fonts[2].lineHeight >> 1);
                break;
        }
        fonts[2].drawString(g, strings[animFrames[id]], Config.screenBottom >> 4, y, 20);
    }

    private static void drawItemInfo(Graphics g, int idx, int y) {
        if (idx == 0) {
            buttons2[0].drawFrame(g, 2, (Mid.screenWidth >> 1), y + (Timer.scaled(Config.spawnDistances[0]) >> 1), 0);
        } else {
            if (idx == 1) {
                gunSprites[0].drawAnimation(g, 2, currentTime, (Mid.screenWidth >> 1), y + (Timer.scaled(Config.spawnDistances[0]) >> 1), 0, true);
            } else {
                if (idx == 2) {
                    buttons2[1].drawFrame(g, 2, (Mid.screenWidth >> 1), y + (Timer.scaled(Config.spawnDistances[0]) >> 1), 0);
                } else {
                    // Entries from 3 on use eballsSprite frame idx - 3, with the icon's vertical
                    // offset taken from that frame's size index.
                    int spriteIdx = idx - 3;
                    eballsSprite.drawFrame(g, spriteIdx, (Mid.screenWidth >> 1), y + (Timer.scaled(Config.spawnDistances[Sprite.sizeIndices[spriteIdx]]) >> 1), 0);
                }
            }
        }
        // The description starts one scaled spawnDistances[0] below the row top, under the icon.
        y += Timer.scaled(Config.spawnDistances[0]);
        fonts[3].drawText(g, strings[animFrames[idx]], Config.contentX + Config.padding, y, Config.screenBottom - (Config.padding << 1), Config.textHeight, 17);
    }

    private static void drawIntroPage(Graphics g, int idx, int y) {
        int midY = Timer.scaled(Config.screenSizes[idx][1]);
        // Page 2 is drawn as a still frame; the other pages animate.
        if (idx != 2) {
            buttons[idx].drawAnimation(g, 0, currentTime, (Mid.screenWidth >> 1), y + midY, 0, true);
        } else {
            buttons[idx].drawFrame(g, 0, (Mid.screenWidth >> 1), y + midY, 0);
        }
        // Page titles start at string 244 and are placed above the page text.
        fonts[3].drawText(g, strings[244 + idx] + "\n" + strings[(animFrames[idx])], Config.contentX, y + midY, Config.screenBottom, Config.textHeight, 17);
    }

    public static void drawStars(Graphics g, int stars, int px, int py) {
        int i = 0;
        for (i = 0; i < stars; i++) {
            cursorSprite.drawAnimation(g, Config.fullStarFrame, 0, px + (Config.starSpacing * i), py, 0, false);
        }
        // The star row always fills up to 3 slots. A count above 3 draws only full stars, and a
        // count of 0 or less draws 3 empty ones.
        for (i = stars; i < 3; i++) {
            cursorSprite.drawAnimation(g, Config.emptyStarFrame, 0, px + (Config.starSpacing * i), py, 0, false);
        }
    }

    private static void drawPlayerChoice(Graphics g, int idx, boolean selected) {
        // The multiply happens before the shift, so the two choices land at a quarter and at three
        // quarters of the width. With a width of 240 they sit at 60 and 180.
        int x = (Mid.screenWidth >> 2) + (idx * Mid.screenWidth >> 1);
        int y = Config.playerSelectY;
        int spriteIndex = Config.playerLives[idx];
        int textColor = 2;
        g.setColor(0x00FFFF);
        g.drawRoundRect(x - Config.selectBoxHalfSize, y - Config.selectBoxHalfSize, Config.selectBoxHalfSize << 1, Config.selectBoxHalfSize << 1, 1, 1);
        if (selected) {
            textColor = 0;
            // A selected choice uses the sprite index one past its Config.playerLives entry and
            // also draws animation 0 behind it.
            spriteIndex++;
            playerSprite.drawAnimation(g, 0, currentTime, x, y, 0, true);
        }
        playerSprite.drawAnimation(g, spriteIndex, currentTime, x, y + 20, 0, true);
        y += Config.playerLabelOffset;
        fonts[textColor].drawString(g, strings[animFrames[idx]], x, y, 3);
    }

    public static void clearScreen(Graphics g) {
        g.setColor(0x11114C);
        g.fillRect(0, 0, Mid.screenWidth, Mid.screenHeight);
    }

    private static void drawMapLabel(Graphics g, int idx, boolean drawName) {
        if (!drawName) return;
        g.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
        int x = (Mid.screenWidth - dialogImage.getWidth()) >> 1;
        int ly = (Mid.screenHeight - dialogImage.getHeight()) >> 1;
        ly += dialogImage.getHeight();
        fonts[3].drawString(g, strings[(animFrames[idx])], x + 4, ly + 18, 0x24);
        // The last entry has no map position, so it draws no tile and no hint. The hint is the
        // string just after the entry's label.
        if (idx != animFrames.length - 1) {
            int px = Config.waveData[(idx << 1)] + (Mid.screenWidth >> 1);
            int py = Config.waveData[(idx << 1) + 1] + (Mid.screenHeight >> 1);
            if (blinkState) {
                if (cellFlags[idx] == 2) {
                    g.drawImage(emptyTileImage, px, py, 3);
                }
            }
            // blinkState flips on every draw, so a cell flagged 2 shows its tile only on alternate
            // frames.
            blinkState = !blinkState;
            fonts[3].drawString(g, strings[(animFrames[idx] + 1)], Mid.screenWidth >> 1, Config.mapHintY, 3);
        }
    }

    public static void drawLives(Graphics g) {
        backButton.drawAnimation(g, 12, 0, Config.livesIconX, Config.livesIconY, 0, false);
        fonts[0].drawString(g, String.valueOf(GameState.lives), Config.livesTextX, Config.livesTextY, 0xa);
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
        fonts[3].drawText(g, strings[(animFrames[idx])], Config.achievementTextX, y, Config.achievementTextWidth, Board.rowHeights[idx], 20);
    }

    private static void drawHelpItem(Graphics g, int idx, int y) {
        backButton.drawAnimation(g, idx, currentTime, Config.helpIconX, y + Config.helpIconOffsetY, 0, true);
        // Help text is two strings joined, from blocks starting at 171 and 186.
        fonts[3].drawText(g, strings[171 + idx] + strings[186 + idx], Config.helpTextX, y, Config.helpTextWidth, Config.helpTextHeight, 20);
    }

    private static void drawHighScore(Graphics g, int idx, int y) {
        fonts[2].drawString(g, (idx + 1) + ".", Config.rankX, y, 20);
        // Scores are kept per gameMode2, and the shown rank is 1-based.
        fonts[2].drawString(g, highScores[gameMode2][idx] + "", Config.scoreX, y, 24);
    }

    private static void drawMap(Graphics g) {
        clearScreen(g);
        // While a dialog is still running, only the dialog is drawn and the map is skipped.
        if (dialog != null) {
            dialog.draw(g);
            if (!dialog.isDone()) {
                return;
            }
        }
        if (screenState == 8) {
            if (dialog.isDone()) {
                int x = (Mid.screenWidth - dialogWidth) >> 1;
                int y = (Mid.screenHeight - dialogHeight) >> 1;
                // The clip is inset by 1 pixel on every side of the centred dialog rectangle.
                g.setClip(x + 1, y + 1, dialogWidth - 2, dialogHeight - 2);
                g.drawImage(dialogImage, Mid.screenWidth >> 1, (Mid.screenHeight >> 1) + 1, 3);
                // The end image sits on pair 17 (waveData[34] and waveData[35]) and is shown only
                // once health reaches the last checkpoint index.
                if (health == checkpoints.length - 1) {
                    g.drawImage(endImage, Config.waveData[34] + (Mid.screenWidth >> 1), Config.waveData[35] + (Mid.screenHeight >> 1), 3);
                }
                y += dialogHeight;
                fonts[3].drawString(g, bestStage + "/" + 18, ((Mid.screenWidth + dialogWidth) >> 1) - 4, y - 4, 40);
                g.setColor(0xFFFF);
                int startY = cursorY + (Mid.screenHeight >> 1);
                int startX = cursorX + (Mid.screenWidth >> 1);
                g.drawLine(0, startY, Mid.screenWidth, startY);
                g.drawLine(startX, 0, startX, Mid.screenHeight);
                // checkpoints[n] is how many cells are drawn. health picks the entry, but
                // gameOver2 or fastMode jump to the last entry, 18, which covers all of cellFlags.
                int n = (gameOver2 || fastMode) ? (checkpoints.length - 1) : health;
                for (int i = 0; i < checkpoints[n]; i++) {
                    int px = Config.waveData[(i << 1)] + (Mid.screenWidth >> 1);
                    int py = Config.waveData[(i << 1) + 1] + (Mid.screenHeight >> 1);
                    // The selected cell always takes the first branch. Any other cell flagged 2,
                    // or any cell in fastMode, is drawn as the empty tile.
                    if ((cellFlags[i] != 2 && !fastMode) || i == Board.selectedIndex) {
                        if ((cellFlags[i] == 1) || gameOver2) {
                            g.drawImage(hudImage2, px, py, 3);
                        }
                    } else {
                        g.drawImage(emptyTileImage, px, py, 3);
                    }
                }
                // waveData holds 18 cell positions as x,y pairs (indices 0..35), followed by hero
                // positions indexed by health. For example, health 2 reads pair 20, at indices 40
                // and 41.
                int px = Config.waveData[((18 + health) << 1)] + (Mid.screenWidth >> 1);
                int py = Config.waveData[((18 + health) << 1) + 1] + (Mid.screenHeight >> 1);
                g.drawImage(heroImage, px, py, 3);
                // A value of -1 in either coordinate means no target is set yet, so the target is
                // taken from the selected cell's entry in waveData.
                if (cursorX2 == -1 || cursorY2 == -1) {
                    cursorX2 = Config.waveData[(Board.selectedIndex << 1)];
                    cursorY2 = Config.waveData[(Board.selectedIndex << 1) + 1];
                }
                // ease the cursor towards its target by a quarter of the distance
                if (cursorX > cursorX2) {
                    // The subtraction binds before the shift, so the step is a quarter of the gap.
                    // Math.max keeps it at least 1 pixel so the cursor always reaches the target:
                    // a gap of 10 moves 2, but a gap of 3 would move 0 without it.
                    cursorX -= Math.max(1, cursorX - cursorX2 >> 2);
                } else if (cursorX < cursorX2) {
                    cursorX += Math.max(1, cursorX2 - cursorX >> 2);
                }
                if (cursorY > cursorY2) {
                    cursorY -= Math.max(1, cursorY - cursorY2 >> 2);
                } else if (cursorY < cursorY2) {
                    cursorY += Math.max(1, cursorY2 - cursorY >> 2);
                }
            }
        }
    }

    public static void drawSoftKeys(Graphics g, byte controlA, byte controlB) {
        if (uiSprite == null) return;
        int btnW = uiSprite.frameWidth(0);
        int btnH = uiSprite.frameHeight(0);
        // The shared key timer advances 40 on every call, whether or not a key is animating.
        elapsedTime3 += 40;
        long elapsedTimeA = 0, elapsedTimeB = 0;
        // While a dialog or panel is up, the key animations follow Animation.keyState; otherwise
        // they follow musicVolume. Value 1 animates the left key and 2 the right key; other values
        // leave both at time 0.
        if (currentDialog != null || dialogPanel != null) {
            elapsedTimeA = Animation.keyState == 1 ? elapsedTime3 : 0;
            elapsedTimeB = Animation.keyState == 2 ? elapsedTime3 : 0;
        } else {
            elapsedTimeA = musicVolume == 1 ? elapsedTime3 : 0;
            elapsedTimeB = musicVolume == 2 ? elapsedTime3 : 0;
        }
        // spriteIndex is not reset between the two keys, so for the right key it can still hold
        // the value set for the left key.
        int spriteIndex = 0;
        // set once a pressed key's animation has finished
        boolean sound = false;
        g.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
        int y1 = Mid.screenHeight - Config.softKeyMarginY + (btnH >> 1);
        int y2 = y1;
        int x1 = Config.softKeyMarginX + (btnW >> 1);
        int x2 = (Mid.screenWidth) - Config.softKeyMarginX - (btnW >> 1);
        // With imageIndex 1, both keys sit on the bottom edge with no vertical margin, and the
        // left key also has no side margin.
        if ((imageIndex == 1)) {
            x1 = (btnW >> 1);
            x2 = (Mid.screenWidth) - Config.softKeyMarginX - (btnW >> 1);
            y2 = (Mid.screenHeight) - (btnH >> 1);
            y1 = (Mid.screenHeight) - (btnH >> 1);
        }
        // In scene 3 with gameMode3 at 1 or 4, the right key moves to the top-right corner.
        if ((currentScene == 3) && (gameMode3 == 1 || gameMode3 == 4)) {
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
            long ec = i == 0 ? elapsedTimeA : elapsedTimeB;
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
                // with menuSelection2 at 6.
                if (currentScene == 8 && menuSelection2 == 6) {
                    if (spriteIndex == 1) {
                        customText = strings[31];
                    }
                }
                // customText still holds the literal "" unless case 5, case 6 or the override
                // above replaced it. Only then is the labelled key, animation 8, drawn.
                if (customText != "") {
                    int textOffset = 0;
                    int spriteTop = 0;
                    spriteTop = uiSprite.frameAt(8, ec, false);
                    // When animation 8 is on frame 50, the text shifts 2 pixels left and 2 pixels
                    // down.
                    if (spriteTop == 50) {
                        textOffset = 2;
                    }
                    if (uiSprite.drawAnimation(g, 8, ec, menuX, menuY, 0, false) == -1) {
                        sound = true;
                    }
                    fonts[2].drawText(g, customText, menuX - (btnW >> 1) - textOffset, menuY - Config.softKeyTextOffset - (btnH >> 1) + textOffset, btnW, fonts[2].lineHeight, 3);
                } else {
                    if (uiSprite.drawAnimation(g, spriteIndex, ec, menuX, menuY, 0, false) == -1) {
                        sound = true;
                    }
                }
            }
        }
        // a finished press animation moves the key state on (1 -> 3, 2 -> 4)
        if (currentDialog != null || dialogPanel != null) {
            if (sound) {
                if (Animation.keyState == 1 || Animation.keyState == 2) {
                    Animation.keyState = Animation.keyState == 1 ? (byte) 0x3 : (byte) 0x4;
                }
            }
        } else {
            if (sound) {
                if (musicVolume == 1 || musicVolume == 2) {
                    musicVolume = musicVolume == 1 ? (byte) 0x3 : (byte) 0x4;
                }
            }
        }
    }

    private static void drawBackground(Graphics g) {
        drawPanel(g, 0, 0, Mid.screenWidth, Mid.screenHeight, 0);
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
        ammoSprite.drawAnimation(g, 0, currentTime, (Mid.screenWidth >> 1), (Mid.screenHeight >> 1), 0, true);
        introPanel.drawAnimation(g, 7, currentTime, (Mid.screenWidth >> 1), (Mid.screenHeight >> 1), 0, true);
        fonts[0].drawString(g, strings[124], (Mid.screenWidth >> 1), (Mid.screenHeight >> 2), 3);
        fonts[0].drawString(g, strings[125], (Mid.screenWidth >> 1), (3 * Mid.screenHeight >> 2), 3);
    }

}
