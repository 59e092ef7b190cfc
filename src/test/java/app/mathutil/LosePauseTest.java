/*
 * Drives the game through Play key presses and waits, and runs its tests in name order so that the
 * second test starts on the round intro the first left after its retry. The first test lets the
 * countdown and then a ball take both lives, then checks that game over ranks the score first and
 * that retry restores lives and score. The second walks the pause menu's rows: resume, restart,
 * help and quit.
 */
package app.mathutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Issue 6: losing lives down to the game over, and the pause menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LosePauseTest {
    @Test
    public void a_aLostLifeReloadsTheRoundAndTheLastOneEndsTheGame() {
        RoundTest.toFirstRound();
        Play.key(Play.FIRE);
        Play.waitFor("play", () -> GameState.roundPhase == 1);
        // With a limit of 2 the countdown reaches zero almost at once and costs a life, and the
        // reload puts the round's limit of 100 back.
        GameState.timeLimit = 2;
        Play.waitFor("the countdown at zero costs a life", () -> GameState.lives == 1);
        RoundTest.atRoundIntro(0);
        assertEquals("the round reloads", 100, GameState.timeLimit);
        Play.key(Play.FIRE);
        // No shield is given this time, so a ball is left to reach the runner by itself.
        Play.waitFor("a ball hits", () -> GameState.lives == 0);
        RoundTest.atRoundIntro(0);
        Play.key(Play.FIRE);
        Play.waitFor("play", () -> GameState.roundPhase == 1);
        // Set while the last life is still in play, so the game over screen carries a score that
        // takes the top place of the high-score table.
        GameState.score = 3000000;
        Play.waitFor("game over", () -> Play.onScreen(5, 8));
        assertEquals("the score is a high score", 3000000, GameState.highScores[0][0]);
        // On the game over screen the left soft key is retry, which starts the round again with 2
        // lives and a score of 0.
        Play.key(Play.SOFT_LEFT);
        RoundTest.atRoundIntro(0);
        assertEquals("retry: new lives", 2, GameState.lives);
        assertEquals(0, GameState.score);
    }

    @Test
    public void b_pauseResumesRestartsTheWorldOpensHelpAndQuitsToTheMainMenu() {
        // Relies on the round intro left by the retry in the first test.
        Play.key(Play.FIRE);
        Play.waitFor("play", () -> GameState.roundPhase == 1);
        GameState.runner.addEvent(6, 0, 100000); // a long shield
        Play.key(Play.SOFT_RIGHT);
        Play.waitFor("pause menu", () -> Play.onScreen(2, 7));
        Play.key(Play.FIRE);
        Play.waitFor("resumed", () -> GameState.currentScene == 3 && GameState.roundPhase == 1);
        // A score that is not zero, so that the restart can be seen to clear it.
        GameState.score = 500;
        Play.key(Play.SOFT_RIGHT);
        Play.waitFor("pause menu", () -> Play.onScreen(2, 7));
        // One row down from resume is restart, and the left soft key answers yes to its question.
        Play.key(Play.DOWN);
        Play.key(Play.FIRE);
        Play.waitFor("restart question", () -> GameState.currentDialog != null);
        Play.key(Play.SOFT_LEFT);
        Play.waitFor("the world's first round", () -> Play.onScreen(3, 3) && GameState.roundPhase == 0);
        assertEquals(0, GameState.score);
        Play.key(Play.FIRE);
        Play.waitFor("play", () -> GameState.roundPhase == 1);
        GameState.runner.addEvent(6, 0, 100000);
        // At the default 640 x 360 screen this point is near the top right corner.
        Play.tap(600, 20); // the pause button
        Play.waitFor("pause menu", () -> Play.onScreen(2, 7));
        // Two rows down from resume is help.
        Play.key(Play.DOWN);
        Play.key(Play.DOWN);
        Play.key(Play.FIRE);
        Play.waitFor("help menu", () -> Play.onScreen(2, 4));
        Play.key(Play.SOFT_RIGHT);
        Play.waitFor("back in the pause menu", () -> Play.onScreen(2, 7));
        Play.key(Play.DOWN);
        Play.key(Play.DOWN);
        Play.key(Play.FIRE);
        Play.waitFor("quit question", () -> GameState.currentDialog != null);
        Play.key(Play.SOFT_LEFT);
        Play.waitFor("main menu", () -> Play.onScreen(2, 0));
        // Quitting drops the level, so levelData is null once the main menu shows.
        assertTrue(GameState.levelData == null);
        // the menus work again: Play, Adventure, Continue opens the world map
        Play.key(Play.FIRE);
        Play.waitFor("play screen", () -> Play.onScreen(2, 6));
        Play.key(Play.FIRE);
        Play.waitFor("continue or new game", () -> Play.onScreen(2, 15));
        Play.key(Play.FIRE);
        Play.waitFor("continue: the world map", () -> Play.onScreen(2, 8));
    }
}
