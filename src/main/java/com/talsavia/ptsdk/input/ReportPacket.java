package com.talsavia.ptsdk.input;

import com.talsavia.ptsdk.input.processor.InputProcessor;

/**
 * Pairs a key array with the processor meant to handle it. maxCount is static and shared by every
 * packet.
 */
public final class ReportPacket {
    public static int maxCount = 10;
    public short[] keys;
    public InputProcessor type;

    public ReportPacket() {
    }

    public ReportPacket(final short[] keys, final InputProcessor type) {
        this.keys = keys;
        this.type = type;
    }
}
