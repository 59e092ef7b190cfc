package app.mathutil;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

import z.playw.pang.Mid;

/** Runs the real MIDlet in MicroEmulator (headless, 640x360) and plays it by keys and touches. */
final class Play {
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    static GameState canvas;

    static final String[] DEVICE = {"--device", "org/microemu/device/resizable/device.xml", "--resizableDevice", "640", "360"};

    /** Starts the MIDlet once per test JVM (surefire forks one JVM per test class); extra host options first. */
    static void start(String... extra) {
        if (canvas == null) {
            java.util.List<String> args = new java.util.ArrayList<>(java.util.Arrays.asList("--appclassloader", "system"));
            args.addAll(java.util.Arrays.asList(extra));
            args.addAll(java.util.Arrays.asList(DEVICE));
            args.add("z.playw.pang.Mid");
            Headless.main(args.toArray(new String[0]));
            waitFor("the MIDlet shows its canvas", () -> Mid.canvas != null);
            canvas = Mid.canvas;
        }
    }

    /** From a fresh start: intro, language, sound, title, main menu. */
    static void toMainMenu() {
        start();
        waitFor("language screen", () -> onScreen(2, 2));
        key(FIRE);
        waitFor("sound screen", () -> onScreen(2, 3));
        key(FIRE);
        waitFor("title", () -> GameState.currentScene == 1);
        key(FIRE);
        waitFor("main menu", () -> onScreen(2, 0));
    }

    /** From the main menu with Play selected: Play, Adventure, the first character, the world map. */
    static void toWorldMap() {
        key(FIRE);
        waitFor("play screen", () -> onScreen(2, 6));
        key(FIRE);
        waitFor("character", () -> onScreen(2, 13));
        key(FIRE);
        waitFor("world map", () -> onScreen(2, 8));
    }

    /** From the world map: the selected world and its tutorial pages, up to the round intro. */
    static void toRoundIntro() {
        key(FIRE);
        waitFor("tutorial pages", () -> GameState.currentScene == 8);
        while (GameState.currentScene == 8) { // a soft key pressed during the last page's animation is dropped
            key(SOFT_LEFT);
        }
        waitFor("round intro", () -> onScreen(3, 8));
    }

    static boolean onScreen(int scene, int screen) {
        return GameState.currentScene == scene && GameState.nextScene == scene && GameState.screenState == screen
            && !GameState.loading && (GameState.dialog == null || GameState.dialog.isReady());
    }

    static void key(int keyCode) {
        canvas.keyPressed(keyCode);
        pause(120);
        canvas.keyReleased(keyCode);
        pause(120);
    }

    static void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        pause(120);
        canvas.pointerReleased(x, y);
        pause(120);
    }

    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            pause(40);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
