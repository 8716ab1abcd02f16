/*
 * When the user confirms a cancel, calls pause on the activity's APK downloader if one was
 * started, then removes the current overlay and shows the tip toast.
 */
package com.talsavia.ptsdk.activity;

import com.talsavia.ptsdk.gamecontrol.UpdateConfirmCallback;

final class CancelDownloadCallback implements UpdateConfirmCallback {
    private PTMainActivity activity;
    CancelDownloadCallback(PTMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        // 停止下载
        if (activity.apkDownloader != null) {
            activity.apkDownloader.pause();
        }

        activity.dismissOverlay(activity.overlayView);

        activity.showTip();
    }
}
