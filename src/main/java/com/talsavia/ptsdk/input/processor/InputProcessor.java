/*
 * Base for the singleton processors: callers fill params and command, then call process for a
 * ProcessResult.
 */
package com.talsavia.ptsdk.input.processor;

import com.talsavia.ptsdk.input.data.InputCommand;
import com.talsavia.ptsdk.input.data.ProcessResult;

public abstract class InputProcessor {
    public short[] params;
    public InputCommand command;

    public abstract ProcessResult process();
}
