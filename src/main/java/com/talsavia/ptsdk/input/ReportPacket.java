/*
 * Holder that pairs an array of short key values with an InputProcessor. Both fields stay null
 * when the no-argument constructor is used, and maxCount is a shared static value of 10.
 */
package com.talsavia.ptsdk.input;

import com.talsavia.ptsdk.input.processor.InputProcessor;

public final class ReportPacket {
    public static int maxCount = 10;
    public short[] keys;
    public InputProcessor processor;

    public ReportPacket() {
    }

    public ReportPacket(final short[] keys, final InputProcessor processor) {
        this.keys = keys;
        this.processor = processor;
    }
}
