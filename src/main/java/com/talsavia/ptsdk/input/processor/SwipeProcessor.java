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
            int startX = params[2];
            int startY = params[3];
            int endX = params[4];
            int endY = params[5];
            int speed = params[6];
            // The speed value is clamped to 0..100, so steps runs from 105 down to 5.
            if (speed > 100) {
                speed = 100;
            } else if (speed < 0) {
                speed = 0;
            }
            int steps = 105 - speed;
            // Integer step, e.g. 100 to 600 with speed 5 gives steps 100 and stepX 5; remainders
            // are dropped and the final up lands exactly on the end point.
            int stepX = (endX - startX) / steps;
            int stepY = (endY - startY) / steps;
            int step = 0;
            // The list is reused across calls, so it is cleared first.
            events.clear();
            MotionEvent[] events1 = InputEventBuilder.buildEvents(params[0],
                            params[2], params[3], 0);
            for (MotionEvent evt : events1) {
            	events.add(evt);
            }
            // Moves go out for step = 1..steps-1, between the down at the start and the up at the
            // end.
            while (++step != steps) {
            	events1 = InputEventBuilder.buildEvents(params[0],step * stepX + startX, step * stepY + startY, 2);
            	for (MotionEvent evt : events1) {
                	events.add(evt);
                }
            }
            events1 = InputEventBuilder.buildEvents(params[0], endX,
                            endY, 1);
            for (MotionEvent evt : events1) {
            	events.add(evt);
            }           
            // Type 13 marks a full swipe sequence.
            return new ProcessResult(13, (MotionEvent[])this.events.toArray(new MotionEvent[this.events.size()]), null);
            
        }
        return null;
    }
}
