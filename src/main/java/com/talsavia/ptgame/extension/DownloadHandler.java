/*
 * Acts on messages from the download work by reading Download's static fields, choosing by arg1.
 * PROGRESS sets the bar to arg2. INSTALL shows the final value, hides the dialog and installs the
 * downloaded file. START hides the dialog and moves to another activity.
 */
package com.talsavia.ptgame.extension;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.haxe.extension.Extension;

final class DownloadHandler extends Handler {

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage (Message msg) {
		super.handleMessage(msg);
		if (msg.arg1 == Download.PROGRESS) {
			Download.progressDialog.updateProgress(msg.arg2);
		} else if (msg.arg1 == Download.INSTALL) {
			Download.progressDialog.updateProgress(msg.arg2);
			Download.showDialog(Download.progressDialog, false);
			Download.installApk(Download.bean.getDownloadPath());
		} else if (msg.arg1 == Download.START) {
			Download.showDialog(Download.progressDialog, false);
			Intent intent = new Intent("ptgame.action.VIEW");
			// Opens the activity registered for this action string, then finishes the current
			// activity.
			Extension.mainActivity.startActivity(intent);
			Extension.mainActivity.finish();
		}
	}

}
