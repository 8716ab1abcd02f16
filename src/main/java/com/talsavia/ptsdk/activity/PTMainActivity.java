/*
 * On creation, loads the SDK config and picks the APK's download path, then starts the layout
 * resource download and the update check side by side. The update check's answer picks the
 * overlay. A valid offer shows UpdateDialog, while a body that is not an offer, or an HTTP
 * failure, posts the splash, which shows at most once. The main-looper handler is handed to the
 * upgrader, the dialog and the download task, and its message cases update progress, install and
 * finish, or show the failure. overlayView tracks the overlay on show and is shared with this
 * package's callback classes.
 */
package com.talsavia.ptsdk.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.os.EnvironmentCompatKitKat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talsavia.ptsdk.download.DownloadTask;
import com.talsavia.ptsdk.gamecontrol.DownloadProgressView;
import com.talsavia.ptsdk.gamecontrol.SpinningImageView;
import com.talsavia.ptsdk.gamecontrol.TipToast;
import com.talsavia.ptsdk.gamecontrol.UpdateDialog;
import com.talsavia.ptsdk.http.HttpClientHolder;
import com.talsavia.ptsdk.input.AppConfig;
import com.talsavia.ptsdk.layout.ResourceUpgrader;
import com.talsavia.ptsdk.util.DebugLog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's base for a game's main activity: loads the SDK config, fetches the layout resources,
 * offers an APK update from the SDK host (download with progress, MD5 check, install), else shows
 * the splash over the game.
 */
public class PTMainActivity extends GrapeBaseActivity {
    static String logTag = "PTMainActivity";
    /**
     * Set in each onCreate to the ptsdk folder on external storage, or null when storage is not
     * mounted; being static, the install path in case 2004 reads whatever the latest onCreate set.
     */
    static String downloadDir;
    /**
     * The package name plus ".apk", e.g. com.talsavia.ptsoccer gives com.talsavia.ptsoccer.apk;
     * the download task and the install in case 2004 use this same name.
     */
    static String apkFileName;
    /**
     * Milliseconds before timeoutRunnable runs, counted from the start of the update check; either
     * HTTP answer removes it if it comes in time.
     */
    private static final long TIMEOUT = 3000L;
    /**
     * Milliseconds the splash spins before its removal is run.
     */
    private static final long SPLASH_TIME = 2000L;

    /**
     * The overlay last shown, or null; dismissOverlay clears it only when it removes this very
     * view, and the handler checks its type before each use.
     */
    View overlayView;
    /**
     * Null until startDownload runs, which is why the cancel callback checks it.
     */
    DownloadTask apkDownloader;
    /**
     * The last arg2 of a progress message (case 2002).
     */
    long downloadSize;
    String apkMd5;
    private String apkUrl;
    /**
     * Set by the first showSplashScreen call and never cleared, so later calls return at once.
     */
    private boolean splashShown;
    // the HTTP library keeps its response handlers only weakly: hold them while their requests run
    private ResourceUpgrader resourceUpgrader = new ResourceUpgrader();
    private AsyncHttpResponseHandler updateCheck;

    /**
     * Bound to the main looper, so each case touches views on the UI thread whichever thread sent
     * the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1688:
                    EnvironmentCompatKitKat.getInstance().generateMappintTable();
                    break;
                case 2002:
                    downloadSize = msg.arg2;
                    // The type check skips the update when the progress view was dismissed or
                    // replaced, and also when overlayView is null.
                    if (overlayView instanceof DownloadProgressView) {
                        ((DownloadProgressView) overlayView).updateProgress(msg.arg1, msg.arg2);
                    }
                    break;
                case 2004:
                    // Installs the file at downloadDir plus apkFileName, the same directory and
                    // name that startDownload gives DownloadTask, then finishes this activity.
                    ActivityOptionsCompat.installApk(downloadDir + apkFileName);
                    finish();
                    break;
                case 3001:
                    // Shows the failure text only while the progress view is the current overlay.
                    if (overlayView instanceof DownloadProgressView) {
                        ((DownloadProgressView) overlayView).showMessage("下载失败");
                    }
                    break;
            }
        }
    };

    private TimeoutRunnable timeoutRunnable = new TimeoutRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.initDebugMode();
        // Loaded first because apkFileName and the update URL below read AppConfig fields.
        AppConfig.loadConfig(this, "config");
        super.onCreate(savedInstanceState);
        apkFileName = AppConfig.packageName + ".apk";
        // Any state other than MEDIA_MOUNTED, such as removed or read-only, leaves downloadDir
        // null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            downloadDir = Environment.getExternalStorageDirectory().getPath() + "/ptsdk/";
        } else {
            downloadDir = null;
        }
        // Runs alongside checkUpdate and gets the same handler that the download task later gets.
        resourceUpgrader.download(AppConfig.packageName, AppConfig.packageVary, handler);
        checkUpdate();
    }

    private void checkUpdate() {
        // E.g. package com.talsavia.ptsoccer, vary tv and version 1 give the path segment
        // com.talsavia.ptsoccer!tv and the query version=1.
        String url = "http://front.man2.example/resource/upgrade/" + AppConfig.packageName + "!" + AppConfig.packageVary
                + "/?version=" + AppConfig.versionCode;
        // Posted before the request is sent, so a slow or silent host still ends in
        // timeoutRunnable.
        handler.postDelayed(timeoutRunnable, TIMEOUT);
        updateCheck = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Removed first so that timeoutRunnable does not also run once an answer has come.
                handler.removeCallbacks(timeoutRunnable);
                try {
                    // The body must be a JSON object with string fields url and md5; a missing
                    // field or a body that is not JSON throws and falls through to the splash.
                    JSONObject offer = new JSONObject(new String(responseBody));
                    apkUrl = offer.getString("url");
                    apkMd5 = offer.getString("md5");
                    // Stored as overlayView before it is shown; the dialog also gets the handler
                    // and an InstallCallback bound to this activity.
                    overlayView = new UpdateDialog(PTMainActivity.this, handler, new InstallCallback(PTMainActivity.this));
                    showOverlay(overlayView);
                } catch (JSONException e) {
                    handler.post(new ShowSplashRunnable(PTMainActivity.this));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any failure status or network error means no offer, and the game goes on behind
                // the splash.
                DebugLog.logDebug(logTag, "No update: " + statusCode);
                handler.removeCallbacks(timeoutRunnable);
                handler.post(new ShowSplashRunnable(PTMainActivity.this));
            }
        };
        HttpClientHolder.getClient().get(url, updateCheck);
    }

    private void showOverlay(View view) {
        // Fills the whole content area on top of the game's views; focus is requested so that key
        // events go to the overlay.
        addContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setFocusable(true);
        view.requestFocus();
    }

    /**
     * Shows once: a failed update check after the timeout asks again.
     */
    final void showSplashScreen() {
        if (splashShown) {
            return;
        }
        splashShown = true;
        final SpinningImageView splash = new SpinningImageView(this, ActivityOptionsCompat.getResourceBitmap(this, "i/ptglg.p"),
                ActivityOptionsCompat.getResourceBitmap(this, "o/bg.p"));
        overlayView = splash;
        showOverlay(splash);
        splash.startSpinning();
        // Posted to run SPLASH_TIME later; it captures this splash view itself, not overlayView,
        // so it removes the splash even if another overlay became current.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                splash.stopSpinning();
                dismissOverlay(splash);
            }
        }, SPLASH_TIME);
    }

    final void dismissOverlay(View view) {
        // Removing only an attached view makes a repeat call, or a null view, leave the layout as
        // it is.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Clearing only on a match keeps a newer overlay tracked when an older one is dismissed
        // later.
        if (overlayView == view) {
            overlayView = null;
        }
    }

    final void showTip() {
        TipToast.showTip(this);
    }

    /**
     * Becomes the current overlay so that the handler's progress and failure cases reach it.
     */
    final void showProgressView(DownloadProgressView view) {
        overlayView = view;
        showOverlay(view);
    }

    /**
     * Requires the progress view to be the current overlay, as showProgressView makes it.
     */
    final void showProgressMessage(String message) {
        ((DownloadProgressView) overlayView).showMessage(message);
    }

    final void startDownload() {
        // Uses the url and md5 of the last update offer, so it belongs after a successful check;
        // each call replaces apkDownloader with a new task.
        apkDownloader = new DownloadTask(apkUrl, downloadDir, apkFileName, apkMd5, handler);
        apkDownloader.start();
    }
}
