/*
 * Returns the device's model name and serial number straight from the platform's Build constants.
 */
package com.talsavia.ptgame.utils;

import android.os.Build;

public final class DeviceUtil {

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getSerial() {
		return Build.SERIAL;
	}
}
