/*
 * Callback pair that UpdateDialog and CancelClickListener call when confirm or cancel is chosen.
 */
package com.talsavia.ptsdk.gamecontrol;

public interface UpdateListener {
	public void onConfirm();
	public void onCancel();
}
