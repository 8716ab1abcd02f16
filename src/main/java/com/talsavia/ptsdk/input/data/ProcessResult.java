package com.talsavia.ptsdk.input.data;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Bundles what a processor produced under a numeric type: either one motion event and one key
 * event, or an array of motion events; the fields a constructor does not set stay null.
 */
public final class ProcessResult {
    public int type;
    public MotionEvent motionEvent;
    public KeyEvent keyEvent;
    public MotionEvent[] motionEvents;

    public ProcessResult(int type, MotionEvent motionEvent, KeyEvent keyEvent) {
        this.type = type;
        this.motionEvent = motionEvent;
        this.keyEvent = keyEvent;
    }

    public ProcessResult(int type, MotionEvent[] motionEvents, KeyEvent[] keyEvents) {
        this.type = type;
        this.motionEvents = motionEvents;
    }
}
