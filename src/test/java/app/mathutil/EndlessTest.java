package app.mathutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 7: the endless mode (gameMode 1). Balls keep coming, popped balls raise the level, the
 * run ends at level 99 in the ending screen or with the last life in game over, and the score
 * goes into the mode's own high-score table. Issue 17: level-ups and the final score count for
 * achievements 9 to 11 and 6 to 8.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndlessTest {
    @Test
    public void a_levelsRiseToTheEnding() {
        Play.toMainMenu();
        startEndless();
        long from = GameState.currentTime;
        Play.waitFor("a ball spawns", () -> GameState.lastSpawnTime > from);
        // a shield that lasts, so that only the shots matter here
        GameState.runner.addEvent(6, 0, 1000000);
        GameState.levelPopsLeft = 1;
        fireUntil("the next level", () -> GameState.endlessLevel == 1);
        assertEquals(12, GameState.levelPopTarget);
        assertEquals("a level-up is a step of achievement 9", 1, GameState.achievements[9][1]);
        GameState.endlessLevel = 98;
        GameState.levelPopsLeft = 1;
        GameState.score = 9000000;
        fireUntil("level 99 ends the run", () -> GameState.roundPhase == 4);
        Play.waitFor("results", () -> GameState.roundPhase == 5 && Play.onScreen(3, 13));
        Play.key(Play.FIRE);
        Play.waitFor("ending", () -> Play.onScreen(6, 13));
        assertEquals(GameState.score, GameState.highScores[1][0]);
        assertEquals(2500000, GameState.highScores[0][0]);
        assertEquals("the score achievements", 1, GameState.achievements[6][0] & GameState.achievements[8][0]);
        Play.key(Play.SOFT_LEFT);
        Play.waitFor("main menu", () -> Play.onScreen(2, 0));
    }

    @Test
    public void b_theLastLifeEndsInGameOver() {
        startEndless();
        GameState.lives = 0;
        GameState.score = 2600000;
        Play.waitFor("a ball spawns", () -> GameState.balls.size() > 0);
        Bullet ball = (Bullet) GameState.balls.firstElement();
        ball.x = GameState.runner.x; // it falls on the runner
        ball.y = GameState.runner.y - GameState.runner.bodyHeight / 2;
        Play.waitFor("game over", () -> Play.onScreen(5, 13));
        assertEquals(-1, GameState.lives);
        assertEquals(2600000, GameState.highScores[1][1]);
    }

    @Test
    public void c_ballsLandOnTheFloorAndTurnAtTheSideWallsAboveTheOpenTop() {
        Play.key(Play.SOFT_LEFT); // retry
        Play.waitFor("round intro", () -> Play.onScreen(3, 13));
        Play.key(Play.FIRE);
        Play.waitFor("play", () -> GameState.roundPhase == 1);
        GameState.runner.addEvent(6, 0, 1000000);
        // the bottom edge 336 above the floor tile (row 28, y 14336 to 14848), falling 916 in the next step
        Bullet fast = GameState.createSprite(3000, 14000 - 512, 0, 1, 0, 900, 1, false);
        // spawned above the open top, close to the right wall (x 14848), moving right and up
        Bullet high = GameState.createSprite(14200, -2048, 0, 1, 128, -384, 1, false);
        Play.waitFor("the fast ball bounces up from the floor", () -> fast.y < 12000);
        Play.waitFor("the high ball comes down", () -> high.y > 12000);
        assertTrue("inside the right wall", high.x + high.radius() <= 14848);
    }

    private static void startEndless() {
        Play.key(Play.FIRE);
        Play.waitFor("play screen", () -> Play.onScreen(2, 6));
        Play.key(Play.DOWN);
        Play.key(Play.FIRE);
        Play.waitFor("character", () -> Play.onScreen(2, 13));
        assertEquals(1, GameState.gameMode);
        Play.key(Play.FIRE);
        Play.waitFor("round intro", () -> Play.onScreen(3, 13));
        Play.key(Play.FIRE);
        Play.waitFor("play", () -> GameState.roundPhase == 1);
        GameState.spawnInterval = 300; // balls come faster
    }

    private static void fireUntil(String what, java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Play.key(Play.FIRE);
        }
    }
}
