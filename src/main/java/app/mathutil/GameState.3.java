package app.mathutil;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.pang.Mid;

public final class GameState extends Canvas {
   public static Timer timer = null;
   public static GameData gameData = null;
   public static int counter = 0;
   public static Arena arena;
   public static Vector sprites;
   public static Vector blockList;
   public static Vector bullets;
   public static Vector effects;
   public static Vector pendingList = null;
   public static Vector extraList;
   public static Vector effects2;
   public static Button activeButton = null;
   public static Button[] buttons2 = null;
   public static Button firstButton = null;
   public static Button secondButton = null;
   public static Image[] hudImages = null;
   public static int stepIndex = 0;
   public static int stepCount = 1;
   public static int imageIndex;
   public static Popup currentDialog = null;
   public static Popup dialogPanel = null;
   public static byte currentScene = -1;
   public static byte lastScene = -1;
   public static int screenState = 0;
   public static byte menuSelection2 = 0;
   public static boolean firstRun = false;
   public static byte dialogState = 0;
   private int[] cursorPos = new int[2];
   private int[] cursorSize = new int[2];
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
   public static int phase = 0;
   public static int backgroundColor2 = -6951677;
   public static String[] strings = null;
   public static final byte[] checkpoints = new byte[]{1, 3, 7, 11, 15, 17, 18};
   public static int animFrame3 = 0;
   public static int cellIndex = 0;
   public static int subIndex = 0;
   public static Image backgroundStrip = null;
   public static Dialog dialog = null;
   public static Image[] backgrounds = null;
   public static Animation2[] fonts;
   public static int gameMode2;
   public static byte menuState;
   public static byte offsetY;
   public static short[] spriteFrames;
   public static short[][] frameSets;
   public static short[] animFrames;
   public static Image[] enemyImages;
   public static int loadStep;
   public static int loadTotal;
   public static boolean loading;
   public static int fpsCount;
   public static int fpsShown;
   public static int tickCount;
   public static int ticksShown;
   public static long lastFrameTime2;
   public static long fpsStartTime;
   public static long frameTime;
   public static boolean isLandscape;
   private static int backgroundHue;
   public boolean animating;
   public static long currentTime;
   public static long alertDeadline;
   public static boolean showFps;
   public static boolean animating2;
   public static boolean darkMode;

   public final void paint(Graphics graphics) {
      this.paintScene(graphics);
      // frame-rate overlay, refreshed once per second
      if (fonts != null && showFps && fonts[3] != null) {
         // The order matters: the interval is taken to the previous paint's timestamp before
         // lastFrameTime2 is refreshed, so a window closes one frame late.
         frameTime = lastFrameTime2 - fpsStartTime;
         lastFrameTime2 = System.currentTimeMillis();
         // The bar width scales from a 240-pixel design width: on a 640-wide screen it is
         // 40*640/240 = 106, and (640-106)>>1 = 267 centres it. Minus binds tighter than shift, so
         // the subtraction happens first.
         int barWidth = 40 * Mid.screenWidth / 240;
         int fontHeight = fonts[3].height;
         graphics.setColor(16711680);
         graphics.fillRect(Mid.screenWidth - barWidth >> 1, 0, barWidth, fontHeight);
         // When at least a second has passed since fpsStartTime, the bar is redrawn in magenta
         // (0xFF00FF) over the red one and the completed count is shown. The counters are then
         // reset and a new window starts at this paint's timestamp. The early return skips the
         // tick figure for that one frame.
         if (frameTime >= 1000L) {
            graphics.setColor(16711935);
            graphics.fillRect(Mid.screenWidth - barWidth >> 1, 0, barWidth, fontHeight);
            fonts[3].drawText(graphics, fpsCount + "", (Mid.screenWidth >> 1) - 20, fontHeight, 33);
            ticksShown = tickCount;
            fpsShown = fpsCount;
            fpsCount = 0;
            tickCount = 0;
            fpsStartTime = lastFrameTime2;
            return;
         }

         fonts[3].drawText(graphics, fpsShown + "", (Mid.screenWidth >> 1) - 20, fontHeight, 33);
         fonts[3].drawText(graphics, ticksShown + "", (Mid.screenWidth >> 1) + 20, fontHeight, 33);
      }
   }

   private void paintScene(Graphics graphics) {
      // The fill colour is opaque black, and setColor ignores the alpha byte. While loading, an
      // out-of-range progress draws nothing, so the previous frame stays on screen.
      if (!animating2) {
         fillColorRect(graphics, 0, 0, Mid.screenWidth, Mid.screenHeight, -16777216);
      } else if (loading) {
         if (loadTotal <= 0 || loadStep > loadTotal || loadStep < 0) {
            return;
         }

         this.drawProgressBar(graphics);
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

               fonts[0].drawTextInBox(graphics, strings[3], 0, 0, Mid.screenWidth, Mid.screenHeight, 3);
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

         if (currentScene != lastScene) {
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
            drawTitleScreen(graphics);
            break;
         case 6:
            paintHelp(graphics);
            break;
         case 8:
            paintStageMenu(graphics);
            break;
         case 9:
            this.paintExtraScreen(graphics);
            break;
         case 12:
            graphics.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, Mid.screenWidth, Mid.screenHeight);
            fonts[0].drawTextInBox(graphics, strings[3], 0, 0, Mid.screenWidth, Mid.screenHeight, 3);
            return;
         }

         paintBackgroundStrip(graphics, menuState, offsetY);
      }
   }

   private static void paintArrows(Graphics graphics) {
      graphics.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
      graphics.drawImage(hudImages[5], Config.textY - Config.okX, Config.textX - Config.okY, 3);
      graphics.drawImage(hudImages[7], Config.textY + Config.okX, Config.textX - Config.okY, 3);
      graphics.drawImage(hudImages[6], Config.textY + Config.okX, Config.textX, 3);
      graphics.drawImage(hudImages[8], Config.textY - Config.okX, Config.textX, 3);
      graphics.drawImage(hudImages[10], Config.textHeight, Config.textWidth, 3);
      // highlight the pressed direction
      switch(findMinTimerIndex()) {
      case 0:
         graphics.drawImage(hudImages[1], Config.textY - Config.okX, Config.textX - Config.okY, 3);
         break;
      case 1:
         graphics.drawImage(hudImages[3], Config.textY + Config.okX, Config.textX - Config.okY, 3);
         break;
      case 2:
         graphics.drawImage(hudImages[4], Config.textY - Config.okX, Config.textX, 3);
         break;
      case 3:
         graphics.drawImage(hudImages[2], Config.textY + Config.okX, Config.textX, 3);
      }

      // The alert image overlays hudImages[10] only while its deadline is still ahead of
      // currentTime.
      if (alertDeadline > currentTime) {
         graphics.drawImage(hudImages[9], Config.textHeight, Config.textWidth, 3);
      }

   }

   private static void paintTitle(Graphics graphics) {
      graphics.setColor(GameMath.hsvToRgb(backgroundHue, 100, 100));
      graphics.fillRect(0, 0, Mid.screenWidth, Mid.screenHeight);
      // The anchors are the MIDP Graphics flags: 3 centres on both axes, 17 is HCENTER|TOP, 33 is
      // HCENTER|BOTTOM and 6 is LEFT|VCENTER.
      graphics.drawImage(enemyImages[imageIndex], Mid.screenWidth >> 1, Mid.screenHeight >> 1, 3);
      fonts[0].drawTextInBox(graphics, strings[2], 0, Mid.screenHeight * 3 / 4, Mid.screenWidth, Mid.screenHeight, 17);
   }

   public static final void paintBackgroundStrip(Graphics graphics, int y, int anchor) {
      int x = 0;

      // tile the strip across the screen width
      for(int stripWidth = backgroundStrip.getWidth(); x <= Mid.screenWidth; x += stripWidth) {
         graphics.drawImage(backgroundStrip, x, y + Config.initialVelocity, anchor);
      }

   }

   private final void paintStage(Graphics graphics) {
      paintStageBackground(graphics);
      graphics.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
      if (screenState == 5) {
         paintBackgroundStrip(graphics, Config.scrollStep, 17);
         // The label's string index comes from frameSets[16] for the current game mode. In state 2
         // a negative selection falls back to entry 0. Other states look up
         // spriteFrames[screenState], which therefore needs an entry for each of them.
         fonts[0].drawText(graphics, strings[frameSets[16][gameMode2]], Mid.screenWidth >> 1, Config.scrollStep, 17);
      } else if (screenState == 0) {
         graphics.drawImage(backgrounds[imageIndex], 0, Mid.screenHeight >> 1, 6);
      } else if (screenState == 2) {
         paintBackgroundStrip(graphics, Config.scrollStep, 17);
         int entry = Board.selected >= 0 ? Board.selected : 0;
         fonts[0].drawText(graphics, Mid.entryNames[entry], Mid.screenWidth >> 1, Config.scrollStep, 17);
      } else {
         paintBackgroundStrip(graphics, Config.scrollStep, 17);
         fonts[0].drawText(graphics, strings[spriteFrames[screenState]], Mid.screenWidth >> 1, Config.scrollStep, 17);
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
      int panelWidth = Config.fullCircle;
      int panelHeight = Config.arcEnd;
      switch(dialogState) {
      case 0:
         int roundTotal = 3;
         // Cell 17 is counted out of two rounds and every other cell out of three. The shown round
         // cycles 1..3 through animFrame3 % 3 + 1.
         if (cellIndex == 17) {
            roundTotal = 2;
         }

         if (dialog != null) {
            dialog.drawBack(graphics);
            if (dialog.isReady()) {
               if (gameMode2 == 0) {
                  // This paint has a side effect: on cell 16 at round 3 it switches arena.index to
                  // 1 before the text is drawn.
                  if (cellIndex == 16 && animFrame3 % 3 + 1 == 3) {
                     arena.index = 1;
                  }

                  // The title string index is 86 + 2*cellIndex, so cell 16 reads strings[118].
                  fonts[0].drawText(graphics, strings[86 + (cellIndex << 1)], Config.arcStart + (panelWidth >> 1), Config.arcStep + panelHeight * 3 / 10, 3);
                  int round = animFrame3 % 3 + 1;
                  fonts[0].drawText(graphics, "(" + round + "/" + roundTotal + ")", Config.arcStart + (panelWidth >> 1), Config.arcStep + panelHeight * 4 / 10, 3);
               } else {
                  fonts[0].drawText(graphics, strings[59], Config.arcStart + (panelWidth >> 1), Config.arcStep + panelHeight * 3 / 10, 3);
                  fonts[3].drawTextInBox(graphics, strings[85], Config.arcStart + panelWidth * 5 / 100, Config.arcStep + panelHeight * 3 / 10, panelWidth * 9 / 10, panelHeight * 3 / 10, 3);
               }

               dialog.draw(graphics);
               // blinking prompt
               if (currentTime / 200L % 2L == 0L) {
                  String prompt = strings[2];
                  int promptX = Config.arcStart;
                  int fontHeight = fonts[0].height;
                  fonts[0].drawTextInBox(graphics, prompt, promptX, Config.arcStep + panelHeight * 65 / 100 - fontHeight, Config.fullCircle, fontHeight << 1, 3);
               }
            }
         }

         drawHud(graphics);
         break;
      case 1:
      case 2:
      case 4:
         // Layers are painted back to front: effects, animations, each visible Hud in every bullet
         // row, the arena, sprites (only while Bullet is active), blocks, then enemies, floating
         // numbers and countdowns on an unclipped screen.
         this.drawEffects(graphics);
         drawAnimations(graphics);

         for(int layer = 0; layer < bullets.size(); ++layer) {
            Vector row = (Vector)bullets.elementAt(layer);

            for(int index = 0; index < row.size(); ++index) {
               Hud hud;
               if ((hud = (Hud)row.elementAt(index)).visible) {
                  hud.draw(graphics);
               }
            }
         }

         arena.draw(graphics);
         if (Bullet.isActive()) {
            for(int index = 0; index < sprites.size(); ++index) {
               ((Bullet)sprites.elementAt(index)).draw(graphics);
            }
         }

         for(int index = 0; index < blockList.size(); ++index) {
            ((SoundPlayer)blockList.elementAt(index)).draw(graphics);
         }

         graphics.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);

         for(int index = 0; index < effects.size(); ++index) {
            Enemy enemy;
            (enemy = (Enemy)effects.elementAt(index)).paint(graphics);
         }

         // floating numbers: {value, x, y, kind}
         for(int index = 0; index < effects2.size(); ++index) {
            int[] popup;
            // Kind 0 uses fonts[5] and any other kind uses fonts[4]. The positions are world
            // coordinates mapped through Timer.
            if ((popup = (int[])effects2.elementAt(index))[3] == 0) {
               fonts[5].drawText(graphics, popup[0] + "", Timer.toScreenX(popup[1]), Timer.toScreenY(popup[2]), 33);
            } else {
               fonts[4].drawText(graphics, popup[0] + "", Timer.toScreenX(popup[1]), Timer.toScreenY(popup[2]), 33);
            }
         }

         Vector events;
         if ((events = arena.events) != null) {
            for(int index = 0; index < events.size(); ++index) {
               long[] event;
               // Event kind 9 carries an absolute deadline in event[1]. The remaining seconds
               // truncate, so 2999 ms shows "2". While more than two whole seconds remain, bullets
               // stay active; after that, tryReserveChannel(100, 2) decides each frame.
               if ((int)(event = (long[])events.elementAt(index))[0] == 9) {
                  int secondsLeft = (int)((event[1] - currentTime) / 1000L);
                  fonts[2].drawText(graphics, secondsLeft + "", Config.arcStart + (Config.fullCircle >> 1), Config.arcStep + (Config.arcEnd >> 1), 3);
                  Bullet.setActive(secondsLeft > 2 || tryReserveChannel(100, 2));
               }
            }
         }

         drawHud(graphics);
      case 3:
      default:
         break;
      case 5:
         arena.draw(graphics);
         drawHud(graphics);
         paintResults(graphics);
      }

   }

   public static void fillColorRect(Graphics graphics, int x, int y, int width, int height, int color) {
      graphics.setColor(color);
      graphics.fillRect(x, y, width, height);
   }

   private void paintIntro(Graphics graphics) {
      // animating is false while the intro frame is drawn and becomes true only after it
      // completes.
      this.animating = false;
      fillColorRect(graphics, 0, 0, Mid.screenWidth, Mid.screenHeight, 0);
      switch(phase) {
      case 1:
      case 5:
         graphics.drawImage(background, Mid.screenWidth >> 1, Mid.screenHeight >> 1, 3);
         graphics.drawRGB(backBuffer, 0, bufferRowWidth, bufferX, bufferY, bufferRowWidth, bufferHeight, true);
         break;
      case 2:
      case 4:
         graphics.drawImage(background, Mid.screenWidth >> 1, Mid.screenHeight >> 1, 3);
         break;
      case 3:
         graphics.drawImage(background, Mid.screenWidth >> 1, Mid.screenHeight >> 1, 3);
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

      this.animating = true;
   }

   private void paintMenuList(Graphics graphics) {
      int rowTop = Board.getRowsTop();
      // Board modes 1 and 100 clip to the board rectangle, and other modes to its full-height
      // column. Both clips are inset one pixel on each side.
      if (Board.mode != 1 && Board.mode != 100) {
         graphics.setClip(Board.left + 1, 0, Board.width - 2, Mid.screenHeight);
      } else {
         graphics.setClip(Board.left + 1, Board.top, Board.width - 2, Board.height);
      }

      // Row heights can vary: rowHeight is read for the current row before it increments and is
      // added to rowTop. Both firstRow and lastRow are painted.
      for(int row = Board.firstRow; row <= Board.lastRow; rowTop += Board.rowHeight(row++)) {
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
            // animFrames.
            if (Board.selected > 0) {
               drawWipe(graphics, Config.boxSize, Mid.screenHeight >> 1, Config.colorWhite, (byte)1, Config.boxHalf);
            }

            if (Board.selected < animFrames.length - 1) {
               drawWipe(graphics, Mid.screenWidth - Config.boxSize, Mid.screenHeight >> 1, Config.colorWhite, (byte)0, Config.boxHalf);
            }
         } else {
            Board.drawLabel(graphics, Config.colorWhite);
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
      switch(menuSelection2) {
      case 0:
      default:
         break;
      case 1:
         // Board.selected must index animFrames here. Whether the line shows is decided by
         // tryReserveChannel(200, 1) each frame.
         if (tryReserveChannel(200, 1)) {
            fonts[3].drawTextInBox(graphics, strings[78] + strings[animFrames[Board.selected]], Config.ballSize, Config.ballSpacing + Config.shotX, Mid.screenWidth - (Config.ballSize << 1), Config.aimRange, 3);
         }
         break;
      case 2:
         fonts[3].drawTextInBox(graphics, strings[80], Config.ballSize, Config.ballSpacing + Config.shotX, Mid.screenWidth - (Config.ballSize << 1), Config.aimRange, 3);
      }

   }

   private void paintMenuItem(Graphics graphics, int drawIndex, int top, boolean selected) {
      switch(Board.type) {
      case 0:
         drawMenuLabel(graphics, drawIndex, top, selected);
         return;
      case 3:
         drawLevelScore(graphics, drawIndex, top);
         return;
      case 4:
         drawTileHint(graphics, drawIndex, selected);
         return;
      case 7:
      case 13:
         drawLevelEntry(graphics, drawIndex, top);
         return;
      case 8:
         drawHeroEntry(graphics, drawIndex, top);
         return;
      case 9:
         drawSelectorAt(graphics, drawIndex, selected);
         if (selected) {
            // The caption runs backwards through the strings: row 0 shows strings[67] and row 1
            // shows strings[66].
            fonts[0].drawText(graphics, strings[67 - drawIndex], Mid.screenWidth >> 1, Mid.screenHeight - 50, 3);
         }
         break;
      case 10:
         drawItemText(graphics, drawIndex, top, selected);
         return;
      case 11:
         drawTileEntry(graphics, drawIndex, top);
         return;
      case 12:
         drawItemWithCode(graphics, drawIndex, top, selected);
         return;
      case 14:
         drawStageEntry(graphics, drawIndex, top);
         return;
      case 15:
         drawMenuItem(graphics, drawIndex, top, selected);
         return;
      default:
         return;
      }

   }
}
