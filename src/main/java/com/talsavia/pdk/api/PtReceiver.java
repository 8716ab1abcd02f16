/*
 * Listens for the hide broadcast and tells the PtFacade instance to hide; other actions are
 * ignored.
 */
package com.talsavia.pdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PtReceiver extends BroadcastReceiver {
	private static String action = "com.talsavia.pdk.hide";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is compared exactly, case included.
		if (intent.getAction().equals(action)){
			PtFacade.getInstance().hide();
		}
	}

}
