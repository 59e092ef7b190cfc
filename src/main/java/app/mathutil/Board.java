package app.mathutil;

import javax.microedition.lcdui.Graphics;

/**
 * The scrolling menu list, all static. The list area is left/top/width/height; rows are laid out
 * top-down, row i is rowHeights[i] plus the configured spacing tall. Select lists move a selected
 * row with the keys; scroll lists (no selection) move the view instead. In mode 0 the view starts
 * on a row so only whole rows are shown; while dragging (modes 1 and 100) it moves by pixels and the
 * painter clips to the list area.
 */
public final class Board {
    public static int type;
    public static int left;
    public static int top;
    public static int width;
    public static int height;
    public static int[] rowHeights = new int[0];
    public static int selected;
    public static int firstRow;
    public static int lastRow = -1;
    public static boolean hasSelection;
    public static boolean hasRows;
    public static boolean scrollable;
    public static boolean showArrows;
    public static boolean moving;
    public static int mode;
    // 1 right after a held scroll key was let go (refresh)
    public static int scrollReleased;
    // held scroll direction of a scroll list: 1 up, 0 down, -1 none
    public static int heldDirection = -1;
    // world-map cells: the first open cell when the map was built
    public static int cursorIndex;
    public static int cursorIndex2;

    // extra pixels under every row
    private static int spacing;
    // select lists: up on the first row goes to the last one and back
    private static boolean wrap;
    // pixels from the start of the rows to the top of the view
    private static int offset;
    private static long lastStep;

    // a held scroll key repeats every REPEAT ms
    private static final int REPEAT = 200;

    public Board() {
        rowHeights = new int[0];
        selected = 0;
        firstRow = 0;
        lastRow = -1;
        offset = 0;
        mode = 0;
        heldDirection = -1;
    }

    // bounds = {x, y, w, h}; wrapRows and scrollOnly are 0/1 flags.
    public static void configure(int t, int[] bounds, int[] heights, int rowSpacing, int wrapRows, int scrollOnly, int selection, int first) {
        type = t;
        left = bounds[0];
        top = bounds[1];
        width = bounds[2];
        height = bounds[3];
        rowHeights = heights;
        spacing = rowSpacing;
        wrap = wrapRows != 0;
        hasSelection = scrollOnly == 0;
        hasRows = heights.length > 0;
        mode = 0;
        heldDirection = -1;
        scrollReleased = 0;
        moving = false;
        scrollable = total() > height;
        showArrows = scrollable || t == 4;
        selected = selection;
        offset = rowStart(first);
        layout();
        if (hasSelection) {
            select(selection);
        }
    }

    public static int getRowHeight(int row) {
        return rowHeights[row] + spacing;
    }

    // y of the top of firstRow (above top while a drag shows part of it)
    public static int getTop() {
        return top - (offset - rowStart(firstRow));
    }

    // Selects a row and scrolls so that it is shown.
    public static void select(int row) {
        selected = row;
        if (row < 0 || row >= rowHeights.length) {
            return;
        }
        if (row < firstRow || mode != 0) {
            offset = rowStart(row);
        } else if (row > lastRow) {
            int start = row;
            while (start > 0 && rowStart(row) + rowHeights[row] - rowStart(start - 1) <= height) {
                start--;
            }
            offset = rowStart(start);
        }
        mode = 0;
        layout();
    }

    // A key for the list: '\5' up, '\6' down (or the bound up/down keys), '\2' fire.
    public static void sendCommand(char key, long now) {
        char[] keys = GameState.keyBindings;
        int dir = key == '\u0005' || key == keys[0] ? 1 : key == '\u0006' || key == keys[1] ? 0 : -1;
        if (rowHeights.length == 0) {
            return;
        }
        if (hasSelection) {
            if (selected < 0) {
                // after a drag the first key picks the top row again
                select(firstRow);
                return;
            }
            if (dir == 1) {
                select(selected > 0 ? selected - 1 : wrap ? rowHeights.length - 1 : 0);
            } else if (dir == 0) {
                select(selected < rowHeights.length - 1 ? selected + 1 : wrap ? 0 : selected);
            }
            return;
        }
        if (dir == -1) {
            return;
        }
        // scroll lists: one row at once, then one row per REPEAT ms while held
        if (heldDirection == dir && now - lastStep < REPEAT) {
            return;
        }
        heldDirection = dir;
        lastStep = now;
        int row = dir == 1 ? firstRow - 1 : firstRow + 1;
        if (row >= 0 && row <= maxFirst()) {
            offset = rowStart(row);
            mode = 0;
            layout();
        }
    }

    // Key released: stops a held scroll.
    public static void refresh() {
        scrollReleased = heldDirection != -1 ? 1 : 0;
        heldDirection = -1;
    }

    // World map: points the map cursor target at the selected cell (the last row is the shop).
    public static void aimMapCursor() {
        if (selected < 0) {
            return;
        }
        int cell = selected;
        if (selected == rowHeights.length - 1) {
            cell = 18 + (GameState.debugOpenAllStages || GameState.debugOpenAllWorlds ? GameState.checkpoints.length - 1 : GameState.checkpointIndex);
        }
        GameState.mapTargetX = Config.mapCellOffsets[cell << 1];
        GameState.mapTargetY = Config.mapCellOffsets[(cell << 1) + 1];
    }

    public static void setMode(int m) {
        mode = m;
    }

    // Drag by delta pixels: dir 1 = finger going down (view goes back), 0 = going up.
    public static void move(int dir, int delta) {
        offset += dir == 1 ? -delta : delta;
        int max = total() - height;
        if (offset > max) {
            offset = max;
        }
        if (offset < 0) {
            offset = 0;
        }
        layout();
    }

    // Drag ended: settle on a row, the next one when the drag went up (forward).
    public static void scroll(boolean forward) {
        int row = firstRow;
        if (forward && offset > rowStart(row)) {
            row++;
        }
        offset = rowStart(Math.min(row, maxFirst()));
        mode = 0;
        moving = false;
        layout();
    }

    // Up/down arrows above and below the list while there is more to see that way.
    public static void drawArrows(Graphics g, int color) {
        int cx = left + (width >> 1);
        int s = Config.boxSize >> 1;
        g.setColor(color);
        if (offset > 0) {
            int y = top - (Config.boxSize >> 1);
            g.fillTriangle(cx, y - (s >> 1), cx - s, y + (s >> 1), cx + s, y + (s >> 1));
        }
        if (lastRow < rowHeights.length - 1) {
            int y = top + height + (Config.boxSize >> 1);
            g.fillTriangle(cx, y + (s >> 1), cx - s, y - (s >> 1), cx + s, y - (s >> 1));
        }
    }

    private static int rowStart(int row) {
        int y = 0;
        for (int i = 0; i < row && i < rowHeights.length; i++) {
            y += rowHeights[i] + spacing;
        }
        return y;
    }

    // height of all rows, without the spacing under the last one
    private static int total() {
        return rowHeights.length == 0 ? 0 : rowStart(rowHeights.length) - spacing;
    }

    // last row that can start the view in mode 0 with the rest of the rows below it
    private static int maxFirst() {
        int end = total();
        int row = 0;
        while (row < rowHeights.length - 1 && end - rowStart(row) > height) {
            row++;
        }
        return row;
    }

    // firstRow/lastRow from the offset: whole rows in mode 0, any row in view while dragging
    private static void layout() {
        int n = rowHeights.length;
        int y = 0;
        int row = 0;
        while (row < n - 1 && y + rowHeights[row] + spacing <= offset) {
            y += rowHeights[row] + spacing;
            row++;
        }
        firstRow = row;
        int bottom = offset + height;
        lastRow = row;
        y += n > 0 ? rowHeights[row] + spacing : 0;
        while (lastRow < n - 1 && (mode == 0 ? y + rowHeights[lastRow + 1] <= bottom : y < bottom)) {
            y += rowHeights[lastRow + 1] + spacing;
            lastRow++;
        }
        if (n == 0) {
            lastRow = -1;
        }
    }
}
