/*
 * Passes commands through in their own form. Key commands become key events with their own code.
 * Motion commands update one reusable PointerCoords whose axes feed a new mouse event on each
 * call. The coords persist between calls, so axes that a command does not write keep their last
 * values.
 */
package com.talsavia.ptsdk.input.processor;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talsavia.ptsdk.input.InputEventBuilder;
import com.talsavia.ptsdk.input.data.ProcessResult;
import com.talsavia.ptsdk.util.DebugLog;

public final class OriginalProcessor extends InputProcessor {
    private static OriginalProcessor instance;
    private MotionEvent lastEvent;
    private MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();

    private OriginalProcessor() {
    }

    public static OriginalProcessor getInstance() {
        if (instance == null) {
            instance = new OriginalProcessor();
        }
        return instance;
    }

    @Override
    public final ProcessResult process() {
    	ProcessResult commandResult = null;
        DebugLog.logDebug("OriginalProcessor", "Process Original" + ", scrGPCode=" + params[0] + ", dstGPCode=" + params[1]);
        if (command.type == 1) {
            KeyEvent keyEvent = InputEventBuilder.keyEvent(command.code, command.index);
            commandResult = new ProcessResult(1, null, keyEvent);
        } else {
        	
            long now = SystemClock.uptimeMillis();
            // On the first motion command, a blank move event at 0,0 seeds the coords; later calls
            // reuse them.
            if (lastEvent == null) {
            	lastEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0.0F, 0.0F, 0);
                
            	lastEvent.getPointerCoords(0, pointerCoords);
            }
            
        	// A params[0] of 241 writes X and Y, 242 writes Z and RZ, and any other code sends the
        	// coords unchanged.
        	switch(params[0]) {
	        	case 241:
	        		pointerCoords.setAxisValue(MotionEvent.AXIS_X, command.axisX);
	                pointerCoords.setAxisValue(MotionEvent.AXIS_Y, command.axisY);
	        		break;
	        	case 242:
	        		pointerCoords.setAxisValue(MotionEvent.AXIS_Z, command.axisX);
	                pointerCoords.setAxisValue(MotionEvent.AXIS_RZ, command.axisY);
	        		break;

        	}

        	// The new event becomes lastEvent, so the null check above seeds the coords only once.
        	lastEvent = InputEventBuilder.mouseEvent(pointerCoords);
            commandResult = new ProcessResult(4, lastEvent, null);
        }

        return commandResult;
    }
}
