package app.mathutil;

/**
 * The key-input queue. The host's event thread queues presses (mode 0) and releases (mode 1),
 * the game loop takes them out with nextChar(), which also sets mode for the entry.
 * Keys are chars: '\0' left soft, '\1' right soft, '\2' fire, '\3'..'\6' left/right/up/down,
 * other control codes for special keys, then the keypad chars and the letters of the key table.
 */
public final class Cipher {
    public volatile boolean ready;
    public int mode = -100;

    // entries as (mode, key) char pairs
    private final StringBuffer queue = new StringBuffer();
    // letter keys accepted besides the control codes and the keypad
    private final String letters;
    private final boolean foldCase;
    // how many equal entries may wait at once
    private final int limit;

    // table: the accepted letter keys separated by '^'; fold: lower case letters are queued as
    // upper case; max: equal entries that may wait at once (more are dropped).
    public Cipher(String table, boolean fold, int max) {
        StringBuffer buf = new StringBuffer();
        int start = 0;
        while (start < table.length()) {
            int end = table.indexOf('^', start);
            if (end < 0) {
                end = table.length();
            }
            if (end > start) {
                buf.append(table.charAt(start));
            }
            start = end + 1;
        }
        letters = buf.toString();
        foldCase = fold;
        limit = max;
    }

    // Queues a press (kind 0) or release (kind 1) of key.
    public synchronized void add(byte kind, char key) {
        if (foldCase && key >= 'a' && key <= 'z') {
            key = (char) (key - 'a' + 'A');
        }
        if (key >= ' ' && (key < '0' || key > '9') && key != '*' && key != '#' && letters.indexOf(key) < 0) {
            return;
        }
        int same = 0;
        for (int i = 0; i < queue.length(); i += 2) {
            if (queue.charAt(i) == kind && queue.charAt(i + 1) == key) {
                same++;
            }
        }
        if (same >= limit) {
            return;
        }
        queue.append((char) kind).append(key);
        ready = true;
    }

    // Takes the oldest entry: returns its key and sets mode to its kind.
    public synchronized char nextChar() {
        if (queue.length() == 0) {
            mode = -100;
            return '\0';
        }
        mode = queue.charAt(0);
        char key = queue.charAt(1);
        queue.delete(0, 2);
        ready = queue.length() > 0;
        return key;
    }

    // Drops everything queued.
    public synchronized void clear() {
        queue.setLength(0);
        ready = false;
    }

    // Drops everything queued (screen changes, resume).
    public void reset() {
        clear();
        mode = -100;
    }

    // The game loop starts: begin with an empty queue.
    public void start() {
        reset();
    }
}
