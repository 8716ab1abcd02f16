/*
 * Builds touch events at a fixed screen point given by params[2] and params[3], passes the
 * command's index on as the action for buildEvents, and wraps the events as a type 12 result.
 */
package com.talsavia.ptsdk.input.processor;

import android.view.MotionEvent;

import com.talsavia.ptsdk.input.InputEventBuilder;
import com.talsavia.ptsdk.input.data.ProcessResult;
import com.talsavia.ptsdk.util.DebugLog;

public final class TouchProcessor extends InputProcessor {
    private static TouchProcessor instance;

    private TouchProcessor() {
    }

    public static TouchProcessor getInstance() {
        if (instance == null) {
            instance = new TouchProcessor();
        }
        return instance;
    }

    @Override
    public final ProcessResult process() {
        MotionEvent[] events = null;
        DebugLog.logDebug("TouchProcessor", "Process Touch" + ", scrGPCode=" + params[0] + ", dstGPCode=" + params[1] + ", x=" + params[2] + ", y=" + params[3]);
        // There is only a default branch, so every index reaches buildEvents.
        switch (command.index) {
        default:
            events = InputEventBuilder.buildEvents(params[0], params[2], params[3], command.index);
        }
        return new ProcessResult(12, events, null);
    }
}
