package com.talsavia.ptsdk.flags;

/**
 * Starts true. Any code may reassign this public static field.
 */
public final class EnabledFlags {
    public static boolean enabled = true;

    public EnabledFlags() {
    }
}
