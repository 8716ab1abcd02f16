package com.umeng.common;

/**
 * Stand-in for the Umeng SDK's logger: b logs an error, c a warning, through Android's log.
 */
public class Log {
    public static void b(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void c(String tag, String message) {
        android.util.Log.w(tag, message);
    }
}
