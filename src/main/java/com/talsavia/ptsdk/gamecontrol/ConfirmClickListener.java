package com.talsavia.ptsdk.gamecontrol;

import android.view.View;

/**
 * Forwards a click to the dialog's confirm listener, and does nothing when no listener is set.
 */
final class ConfirmClickListener implements View.OnClickListener {
    private UpdateDialog menuView;

    ConfirmClickListener(UpdateDialog menuView) {
        this.menuView = menuView;
    }

    @Override
    public final void onClick(View view) {
        if (this.menuView.listener != null) {
            this.menuView.listener.onConfirm();
        }
    }
}
