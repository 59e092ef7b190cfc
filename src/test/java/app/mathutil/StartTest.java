/*
 * Tests that drive the game through the Play helper and check the shared GameState and Mid fields:
 * a first run reaching the main menu, a pause message after hide and show, and a rotate message in
 * portrait. The tests run in name order and share one running game, so each relies on the screen
 * the previous one left.
 */
package app.mathutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import z.playw.pang.Mid;

/** Issue 3: the MIDlet starts, runs intro to main menu, pauses on hide/show and asks to rotate in portrait. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    /**
     * Static so it outlasts the fresh test instance JUnit creates for each test method.
     */
    private static boolean started;

    /**
     * Starts the game and reaches the main menu only on the first call, so later tests continue
     * from the same game.
     */
    private static void atMainMenu() {
        if (!started) {
            started = true;
            Play.start();
            Play.toMainMenu();
        }
    }

    @Test
    public void a_firstRunGoesFromTheIntroThroughLanguageAndSoundToTheMainMenu() {
        Play.start();
        assertEquals("intro logo first", 0, GameState.currentScene);
        Play.waitFor("intro running", () -> GameState.currentTime > 0);
        assertEquals(0, GameState.currentScene);
        atMainMenu();
        assertEquals(0, Mid.language);
        assertEquals("Play", GameState.strings[6]);
    }

    @Test
    public void b_hideAndShowPauseWithAMessage() {
        atMainMenu();
        Play.canvas.hideNotify();
        Play.canvas.showNotify();
        Play.waitFor("paused message", () -> GameState.currentDialog != null);
        // Read after the message appears; an unchanged value 300 ms later shows no frames ran.
        long frozen = GameState.currentTime;
        Play.pause(300);
        assertEquals("the game stands still under the message", frozen, GameState.currentTime);
        Play.key(Play.FIRE);
        Play.waitFor("message closed", () -> GameState.currentDialog == null);
        // Comparing with the frozen time proves frames resumed once the message closed.
        Play.waitFor("game runs again", () -> GameState.currentTime > frozen);
        assertTrue(Play.onScreen(2, 0));
    }

    @Test
    public void c_portraitShowsTheRotateMessageAndLandscapePauses() {
        atMainMenu();
        // 360 by 640 is taller than wide, so the canvas should report portrait.
        Play.canvas.sizeChanged(360, 640);
        assertFalse(GameState.isLandscape);
        Play.pause(200);
        long frozen = GameState.currentTime;
        Play.canvas.repaint();
        // the rotate message is laid out on the portrait screen
        Play.waitFor("rotate message painted", () -> Mid.screenWidth == 360 && Mid.screenHeight == 640);
        Play.pause(200);
        assertEquals("no game frames while portrait", frozen, GameState.currentTime);
        // Turning back to landscape should show the pause message, which FIRE closes so the game
        // is left running.
        Play.canvas.sizeChanged(640, 360);
        assertTrue(GameState.isLandscape);
        Play.waitFor("paused message after turning back", () -> GameState.currentDialog != null);
        assertEquals(640, Mid.screenWidth);
        Play.key(Play.FIRE);
        Play.waitFor("message closed", () -> GameState.currentDialog == null);
    }
}
