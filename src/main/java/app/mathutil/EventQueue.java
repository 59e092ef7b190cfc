/*
 * Buffers press, release and drag events with their x and y: the add methods write them and poll
 * reads them back in order. The add methods, poll and clear are synchronized on the queue, so
 * writers and the reader may run on different threads. Each event takes one slot of types and two
 * of values.
 */
package app.mathutil;

/**
 * Ring buffer of events; each entry holds a type and two int values.
 */
public final class EventQueue {
    
    /**
     * Holds 200 events. readPos and writePos stay below 200, so they fit in a short.
     */
    public EventQueue() {
        createBuffers(200);
    }

    /**
     * Drops pending events by moving the read position to the write position; the buffers keep
     * their contents.
     */
    public final synchronized void clear() {
        readPos = writePos;
        hasEvents = false;
    }

    private void createBuffers(int size) {
        writePos = 0;
        readPos = 0;
        types = new byte[size];
        values = new int[size * 2];
        hasEvents = false;
    }

    /**
     * Returns -1 when empty. Otherwise it returns the type (0 press, 1 release, 2 drag) and leaves
     * the coordinates in lastEventX and lastEventY for the caller to read next.
     */
    public final synchronized int poll() {
        if (!hasEvents) {
            return -1;
        }
        
        lastEventType = types[readPos];
        lastEventX = values[(readPos << 1)];
        lastEventY = values[(readPos << 1) + 1];
        
        advanceRead();
        return lastEventType;
    }

    public final synchronized void addPress(int x, int y) {
        if (!pressesEnabled) {
            return;
        }
        addEvent((byte) 0, x, y);
    }

    public final synchronized void addRelease(int x, int y) {
        if (!releasesEnabled) {
            return;
        }
        addEvent((byte) 1, x, y);
    }

    public final synchronized void addDrag(int x, int y) {
        if (!dragsEnabled) {
            return;
        }
        addEvent((byte) 2, x, y);
    }

    private void addEvent(byte type, int x, int y) {
        types[writePos] = type;
        values[(writePos << 1)] = x;
        values[(writePos << 1) + 1] = y;
        
        writePos++;
        
        // Wraps around; old entries are overwritten when the buffer is full
        if (writePos == types.length) {
            writePos = 0;
        }
        
        hasEvents = true;
    }

    private void advanceRead() {
        readPos++;
        if (readPos == types.length) {
            readPos = 0;
        }
        
        // Equal positions after a read mean every written event has been taken.
        hasEvents = (readPos != writePos);
    }

    // Instance fields
    public byte lastEventType;
    public int lastEventX;
    public int lastEventY;
    public boolean pressesEnabled = true;
    public boolean releasesEnabled = true;
    public boolean dragsEnabled = true;
    public boolean hasEvents = false;
    private short readPos;
    private short writePos;
    private byte[] types;
    private int[] values;
}
