package com.talsavia.ptsdk.activity;

/**
 * 显示闪屏
 */
final class DelayedStartRunnable implements Runnable {
    private PTMainActivity activity;

    DelayedStartRunnable(PTMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showSplashScreen();
    }
}
