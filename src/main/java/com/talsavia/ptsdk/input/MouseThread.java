package com.talsavia.ptsdk.input;

import android.support.v4.os.EnvironmentCompatKitKat;

import com.talsavia.ptsdk.input.data.CursorState;
import com.talsavia.ptsdk.util.DebugLog;

/**
 * Polls the cursor offsets about every 20 ms. It moves the cursor view while there is input and
 * hides the view after idle time.
 */
public final class MouseThread extends Thread {
    private Grape2Manager owner;
    private EnvironmentCompatKitKat environment;
    private CursorState settings;
    private volatile boolean running;
    private int frameCounter;

    public MouseThread(Grape2Manager owner, CursorState settings) {
        this.environment = EnvironmentCompatKitKat.getInstance();
        this.owner = owner;
        this.settings = settings;
        this.running = true;
    }

    public final void stopMouse() {
        running = false;
    }

    @Override
    public final void run() {
        DebugLog.logDebug("Grape2MouseThread", "Grape2MouseThread started");
        while (running) {
            // A tick counts as idle when both offsets are zero or the right stick config mode is
            // not 1.
            if (settings.cursorX == 0 && settings.cursorY == 0 || environment.getRightStickConfigMode() != 1) {
                // idle: count elapsed time, capped so it cannot overflow
                frameCounter += 20;
                // Wraps to 4100, which is still above the 4000 threshold, so the view stays hidden
                // after the wrap.
                if (frameCounter > 100000) {
                    frameCounter = 4100;
                }
                // Each idle tick adds 20, so 201 idle ticks (4020) pass the threshold. From then
                // on, postHide runs on every tick.
                if (frameCounter > 4000) {
                    owner.mouseController.postHide();
                }
            } else {
                owner.mouseController.moveBy(settings.cursorX, settings.cursorY);
                // Moving shows the view and restarts the idle count from zero.
                owner.mouseController.postShow();
                frameCounter = 0;
            }
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                // An interrupt does not end the loop; only stopMouse does.
                e.printStackTrace();
            }
        }
        DebugLog.logDebug("Grape2MouseThread", "Grape2MouseThread stopped");
    }
}
