/*
 * Holds one cursor position as two public ints, written through setCursor, where mode 2 leaves
 * them unchanged and every other mode stores x and y.
 */
package com.talsavia.ptsdk.input.data;

public final class CursorState {
    public int cursorX;
    public int cursorY;

    public CursorState(int mode, int x, int y) {
        setCursor(1, 0, 0);
    }

    public final void setCursor(int mode, int x, int y) {
        switch (mode) {
        case 2:
            return;
        case 3:
        default:
            this.cursorX = x;
            this.cursorY = y;
            return;
        }
    }
}
