/*
 * Callback with a single no-argument onConfirm method returning nothing.
 */
package com.talsavia.ptsdk.gamecontrol;

public interface UpdateConfirmCallback {
	public void onConfirm();
}
