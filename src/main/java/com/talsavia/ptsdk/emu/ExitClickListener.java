/*
 * Positive-button handler for the quit prompt: a click kills the app's own process at once, so no
 * further Activity lifecycle callbacks run.
 */
package com.talsavia.ptsdk.emu;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    ExitClickListener(QuitPrompt quitPrompt) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
