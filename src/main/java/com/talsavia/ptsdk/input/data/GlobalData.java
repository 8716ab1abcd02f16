/*
 * Static holders shared across the input code: the injector, the toast handler, the menu
 * controller, the current activity and its screen size, which updateResolution refreshes together.
 */
package com.talsavia.ptsdk.input.data;

import android.app.Activity;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.talsavia.ptsdk.grape.GrapeMenuController;
import com.talsavia.ptsdk.input.ToastHandler;
import com.talsavia.ptsdk.translate.InputEventInjector;
import com.talsavia.ptsdk.util.DebugLog;

public final class GlobalData {
    public static InputEventInjector injector;
    public static int screenHeight;
    public static int screenWidth;
    public static ToastHandler messageHandler;
    public static GrapeMenuController menuController;
    /**
     * Built once at class load from the system data directory plus "/data/".
     */
    public static final String dataDir = Environment.getDataDirectory() + "/data/";
    public static Activity currentActivity;

    /**
     * Stores the activity before measuring, then copies widthPixels and heightPixels from its
     * default display; both sizes start at 0.
     */
    public static void updateResolution(Activity activity) {
        GlobalData.currentActivity = activity;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        DebugLog.logDebug("GlobalData", "Resolution: " + screenWidth + "x" + screenHeight);
    }
}
