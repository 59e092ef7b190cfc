package app.mathutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import z.playw.pang.Mid;

/**
 * Issue 7: the five records. A first start writes the missing ones with their defaults, what the
 * game saves is read back by a new start (fresh class loader, files under a fresh user.home, as
 * in RestartTest), and a short record is reset to its defaults.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressTest {
    @Test
    public void a_savesWhatIsBoughtAndScored() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory(Paths.get("target"), "home").toAbsolutePath().toString());
        Play.start("--rms", "file");
        Play.toMainMenu();
        for (String name : GameState.dataFiles) {
            assertNotNull("record " + name + " written on the first start", Mid.openRecord(name));
        }
        // Play, Adventure, character, world map; picking a world saves the progress record, the
        // end of the tutorial saves it again, a game over saves the scores and the achievements
        Play.toWorldMap();
        GameState.coins = 33;
        GameState.upgradeLevels[4] = 3;
        GameState.achievements[3][0] = 1;
        Play.toRoundIntro();
        Play.key(Play.FIRE);
        Play.waitFor("play", () -> GameState.roundPhase == 1);
        GameState.lives = 0;
        GameState.score = 3000000;
        GameState.timeLimit = 0;
        Play.waitFor("game over", () -> Play.onScreen(5, 8));
        // a short key record: 5 keys announced, one written
        ByteArrayOutputStream shortRecord = new ByteArrayOutputStream();
        shortRecord.write(new byte[] {0, 0, 0, 5, 0, '2'});
        Mid.writeRecord("kb197", shortRecord);
        Play.key(Play.SOFT_RIGHT);
        Play.waitFor("main menu", () -> Play.onScreen(2, 0));
        Play.key(Play.SOFT_RIGHT);
        Play.waitFor("exit question", () -> GameState.currentDialog != null);
        Play.key(Play.SOFT_LEFT);
        Play.waitFor("MIDlet destroyed", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Mid));
    }

    @Test
    public void b_aNewStartReadsItBack() throws Exception {
        Headless.main(new String[] {"--rms", "file", "--device", "org/microemu/device/resizable/device.xml",
            "--resizableDevice", "640", "360", "z.playw.pang.Mid"});
        Play.waitFor("MIDlet started", () -> MIDletBridge.getCurrentMIDlet() != null
            && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("z.playw.pang.Mid"));
        Class<?> mid = MIDletBridge.getCurrentMIDlet().getClass();
        Class<?> game = mid.getClassLoader().loadClass("app.mathutil.GameState");
        Play.waitFor("sound question", () -> get(game, "currentScene").equals((byte) 2) && get(game, "screenState").equals(3)
            && get(mid, "canvas") != null);
        // the records are read when the title loads: answer the sound question
        Object canvas = get(mid, "canvas");
        Play.pause(500);
        canvas.getClass().getMethod("keyPressed", int.class).invoke(canvas, Play.FIRE);
        canvas.getClass().getMethod("keyReleased", int.class).invoke(canvas, Play.FIRE);
        Play.waitFor("title loaded", () -> get(game, "currentScene").equals((byte) 1) && get(game, "loading").equals(false));
        assertEquals(33, get(game, "coins"));
        assertEquals(3, ((int[]) get(game, "upgradeLevels"))[4]);
        assertEquals(true, get(game, "tutorialSeen"));
        assertEquals(1, ((int[][]) get(game, "achievements"))[3][0]);
        assertEquals(3000000, ((int[][]) get(game, "highScores"))[0][0]);
        assertEquals(2500000, ((int[][]) get(game, "highScores"))[0][1]);
        assertArrayEquals(new char[] {'2', '8', '4', '6', '5'}, (char[]) get(game, "keyBindings"));
    }

    private static Object get(Class<?> c, String field) {
        try {
            return c.getField(field).get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
