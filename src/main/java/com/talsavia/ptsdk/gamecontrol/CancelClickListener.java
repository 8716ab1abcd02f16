/*
 * Forwards a click to the owning UpdateDialog's listener, reading that field at click time so
 * later changes are seen.
 */
package com.talsavia.ptsdk.gamecontrol;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	private UpdateDialog dialog;

	CancelClickListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		if (dialog.listener != null)
			dialog.listener.onCancel();
	}
}
