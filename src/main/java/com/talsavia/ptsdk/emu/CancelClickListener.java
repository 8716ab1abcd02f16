/*
 * Negative-button handler for the quit prompt: a click cancels the dialog it belongs to, closing
 * it with no other effect.
 */
package com.talsavia.ptsdk.emu;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener(QuitPrompt quitPrompt) {
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
