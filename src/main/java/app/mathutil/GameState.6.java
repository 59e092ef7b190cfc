package app.mathutil;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import app.mathutil.playw.pang.Mid;

// Game canvas: spawning, per-frame updates, menu flow and resource loading.
public final class GameState extends Canvas {
    public static Timer scene = null;
    public static Player menu = null;
    public static Runner board;
    public static Vector sprites, blockList, bullets, effects, effects2;
    public static FrameRenderer backButton = null, playerSprite = null;
    public static Image[] hudImages = null;
    public static int menuSelection2 = 0;
    public static int enemyCount;
    public static int level;
    public static int combo;
    public static int[] hazardChances;
    public static int[] hazardTimes;
    public static int[] pickupWeights;
    public static int screenState = 0;
    public static boolean firstRun = false;
    public static byte gameMode3 = 0;
    /**
     * These are ascending bestStage thresholds indexed by health. The last one equals
     * cellFlags.length.
     */
    public static final byte[] checkpoints = {1, 3, 7, 11, 15, 17, 18};
    public static final byte[] cellFlags = new byte[18];
    public static int counters[] = new int[11];
    public static int animFrame3 = 0, cellIndex = 0, health = 0;
    public static int bestStage = 0;
    public static boolean paused = false;
    public static int bonusScore = 0;
    public static long elapsedTime = 0L, elapsedTime2 = 0L, deltaTime = 0L;
    public static int dragDistance = 0, gameMode;
    public static byte ammo2, bombs, confirmMusic, deadMusic;
    public static Image dialogImage = null;
    public static int animFrame;
    public static int animTick;
    public static Image emptyTileImage = null, hudImage2 = null, endImage = null, heroImage = null;
    public static int cursorX, cursorY, cursorX2, cursorY2;
    public static Image backgrounds[] = null, iconImages[] = null;
    public static Animation2[] fonts;
    public static int gameMode2;
    public static int[][] highScores;
    public static int[] bitMasks;
    public static long frameStart, spawnInterval;
    public static int cellX, cellY, cellOffset, cellCount, cellWidth, spawnLane, cellSize, ammo, activeBlock;
    public static Image[] enemyImages;
    public static int loadStep, loadTotal;
    public static boolean loading;
    public static long currentTime, bossTime;
    private static Board scene2;
    public static boolean fastMode;

    private void updateSpawns() {
        if ((currentTime - frameStart > spawnInterval) && enemyCount < cellSize) {
            // This gives 0 or 1, the two regular ball kinds with different speed tables. Below
            // cellX 6 only kind 0 spawns.
            int target = GameMath.randomInt(0, 100) % 2;
            if (cellX < 6) {
                target = 0;
            }
            // Once per ten-spawn cycle, when the counter equals spawnLane, a special kind from
            // Sprite.kinds replaces the ball. Targets from 2 up index kinds from 0.
            if (cellWidth == spawnLane && cellX >= 1) {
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
                createSprite(x, -512 - Config.spawnDistances[type], target, type, (2 * facing - 1) * Config.speedTable[type], Config.offsetTable[type], 1, false);
            } else if (enemyCount + bitMasks[size] > cellSize) {
                frameStart = currentTime;
            } else if (target == 0) {
                createSprite(x, -512 - Config.spawnDistances[size], target, size, (2 * facing - 1) * Config.speedTable[size], Config.offsetTable[size], 1, false);
            } else {
                createSprite(x, -512 - Config.spawnDistances[size], target, size, (2 * facing - 1) * Config.widthTable[size], Config.negWidthTable[size], 1, false);
            }
            frameStart = currentTime;
            // cellWidth cycles through 0 to 9 and a new spawnLane is drawn when it wraps. A
            // spawnLane outside 0 to 9 means no special spawn that cycle.
            cellWidth = (cellWidth + 1) % 10;
            if (cellWidth == 0) {
                spawnLane = GameMath.randomInt(0, 10);
            }
        }
        // This is checked every frame, independent of the spawn timer.
        if (cellCount <= 0) {
            cellX++;
            setDifficulty(cellX);
        }
    }

    private static void updateEffects() {
        int[] it2;
        for (int j = 0; j < effects2.size(); j++) {
            it2 = (int[]) effects2.elementAt(j);
            // Entries rise 128 per call and end 768 above the start. From y 1000 the entry goes
            // 872, 744 … 232, 104 and is dropped on the eighth call.
            if (it2[2] < it2[4]) {// y
                effects2.removeElementAt(j--);
            } else {
                it2[2] -= 128;
            }
        }
    }

    public static void addEffect(int k, int l, int m, int n) {
        int[] i = new int[5];

        i[0] = m;
        i[3] = n;
        i[1] = k;
        i[2] = l;
        // Slots are [0]=m, [1]=k, [2]=current y, [3]=n, and [4]=the y past which updateEffects
        // drops the entry.
        i[4] = l - 768;
        effects2.addElement(i);
    }

    private static void updateUnitGroups() {
        if (!Hud.isActive()) {
            return;
        }
        Vector vec;
        Hud amunition;
        int j, influenceCount;
        boolean fly, allDead = true;
        for (int i = 0; i < bullets.size(); i++) {
            vec = (Vector) bullets.elementAt(i);
            influenceCount = 0;
            fly = false;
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
                bullets.removeElementAt(i--);
            }
        }
    }

    private void updateBalls() {
        Bullet obj;
        int created, kind, size, x1, y1;
        int widthTable[];
        int speedTable[];

        // Balls step only on frames where tickDue holds. tickCount wraps once it reaches tickLimit
        // at the end of this method.
        Bullet.tickCount++;

        for (int i = 0; i < sprites.size(); i++) {
            obj = (Bullet) sprites.elementAt(i);

            if (Bullet.tickDue()) {
                obj.step();
            }
            if (!obj.alive) {
                sprites.removeElementAt(i--);
                // This mirrors the capacity check in updateSpawns. In gameMode2 1, kinds 0 and 1
                // release their bitMasks weight and every other ball releases 1.
                enemyCount -= (gameMode2 == 1 && (obj.getKind() == 1 || obj.getKind() == 0)) ? bitMasks[obj.size] : 1;
            }
        }

        // split balls may trigger further splits in the same frame
        do {
            // The pass repeats only while a split happened. Each fired ball is marked done and
            // sizes stop at 4, so the loop ends.
            created = 0;
            for (int i = 0; i < sprites.size(); i++) {
                obj = (Bullet) sprites.elementAt(i);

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
                                        widthTable = Config.widthTable;
                                        speedTable = Config.negWidthTable;
                                    } else {
                                        widthTable = Config.speedTable;
                                        speedTable = Config.offsetTable;
                                    }
                                    // Children read the next size's entries. Kind 1 uses
                                    // widthTable and negWidthTable, and other kinds use speedTable
                                    // and offsetTable.
                                    size++;
                                    x1 = adjustPosition(obj.x, obj.y, size, true);
                                    y1 = obj.y;
                                    createSprite(x1, y1, kind, size, -widthTable[size], speedTable[size], obj.variant, false);
                                    x1 = adjustPosition(obj.x, obj.y, size, false);
                                    createSprite(x1, y1, kind, size, widthTable[size], speedTable[size], obj.variant, false);
                                    created = 1;
                                }
                                break;
                            }
                            if (obj.mode == 2) {
                                if (size != 4) {
                                    if (obj.getKind() == 1) {
                                        widthTable = Config.widthTable;
                                        speedTable = Config.negWidthTable;
                                    } else {
                                        widthTable = Config.speedTable;
                                        speedTable = Config.offsetTable;
                                    }
                                    size++;
                                    x1 = adjustPosition(obj.x, obj.y, size, true);
                                    y1 = obj.y;

                                    Bullet newBall = createSprite(x1, y1, kind, size, -widthTable[size], speedTable[size], obj.variant, false);
                                    int prob = 0;
                                    // This is the percent chance that a size-4 child keeps the
                                    // mode 2 chain: 20, 40 or 60 for counters[7] of 1 to 3,
                                    // otherwise 0, and rand < 0 never holds.
                                    switch (counters[7]) {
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
                                    newBall = createSprite(x1, y1, kind, size, widthTable[size], speedTable[size], obj.variant, false);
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
                                    widthTable = Config.widthTable;
                                    speedTable = Config.negWidthTable;
                                } else {
                                    widthTable = Config.speedTable;
                                    speedTable = Config.offsetTable;
                                }
                                size++;
                                x1 = adjustPosition(obj.x, obj.y, size, true);
                                y1 = obj.y;

                                Bullet newBall = createSprite(x1, y1, kind, size, -widthTable[size], speedTable[size], obj.variant, false);
                                if (newBall != null) {
                                    newBall.schedule(currentTime + Config.rewardTable[18], 4, 0);
                                }
                                x1 = adjustPosition(obj.x, obj.y, size, false);
                                newBall = createSprite(x1, y1, kind, size, widthTable[size], speedTable[size], obj.variant, false);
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
                            int range = Config.timingTable[size];
                            int rangeSq = range * range;
                            for (int k = 0; k < sprites.size(); k++) {
                                Bullet other = (Bullet) sprites.elementAt(k);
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
                                board.addEvent(17, Config.rewardTable[17], 0);
                            }
                            break;
                        case 6:
                            board.addEvent(18, Config.rewardTable[18], 0);
                            break;
                        case 7: {
                            Enemy hero = new Enemy(1, obj.x, obj.y);
                            effects.addElement(hero);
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
            for (int i = 0; i < blockList.size(); i++) {
                it = (SoundPlayer) blockList.elementAt(i);
                if (it.active) {
                    it.update();
                } else {
                    blockList.removeElementAt(i--);
                }
            }
        }
    }

    private void updateHazards() {
        if (Enemy.canUpdate()) {
            spawnHazard();
            Enemy creatures;
            for (int i = 0; i < effects.size(); i++) {
                creatures = (Enemy) effects.elementAt(i);
                if (creatures.active) {
                    creatures.update();
                } else {
                    effects.removeElementAt(i--);
                }
            }
        }
    }

    private static void spawnHazard() {
        int roll = GameMath.randomInt(1, 100), accum = 0, force = -1;
        if (currentTime > deltaTime) {
            for (int i = 0; i < 5; i++) {
                // hazardTimes are in seconds, while elapsedTime is in milliseconds. A time of zero
                // or less keeps that hazard off. Chances of unlocked hazards stack: with hazards 0
                // and 1 at 10 and 20, rolls below 10 give hazard 0, rolls from 10 to 29 give
                // hazard 1, and higher rolls give nothing.
                if (elapsedTime / 1000L > hazardTimes[i] && hazardTimes[i] > 0) {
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
                    effects.addElement(hero);
                    break;
                }
                case 1: {
                    // This keeps x at least screenSizes[1][0] inside each edge of the 15360 width.
                    int x1 = GameMath.randomInt(Config.screenSizes[1][0], 15360 - Config.screenSizes[1][0]);
                    Enemy hero = new Enemy(force, x1, 0);
                    effects.addElement(hero);
                    break;
                }
                case 2: {
                    // three hazards in a diagonal line from the side the sprite faces
                    int step = 3 * (Config.screenSizes[2][0] >> 1);
                    int height = Config.screenSizes[2][1];
                    boolean leftward = true;
                    boolean downward = true;
                    int x1;
                    // The start side and the direction of the line follow Sprite.facing(), with x
                    // one width beyond the edge.
                    if (Sprite.facing() == 1) {
                        x1 = 0 - Config.screenSizes[2][0];
                    } else {
                        leftward = false;
                        x1 = 15360 + Config.screenSizes[2][0];
                    }
                    int y1;
                    if (Sprite.facing() == 1) {
                        y1 = 14848 - board.groundHeight() - height;
                    } else {
                        downward = false;
                        y1 = 0 + board.groundHeight() + height;
                    }
                    for (int i = 0; i < 3; i++) {
                        Enemy hero = new Enemy(force, x1, y1);
                        effects.addElement(hero);
                        x1 += leftward ? -step : step;
                        y1 += downward ? height >> 1 : -(height >> 1);
                    }
                    break;
                }
                case 4: {
                    int x1 = Sprite.facing() == 1 ? 0 - Config.screenSizes[4][0] : 15360 + Config.screenSizes[4][0];
                    Enemy hero = new Enemy(force, x1, 1920);
                    effects.addElement(hero);
                    break;
                }
                default:
                    break;
            }
            // The next roll comes no sooner than 6 s later, whether or not anything spawned.
            deltaTime = currentTime + 6000L;
        }
    }

    private static int adjustPosition(int x, int y, int size, boolean left) {// true = left, false = right

        short id;
        int offset = Config.spawnDistances[size];
        if (left) {
            x -= offset;
        } else {
            x += offset;
        }
        for (int i = 0; i < Bullet.shapeRows[size].length; i++) {
            // shapeCoords holds x,y pairs, so point i is at [2i] and [2i+1] relative to the ball.
            id = (short) menu.getLayer(0).tileAt(Bullet.shapeCoords[size][i << 1] + x, Bullet.shapeCoords[size][(i << 1) + 1] + y);
            // On overlap the ball moves one unit back toward the parent and the scan starts over,
            // so the cost grows with overlap depth.
            if (menu.getLayer(0).isSolid(id)) {// collision detection
                if (left) {
                    x += 1;
                } else {
                    x -= 1;
                }
                i = 0;
            }
            // Near the 512 or 14848 limits nudging stops and x is returned as it is.
            if (x <= 512 || x >= 14848) {
                System.out.println("Problem!!!!!!!!!!!!!!!!!!!!!! the new ball is almost out of screen");
                break;
            }
        }
        return x;
    }

    public static void addPickup(int tipo, int x, int y) {
        int time, ssc, index2;

        if (tipo == -1) {
            // -1 asks for a random type. It stays -1 when the roll falls past the summed weights,
            // and then nothing drops.
            tipo = pickWeightedIndex();
        }

        if (tipo != -1) {
            index2 = tipo;
            // Indices 13 to 42 share type 13's time and reward, and 43 to 47 share type 14's.
            // index2 keeps the exact index.
            if (tipo >= 13 && tipo < 43) {
                tipo = 13;
            } else if (tipo >= 43 && tipo < 48) {
                tipo = 14;
            }

            time = Config.timeLimits[tipo];
            ssc = Config.rewardTable[tipo];
            // Only types below counters.length (11) have a counter.
            int counter = tipo < counters.length ? counters[tipo] : 0;
            blockList.addElement(
                    new SoundPlayer(x, y, index2, tipo, time, ssc, counter)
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
                    res += GameMath.randomInt(0, 4);
                }

                break;
            }
        }
        return res;
    }

    private void updateGameState() {
        if (gameMode3 == 4) {
            // bossTime is 1500 ms after phase 4 starts. The crashed flag keeps this from running
            // twice.
            if (!board.crashed && (currentTime > (bossTime))) {
                setScreen(screenState, (byte) 0, (byte) 0, 5, false, false);
                board.removeEvent(9);
                board.crash();
                clearSelection();
                return;
            }
        } else {

            // Modes other than 0 and 2 end when cellX reaches 99. Modes 0 and 2 end when no
            // enemies are left while dragDistance is still positive.
            if (gameMode2 != 0 && gameMode2 != 2) {
                if (cellX == 99) {
                    setPhase((byte) 4);
                    bossTime = currentTime + 1500L;
                    // Returning here skips the life check for this frame.
                    return;
                }
            } else if (enemyCount <= 0 && dragDistance > 0) {
                setPhase((byte) 4);
                bossTime = currentTime + 1500L;
                return;
            } else if (dragDistance <= 0 && !board.finished) {
                board.removeEvent(9);
                board.removeEvent(15);
                board.checkEnd();
            }
            if (board.life <= 0) {
                // The time since elapsedTime2 is added before the state is saved.
                elapsedTime += currentTime - elapsedTime2;
                if (level < 0) {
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
        // This finds the first entry below bonusScore, so ties stay above the new score. Lower
        // entries shift down one and the last drops off. If no entry is lower the table is
        // unchanged, and descending order is kept if it already held.
        while (!b && i < highScores[gameMode2].length) {
            b = highScores[gameMode2][i] < bonusScore;
            i++;
        }
        if (b) {
            i--;
            for (int j = highScores[gameMode2].length - 1; j > i; j--) {
                highScores[gameMode2][j] = highScores[gameMode2][j - 1];
            }
            highScores[gameMode2][i] = bonusScore;
        }
    }

    private void updateMenu() {
        switch (gameMode2) {
            case 0:
                if (fastMode) {
                    health = checkpoints.length - 1;
                    saveState((byte) 6);
                    return;
                }
                if (animFrame3 % 3 != 0 && animFrame3 != 53) {
                    saveState((byte) 4);
                } else {
                    // A stage counts toward bestStage only the first time it is marked 2.
                    if (cellFlags[cellIndex] != 2) {
                        cellFlags[cellIndex] = 2;
                        bestStage++;
                        updateAchievement(0);
                        updateAchievement(1);
                        updateAchievement(2);
                    }
                    if (paused || bestStage != checkpoints[health]) {
                        showLevelIntro();
                    } else {

                        health++;
                        // Past the last checkpoint, health is held at the last index.
                        if (health == checkpoints.length) {
                            health = checkpoints.length - 1;
                            saveState((byte) 6);
                        } else {
                            // This opens the cells between the old and new checkpoint. Moving from
                            // 3 to 7 sets cellFlags[3] to [6] to 1, and the bound of 18 stays
                            // within cellFlags.
                            for (int i = checkpoints[health - 1]; i < checkpoints[health]; i++) {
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
        // backgrounds survive releaseImages, so they are loaded once.
        if (backgrounds == null) {
            backgrounds = new Image[2];
            backgrounds[0] = ResourceLoader.instance().loadImage("logo.png");
            backgrounds[1] = ResourceLoader.instance().loadImage("logo_ls.png");
        }
        loadMusic();
        if (Mid.languageIndex == -1) {// first run
            Mid.languageIndex = 0;
            firstRun = true;
        }
        loadLanguage(Mid.languageIndex, true);
        new FrameRenderer(ResourceLoader.instance().loadSprite("mbg", false), 0, 1, true, false);
        tick();
        // This fills the bar before Board is built.
        loadStep = loadTotal;
        tick();
        scene2 = new Board();
        loading = false;
    }

    private static void releaseImages() {
        fonts = null;
        backButton = null;
        dialogImage = null;
        emptyTileImage = null;
        hudImage2 = null;
        endImage = null;
        heroImage = null;
        hudImages = null;
        // backgrounds, iconImages, enemyImages and the sound handles are not released here.
        System.gc();
    }

    private final void loadMusic() {
        Engine.prepare();
        ammo2 = Engine.loadSound("menu.mid");
        tick();
        Engine.prepare();
        bombs = Engine.loadSound("game.mid");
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
        loadTotal = 5;
        tick();
        loadData(1);
        tick();
        loadData(0);
        tick();
        loadData(2);
        tick();
        loadData(3);
        tick();
        enemyImages = new Image[2];
        enemyImages[0] = ResourceLoader.instance().loadImage("splash.png");
        enemyImages[1] = ResourceLoader.instance().loadImage("splash_ls.png");
        tick();
        loading = false;
    }

    private static void releaseSplash() {
        enemyImages = null;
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

        iconImages = new Image[2];
        iconImages[0] = ResourceLoader.instance().loadImage("win.png");
        iconImages[1] = ResourceLoader.instance().loadImage("win_ls.png");
        tick();
        loading = false;
    }

    private static void releaseWinImages() {
        iconImages = null;
    }

}
