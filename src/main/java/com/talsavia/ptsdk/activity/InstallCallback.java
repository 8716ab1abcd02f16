/*
 * Listener for PTMainActivity's update prompt that reads that activity's fields and static
 * download settings. On confirm it closes the overlay, shows a download progress view with a
 * cancel callback, and then picks one case. If downloadDir is null it shows a storage message. If
 * the APK file exists and its MD5 matches, it installs it. If the MD5 does not match, it clears
 * the directory and downloads again. If there is no file, it starts a download. On cancel it
 * closes the overlay and shows the tip.
 */
package com.talsavia.ptsdk.activity;

import android.support.v4.app.ActivityOptionsCompat;

import com.talsavia.ptsdk.gamecontrol.DownloadProgressView;
import com.talsavia.ptsdk.gamecontrol.UpdateListener;
import com.talsavia.ptsdk.input.AppConfig;
import com.talsavia.ptsdk.util.DebugLog;
import com.talsavia.ptsdk.util.Md5Util;

import java.io.File;

final class InstallCallback implements UpdateListener {
    private PTMainActivity activity;

    InstallCallback(PTMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        activity.dismissOverlay(activity.overlayView);

        // 显示下载进度
        activity.showProgressView(new DownloadProgressView(activity, new CancelDownloadCallback(activity)));
        if (PTMainActivity.downloadDir == null) {
            // A null downloadDir is shown as insufficient storage; the progress view stays up with
            // only this message.
            activity.showProgressMessage("存储空间不足");
        } else {
            DebugLog.logDebug(PTMainActivity.logTag, "FileSize:" + activity.downloadSize + ", Download Path:" + PTMainActivity.downloadDir);

            // The path is a plain concatenation, so downloadDir must already end with a separator
            // (or the name must start with one).
            File apkFile = new File(PTMainActivity.downloadDir + PTMainActivity.apkFileName);
            if (apkFile.exists()) {
                // Compares the file on disk with the expected activity.apkMd5 before trusting a
                // previous download.
                boolean checkSuccess = Md5Util.verifyMd5(activity.apkMd5, PTMainActivity.downloadDir + PTMainActivity.apkFileName);
                if(!checkSuccess){
                    // On a mismatch, deleteAllFile is called for the download directory and
                    // package name before a new download starts.
                    ActivityOptionsCompat.deleteAllFile(PTMainActivity.downloadDir, AppConfig.packageName);
                    activity.startDownload();
                }else {
                    ActivityOptionsCompat.installApk(PTMainActivity.downloadDir + PTMainActivity.apkFileName);
                    // The activity finishes right after handing the APK to installApk.
                    activity.finish();
                }
            } else {
                activity.startDownload();
            }

        }
    }

    @Override
    public final void onCancel() {
        activity.dismissOverlay(activity.overlayView);
        activity.showTip();
    }
}
