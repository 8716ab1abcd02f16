/*
 * Holds global static app settings that loadConfig fills from the host Activity. It reads the SDK
 * version from manifest meta-data, then the package name and version, then key:value lines from a
 * named resource, and last an optional asset that can override the touch setting. Other classes
 * read the public fields directly; Grape2Manager, for instance, reads rcMode, mouseShow,
 * packageName and gameTitle. Fields keep their defaults until loadConfig runs. Fields set only by
 * a matching line, such as gameTitle, mouseShow or rcMode, keep their earlier or default value
 * when that line is absent.
 */
package com.talsavia.ptsdk.input;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityOptionsCompat;

import com.talsavia.ptsdk.util.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class AppConfig {
    /**
     * touchMode holds touchOff (0) or touchOn (1). rcMode holds 0, rcRelative (1) or rcAbsolute
     * (2).
     */
    public static int touchMode = 0;
    public static int rcMode = 0;
    public static boolean mouseShow = true;
    public static int touchOff = 0;
    public static int touchOn = 1;
    public static int rcRelative = 1;
    public static int rcAbsolute = 2;
    public static String gameTitle;
    public static int metaVersion;
    public static String packageVary = "";
    public static String packageName;
    public static boolean isEmulatorPackage = false;

    public static int versionCode;
    public static String versionName;

    /**
     * Reads the integer meta-data entry PTSDK_VERSION from the manifest. It returns 0 when the
     * package lookup fails, when there is no meta-data bundle, or when the key is missing, since
     * Bundle.getInt defaults to 0.
     */
    private static int readVersionMeta(Activity activity) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int version = 0;
        if (applicationInfo != null && applicationInfo.metaData != null) {
            version = applicationInfo.metaData.getInt("PTSDK_VERSION");
        }
        DebugLog.logDebug("AppConfig", "PTSDK_META_VERSION: " + version);
        return version;
    }

    public static void loadConfig(Activity activity, String resourceName) {
        BufferedReader reader;
        String readLine;
        InputStream inputStream = null;



        metaVersion = readVersionMeta(activity);
        packageName = activity.getPackageName();
        // isEmulatorPackage is recomputed from the package prefix on every call, so it never keeps
        // a value from an earlier activity.
        if (packageName.startsWith("com.seleuco") || packageName.startsWith("com.talsavia.emu") || packageName.startsWith("com.talsavia.emu2")) {
            isEmulatorPackage = true;
        } else {
            isEmulatorPackage = false;
        }
        PackageInfo packageInfo = null;
        // If the lookup fails, versionCode and versionName keep their previous values, 0 and null
        // on the first call.
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
                versionName = packageInfo.versionName;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DebugLog.logDebug("PTSDK_VERSION", "" + versionCode);
        BufferedReader resourceReader = ActivityOptionsCompat.getResourceReader(activity, resourceName);
        while (true) {
            try {
                readLine = resourceReader.readLine();
                if (readLine == null) {
                    break;
                }
                // Each line is trimmed and matched by prefix. The value is whatever follows the
                // first colon.
                readLine = readLine.trim();
                if (readLine == null) {
                    break;
                }
                // The checks run in this order and each line matches at most one branch. Lines
                // starting with code: are skipped on purpose.
                if (readLine.startsWith("code:")) {
                    continue;
                } else if (readLine.startsWith("vary:")) {
                    // For example, vary:abc sets packageVary to abc.
                    packageVary = readLine.substring(readLine.indexOf(":") + 1);
                } else if (readLine.startsWith("title:")) {
                    // indexOf finds the first colon, so title:a:b gives the title a:b.
                    gameTitle = readLine.substring(readLine.indexOf(":") + 1);
                } else if (readLine.startsWith("gamepad:")) {
                    // A gamepad line ending in :1 sets mouseShow to false, which stops
                    // Grape2Manager.onResume from attaching the cursor overlay. Any other ending
                    // sets it to true.
                    if (readLine.endsWith(":1")) {
                        mouseShow = false;
                    } else {
                        mouseShow = true;
                    }
                } else if (readLine.startsWith("touch")) {
                    if (readLine.endsWith(":0")) {
                        touchMode = 0;
                    } else {
                        touchMode = touchOn;
                    }
                } else if (readLine.startsWith("rc:")) {
                    // An ending other than :0, :1 or :2 leaves rcMode unchanged.
                    if (readLine.endsWith(":0")) {
                        rcMode = 0;
                    } else if (readLine.endsWith(":1")) {
                        rcMode = rcRelative;
                    } else if (readLine.endsWith(":2")) {
                        rcMode = rcAbsolute;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            resourceReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // optional asset overriding the touch setting
        try {
            // If the asset is missing, the open call throws and the error is only logged.
            // inputStream stays null, and touchMode keeps the value from the resource.
            inputStream = activity.getAssets().open("ptsdk/tc");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (inputStream != null) {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            try {
                readLine = reader.readLine();
                if (readLine != null) {
                    readLine = readLine.trim();
                }
                // Only the first line counts. Exactly 0 after trimming turns touch off; any other
                // content, or an empty file whose readLine is null, sets touchOn.
                if ("0".equals(readLine)) {
                    touchMode = 0;
                } else {
                    touchMode = touchOn;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        DebugLog.logDebug("AppConfig", "PTSDK_GAME_NAME: " + gameTitle);
        DebugLog.logDebug("AppConfig", "PTSDK_PACKAGE_VARY: " + packageVary);
        DebugLog.logDebug("AppConfig", "PTSDK_MOUSE_SHOW: " + mouseShow);
        DebugLog.logDebug("AppConfig", "PTSDK_TOUCH: " + touchMode);
    }
}
