/*
 * Static builders for synthetic input events, each stamped with the current uptime. There are
 * single key and touch events, a joystick-source move event, and buildEvents, which tracks up to
 * five touch pointers and turns each pointer update into one or two MotionEvents. buildEvents
 * keeps each caller pointer id in a fixed slot of the pointers array and reports that slot index
 * as the MotionEvent pointer id. pointCount rises as pointers go down and falls as they go up. The
 * slot table is shared static state with no locking, so calls must come one at a time and in touch
 * order.
 */
package com.talsavia.ptsdk.input;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.talsavia.ptsdk.util.DebugLog;

public final class InputEventBuilder {

    /**
     * A slot whose id is -1 is free for reuse, and a null slot has never been used. The slot index
     * becomes the pointer id inside the built events.
     */
    private static PointerState[] pointers = new PointerState[5];
    /**
     * Counts the slots whose id is not -1. It rises when a new id takes a slot and falls after an
     * up has been reported.
     */
    private static int pointCount = 0;


    // position of the pointer among the active ones
    private static int findPointerIndex(int pointerId) {
        // Counts active slots before the match, and returns the number of active slots when
        // pointerId is absent. Example: if slots 0 and 2 are active and the id sits in slot 2, the
        // result is 1.
        int j = 0;
        for (int i = 0; i < 5; i++) {
            if (!(pointers[i] == null || pointers[i].id == -1)) {
                if (pointerId == pointers[i].id) {
                    return j;
                }
                j++;
            }
        }
        return j;
    }

    /**
     * Each call stamps a fresh uptime, so a down and its later up carry different down times.
     */
    public static KeyEvent keyEvent(int keyCode, int keyAction) {
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis();
        return new KeyEvent(downTime, eventTime, keyAction, keyCode, 0, 0, 9, 0);
    }

    /**
     * One-finger event at (x, y) with pointer id 0. The action passes through unchanged, and the
     * buildEvents slot table is not read or changed.
     */
    public static MotionEvent touchEvent(int x, int y, int action) {
        long now = SystemClock.uptimeMillis();
        long now2 = SystemClock.uptimeMillis();
        PointerProperties[] properties = new PointerProperties[1];
        properties[0] = new PointerProperties();
        properties[0].id = 0;
        properties[0].toolType = 1;
        PointerCoords[] coords = new PointerCoords[1];
        coords[0] = new PointerCoords();
        coords[0].pressure = 0.5f;
        coords[0].size = 0.0f;
        coords[0].x = (float) x;
        coords[0].y = (float) y;
        return MotionEvent.obtain(now, now2, action, 1, properties, coords, 0, 0, 1.0f, 1.0f, 9, 0, 0, 0);
    }

    /**
     * Places the caller's coords in a one-pointer ACTION_MOVE from a joystick source with tool
     * type unknown.
     */
    public static MotionEvent mouseEvent(PointerCoords coords) {
        long now = SystemClock.uptimeMillis();
        long now2 = SystemClock.uptimeMillis();
        PointerProperties[] properties = new PointerProperties[1];
        properties[0] = new PointerProperties();
        properties[0].id = 0;
        properties[0].toolType = 0;
        return MotionEvent.obtain(now, now2, MotionEvent.ACTION_MOVE, 1, properties, new PointerCoords[]{coords}, 0, 0, 1.0f, 1.0f, 9, 0, InputDevice.SOURCE_JOYSTICK, 0);
    }

    /**
     * action takes MotionEvent codes: 0 down, 1 up, 2 move. It returns null when five other
     * pointers are already tracked and pointId is new. Otherwise it returns one event, or two when
     * a pointer goes down or up while other pointers are reported; the second is a move event for
     * those others.
     */
    public static MotionEvent[] buildEvents(int pointId, int x, int y, int action) {
        MotionEvent[] motionEvents;
        if (pointCount > 5) {
            motionEvents = null;
        } else {
            // With five pointers down, only an update for an already tracked id can go on. A sixth
            // id gets null and the table is left as it was.
            if (pointCount == 5) {
                int slot;
                for (slot = 0; slot < pointers.length && (pointers[slot] == null || pointers[slot].id != pointId); slot++) {
                }
                // all slots are taken by other pointers
                if (slot == pointers.length) {
                    return null;
                }
            }
            DebugLog.logDebug("InputEventBuilder", "mCurPointCount=" + pointCount + ", newPoint: x=" + x + ", y=" + y + ", Action=" + action);
            // Lifting the last pointer emits a plain ACTION_UP for it, then frees every slot and
            // resets pointCount to 0, bypassing the per-slot cleanup further down.
            if (pointCount == 1 && action == 1) {
                motionEvents = new MotionEvent[1];
                long now = SystemClock.uptimeMillis();
                long now2 = SystemClock.uptimeMillis();
                PointerProperties pointerProperties = new PointerProperties();
                // Uses the slot of pointId so the up carries the same event id as the earlier
                // down. An unknown id falls back to slot 0.
                pointerProperties.id = findPointerSlot(pointId);
                pointerProperties.toolType = 1;
                PointerCoords pointerCoords = new PointerCoords();
                pointerCoords.pressure = 0.5f;
                pointerCoords.size = 0.0f;
                pointerCoords.x = (float) x;
                pointerCoords.y = (float) y;
                MotionEvent motionEvent = MotionEvent.obtain(now, now2, action, 1, new PointerProperties[]{pointerProperties}, new PointerCoords[]{pointerCoords}, 0, 0, 1.0f, 1.0f, 9, 0, 0, 0);
                DebugLog.logDebug("InputEventBuilder", "All Points UP !!");
                motionEvents[0] = motionEvent;
                pointCount = 0;
                for (PointerState pointer : pointers) {
                    if (pointer != null) {
                        pointer.id = -1;
                    }
                }
            } else {
                int slot;
                // Searches for the slot that already holds pointId; slot ends at 5 when the id is
                // not tracked.
                for (slot = 0; slot < pointers.length && (pointers[slot] == null || pointers[slot].id != pointId); slot++) {
                }
                if (slot == 5) {
                    // A new id takes the first null or freed slot, and pointCount grows by one.
                    // Example: with slots 0 and 1 active and slot 2 freed earlier, the new id goes
                    // to slot 2.
                    int freeSlot = 0;
                    while (freeSlot < pointers.length) {
                        if (pointers[freeSlot] == null) {
                            pointers[freeSlot] = new PointerState(pointId, x, y, action);
                            pointCount++;
                            break;
                        }
                        if (pointers[freeSlot].id == -1) {
                            pointers[freeSlot].update(pointId, x, y, action);
                            pointCount++;
                            break;
                        }
                        freeSlot++;
                    }
                } else {
                    // A tracked id only gets its new position and action; pointCount does not
                    // change.
                    pointers[slot].update(pointId, x, y, action);
                }
                // The first pair of arrays describes every active pointer for the main event. The
                // second pair holds only the pointers chosen for the extra move event, and moved
                // counts them.
                PointerProperties[] pointerPropertiesArr = new PointerProperties[pointCount];
                PointerCoords[] pointerCoordsArr = new PointerCoords[pointCount];
                PointerProperties[] pointerPropertiesArr2 = new PointerProperties[pointCount];
                PointerCoords[] pointerCoordsArr2 = new PointerCoords[pointCount];
                int reported = 0;
                int moved = 0;
                // Walks the slots in index order, so event pointer indexes follow slot order, and
                // stops once pointCount pointers are copied.
                for (int i = 0; i < 5 && reported != pointCount; i++) {
                    if (pointers[i].id != -1) {
                        pointerPropertiesArr[reported] = new PointerProperties();
                        pointerPropertiesArr[reported].id = i;
                        pointerPropertiesArr[reported].toolType = 1;
                        pointerCoordsArr[reported] = new PointerCoords();
                        pointerCoordsArr[reported].pressure = 0.5f;
                        pointerCoordsArr[reported].size = 0.0f;
                        pointerCoordsArr[reported].x = (float) pointers[i].x;
                        pointerCoordsArr[reported].y = (float) pointers[i].y;
                        reported++;
                        // the other pointers also get a slightly shifted move event
                        if (pointers[i].id != pointId || action == 2) {
                            pointerPropertiesArr2[moved] = new PointerProperties();
                            pointerPropertiesArr2[moved].id = i;
                            pointerPropertiesArr2[moved].toolType = 1;
                            pointerCoordsArr2[moved] = new PointerCoords();
                            pointerCoordsArr2[moved].pressure = 0.5f;
                            pointerCoordsArr2[moved].size = 0.0f;
                            pointerCoordsArr2[moved].x = ((float) pointers[i].x) + 1.0f;
                            pointerCoordsArr2[moved].y = ((float) pointers[i].y) + 1.0f;
                            moved++;
                        }
                    }
                }
                long now = SystemClock.uptimeMillis();
                long now2 = SystemClock.uptimeMillis();
                // totalAction starts as ACTION_MOVE. An up becomes ACTION_POINTER_UP, and a down
                // with other pointers becomes ACTION_POINTER_DOWN, with the pointer index in bits
                // 8 and above. Example: with slot 0 active, a second finger landing in slot 1 has
                // index 1, giving 5 | (1 << 8) = 261.
                int totalAction = 2;
                if (action == 1) {
                    totalAction = 6 | (findPointerIndex(pointId) << 8);
                } else if (action == 0) {
                    if (pointCount > 1) {
                        totalAction = 5 | (findPointerIndex(pointId) << 8);
                    } else {
                        // A down that leaves only one active pointer is the first touch, so it is
                        // sent as a plain ACTION_DOWN.
                        totalAction = 0;
                    }
                }
                MotionEvent motionEvent = MotionEvent.obtain(now, now2, totalAction, pointCount, pointerPropertiesArr, pointerCoordsArr, 0, 0, 1.0f, 1.0f, 9, 0, 0, 0);
                // The low byte drops the pointer index so the action can be compared with the
                // pointer down and up codes.
                int maskedAction = totalAction & 255;
                MotionEvent motionEvent2;
                // The extra move event exists only for a pointer down or up with at least one
                // other pointer copied.
                if (maskedAction != 6 && maskedAction != 5 || moved == 0) {
                    motionEvent2 = null;
                } else {
                    motionEvent2 = MotionEvent.obtain(now, now2, 2, moved, pointerPropertiesArr2, pointerCoordsArr2, 0, 0, 1.0f, 1.0f, 9, 0, 0, 0);
                }
                // Slots whose last action was up are freed after the events are built, and
                // pointCount drops for each one. So with two fingers, an up for one leaves
                // pointCount at 1 and the next up takes the last-pointer path.
                for (PointerState pointerState : pointers) {
                    if (pointerState != null && pointerState.id != -1 && pointerState.action == 1) {
                        pointerState.id = -1;
                        pointerState.action = 1;
                        pointCount--;
                    }
                }
                int index = 0;
                StringBuffer buffer = new StringBuffer();
                for (PointerState pointer : pointers) {
                    if (pointer != null) {
                        buffer.append("PointStat[" + index + "]: Id=" + pointer.id + ", Action=" + pointer.action + " ||| ");
                    }
                    index++;
                }
                DebugLog.logDebug("InputEventBuilder", "Reported, TotalAction:" + totalAction + ", Count:" + pointCount + ", " + buffer.toString());
                int eventCount;
                if (motionEvent2 == null) {
                    eventCount = 1;
                } else {
                    eventCount = 2;
                }
                motionEvents = new MotionEvent[eventCount];
                if (eventCount == 1) {
                    motionEvents[0] = motionEvent;
                } else if (maskedAction == 6) {
                    // pointer up comes before the move event
                    motionEvents[0] = motionEvent;
                    motionEvents[1] = motionEvent2;
                } else if (maskedAction == 5) {
                    // pointer down comes after the move event
                    motionEvents[1] = motionEvent;
                    motionEvents[0] = motionEvent2;
                }
            }
        }
        return motionEvents;
    }

    private static int findPointerSlot(int id) {
        for (int i = 0; i < 5; i++) {
            if (pointers[i] != null && pointers[i].id == id) {
                return i;
            }
        }
        return 0;
    }
}
