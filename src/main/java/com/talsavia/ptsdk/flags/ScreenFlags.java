/*
 * Holds one global public boolean flag, initialised to true and writable anywhere.
 */
package com.talsavia.ptsdk.flags;

public final class ScreenFlags {
    public static boolean largeScreen = true;

    public ScreenFlags() {
    }
}
