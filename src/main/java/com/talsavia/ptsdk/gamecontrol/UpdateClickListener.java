/*
 * Forwards a click to the onConfirm of the listener held by the given DownloadProgressView, doing
 * nothing while it is null.
 */
package com.talsavia.ptsdk.gamecontrol;

import android.view.View;

final class UpdateClickListener implements View.OnClickListener {
	private DownloadProgressView owner;

	UpdateClickListener(DownloadProgressView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		if (owner.listener != null)
			owner.listener.onConfirm();
	}
}
