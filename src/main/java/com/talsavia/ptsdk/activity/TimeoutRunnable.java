/*
 * Delayed check for PTMainActivity: when run, it calls showSplashScreen only while overlayView is
 * still null.
 */
package com.talsavia.ptsdk.activity;

/**
 * 尚未显示提示框时显示闪屏
 */
final class TimeoutRunnable implements Runnable {
    private PTMainActivity activity;
    TimeoutRunnable(PTMainActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        if (activity.overlayView == null) {
            activity.showSplashScreen();
        }
    }
}
