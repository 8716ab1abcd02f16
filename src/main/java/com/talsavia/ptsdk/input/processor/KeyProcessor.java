/*
 * Maps a bound button to a key: it builds a key event from the target key code in params[2] and
 * the command's index, and returns it as a type 1 result.
 */
package com.talsavia.ptsdk.input.processor;

import android.view.KeyEvent;

import com.talsavia.ptsdk.input.InputEventBuilder;
import com.talsavia.ptsdk.input.data.ProcessResult;
import com.talsavia.ptsdk.util.DebugLog;

public final class KeyProcessor extends InputProcessor {
    private static KeyProcessor instance;

    private KeyProcessor() {
    }

    public static KeyProcessor getInstance() {
        if (instance == null) {
            instance = new KeyProcessor();
        }
        return instance;
    }

    @Override
    public final ProcessResult process() {
        DebugLog.logDebug("KeyProcessor", "Process Key" + ", scrGPCode=" + params[0] + ", dstGPCode=" + params[1] + ", toKey=" + params[2]);
        // command.code is not used here, unlike OriginalProcessor, which forwards it.
        KeyEvent keyEvent = InputEventBuilder.keyEvent(params[2], command.index);
        return new ProcessResult(1, null, keyEvent);
    }
}
