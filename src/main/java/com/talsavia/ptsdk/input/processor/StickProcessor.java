/*
 * Emulates an on-screen joystick with touch. Each of two sticks, chosen by whether params[0] is
 * 241, keeps its last axes and a press state. process then emits a press at the center (params[2],
 * params[3]), a drag within radius params[4], or a release at the center.
 */
package com.talsavia.ptsdk.input.processor;

import com.talsavia.ptsdk.input.InputEventBuilder;
import com.talsavia.ptsdk.input.data.ProcessResult;

public final class StickProcessor extends InputProcessor {
    private static StickProcessor instance;
    private short[] buttonStates;
    private float[] stickX;
    private float[] stickY;

    private StickProcessor() {
        this.buttonStates = new short[2];
        this.stickX = new float[2];
        this.stickY = new float[2];
        // States are 1 released, 0 just pressed and 2 dragging; both sticks start released, so the
        // first push out of the dead zone presses.
        this.buttonStates[0] = 1;
        this.buttonStates[1] = 1;
    }

    public static StickProcessor getInstance() {
        if (instance == null) {
            instance = new StickProcessor();
        }
        return instance;
    }

    @Override
    public final ProcessResult process() {
        int upDown = 1;
        int i;
        if (params[0] == 241) {
            i = 0;
        } else {
            i = 1;
        }
        short centerX = params[2];
        short centerY = params[3];
        short radius = params[4];
        stickX[i] = command.axisX;
        stickY[i] = command.axisY;
        int x;
        int y;
        if ((Math.abs(stickX[i]) < 0.2F) && (Math.abs(stickY[i]) < 0.2F) && (buttonStates[i] != 1)) {
            // stick back in the dead zone: release
            buttonStates[i] = 1;
            y = centerY;
            x = centerX;
        } else if (!(Math.abs(stickX[i]) > 0.2F) && !(Math.abs(stickY[i]) > 0.2F)) {
            upDown = -1;
            y = 0;
            x = 0;
        } else if (buttonStates[i] == 1) {
            // stick just left the dead zone: press at the center
            buttonStates[i] = 0;
            upDown = 0;
            y = centerY;
            x = centerX;
        } else {
            buttonStates[i] = 2;
            // The drag point is center plus radius times axis, truncated: center 500, radius 100
            // and axis 0.5 give 550.
            x = centerX + (int) (radius * this.stickX[i]);
            y = (int) (radius * this.stickY[i]) + centerY;
            upDown = 2;
        }
        return upDown == -1 ? null : new ProcessResult(12, InputEventBuilder.buildEvents(params[0], x, y, upDown), null);
    }
}
