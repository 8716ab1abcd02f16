/*
 * Drives an in-game update flow through static state shared with DownloadHandler, DownloadDialog
 * and UpdateCheckTask. start() launches at most one background check while isRunning is set, shows
 * the progress dialog, and installs straight away if the dialog already shows 100. The check
 * thread places a bundled apk in the app data directory, reads update info from apiUrl and fills
 * bean. Progress and install steps come back through mHandler. onCreate must run before start so
 * that progressDialog exists.
 */
package com.talsavia.ptgame.extension;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.talsavia.ptgame.entity.FileBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.haxe.extension.Extension;

public class Download extends Extension {
	private static String TAG = "DownloadExtension";
	static FileBean bean;
	static String apkName = "Game.apk";
	static String apiUrl = "https://update.example/guide/bird/";
	static DownloadDialog progressDialog;
	static final int START = 10;
	static final int PROGRESS = 1;
	static final int INSTALL = 20;
	private static String existApk = "PutaoGame_release_20140321_putaogame.apk";
	private static final int DONE = 30;
	private static boolean isRunning = false;

	/**
	 * 把包中集成的 apk 复制到下载 apk 的位置
	 */
	static void copyApk() {
		try {
			String apkPath = Download.getStoreDir() + "/" + apkName;
			File file = new File(apkPath);
			// Copies only when no file exists at the target, so an apk that was downloaded or
			// copied earlier is never overwritten.
			if (!file.exists()) {
				InputStream is = mainActivity.getResources().getAssets().open(existApk);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				is.close();
				// ownerOnly false makes the file readable and executable by every user, so another
				// process such as the package installer can open it in the private data directory;
				// writable stays owner-only.
				file.setReadable(true, false);
				file.setWritable(true);
				file.setExecutable(true, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static void fileFetch() {
		// Network and file work run off the caller's thread; each call starts a separate thread.
		new Thread(new UpdateCheckTask()).start();
	}

	/**
	 * 更新检查失败: 隐藏进度框, 下次 start() 重新检查
	 */
	static void fetchFailed() {
		// Clearing the flag is the only reset, so the next start() can begin a new check.
		isRunning = false;
		showDialog(progressDialog, false);
	}

	static String getStoreDir() {
		String appCacheDir = null;
		try {
			PackageManager manager = mainContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mainActivity.getPackageName(), 0);
			// External storage is used only when the app's own package cannot be found.
			appCacheDir = info.applicationInfo.dataDir;
		} catch (NameNotFoundException e) {
			appCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return appCacheDir;
	}

	public static void installApk(String path) {
		File file = new File(path);
		file.setReadable(true, false);
		file.setExecutable(true, false);
		file.setWritable(true);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainActivity.startActivity(intent);
	}

	static void showDialog(final Dialog dialog, final boolean show) {
		// fetchFailed is called from the check thread, and dialogs must be shown or hidden on the
		// UI thread, so the change is posted there.
		mainActivity.runOnUiThread(new Runnable() {
			public final void run() {
				if (show) {
					dialog.show();
				} else {
					dialog.hide();
				}
			}
		});
	}

	public static void start() {
		// isRunning stays true after a successful check, so later calls only show the dialog
		// again.
		if (!isRunning) {
			isRunning = true;
			fileFetch();
		}
		if (Download.progressDialog != null) {
			showDialog(Download.progressDialog, true);
		}

		// At 100 the dialog is hidden again and the file at bean's path plus its file name is
		// installed; bean must already have been set by UpdateCheckTask.
		if (Download.progressDialog != null && Download.progressDialog.isDownloadFinished()) {
			showDialog(Download.progressDialog, false);
			installApk(bean.getPath() + File.separator + bean.getFileName());
		}
	}

	/**
	 * The no-argument constructor binds this handler to the Looper of the thread that first loads
	 * Download.
	 */
	static Handler mHandler = new DownloadHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The dialog needs a context, so it is built here rather than in a static initializer;
		// start() skips showing it while it is null.
		progressDialog = new DownloadDialog(mainContext);
	}

}
