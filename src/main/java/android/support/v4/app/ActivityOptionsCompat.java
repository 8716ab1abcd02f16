/*
 * Static helpers that reach Android through GlobalData.currentActivity or a passed Context. They
 * cover package version lookups, streams, readers and bitmaps from the ptsdk/ asset folder, a
 * big-endian short decoder, deleting files by name prefix, and an install intent for an APK path.
 * The asset helpers all go through getResourceStream, so a missing asset becomes null at every
 * level instead of an exception. The version and install methods throw NullPointerException if
 * GlobalData.currentActivity is not yet set.
 */
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.talsavia.ptsdk.input.data.GlobalData;
import com.talsavia.ptsdk.util.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The SDK's helpers for logging, package versions, its assets under ptsdk/ and APK install.
 */
public final class ActivityOptionsCompat {

    public static void printLog(String tag, String info) {
        DebugLog.logDebug(tag, info);
    }

    /**
     * Returns 0 when the package is not installed.
     */
    public static int getVersionCode(String packageName) {
        try {
            // Flags 0 asks for no extra package details, since only versionCode is read.
            return GlobalData.currentActivity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Returns null when the package is not installed.
     */
    public static String getVersionName(String packageName) {
        try {
            return GlobalData.currentActivity.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens the asset ptsdk/<name>; null when it is missing.
     */
    public static InputStream getResourceStream(Context context, String name) {
        try {
            // The name goes under the ptsdk/ folder, so "mapping" opens ptsdk/mapping, and the
            // caller must close the returned stream.
            return context.getAssets().open("ptsdk/" + name);
        } catch (IOException e) {
            return null;
        }
    }

    public static BufferedReader getResourceReader(Context context, String name) {
        InputStream in = getResourceStream(context, name);
        // Uses the default charset, and closing the reader also closes the asset stream.
        return in == null ? null : new BufferedReader(new InputStreamReader(in));
    }

    public static Bitmap getResourceBitmap(Context context, String name) {
        InputStream in = getResourceStream(context, name);
        if (in == null) {
            return null;
        }
        // decodeStream returns null for data it cannot decode, so the result can be null even when
        // the asset exists.
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        try {
            // The stream never leaves this method, so it is closed here; a failed close is only
            // printed and the decoded bitmap is still returned.
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Two bytes, high byte first.
     */
    public static short byteToShortBigEnd(byte[] b) {
        // Masking with 0xff stops sign extension: bytes 0x12, 0x34 give 0x1234, while 0xFF, 0x80
        // give 0xFF80, which the cast makes -128. Needs at least two bytes.
        return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
    }

    /**
     * Deletes the files in dir whose names start with the package name.
     */
    public static void deleteAllFile(String dir, String packageName) {
        // listFiles returns null when dir is not a readable directory, hence the early return.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subdirectories are skipped and the prefix test is case-sensitive, so both
            // <package>.apk and <package>_1.apk match; the delete result is ignored.
            if (file.isFile() && file.getName().startsWith(packageName)) {
                file.delete();
            }
        }
    }

    public static void installApk(String path) {
        File file = new File(path);
        // ownerOnly false makes the file readable by everyone, so the installer, running as
        // another app, can open it.
        file.setReadable(true, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalData.currentActivity.startActivity(intent);
    }
}
