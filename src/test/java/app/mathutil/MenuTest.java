/*
 * Drives every menu screen through Play, by keys or by taps depending on the shared touch flag,
 * and checks where each action lands. Screens are the numbers given to Play.onScreen(2, n), and
 * rows are named by their action codes in GameState.listItems. pick finds a row's index, then
 * either moves the selection with DOWN and FIRE or taps the row's rectangle taken from
 * GameState.buttonRects. Tests run in name order and each starts on the screen the one before it
 * left.
 */
package app.mathutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

import z.playw.pang.Mid;

/** Issue 5: every menu screen opens by keys and by touch, works, and back returns through the history. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    /**
     * Static and never reset between tests, so each test inherits the input way the test before it
     * set.
     */
    private static boolean touch;

    @Test
    public void a_everyScreenOpensAndClosesByKeys() {
        Play.toMainMenu();
        walk();
    }

    @Test
    public void b_everyScreenOpensAndClosesByTouch() {
        // The same route as the key walk, with every selection and soft key done by taps.
        touch = true;
        walk();
    }

    @Test
    public void c_keySetupRebindsAKeyRestoresTheDefaultsAndSavesThem() throws Exception {
        touch = false;
        open(7, 1);
        open(69, 17);
        Play.key(Play.SOFT_LEFT); // edit the first row (up)
        Play.waitFor("waiting for a key", () -> GameState.keySetupState == 1);
        // The key is taken as the new binding of the row being edited and held in
        // editedKeyBindings until the right soft key saves it.
        Play.key('1');
        assertEquals('1', GameState.editedKeyBindings[0]);
        Play.key(Play.SOFT_RIGHT);
        Play.waitFor("saved message", () -> GameState.currentDialog != null);
        Play.key(Play.FIRE);
        Play.waitFor("options", () -> Play.onScreen(2, 1));
        assertEquals('1', GameState.keyBindings[0]);
        // The saved record holds an int before the bindings, so readInt skips it and the next char
        // is the first (up) binding.
        java.io.DataInputStream saved = Mid.openRecord("kb197");
        saved.readInt();
        assertEquals('1', saved.readChar());
        touch = true;
        // The same screen again, now by touch, to restore the defaults, whose first binding is
        // '2'.
        open(69, 17);
        pick(77); // selects "restore"
        soft(true);
        Play.waitFor("defaults", () -> GameState.editedKeyBindings[0] == '2');
        soft(false);
        Play.waitFor("saved message", () -> GameState.currentDialog != null);
        soft(true);
        Play.waitFor("options", () -> Play.onScreen(2, 1));
        assertEquals('2', GameState.keyBindings[0]);
    }

    @Test
    public void d_eraseAsksFirstThenResetsTheRecords() throws Exception {
        // A known coin count shows whether erase ran: it must survive the no answer and drop to 0
        // after yes.
        GameState.coins = 40;
        pick(138);
        Play.waitFor("question", () -> GameState.currentDialog != null);
        // The right soft key answers no, so nothing is erased.
        soft(false);
        Play.waitFor("question closed", () -> GameState.currentDialog == null);
        assertEquals(40, GameState.coins);
        pick(138);
        Play.waitFor("question", () -> GameState.currentDialog != null);
        soft(true);
        Play.waitFor("erased", () -> GameState.coins == 0);
        Play.waitFor("erased message", () -> GameState.currentDialog != null);
        soft(true);
        Play.waitFor("options", () -> GameState.currentDialog == null && Play.onScreen(2, 1));
    }

    @Test
    public void e_languageReloadsTheTexts() {
        // Picking row 1 of the language list reloads the texts, as strings[6] turning to "Jouer"
        // shows; row 0 below brings "Play" back.
        open(9, 2);
        open(1, 1);
        assertEquals("Jouer", GameState.strings[6]);
        // Switched to keys halfway, so one test uses both input ways.
        touch = false;
        open(9, 2);
        open(0, 1);
        assertEquals("Play", GameState.strings[6]);
        back(0);
    }

    @Test
    public void f_infoScreenBrowsesAndOpensTheLink() {
        // The listener keeps the text of the last platform message, which is how the test sees the
        // link being handed over.
        final String[] asked = new String[1];
        Message.addListener((level, title, text, e) -> asked[0] = text);
        // Browsing on with one extra entry gives the info screen a second page to move to.
        Mid.browseEntries = true;
        Mid.extraEntryCount = 1;
        for (boolean t : new boolean[] {false, true}) {
            touch = t;
            pick(12);
            Play.waitFor("info screen", () -> Play.onScreen(9, 0) && !GameState.loading);
            if (t) {
                // A tap at the right edge at the page arrow's height moves to the next page, as
                // RIGHT does.
                Play.tap(Mid.screenWidth - 2, Config.pageArrowY);
            } else {
                Play.key(Play.RIGHT);
            }
            Play.waitFor("next entry", () -> GameState.infoPageIndex == 1);
            soft(true);
            // An extra page with no Info-Entry-0-Link of its own falls back to infoUrl in
            // getEntry, so the message ends with that address.
            Play.waitFor("link handed to the platform", () -> asked[0] != null && asked[0].endsWith("http://localhost/"));
            Play.waitFor("paused message", () -> GameState.currentDialog != null);
            Play.key(Play.FIRE);
            Play.waitFor("message closed", () -> GameState.currentDialog == null);
            // Cleared so that the second pass has to see a new message.
            asked[0] = null;
            back(0);
        }
    }

    /** Issue 22: a finger dragged up a list's rows scrolls it on a row, and again. */
    @Test
    public void g_draggingUpAListScrollsIt() {
        touch = true;
        open(19, 4);
        open(234, 19);
        // Each pass presses on the bottom pixel row of list item row - 1 and drags up 45 pixels in
        // 15 steps of 3, 40 ms apart; pass 1 expects the list to start at row 1 and pass 2,
        // dragging the item now on top, at row 2, with Board.mode back at 0.
        for (int row = 1; row <= 2; row++) {
            int[] b = button(GameState.listItems[row - 1]);
            int x = b[0] + b[2] / 2, y = b[1] + b[3] - 1;
            Play.canvas.pointerPressed(x, y);
            for (int i = 1; i <= 15; i++) {
                Play.canvas.pointerDragged(x, y - 3 * i);
                // Gives the game thread time to handle each drag step before the next.
                Play.pause(40);
            }
            Play.canvas.pointerReleased(x, y - 45);
            final int first = row;
            Play.waitFor("the list from row " + row, () -> Board.firstRow == first && Board.mode == 0);
        }
        back(4);
        back(0);
    }

    /**
     * One fixed route through all screens, each opened and left by back with the screen checked at
     * every step, so keys and touch are tested alike.
     */
    private static void walk() {
        open(7, 1);
        open(8, 3);
        open(30, 1);
        assertFalse(Mid.soundEnabled);
        back(0);
        open(19, 4);
        popup(20);
        popup(21);
        open(166, 10);
        back(4);
        open(234, 19);
        back(4);
        open(243, 20);
        back(4);
        back(0);
        popup(22);
        open(140, 9);
        open(11, 16);
        open(59, 5);
        assertEquals(1, GameState.gameMode);
        back(16);
        back(9);
        open(151, 12);
        back(9);
        back(0);
        open(6, 6);
        open(58, 13);
        // the other character, then the world map and its next row
        int other = 1 - Board.selected;
        if (touch) {
            // The characters sit at the centres of the left and right halves, x = width / 4 or 3 *
            // width / 4 (160 or 480 at 640 wide); the first tap selects, the second confirms.
            Play.tap((other * 2 + 1) * Mid.screenWidth / 4, Config.choiceY);
            assertEquals(other, Board.selected);
            Play.tap((other * 2 + 1) * Mid.screenWidth / 4, Config.choiceY);
        } else {
            Play.key(other == 0 ? Play.LEFT : Play.RIGHT);
            Play.key(Play.FIRE);
        }
        Play.waitFor("world map", () -> Play.onScreen(2, 8));
        // The world map opens with row 0 selected; a tap at the right edge or RIGHT moves to row
        // 1.
        assertEquals(0, Board.selected);
        if (touch) {
            Play.tap(Mid.screenWidth - 2, Mid.screenHeight / 2);
        } else {
            Play.key(Play.RIGHT);
        }
        Play.waitFor("next row", () -> Board.selected == 1);
        back(13);
        back(6);
        back(0);
        popup(34);
        assertTrue(GameState.running);
    }

    /** Picks the row with this action code: arrows and fire, or a tap to select and a tap to pick. */
    private static void pick(int code) {
        int row = -1;
        // The pre-increment starts the scan at index 0; a code not on the screen runs past the end
        // of listItems and throws.
        while (GameState.listItems[++row] != code) {
        }
        if (touch) {
            int[] b = button(code);
            // A tap on the selected row picks it, so the row is first selected only when another
            // one is.
            if (Board.selected != row) {
                Play.tap(b[0] + b[2] / 2, b[1] + b[3] / 2);
                assertEquals(row, Board.selected);
            }
            Play.tap(b[0] + b[2] / 2, b[1] + b[3] / 2);
        } else {
            while (Board.selected != row) {
                Play.key(Play.DOWN);
            }
            Play.key(Play.FIRE);
        }
    }

    private static void open(int code, int screen) {
        pick(code);
        Play.waitFor("screen " + screen, () -> Play.onScreen(2, screen));
    }

    /** Opens a popup from a row and closes it with the right soft key. */
    private static void popup(int code) {
        pick(code);
        Play.waitFor("popup of " + code, () -> GameState.currentDialog != null);
        // Remembered so that closing the popup can be checked to return to the same screen.
        int screen = GameState.screenState;
        soft(false);
        Play.waitFor("popup closed", () -> GameState.currentDialog == null);
        Play.waitFor("back on screen " + screen, () -> Play.onScreen(2, screen));
    }

    private static void back(int screen) {
        soft(false);
        Play.waitFor("back to screen " + screen, () -> Play.onScreen(2, screen));
    }

    private static void soft(boolean left) {
        if (touch) {
            // On touch the soft keys are the bottom corners, 2 pixels in from the edges.
            Play.tap(left ? 2 : Mid.screenWidth - 2, Mid.screenHeight - 2);
        } else {
            Play.key(left ? Play.SOFT_LEFT : Play.SOFT_RIGHT);
        }
    }

    /** The touch button of a list row: x, y, width, height. */
    private static int[] button(int code) {
        // buttonRects holds 11 ints per button: slots 0 to 3 the rectangle, slot 4 must be 20 and
        // slot 9 the row's action code for a match.
        for (int i = 0; i < GameState.buttonRects.length; i += 11) {
            if (GameState.buttonRects[i + 4] == 20 && GameState.buttonRects[i + 9] == code) {
                return new int[] {GameState.buttonRects[i], GameState.buttonRects[i + 1], GameState.buttonRects[i + 2], GameState.buttonRects[i + 3]};
            }
        }
        throw new AssertionError("no touch button for row " + code + " on screen " + GameState.screenState);
    }
}
