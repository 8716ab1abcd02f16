/*
 * Sends SDK usage events through the Countly singleton, each counted once and tagged with
 * AppConfig.packageName under "package". The public methods build a segmentation map with
 * segment() and pass it to report(), which adds the package and records the event.
 */
package com.google.gson.internal;

import com.talsavia.ptsdk.input.AppConfig;

import java.util.HashMap;

import ly.count.android.api.Countly;

/**
 * The SDK's usage reports, sent as Countly events (Countly is initialised in Grape2Manager.init).
 */
public final class Streams {

    private static void report(String key, HashMap<String, String> segmentation) {
        // Added last, so a caller-supplied "package" entry would be overwritten.
        segmentation.put("package", AppConfig.packageName);
        try {
            // Any exception from recording is printed and swallowed, so a failed report never
            // reaches the caller.
            Countly.sharedInstance().recordEvent(key, segmentation, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportMenuOn() {
        report("menu", segment("state", "on"));
    }

    public static void reportMenuOff() {
        report("menu", segment("state", "off"));
    }

    public static void reportHelpView() {
        report("help_view", new HashMap<String, String>());
    }

    public static void reportSetupView() {
        report("setup_view", new HashMap<String, String>());
    }

    public static void reportGameExit(String path) {
        report("game_exit", segment("path", path));
    }

    public static void reportGamepad(int count, String action) {
        HashMap<String, String> segmentation = segment("action", action);
        // The count is stored as text, so 2 becomes "2".
        segmentation.put("count", String.valueOf(count));
        report("gamepad", segmentation);
    }

    private static HashMap<String, String> segment(String name, String value) {
        HashMap<String, String> segmentation = new HashMap<String, String>();
        segmentation.put(name, value);
        return segmentation;
    }
}
