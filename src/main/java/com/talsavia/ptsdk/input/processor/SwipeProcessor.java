package com.talsavia.ptsdk.input.processor;

import android.view.MotionEvent;

import com.talsavia.ptsdk.input.InputEventBuilder;
import com.talsavia.ptsdk.input.data.ProcessResult;

import java.util.ArrayList;

/**
 * Builds a whole swipe on index 0 only; other indices return null.
 */
public final class SwipeProcessor extends InputProcessor {
    private static SwipeProcessor instance;
    private ArrayList events = new ArrayList();

    private SwipeProcessor() {
    }

    public static SwipeProcessor getInstance() {
        if (instance == null) {
            instance = new SwipeProcessor();
        }
        return instance;
    }

    @Override
    public final ProcessResult process() {
        if (command.index == 0) {
            int j = params[2];
            int k = params[3];
            int m = params[4];
            int n = params[5];
            int p = params[6];
            // The speed value is clamped to 0..100, so q runs from 105 down to 5 steps.
            if (p > 100) {
                p = 100;
            } else if (p < 0) {
                p = 0;
            }
            int q = 105 - p;
            // Integer step, e.g. 100 to 600 with p 5 gives q 100 and s 5; remainders are dropped
            // and the final up lands exactly on the end point.
            int s = (m - j) / q;
            int t = (n - k) / q;
            int u = 0;
            // The list is reused across calls, so it is cleared first.
            events.clear();
            MotionEvent[] events1 = InputEventBuilder.buildEvents(params[0],
                            params[2], params[3], 0);
            for (MotionEvent evt : events1) {
            	events.add(evt);
            }
            // Moves are emitted for u = 1..q-1, between the down at the start and the up at the
            // end.
            while (++u != q) {
            	events1 = InputEventBuilder.buildEvents(params[0],u * s + j, u * t + k, 2);
            	for (MotionEvent evt : events1) {
                	events.add(evt);
                }
            }
            events1 = InputEventBuilder.buildEvents(params[0], m,
                            n, 1);
            for (MotionEvent evt : events1) {
            	events.add(evt);
            }           
            // Type 13 marks a full swipe sequence.
            return new ProcessResult(13, (MotionEvent[])this.events.toArray(new MotionEvent[this.events.size()]), null);
            
        }
        return null;
    }
}
