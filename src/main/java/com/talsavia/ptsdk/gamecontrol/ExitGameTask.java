/*
 * Calls CursorOverlay.releaseTouch and then terminates the process with exit status 0, so nothing
 * runs after it.
 */
package com.talsavia.ptsdk.gamecontrol;

import com.talsavia.ptsdk.input2.CursorOverlay;

final class ExitGameTask implements Runnable {
    ExitGameTask(GameMenuView gameMenuView) {}

    @Override
    public final void run() {
        CursorOverlay.releaseTouch();
        System.exit(0);
    }
}
