/*
 * Checks across two ordered tests that a confirmed exit stops the game and that the language
 * picked before it survives a new start. Test a points user.home at a fresh directory under target
 * and stores records in files. Test b starts a second emulator in the same JVM, where user.home
 * still names that directory, and reads the game's static state through the new MIDlet class's own
 * loader.
 */
package app.mathutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import z.playw.pang.Mid;

/**
 * Issue 3: confirming exit ends the MIDlet, and a new start reads the saved language (the sound
 * question is asked again at every start).
 * Records go to files under a fresh user.home, as in the windowed emulator.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RestartTest {
    @Test
    public void a_confirmedExitEndsTheMidlet() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory(Paths.get("target"), "home").toAbsolutePath().toString());
        Play.start("--rms", "file");
        Play.waitFor("language screen", () -> Play.onScreen(2, 2));
        // DOWN before FIRE picks the second language row, which is why test b expects language 1;
        // DOWN on the sound screen then answers No.
        Play.key(Play.DOWN);
        Play.key(Play.FIRE);
        Play.waitFor("sound screen", () -> Play.onScreen(2, 3));
        Play.key(Play.DOWN);
        Play.key(Play.FIRE);
        Play.waitFor("title", () -> GameState.currentScene == 1);
        Play.key(Play.FIRE);
        Play.waitFor("main menu", () -> Play.onScreen(2, 0));
        // The right soft key on the main menu raises the exit question and the left soft key
        // confirms it.
        Play.key(Play.SOFT_RIGHT);
        Play.waitFor("exit question", () -> GameState.currentDialog != null);
        Play.key(Play.SOFT_LEFT);
        Play.waitFor("MIDlet destroyed", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Mid));
        assertFalse(GameState.running);
    }

    @Test
    public void b_startAgainRemembersTheLanguage() throws Exception {
        // a fresh emulator loads the game classes anew, as a new process would
        Headless.main(concat("--rms", "file"));
        Play.waitFor("MIDlet started", () -> MIDletBridge.getCurrentMIDlet() != null
            && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("z.playw.pang.Mid"));
        Class<?> mid = MIDletBridge.getCurrentMIDlet().getClass();
        // A different Class object shows the game was loaded by a new class loader, so none of
        // test a's static values carry over.
        assertNotSame(Mid.class, mid);
        Class<?> game = mid.getClassLoader().loadClass("app.mathutil.GameState");
        boolean languageAsked = false;
        long end = System.currentTimeMillis() + 20000;
        // Polls until the sound question, noting any pass through screen 2, the language screen,
        // on the way.
        while (game.getField("currentScene").getInt(null) != 2 || game.getField("screenState").getInt(null) != 3) {
            languageAsked |= game.getField("screenState").getInt(null) == 2;
            assertTrue("timed out waiting for the sound question", System.currentTimeMillis() < end);
            Play.pause(40);
        }
        assertFalse(languageAsked);
        assertEquals(1, mid.getField("language").getInt(null));
        assertEquals("Jouer", ((String[]) game.getField("strings").get(null))[6]);
    }

    private static String[] concat(String... extra) {
        // Lays out the extra options, then the device options, then the MIDlet class last:
        // concat("--rms", "file") gives 2 + 5 + 1 = 8 entries.
        String[] args = new String[extra.length + Play.DEVICE.length + 1];
        System.arraycopy(extra, 0, args, 0, extra.length);
        System.arraycopy(Play.DEVICE, 0, args, extra.length, Play.DEVICE.length);
        args[args.length - 1] = "z.playw.pang.Mid";
        return args;
    }
}
