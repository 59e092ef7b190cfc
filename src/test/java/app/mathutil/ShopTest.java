package app.mathutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * Issue 7: the upgrade shop (world map, last row). Buying asks to confirm and takes the coins, a
 * full upgrade counts for achievements 3 to 5, too few coins or the last level only give a
 * popup, and the bought level lets the weapon keep more shots out in play.
 */
public class ShopTest {
    @Test
    public void buyingTakesCoinsAndChangesTheWeapon() {
        Play.toMainMenu();
        Play.toWorldMap();
        Play.key(Play.RIGHT); // the map moves by left/right
        Play.key(Play.FIRE);
        Play.waitFor("shop", () -> Play.onScreen(2, 14));

        // the harpoon row at level 2: its last level costs 10
        GameState.upgradeLevels[0] = 2;
        GameState.coins = 10;
        Play.key(Play.FIRE);
        Play.waitFor("buy question", () -> GameState.currentDialog != null);
        assertTrue("a yes/no question", GameState.currentDialog.leftKeyType != 0);
        Play.key(Play.SOFT_LEFT);
        Play.waitFor("bought", () -> GameState.upgradeLevels[0] == 3);
        assertEquals(0, GameState.coins);
        assertEquals(1, GameState.achievements[3][0]);
        assertEquals(1, GameState.achievements[4][1]);
        assertEquals(1, GameState.achievements[5][1]);

        // at its last level: a popup, nothing taken
        GameState.coins = 50;
        Play.waitFor("shop again", () -> GameState.currentDialog == null && Play.onScreen(2, 14));
        Play.key(Play.FIRE);
        Play.waitFor("last level popup", () -> GameState.currentDialog != null);
        assertEquals(0, GameState.currentDialog.leftKeyType);
        Play.key(Play.FIRE);
        Play.waitFor("popup closed", () -> GameState.currentDialog == null);
        assertEquals(50, GameState.coins);

        // too few coins for the next row
        GameState.coins = 1;
        Play.key(Play.DOWN);
        Play.key(Play.FIRE);
        Play.waitFor("too few coins popup", () -> GameState.currentDialog != null);
        assertEquals(0, GameState.currentDialog.leftKeyType);
        Play.key(Play.FIRE);
        Play.waitFor("popup closed", () -> GameState.currentDialog == null);
        assertEquals(1, GameState.coins);
        assertEquals(0, GameState.upgradeLevels[1]);

        // back to the map, the first world, tutorial, round
        Play.waitFor("shop again", () -> Play.onScreen(2, 14));
        Play.key(Play.SOFT_RIGHT);
        Play.waitFor("world map", () -> Play.onScreen(2, 8));
        Play.key(Play.LEFT);
        Play.key(Play.FIRE);
        Play.waitFor("tutorial", () -> GameState.currentScene == 8);
        Play.waitFor("round intro", () -> {
            if (GameState.nextScene == 8) {
                Play.key(Play.SOFT_LEFT); // next tutorial page
            }
            return Play.onScreen(3, 8);
        });
        Play.key(Play.FIRE);
        Play.waitFor("play", () -> GameState.roundPhase == 1);
        // the double harpoon (shot kind 1, upgrade row 0) at level 3 keeps up to 4 out
        assertNotNull(GameState.runner);
        GameState.runner.index = 1;
        for (int i = 0; i < 3; i++) {
            Play.key(Play.FIRE);
        }
        assertEquals(3, shots(1));
    }

    private static int shots(int kind) {
        int n = 0;
        Vector groups = GameState.shotGroups;
        for (int i = 0; i < groups.size(); i++) {
            Vector g = (Vector) groups.elementAt(i);
            for (int j = 0; j < g.size(); j++) {
                Hud h = (Hud) g.elementAt(j);
                if (h.getKind() == kind && h.active) {
                    n++;
                }
            }
        }
        return n;
    }
}
