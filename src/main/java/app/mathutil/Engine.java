package app.mathutil;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Music through MMAPI. loadSound keeps a MIDI file's bytes under a byte id; a track gets its
 * player the first time it starts and keeps it. Anything the host can't do (no audio device, no
 * MIDI synthesizer, a missing file) is caught and that player skipped, so the game goes on
 * silently. GameState checks Mid.soundEnabled before starting anything.
 */
public final class Engine {
    private static Engine instance;
    private static byte[][] tracks = new byte[6][];
    private static Player[] players = new Player[6];
    private static byte trackCount;
    // the track started last, -1 for none
    private static int current = -1;
    // set once the host could not make a player (no MIDI synthesizer or audio line)
    private static boolean noDevice;

    public static Engine getInstance() {
        if (instance == null) {
            instance = new Engine();
        }
        return instance;
    }

    /** Gets the engine ready: drops the players the host closed (tracks that ran to their end). */
    public static void prepare() {
        getInstance();
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && players[i].getState() == Player.CLOSED) {
                players[i] = null;
            }
        }
    }

    /** Reads /name from the classpath; the id is kept even when the file is missing. */
    public static byte loadSound(String name) {
        byte id = trackCount++;
        tracks[id] = ResourceLoader.getInstance().loadBytes(name, false, false);
        return id;
    }

    /** Rewinds track id, so its next start plays it from the beginning. */
    public static void rewind(byte id) {
        try {
            players[id].setMediaTime(0);
        } catch (Throwable e) {
        }
    }

    /** Starts track id, looping when loop is set; a stopped track continues where it stopped. */
    public void startTrack(int id, boolean loop) {
        prepare();
        try {
            Player p = players[id];
            if (p == null) {
                if (noDevice || tracks[id] == null) {
                    return;
                }
                p = Manager.createPlayer(new ByteArrayInputStream(tracks[id]), "audio/midi");
                if (p.getState() == Player.CLOSED) {
                    noDevice = true;
                    return;
                }
                p.realize();
                p.prefetch();
                players[id] = p;
            } else if (p.getState() == Player.STARTED) {
                p.stop();
            }
            current = id;
            p.setLoopCount(loop ? -1 : 1);
            p.start();
        } catch (Throwable e) {
        }
    }

    public static void stopAll() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                try {
                    players[i].stop();
                } catch (Throwable e) {
                }
            }
        }
    }

    /** Stops the music and frees the audio device (the MIDlet is paused or hidden). */
    public static void pauseAll() {
        stopAll();
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                try {
                    players[i].deallocate();
                } catch (Throwable e) {
                }
            }
        }
    }

    /** Stops the track started last and rewinds it. */
    public static void stopSound() {
        if (current >= 0 && players[current] != null) {
            try {
                players[current].stop();
            } catch (Throwable e) {
            }
            rewind((byte) current);
        }
    }

    /** Closes every player (sound turned off, or the game ends); the next start makes new ones. */
    public static void releaseSound() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                try {
                    players[i].close();
                } catch (Throwable e) {
                }
                players[i] = null;
            }
        }
        current = -1;
    }

    /** Rewinds every track, so each next start begins it again. */
    public static void reset() {
        for (int i = 0; i < players.length; i++) {
            rewind((byte) i);
        }
    }
}
