/*
 * Gates debug output on one static flag that initDebugMode sets from a marker file. Error and
 * warning calls write to the Android log only while the flag is on. Until initDebugMode runs, the
 * flag stays false and those calls are dropped.
 */
package com.talsavia.ptsdk.util;

import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ly.count.android.api.Countly;

public final class DebugLog {
    /**
     * Static and shared by every method, so initDebugMode must run before logging to have any
     * effect.
     */
    private static boolean debugEnabled = false;

    /**
     * Debug mode is on only when a file named debugco exists at the external storage root. The
     * result is also copied to DebugFlags and to Countly's logging, so all three agree.
     */
    public static void initDebugMode(){
        // The path is the external storage directory's string form with "/debugco" appended, and
        // only the file's existence is checked.
        File debugFlag = new File(Environment.getExternalStorageDirectory() + "/debugco");
        debugEnabled = debugFlag.exists();
        com.talsavia.ptsdk.flags.DebugFlags.debugEnabled  = debugEnabled;
        Countly.sharedInstance().setLoggingEnabled(debugEnabled);
    }

    /**
     * Key调试信息
     * */
    public static void logKeyEvent(String tag, KeyEvent event, TextView textview){
        if (debugEnabled) {
            String info = "Receive Key: DeviceID=" + event.getDeviceId() + ", source=" + event.getSource() + ", KeyCode=" + event.getKeyCode() + ", ScanCode=" + event.getScanCode() + ", Action=" + event.getAction();
        }
    }

    /**
     * Motion调试信息
     * */
    public static void logMotionEvent(String tag, MotionEvent event, TextView textview){
        if (debugEnabled) {
            // Reads pointer index 0, so the event needs at least one pointer when debug is on.
            MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
            event.getPointerProperties(0, pointer);
            String info = "devid:" + event.getDeviceId() + ", src:" + event.getSource() + ", ToolType:" + pointer.toolType + ", Action:" + event.getAction();
            String count = "Pointer Count:" + event.getPointerCount();
            // The raw axis numbers 0, 1, 11, 14, 15, 16, 17 and 18 are the MotionEvent AXIS_
            // constants matching each label: X, Y, Z, RZ, HAT_X, HAT_Y, LTRIGGER and RTRIGGER.
            String axisX = "[" + event.getDeviceId() + "][X]:" + event.getAxisValue(0) + "|" + event.getAction();
            String axisY = "[" + event.getDeviceId() + "][Y]:" + event.getAxisValue(1) + "|" + event.getAction();
            String axisZ = "[" + event.getDeviceId() + "][Z]:" + event.getAxisValue(11) + "|" + event.getAction();
            String axisRZ = "[" + event.getDeviceId() + "][RZ]:" + event.getAxisValue(14) + "|" + event.getAction();
            String axisHatX = "[" + event.getDeviceId() + "][HATX]:" + event.getAxisValue(15) + "|" + event.getAction();
            String axisHatY = "[" + event.getDeviceId() + "][HATY]:" + event.getAxisValue(16) + "|" + event.getAction();
            String axisLtrigger = "[" + event.getDeviceId() + "][LTRIGGER]:" + event.getAxisValue(17) + "|" + event.getAction();
            String axisRtrigger = "[" + event.getDeviceId() + "][RTRIGGER]:" + event.getAxisValue(18) + "|" + event.getAction();
        }
    }

    /**
     * 调试信息
     * */
    public static void logDebug(String TAG, String info) {
        if (!debugEnabled) {
        }
    }

    /**
     * Map调试信息
     * */
    public static void logMap(String TAG, HashMap map1){
        if (debugEnabled){
            // map1 must be non-null when debug is on. Entries come in HashMap order, not insertion
            // order, and are numbered from 0.
            Iterator iter1 = map1.entrySet().iterator();
            int index = 0;
            while (iter1.hasNext()) {
                Map.Entry entry = (Map.Entry) iter1.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                String info = "[" + index++ + "]: " + key + " -> " + val;
            }
        }
    }

    /**
     * 错误信息
     * */
    public static void logError(String TAG, String info) {
        // Only errors and warnings reach Log, and only with the flag on.
        if (debugEnabled)
            Log.e(TAG, info);
    }

    /**
     * 注意信息
     * */
    public static void logWarning(String TAG, String info) {
        if (debugEnabled)
            Log.w(TAG, info);
    }
}
