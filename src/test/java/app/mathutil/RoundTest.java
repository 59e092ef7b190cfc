package app.mathutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Issue 6: story mode into a round, playing it, and clearing rounds and worlds up to the ending. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoundTest {
    @Test
    public void a_storyModeGoesThroughCharacterWorldMapAndTutorialToTheRoundIntro() {
        toFirstRound();
        assertEquals("the round's time limit", 100, GameState.timeLimit);
    }

    /** Main menu, Play, Adventure (a new game), character, world map, first world, tutorial pages. */
    static void toFirstRound() {
        Play.toMainMenu();
        Play.toWorldMap();
        assertEquals("only the first world is open", 1, GameState.cellFlags[0] + GameState.cellFlags[1]);
        Play.toRoundIntro();
        atRoundIntro(0);
    }

    @Test
    public void b_aRoundMovesFiresSplitsBallsDropsPickupsAndRunsTheCountdown() {
        Play.key(Play.FIRE);
        Play.waitFor("play", () -> GameState.roundPhase == 1);
        GameState.runner.addEvent(6, 0, 100000); // a long shield: balls don't cost a life here
        assertTrue("the level's pickup and hazard odds", GameState.pickupWeights[13] > 0 && GameState.hazardChances[0] > 0);
        java.util.Arrays.fill(GameState.pickupWeights, 0);
        GameState.pickupWeights[11] = 100; // every pop drops an extra life
        GameState.hazardTimes[0] = 1;
        GameState.hazardChances[0] = 100;
        Bullet ball = (Bullet) GameState.balls.firstElement();
        ball.x = GameState.runner.x; // the ball on the runner, in the harpoon's way
        ball.y = GameState.runner.y - GameState.runner.bodyHeight / 2;
        int livesBefore = GameState.lives; // read before the shot: the pop drops its pickup on the runner
        Play.key(Play.FIRE);
        Play.waitFor("the ball splits in two of the next size", () -> GameState.balls.size() == 2);
        assertEquals(1, ((Bullet) GameState.balls.elementAt(0)).size);
        assertTrue("score", GameState.score > 0);
        Play.waitFor("the extra life collected", () -> GameState.lives == livesBefore + 1);
        GameState.pickupWeights[11] = 0;
        GameState.pickupWeights[14] = 101; // every roll lands in the last bucket: type 14's points
        int score = GameState.score;
        GameState.addPickup(-1, GameState.runner.x, GameState.runner.y - 1024);
        Play.waitFor("the points collected", () -> GameState.score != score);
        assertEquals(score + Config.pickupValues[14], GameState.score);
        int x = GameState.runner.x;
        Play.key(Play.LEFT);
        assertTrue("moved left", GameState.runner.x < x);
        Play.waitFor("a hazard", () -> GameState.hazards.size() > 0);
        Enemy e = (Enemy) GameState.hazards.elementAt(0);
        int ex = e.x;
        Play.waitFor("it moves", () -> e.x != ex);
        assertTrue("countdown", GameState.timeLeft < GameState.timeLimit);
    }

    /** Issue 16: the right half starts inside the wall column (1024 to the right of the ball). */
    @Test
    public void c_aBallPoppedAgainstTheRightWallSplitsIntoTwoThatStayInTheArena() throws Exception {
        Bullet ball = GameState.createSprite(14848 - 896, 6000, 0, 0, 128, 0, 1, false);
        java.util.List<?> before = new java.util.ArrayList<Object>(GameState.balls);
        ball.hit(GameState.currentTime, 1, 0);
        java.util.List<Bullet> halves = new java.util.ArrayList<Bullet>();
        Play.waitFor("the ball splits in two", () -> {
            halves.clear();
            for (Object o : GameState.balls.toArray()) {
                if (!before.contains(o) && o != ball) {
                    halves.add((Bullet) o);
                }
            }
            return halves.size() == 2;
        });
        Play.pause(200); // their first steps
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Play.pause(40)) {
            for (Bullet b : halves) {
                assertTrue("between the side walls and above the floor: " + b.x + ", " + b.y,
                    b.x - b.radius() >= 512 && b.x + b.radius() <= 14848 && b.y + b.radius() <= (TileMap.ROWS - 1) * 512);
            }
        }
        // Issue 22: a right half whose outermost point lands in the wall is nudged back until it is clear
        java.lang.reflect.Method place = GameState.class.getDeclaredMethod("adjustPosition", int.class, int.class, int.class, boolean.class);
        place.setAccessible(true);
        int x = (Integer) place.invoke(null, 13400, 6000, 1, false);
        assertTrue("clear of the right wall: " + x, x + Bullet.shapeCoords[1][0] < 14848);
    }

    /** Issue 21: walking left onto a one-tile step, the runner climbs it only where its head fits above. */
    @Test
    public void d_theRunnerClimbsAStepOnlyWithRoomAboveIt() {
        TileMap map = GameState.levelData.getLayer(0);
        Runner runner = GameState.runner;
        runner.x = 8448;
        int y = runner.y;
        map.setTile(7424, y - 64, 1); // a step in column 14
        map.setTile(7424, y - 1600, 1); // and a tile three rows over it
        for (int i = 0; i < 6; i++) {
            Play.key(Play.LEFT);
        }
        assertEquals("no room for the head: it stays below", y, runner.y);
        map.setTile(7424, y - 1600, 0);
        Play.key(Play.LEFT);
        assertTrue("room: it climbs", runner.y < y);
        map.setTile(7424, y - 64, 0);
    }

    @Test
    public void e_clearingGivesResultsWithTimeBonusThenTheNextRoundsTheWorldMapAndTheEnding() {
        clearRound(); // round 1, still in play from b
        atRoundIntro(1);
        Play.key(Play.FIRE);
        clearRound();
        atRoundIntro(2);
        Play.key(Play.FIRE);
        Play.waitFor("play", () -> GameState.roundPhase == 1);
        GameState.runner.addEvent(6, 0, 100000);
        GameState.runner.x = 4096; // at the ladder, tiles 7 and 8 (walking there by presses could overshoot it)
        int y = GameState.runner.y;
        Play.key(Play.UP);
        assertTrue("climbs", GameState.runner.y < y);
        clearRound();
        Play.waitFor("world map", () -> Play.onScreen(2, 8));
        assertEquals("first world done", 2, GameState.cellFlags[0]);
        assertEquals("next world open", 1, GameState.cellFlags[1]);
        // the cursor is on the open world; one checkpoint short of the end, it is the last
        GameState.stagesCleared = 17;
        GameState.checkpointIndex = 6;
        Play.key(Play.FIRE);
        for (int round = 0; round < 3; round++) {
            Play.waitFor("round intro", () -> Play.onScreen(3, 8) && GameState.roundPhase == 0);
            assertEquals(1, GameState.worldIndex);
            Play.key(Play.FIRE);
            clearRound();
        }
        Play.waitFor("ending", () -> Play.onScreen(6, 8));
        Play.key(Play.SOFT_LEFT);
        Play.waitFor("main menu", () -> Play.onScreen(2, 0));
    }

    static void atRoundIntro(int stage) {
        Play.waitFor("round intro", () -> Play.onScreen(3, 8) && GameState.roundPhase == 0 && GameState.stageIndex == stage);
    }

    /** In play: pops every ball, counts the results' time bonus and goes on. */
    private static void clearRound() {
        Play.waitFor("play", () -> GameState.roundPhase == 1);
        int score = GameState.score;
        for (Object ball : GameState.balls) {
            ((Bullet) ball).markDone(true);
        }
        Play.waitFor("results", () -> GameState.roundPhase == 5);
        Play.waitFor("results panel", () -> GameState.dialog.isReady());
        Play.key(Play.FIRE);
        assertEquals("time bonus", score + GameState.finalTimeLeft * 100, GameState.score);
        Play.key(Play.FIRE);
    }
}
