/*
 * Defers showSplashScreen to a later turn of the activity's handler, where the update check's
 * failure and non-offer paths post it.
 */
package com.talsavia.ptsdk.activity;

/**
 * 显示闪屏
 */
final class ShowSplashRunnable implements Runnable {
    private PTMainActivity activity;

    ShowSplashRunnable(PTMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showSplashScreen();
    }
}
