/*
 * Forwards a click on a view to the dialog's listener, calling onConfirm only when the dialog has
 * a listener set.
 */
package com.talsavia.ptsdk.gamecontrol;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    private UpdateDialog dialog;

    ConfirmClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onConfirm();
        }
    }
}
