package app.mathutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Issue 7: gameMode2 2. A cleared round leads through scene 4 straight to the next round, with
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
        GameState.gameMode2 = 2; // what action 60 sets; no menu row offers it
        Play.key(Play.FIRE);
        Play.waitFor("round intro", () -> Play.onScreen(3, 13));
        int stage = GameState.animFrame3;
        Play.key(Play.FIRE);
        Play.waitFor("play", () -> GameState.gameMode3 == 1);
        // a shield, and the round counts as cleared
        GameState.board.addEvent(6, 0, 1000000);
        GameState.enemyCount = 0;
        Play.waitFor("results", () -> GameState.gameMode3 == 5 && Play.onScreen(3, 13));
        Play.key(Play.FIRE); // the first press adds the time bonus at once
        Play.waitFor("bonus counted", () -> GameState.bonusTimer == 0);
        Play.key(Play.FIRE);
        Play.waitFor("next round", () -> {
            menuSeen |= GameState.currentScene == 2;
            return GameState.animFrame3 == stage + 1 && GameState.gameMode3 == 0 && Play.onScreen(3, 13);
        });
        assertFalse("no menu between rounds", menuSeen);
        assertEquals(2, GameState.gameMode2);

        Play.key(Play.FIRE);
        Play.waitFor("play", () -> GameState.gameMode3 == 1);
        GameState.level = 0;
        GameState.bonusScore = 2600000;
        GameState.frameCount = 0; // the time runs out: the last life is lost
        Play.waitFor("game over", () -> Play.onScreen(5, 13));
        assertEquals(2600000, GameState.highScores[2][0]);
        assertEquals(2500000, GameState.highScores[0][0]);
        assertEquals(2500000, GameState.highScores[1][0]);
    }
}
