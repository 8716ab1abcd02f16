/*
 * Gates logging on a marker file: the first call to any d, e, i, v or w method runs
 * readDebugMarker, which sets DEBUG from whether debug.txt exists in the app's data directory, and
 * later calls reuse that flag. Only e and w write to android.util.Log.
 */
package com.talsavia.ptgame.utils;

import android.util.Log;

import com.talsavia.ptgame.extension.AnalyticsExtension;

import java.io.File;

/**
 * 调试类
 * 
 */
public final class Debug {

	private static boolean DEBUG = false;
	private static final String TAG = "SampleGame";
	private static boolean isFirst = true;
	/**
	 * Built during class initialization, so AnalyticsExtension.mainContext must be set before
	 * Debug is first touched; a null context fails the initializer.
	 */
	private static String DEBUGPATH = "/data/data/"
			+ AnalyticsExtension.mainContext.getPackageName() + "/debug.txt";

	public static final void d(Object message) {
		d(TAG, message);
	}

	public static final void d(String tag, Object message) {
		if (isFirst) {
			readDebugMarker();
			isFirst = false;
		}
		if (DEBUG) {
			// the message is only rendered; nothing is written to the log
			(message == null ? "null" : message).toString();
		}
	}

	public static final void e(Object message) {
		e(TAG, message);
	}

	public static final void e(String tag, Object message) {
		if (isFirst) {
			readDebugMarker();
			isFirst = false;
		}
		if (DEBUG) {
			Log.e(tag, message == null ? "null" : message.toString());
		}

	}

	public static final void i(Object message) {
		i(TAG, message);
	}

	public static final void i(String tag, Object message) {
		if (isFirst) {
			readDebugMarker();
			isFirst = false;
		}
		if (DEBUG) {
			// the message is only rendered; nothing is written to the log
			(message == null ? "null" : message).toString();
		}
	}

	/**
	 * Public, so it can be called again to pick up a marker added or removed later; the log
	 * methods check only on their first call.
	 */
	public static void readDebugMarker() {
		File file = new File(DEBUGPATH);
		if (file.exists()) {
			DEBUG = true;
		} else {
			DEBUG = false;
		}

	}

	/**
	 * Does not run the marker check, so it prints nothing until some log method has read the
	 * marker.
	 */
	public static final void printStackTrace(Throwable throwable) {
		if (DEBUG) {
			throwable.printStackTrace();
		}
	}

	public static final void v(Object message) {
		v(TAG, message);
	}

	public static final void v(String tag, Object message) {
		if (isFirst) {
			readDebugMarker();
			isFirst = false;
		}
		if (DEBUG) {
			// the message is only rendered; nothing is written to the log
			(message == null ? "null" : message).toString();
		}
	}

	public static final void w(Object message) {
		w(TAG, message);
	}

	public static final void w(String tag, Object message) {
		if (isFirst) {
			readDebugMarker();
			isFirst = false;
		}
		if (DEBUG) {
			Log.w(tag, message == null ? "null" : message.toString());
		}
	}
}
