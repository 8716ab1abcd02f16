/*
 * Runnable posted to the message handler that builds and shows a confirmation dialog on the
 * current activity. The dialog is not cancelable, so Back cannot dismiss it. The positive button
 * kills the process and the negative button cancels the dialog.
 */
package com.talsavia.ptsdk.emu;

import com.talsavia.ptsdk.input.data.GlobalData;

final class QuitPrompt implements Runnable {
    QuitPrompt(PEInterface peInterface) {
    }

    @Override
    public final void run() {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(GlobalData.currentActivity);
        builder.setMessage("\u786e\u5b9a\u9000\u51fa?").setCancelable(false).setPositiveButton("\u662f", new ExitClickListener(this)).setNegativeButton("\u5426", new CancelClickListener(this));
        builder.create().show();
    }
}
