package app.mathutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Issue 7: gameMode 2. A cleared round leads through scene 4 straight to the next round, with
 * no world map, and the score of the run goes into the mode's own high-score table.
 */
public class ModeTwoTest {
    static boolean menuSeen;

    @Test
    public void roundsFollowWithoutTheMapAndScoresGoToTheirTable() {
        Play.toMainMenu();
        Play.key(Play.FIRE);
        Play.waitFor("play screen", () -> Play.onScreen(2, 6));
        Play.key(Play.FIRE);
        Play.waitFor("character", () -> Play.onScreen(2, 13));
        GameState.gameMode = 2; // what action 60 sets; no menu row offers it
        Play.key(Play.FIRE);
        Play.waitFor("round intro", () -> Play.onScreen(3, 13));
        int stage = GameState.stageIndex;
        Play.key(Play.FIRE);
        Play.waitFor("play", () -> GameState.roundPhase == 1);
        // a shield, and the round counts as cleared
        GameState.runner.addEvent(6, 0, 1000000);
        GameState.ballsLeft = 0;
        Play.waitFor("results", () -> GameState.roundPhase == 5 && Play.onScreen(3, 13));
        Play.key(Play.FIRE); // the first press adds the time bonus at once
        Play.waitFor("bonus counted", () -> GameState.timeBonusLeft == 0);
        Play.key(Play.FIRE);
        Play.waitFor("next round", () -> {
            menuSeen |= GameState.currentScene == 2;
            return GameState.stageIndex == stage + 1 && GameState.roundPhase == 0 && Play.onScreen(3, 13);
        });
        assertFalse("no menu between rounds", menuSeen);
        assertEquals(2, GameState.gameMode);

        Play.key(Play.FIRE);
        Play.waitFor("play", () -> GameState.roundPhase == 1);
        GameState.lives = 0;
        GameState.score = 2600000;
        GameState.timeLimit = 0; // the time runs out: the last life is lost
        Play.waitFor("game over", () -> Play.onScreen(5, 13));
        assertEquals(2600000, GameState.highScores[2][0]);
        assertEquals(2500000, GameState.highScores[0][0]);
        assertEquals(2500000, GameState.highScores[1][0]);
    }
}
