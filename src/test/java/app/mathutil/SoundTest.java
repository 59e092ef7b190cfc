/*
 * Drives the game through menus, options, a round and its pause menu, checking after each step
 * which of Engine's MIDI players is started and which track Engine records as current. Before the
 * emulator starts, NullMixer is registered as a javax.sound MixerProvider through a service file,
 * so the players find an output device. NullMixer answers every Mixer and SourceDataLine call from
 * one proxy handler and paces writes to real playback time.
 */
package app.mathutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;

import javax.microedition.media.Player;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

import org.junit.Test;

import z.playw.pang.Mid;

/**
 * Which music Engine plays at each step, through MicroEmulator's MMAPI. This JVM gets a silent
 * audio device (NullMixer, registered for the game's threads only), so the MIDI players are made
 * and run as on a machine with sound.
 */
public class SoundTest {
    @Test
    public void eachStepPlaysItsTrackAndSoundOffPlaysNothing() throws Exception {
        // The service file is named after the provider interface's full name and its single line
        // names NullMixer, the layout read under META-INF/services.
        File dir = new File("target/soundtest-services/META-INF/services");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, MixerProvider.class.getName()))) {
            w.write(NullMixer.class.getName() + "\n");
        }
        // The loader's root is target/soundtest-services, two levels above the services directory.
        // It is set before Play.toMainMenu starts the emulator, so threads started from this
        // thread afterwards inherit it as their context loader.
        Thread.currentThread().setContextClassLoader(
            new URLClassLoader(new URL[] {dir.getParentFile().getParentFile().toURI().toURL()}, SoundTest.class.getClassLoader()));

        Play.toMainMenu(); // answers Yes on the sound screen
        assertPlaying("menu music after sound on", GameState.menuMusic);
        // options, Sound, No: the music stops; Sound, Yes: it plays again
        Play.key(Play.DOWN);
        Play.key(Play.FIRE);
        Play.waitFor("options", () -> Play.onScreen(2, 1));
        Play.key(Play.FIRE);
        Play.waitFor("sound screen", () -> Play.onScreen(2, 3));
        Play.key(Play.DOWN);
        Play.key(Play.FIRE);
        Play.waitFor("options", () -> Play.onScreen(2, 1));
        assertFalse(Mid.soundEnabled);
        assertPlaying("nothing after sound off", -1);
        // The options cursor is still on the row that opened the sound screen, so FIRE reopens it
        // and FIRE there answers Yes.
        Play.key(Play.FIRE);
        Play.waitFor("sound screen", () -> Play.onScreen(2, 3));
        Play.key(Play.FIRE);
        Play.waitFor("options", () -> Play.onScreen(2, 1));
        assertPlaying("menu music after sound on again", GameState.menuMusic);
        Play.key(Play.SOFT_RIGHT);
        Play.waitFor("main menu", () -> Play.onScreen(2, 0));
        Play.pause(2500); // the track is 2 s long
        assertPlaying("menu music loops", GameState.menuMusic);
        // a round: Play, new game, character, first world, tutorial pages, intro
        Play.key(Play.UP);
        Play.toWorldMap();
        Play.toRoundIntro();
        assertPlaying("nothing while the round loads", -1);
        Play.key(Play.FIRE);
        Play.waitFor("play", () -> GameState.roundPhase == 1);
        assertPlaying("game music in play", GameState.gameMusic);
        // pause at once (a ball soon costs a life); the pause menu's Sound row toggles the music
        Play.key(Play.SOFT_RIGHT);
        Play.waitFor("pause menu", () -> Play.onScreen(2, 7));
        assertPlaying("nothing in the pause menu", -1);
        // Three presses down reach the pause menu's Sound row; each FIRE on it flips
        // Mid.soundEnabled and stops or restarts the game music with no wait between.
        for (int i = 0; i < 3; i++) {
            Play.key(Play.DOWN);
        }
        Play.key(Play.FIRE);
        assertFalse(Mid.soundEnabled);
        assertPlaying("nothing after music off", -1);
        Play.key(Play.FIRE);
        assertTrue(Mid.soundEnabled);
        assertPlaying("game music after music on", GameState.gameMusic);
        for (int i = 0; i < 3; i++) {
            Play.key(Play.UP);
        }
        Play.key(Play.FIRE);
        Play.waitFor("play again", () -> GameState.currentScene == 3 && GameState.roundPhase == 1);
        assertPlaying("game music after resume", GameState.gameMusic);
        int livesBefore = GameState.lives;
        Play.waitFor("a life lost", () -> GameState.lives < livesBefore);
        assertPlaying("dead music", GameState.deadMusic);
        // The dead track counts as done when its player is gone or no longer started; after that,
        // no track at all may be started.
        Play.waitFor("dead music ends", () -> players()[GameState.deadMusic] == null
            || players()[GameState.deadMusic].getState() != Player.STARTED);
        assertPlaying("dead music plays once", -1);
    }

    /**
     * Each player slot must be started exactly when its index equals track, so -1 demands that
     * none is; for a real track, Engine's current field must name it as well.
     */
    private static void assertPlaying(String what, int track) {
        Player[] players = players();
        for (int i = 0; i < players.length; i++) {
            boolean on = players[i] != null && players[i].getState() == Player.STARTED;
            assertEquals(what + ": track " + i + " playing", i == track, on);
        }
        if (track >= 0) {
            assertEquals(what + ": current", track, field("current"));
        }
    }

    private static Player[] players() {
        return (Player[]) field("players");
    }

    private static Object field(String name) {
        try {
            Field f = Engine.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** An audio device that accepts any line and drops what is written, at the real rate. */
    public static class NullMixer extends MixerProvider {
        /**
         * 44100 frames a second of 16-bit stereo is 4 bytes a frame, 176400 bytes a second, the
         * rate write paces to.
         */
        static final AudioFormat FORMAT = new AudioFormat(44100, 16, 2, true, false);
        /**
         * Mixer.Info's constructor is protected, hence the empty anonymous subclass.
         */
        static final Mixer.Info INFO = new Mixer.Info("null", "test", "silent", "1") {};
        static final DataLine.Info LINE = new DataLine.Info(SourceDataLine.class, FORMAT);

        public Mixer.Info[] getMixerInfo() {
            return new Mixer.Info[] {INFO};
        }

        public Mixer getMixer(Mixer.Info info) {
            return (Mixer) proxy(Mixer.class);
        }

        static Object proxy(Class<?> type) {
            // One handler serves both the Mixer and each SourceDataLine, dispatching on method
            // name only; getLine hands out a new line proxy each time.
            return Proxy.newProxyInstance(SoundTest.class.getClassLoader(), new Class<?>[] {type}, (self, m, args) -> {
                switch (m.getName()) {
                    case "getMixerInfo": return INFO;
                    case "getLineInfo": return LINE;
                    case "getSourceLineInfo": return new Line.Info[] {LINE};
                    case "getTargetLineInfo": return new Line.Info[0];
                    case "getSourceLines": case "getTargetLines": return new Line[0];
                    case "isLineSupported": return ((Line.Info) args[0]).getLineClass() == SourceDataLine.class;
                    case "getLine": return proxy(SourceDataLine.class);
                    case "getFormat": return FORMAT;
                    case "getBufferSize": case "available": return 17640;
                    case "isOpen": case "isActive": case "isRunning": return true;
                    case "write":
                        // Sleeps for the time the bytes would take to play: a 17640-byte write
                        // waits 17640 * 1000 / 176400 = 100 ms, so a track lasts its real length.
                        Thread.sleep((Integer) args[2] * 1000L / 176400);
                        return args[2];
                    case "hashCode": return System.identityHashCode(self);
                    case "equals": return self == args[0];
                    case "toString": return "null line";
                }
                // Any other call, such as open, start or close, returns false or zero for those
                // primitive types and null otherwise, which also serves void methods.
                Class<?> r = m.getReturnType();
                return r == boolean.class ? Boolean.FALSE : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L
                    : r == float.class ? (Object) 0f : null;
            });
        }
    }
}
