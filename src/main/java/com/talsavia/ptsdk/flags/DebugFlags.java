/*
 * Global debug switch, default false; DebugLog.initDebugMode copies its result here.
 */
package com.talsavia.ptsdk.flags;

public final class DebugFlags {
    public static boolean debugEnabled = false;

    public DebugFlags() {
    }
}
