/*
 * setDebugMode stores a flag in a static field shared by all callers; both d methods have empty
 * bodies, so they output nothing.
 */
package com.talsavia.pdk.api;

public class Debug {
    private static final String Log_Tag = "ptpdk";
    private static boolean debug = false;

    public static void d(String message) {
    }

    public static void d(String tag, String message) {
    }

    public static void setDebugMode(boolean debug) {
        Debug.debug = debug;
    }
}
