/*
 * Turns stick motion into cursor offsets held in a CursorState supplied through setCursorState,
 * which must be set before process or resetCursor runs. process returns a type 3 result with no
 * events.
 */
package com.talsavia.ptsdk.input.processor;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talsavia.ptsdk.input.data.CursorState;
import com.talsavia.ptsdk.input.data.ProcessResult;
import com.talsavia.ptsdk.util.DebugLog;

public final class MouseProcessor extends InputProcessor {
    private static MouseProcessor instance;
    private CursorState cursorState;

    public static MouseProcessor getInstance() {
        if (instance == null) {
            instance = new MouseProcessor();
        }
        return instance;
    }

    @Override
    public final ProcessResult process() {
        DebugLog.logDebug("MouseProcessor", "Process Mouse" + ", scrGPCode=" + params[0] + ", dstGPCode=" + params[1] + ", xOffset=" + command.axisX + ", yOffset=" + command.axisY);
        int dx;
        int dy;
        if ((command.type == 2) || (command.type == 3)) {
            // Values under 0.15 in magnitude become 0; the rest scale by 20 and truncate toward
            // zero, so 0.5 gives 10, -0.37 gives -7 and 0.1 gives 0.
            dx = (int) (Math.abs(command.axisX) < 0.15F ? 0.0F : command.axisX * 20.0F);
            dy = (int) (Math.abs(command.axisY) < 0.15F ? 0.0F : command.axisY * 20.0F);
            // Mode 1 stores both offsets, replacing the previous ones rather than adding to them.
            cursorState.setCursor(1, dx, dy);
        }
        return new ProcessResult(3, (MotionEvent) null, (KeyEvent) null);
    }

    public final void resetCursor(int cursorX, int cursorY) {
        cursorState.cursorX = 0;
        cursorState.cursorY = 0;
    }

    public final void setCursorState(CursorState cursorState) {
        this.cursorState = cursorState;
    }
}
