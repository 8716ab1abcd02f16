/*
 * Mutable record of one tracked touch pointer: the caller's id (-1 once its slot is freed), the
 * last position and the last MotionEvent action code. update reuses the object in place.
 */
package com.talsavia.ptsdk.input;

final class PointerState {
    public int id;
    public int x;
    public int y;
    public int action;

    public PointerState(int id, int x, int y, int action) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.action = action;
    }

    public final void update(int id, int x, int y, int action) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.action = action;
    }
}
