/*
 * Singleton Handler that maps message codes to menu actions on GrapeMenuController.instance: 1
 * builds and attaches the menu, 2 removes it, 0 refreshes it, and other codes are ignored. Built
 * with the no-argument Handler constructor, it binds to the looper of the thread that first calls
 * getInstance.
 */
package com.talsavia.ptsdk.grape;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityOptionsCompat;

public final class MenuHandler extends Handler {

	private static MenuHandler instance;

	private MenuHandler() {
	}

	public static MenuHandler getInstance() {
		if (instance != null) {
			return instance;
		} else {
			instance = new MenuHandler();
		}
		return instance;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			ActivityOptionsCompat.printLog("GrapeHandler", "case 1");
			GrapeMenuController.instance.initMenu();
			GrapeMenuController.instance.addMenuView();
			break;
		case 2:
			ActivityOptionsCompat.printLog("GrapeHandler", "case 1");
			GrapeMenuController.instance.removeMenuView();
			break;
		case 0:
			GrapeMenuController.instance.refreshView();
			break;
		}
	}

}
