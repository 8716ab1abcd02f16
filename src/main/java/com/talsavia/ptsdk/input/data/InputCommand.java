/*
 * Carries one controller input: ofKey builds type 1 with a key code and an index, and ofMotion
 * builds type 2 with two axis values.
 */
package com.talsavia.ptsdk.input.data;

public final class InputCommand {
    public float axisX;
    public float axisY;
    public int code;
    public int index;
    public int type;

    private InputCommand(int type, int index, long time, int code, float axisX, float axisY) {
        this.type = type;
        this.index = index;
        this.code = code;
        this.axisX = axisX;
        this.axisY = axisY;
    }

    public static InputCommand ofKey(int code, int index, long time) {
        return new InputCommand(1, index, time, code, 0.0F, 0.0F);
    }

    /**
     * code stays 0 for motion commands, so processors tell the two kinds apart by type.
     */
    public static InputCommand ofMotion(int index, long time, float axisX, float axisY) {
        return new InputCommand(2, index, time, 0, axisX, axisY);
    }
}
