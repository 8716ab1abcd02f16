package com.talsavia.ptsdk.activity;

import com.talsavia.ptsdk.gamecontrol.UpdateConfirmCallback;

final class CancelDownloadCallback implements UpdateConfirmCallback {
    private PTMainActivity activity;
    private CancelDownloadCallback(PTMainActivity activity) {
        this.activity = activity;
    }

    CancelDownloadCallback(PTMainActivity activity, byte b) {
        this(activity);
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
