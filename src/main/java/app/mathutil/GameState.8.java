package app.mathutil;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import game.playw.pang.Mid;

public final class GameState extends Canvas {
	public static Stage stage = null;
	public static Panel panel = null;
	public static int levelIndex = 0;
	public static Mob enemy;
	public static Vector blockList;
	public static Vector bullets;
	public static Vector effects;
	public static Vector items;
	public static Actor playerActor = null;
	public static Actor[] actors = null;
	public static Actor[] backgroundActors = null;
	public static Actor introPanel = null;
	public static Actor cursorActor = null;
	public static Actor logoActor = null;
	public static int stageIndex = 0;
	public static int characterIndex = 1;
	public static int phaseTicks;
	public static int lives;
	public static int[] highScores;
	public static MessageBox messageBox = null;
	public static byte lastState = -1;
	public static byte pendingState = -1; // state to activate on the next back key
	public static byte currentState = -1;
	public static int screen = 0;
	public static byte keyEditMode = 0;
	public static byte gamePhase = 0;
	public static byte exitState = -1;
	private int[] cursorPos = new int[2];
	public static String[] strings = null;
	public static final byte[] checkpoints = {1, 3, 7, 11, 15, 17, 18};
	public static int[] upgradeLevels = new int[11];
	public static int levelNumber = 0;
	public static int world = 0;
	public static int reachedCheckpoint = 0;
	public static int progress = 0;
	public static boolean hasSavedGame = false;
	public static int score = 0;
	public static int pendingScore = 0;
	public static int coins = 0;
	public static long elapsedTime = 0L;
	public static long phaseStartTime = 0L;
	public static int highlightIndex = -1;
	public static int bonusCounter = 0;
	public static int upgradeIndex;
	// price of every upgrade level, three entries per upgrade
	public static int[] upgradeCosts = {2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10, 2, 5, 10,
			2, 5, 10, 2, 5, 10, 2, 5, 10};
	public static byte musicTrack;
	public static byte menuMusicTrack;
	public static int cursorX;
	public static int cursorY;
	public static Dialog dialog = null;
	public static Texture[] fonts;
	public static int playMode;
	public static int menuScroll;
	public static int menuTop;
	public static Audio audio;
	public static boolean renderEnabled;
	public static final char[] defaultKeys;
	public static char[] keyBindings;
	public static char[] editedKeys;
	public static byte selectKeyMode;
	public static byte backKeyMode;
	public static int screenParam;
	public static short[] menuItems;
	public static int stackDepth;
	public static int[] dialogBounds;
	public static int progressValue;
	public static int progressMax;
	public static boolean reloading;
	public static int frameCount;
	public static int tickCount;
	public static long loopStartTime;
	public static int framesPerSecond;
	public static int ticksPerSecond;
	public static long currentTime;
	public static long fireTime;
	public static long phaseTime;
	public static int loadingStep;
	public int selectedWorld;
	public static boolean showDebug;
	public static boolean debugOption;
	public static boolean unlockAllLevels;
	public static boolean unlockAllWorlds;
	public static boolean skipPhase;
	public static boolean switchCharacter;
	public static int debugCursor;
	public static int debugUpgradeLevel;
	public static int debugPickup;
	public static int debugCoins;
	public static int debugLanguage;
	public static boolean running;
	public static boolean repaintNeeded;
	public static boolean inputConsumed;
	public static long lastFrameTime;
	public static int frameAccumulator;
	public static int fpsCount;
	public static int tpsCount;
	public static int fpsShown;
	public static int tpsShown;

	private void handleKeyPress(char c) {
		if (dialog != null && !dialog.isReady()) {
			return;
		}
		if (c == '\u0001') {
			// apply the debug switches
			if (skipPhase) {
				gamePhase = 4;
				phaseTime = currentTime;
				phaseTicks = 0;
				skipPhase = false;
			}
			if (debugLanguage != Mid.language) {
				Mid.language = debugLanguage;
				loadLanguage(debugLanguage, false);
			}
			if (debugPickup != -1 && pendingState == 3) {
				addPickup(debugPickup, 0, 0);
				((SoundPlayer) blockList.elementAt(blockList.size() - 1)).setEnabled(true);
			}
			if (debugUpgradeLevel != -1 && pendingState == 3 && enemy != null && enemy.index > 0) {
				upgradeLevels[enemy.index - 1] = debugUpgradeLevel;
			}
			if (debugCoins > 0) {
				coins += debugCoins;
			}
			if (switchCharacter) {
				characterIndex = characterIndex == 0 ? 1 : 0;
				introPanel = new Actor(ResourceLoader.getInstance().load(Config.characterSpriteNames[characterIndex], false), 0, 1, true, false);
				introPanel.setAnimation(0);
			}
			lastState = pendingState;
			currentState = pendingState;
			if (lastState != 3) {
				popState();
			} else {
				screen = -1;
			}

			clearSelection();
			return;
		}

		// left/right changes the selected debug option
		if (c == '\u0003' || c == '\u0004' || c == keyBindings[3] || c == keyBindings[2]) {
			int option = 48 + GameBoard.selection;
			int increase = c != '\u0004' && c != '6' ? 0 : 1;

			switch (option) {
				case 48:
					showDebug = !showDebug;
					return;
				case 49:
					debugUpgradeLevel += increase != 0 ? 1 : -1;
					debugUpgradeLevel = debugUpgradeLevel < -1 ? -1 : debugUpgradeLevel;
					debugUpgradeLevel = debugUpgradeLevel > 3 ? 3 : debugUpgradeLevel;
					return;
				case 50:
					skipPhase = !skipPhase;
					return;
				case 51:
					switchCharacter = !switchCharacter;
					return;
				case 52:
					unlockAllLevels = !unlockAllLevels;
					return;
				case 53:
					debugPickup += increase != 0 ? 1 : -1;
					if (debugPickup < -1) {
						debugPickup = 47;
					}
					if (debugPickup > 47) {
						debugPickup = -1;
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
					unlockAllWorlds = !unlockAllWorlds;
					return;
				case 57:
					debugOption = !debugOption;
					break;
				default:
					break;
			}

			return;
		}

		GameBoard.handleKey(mapKeyCode(c), currentTime);
	}

	/**
	 * Maps the bound direction keys to the menu navigation codes on screens 8 and 13.
	 * @param c	pressed key code
	 * @return result key code
	 */
	private static char mapKeyCode(char c) {
		if (screen != 13 && screen != 8) {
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
		if (screen == 17) {

			if (keyEditMode == 0 || keyEditMode == 2) {

				if (c == '\0') {
					if (menuItems[GameBoard.selection] == 77) {
						// restore the default keys
						System.arraycopy(defaultKeys, 0, editedKeys, 0, defaultKeys.length);
						keyEditMode = 2;
						setScreen(screen, (byte) 8, (byte) 3, screenParam, false, false);
						return;
					}
					keyEditMode = 1;
					int selection = GameBoard.selection;
					setScreen(screen, (byte) 0, (byte) 2, screenParam, false, false);
					GameBoard.select(selection);
					return;
				}
				if (c == '\u0001' && backKeyMode == 3) {
					// go back: save the settings if they changed
					boolean unchanged = true;
					for (int i = 0; i < keyBindings.length; i++) {
						if (keyBindings[i] != editedKeys[i]) {
							unchanged = false;
							break;
						}
					}

					if (!unchanged) {
						System.arraycopy(editedKeys, 0, keyBindings, 0, editedKeys.length);
						saveRecord(4);
						MessageBox.show(0, 1, strings[79].toCharArray(), strings[69].toCharArray(), fonts[3], this, (byte) 1, (byte) 0);
					}

					popState();
					return;
				}
			} else if (keyEditMode == 1) {
				// waiting for the key to bind
				if (c == '\0' || c == '\u0002' || c == '\u0003' || c == '\u0004' || c == '\u0005' || c == '\u0006' || c == '\t' || c == '\b') {
					return;
				} else if (c != '\u0001') {
					placeChar(menuItems[GameBoard.selection] - 72, c);
					keyEditMode = 0;

					int selection = GameBoard.selection;
					if (hasBlankCell()) {
						setScreen(screen, (byte) 8, (byte) 0, screenParam, false, false);
					} else {
						setScreen(screen, (byte) 8, (byte) 3, screenParam, false, false);
					}
					GameBoard.select(selection);
					return;
				} else {
					int selection = GameBoard.selection;
					keyEditMode = 0;
					setScreen(screen, (byte) 8, (byte) 3, screenParam, false, false);
					GameBoard.select(selection);
					return;
				}
			}
		}

		GameBoard.handleKey(mapKeyCode(c), currentTime);

		// go back
		if (c == '\u0001') {
			if (backKeyMode != 0) {
				if (stackDepth >= 0) {
					popState();
				} else if (screen == 0) {
					performAction(34);
				}
			}
		} else if (c == '\0' && selectKeyMode != 0) {
			performAction(menuItems[GameBoard.selection]);
		}

		if (screen == 8) {
			int index = GameBoard.selection << 1;
			if (menuItems[GameBoard.selection] == 68) {
				index = 18 + (!unlockAllLevels && !unlockAllWorlds ? reachedCheckpoint : checkpoints.length - 1) << 1;
			}
			if (cursorX != Config.cursorPositions[index] || cursorY != Config.cursorPositions[index + 1]) {
				cursorX = Config.cursorPositions[index];
				cursorY = Config.cursorPositions[index + 1];
			}
		}
	}

	private static boolean hasBlankCell() {
		for (int i = 0; i < editedKeys.length; i++) {
			if (editedKeys[i] == ' ') {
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
		for (int i = 0; i < editedKeys.length; i++) {
			if (editedKeys[i] == key) {
				editedKeys[i] = ' ';
			}
		}
		editedKeys[index] = key;
	}

	private void performAction(int action) {

		// screens with their own action handling
		switch (screen) {
			case 2:
				// language selection: reload everything in the new language
				renderEnabled = false;
				reloading = true;
				progressMax = 2;
				progressValue = 0;
				reloadScreen();
				releaseImages();
				loadLanguage(Mid.languages[GameBoard.selection], true);
				releaseImages();
				reloadScreen();
				reloading = false;
				if (stackDepth < 0) {
					showMainMenu();
				} else {
					popState();
				}
				renderEnabled = true;
				return;

			case 8:
				if (menuItems[GameBoard.selection] == 68) {
					setScreen(14, (byte) 1, (byte) 3, 10, true, true);
					return;
				}

				resetProgress();
				world = GameBoard.selection;
				selectedWorld = world;
				levelNumber = world * 3;
				lives = 2;
				saveRecord(1);

				if (hasSavedGame) {
					startGame();
					loadRecord(1);
					return;
				}
				setScreen(screen, (byte) 1, (byte) 3, screenParam, false, false);
				saveState((byte) 8);
				return;

			case 14:
				{
					// upgrade shop
					upgradeIndex = GameBoard.selection;
					int level = upgradeLevels[upgradeIndex];

					if (level >= 3) {
						// already at the highest level
						int textIndex = 223 + upgradeIndex;
						MessageBox.show(3, 1, strings[textIndex].toCharArray(), strings[menuItems[upgradeIndex]].toCharArray(), fonts[3],
								this, (byte) 0, (byte) 3);
					} else if (upgradeCosts[upgradeIndex * 3 + level] > coins) {
						int textIndex = 201 + upgradeLevels[upgradeIndex] * 11 + upgradeIndex;
						MessageBox.show(3, 1,
								new StringBuffer().append(strings[textIndex]).append(strings[167]).append(" ")
								.append(upgradeCosts[upgradeIndex * 3 + level]).toString().toCharArray(), strings[menuItems[upgradeIndex]].toCharArray(), fonts[3],
								this, (byte) 0, (byte) 3);
					} else {
						int textIndex = 201 + upgradeLevels[upgradeIndex] * 11 + upgradeIndex;
						if (MessageBox.show(3, 1,
								new StringBuffer().append(strings[textIndex]).append(strings[167]).append(" ")
								.append(upgradeCosts[upgradeIndex * 3 + level]).toString().toCharArray(), strings[menuItems[upgradeIndex]].toCharArray(), fonts[3],
								this, (byte) 5, (byte) 6) == 1) {
							coins -= upgradeCosts[upgradeIndex * 3 + level];
							upgradeLevels[upgradeIndex] = Math.min(3, upgradeLevels[upgradeIndex] + 1);

							if (upgradeLevels[upgradeIndex] == 3) {
								unlockAchievement(3);
								unlockAchievement(4);
								unlockAchievement(5);
								saveRecord(3);
							}
							saveRecord(1);
						}
					}
					dialog = new Dialog(dialogBounds[0] + (dialogBounds[2] >> 1), dialogBounds[1] + (dialogBounds[3] >> 1), dialogBounds[2], dialogBounds[3], false);
					return;
				}

			case 16:
				playMode = GameBoard.selection;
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
						if (screen == 7) {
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
							if (MessageBox.show(1, 1, strings[39].toCharArray(), strings[26].toCharArray(), fonts[3], this, (byte) 5,
									(byte) 6) == 1) {
								int savedCharacter = characterIndex;
								loadRecord(1);
								characterIndex = savedCharacter == characterIndex ? characterIndex : savedCharacter;
								score = 0;
								lives = 2;
								screen = 3;
								levelNumber = selectedWorld * 3;
								resetProgress();
								saveRecord(1);
								startGame();
								return;
							}
							break;
						}
					case 27:
						{
							// quit to the main menu
							if (MessageBox.show(1, 1, strings[40].toCharArray(), strings[27].toCharArray(), fonts[3], this, (byte) 5,
									(byte) 6) == 1) {
								unloadLevel();
								initTimings();
								gamePhase = 0;
								setScreen(0, (byte) 0, (byte) 0, 0, true, false);
								if (Mid.soundOn) {
									playMusic(musicTrack, true, true, false);
									return;
								}
								break;
							}
							dialog = new Dialog(dialogBounds[0] + (dialogBounds[2] >> 1), dialogBounds[1] + (dialogBounds[3] >> 1), dialogBounds[2], dialogBounds[3], false);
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
						playMode = 0;
						if (progress == 0 && !hasSavedGame) {
							int savedCoins = coins;
							resetRecord(1);
							coins = savedCoins;
							setScreen(13, (byte) 1, (byte) 3, 9, true, true);
							return;
						}
						setScreen(15, (byte) 1, (byte) 3, 0, true, true);
						return;
					case 59:
						prepareContinue();
						setScreen(13, (byte) 1, (byte) 3, 9, true, true);
						return;
					case 60:
						playMode = 2;
						setScreen(13, (byte) 1, (byte) 3, 9, true, true);
						return;
					case 61:
						{
							// start a new game over the saved one
							if (MessageBox.show(1, 1, strings[38].toCharArray(), strings[42].toCharArray(), fonts[3], this, (byte) 5,
									(byte) 6) == 1) {
								resetRecord(1);
								setScreen(13, (byte) 1, (byte) 3, 9, true, true);
								stackDepth--;
								return;
							}
							dialog = new Dialog(dialogBounds[0] + (dialogBounds[2] >> 1), dialogBounds[1] + (dialogBounds[3] >> 1), dialogBounds[2], dialogBounds[3], false);
							return;
						}
					case 62:
						loadRecord(1);
						setScreen(8, (byte) 1, (byte) 3, 4, true, true);
						return;
					case 64:
					case 65:
						characterIndex = GameBoard.selection;
						characterIndex = characterIndex == 0 ? 1 : 0;
						applyCharacter();
						if (playMode == 0) {
							setScreen(8, (byte) 1, (byte) 3, 4, true, true);
							return;
						}
						resetProgress();
						startGame();
						return;
					case 69:
						keyEditMode = 0;
						setScreen(17, (byte) 8, (byte) 3, 12, true, true);
						editedKeys = new char[keyBindings.length];
						System.arraycopy(keyBindings, 0, editedKeys, 0, keyBindings.length);
						return;
					case 138:
						{
							// erase all saved data
							if (MessageBox.show(1, 1, strings[37].toCharArray(), strings[42].toCharArray(), fonts[3], this, (byte) 5,
									(byte) 6) == 1) {
								resetRecord(1);
								resetRecord(0);
								resetRecord(2);
								resetRecord(3);
								MessageBox.show(0, 1, strings[139].toCharArray(), strings[138].toCharArray(), fonts[3], this, (byte) 1,
										(byte) 0);
								return;
							}
							dialog = new Dialog(dialogBounds[0] + (dialogBounds[2] >> 1), dialogBounds[1] + (dialogBounds[3] >> 1), dialogBounds[2], dialogBounds[3], false);
							return;
						}
					case 140:
						setScreen(9, (byte) 1, (byte) 3, 0, true, true);
						return;
					case 141:
						loadRecord(2);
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
		renderEnabled = false;
		phaseStartTime = currentTime;
		saveState((byte) 3);
		setPhase(exitState);
		renderEnabled = true;
	}

	private void showHelp() {
		MessageBox.show(0, 1, strings[253].toCharArray(), strings[20].toCharArray(), fonts[3], this, (byte) 0, (byte) 3);
	}

	private void showAbout() {
		MessageBox.show(0, 1, strings[165].toCharArray(), strings[21].toCharArray(), fonts[3], this, (byte) 0, (byte) 3);
	}

	private void beginGame() {
		prepareNewGame();
		saveState((byte) 9);
	}

	private void confirmExit() {
		if (Mid.menuOnExit) {
			saveState((byte) 9);
			return;
		}
		if (MessageBox.show(1, 1, strings[41].toCharArray(), strings[34].toCharArray(), fonts[3], this, (byte) 5, (byte) 6) == 1) {
			// stops the game loop
			running = false;
		}
	}

	private void showVersion() {
		MessageBox.show(0, 1,
				new StringBuffer().append(strings[0]).append("\nV ").append(Mid.version).append(strings[23]).toString()
				.toCharArray(), strings[22].toCharArray(), fonts[3], this, (byte) 0, (byte) 3);
	}

	private void disableSound() {
		Mid.soundOn = false;
		Engine.stopSound();
		Engine.releaseSound();

		if (stackDepth >= 0) {
			popState();
			return;
		}
		saveState(Mid.startedFromMenu ? (byte) 9 : (byte) 1);
	}

	private void enableSound() {
		if (!Mid.soundOn) {
			Mid.soundOn = true;
			playMusic(musicTrack, true, true, false);
		}

		if (stackDepth >= 0) {
			popState();
			return;
		}
		saveState(Mid.startedFromMenu ? (byte) 9 : (byte) 1);
	}

	private static void toggleMusic() {
		Mid.soundOn = !Mid.soundOn;

		if (Mid.soundOn) {
			playMusic(menuMusicTrack, true, false, false);
		}
	}

	/**
	 * Key handling while a level is running.
	 * @param c	pressed key code
	 */
	private void handleGameKey(char c) {
		// level finished: count the remaining score, then continue
		if (gamePhase == 5) {
			if (!dialog.isReady()) {
				return;
			}
			if (c == '\u0002') {
				if (pendingScore > 0) {
					score += pendingScore;
					pendingScore = 0;
					bonusCounter = 0;
					return;
				}
				updateMenu();
			}
			return;
		}
		// level intro: start playing
		if (gamePhase == 0) {
			if (!dialog.isReady()) {
				return;
			}
			if (c == '\u0002') {
				setPhase((byte) 1);
				phaseStartTime = currentTime;
				elapsedTime = 0L;
				System.currentTimeMillis();
				setScreen(screen, (byte) 0, (byte) 4, 5, false, false);
			}
			return;
		}

		if (c == keyBindings[2] || c == '\u0003') {
			setPlayerAction((byte) 2);
		} else if (c == keyBindings[3] || c == '\u0004') {
			setPlayerAction((byte) 3);
		} else if (c == keyBindings[0] || c == '\u0005') {
			setPlayerAction((byte) 0);
		} else if (c == keyBindings[1] || c == '\u0006') {
			setPlayerAction((byte) 1);
		} else if (c == keyBindings[4] || c == '\u0002') {
			fireTime = currentTime + 200L;
			setPlayerAction((byte) 4);
		} else if (c == '\u0001') {
			pauseGame();
		}
	}

	public final void runGameLoop() {
		audio.start();

		lastFrameTime = System.currentTimeMillis();
		frameAccumulator = 0;
		running = true;
		loopStartTime = System.currentTimeMillis();

		while (running) {
			repaintNeeded = false;

			frameAccumulator = (int) (frameAccumulator + updateFrameDelta());

			// one update every 40 ms
			while (frameAccumulator >= 40 && running) {
				repaintNeeded = true;

				tickCount++;

				update();

				inputConsumed = false;

				frameAccumulator -= 40;
			}

			try {
				if (repaintNeeded) {
					frameCount++;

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

		exitCode();
	}
}
