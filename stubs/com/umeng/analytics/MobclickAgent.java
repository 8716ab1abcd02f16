package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng analytics agent (the analytics service is not rebuilt): it logs and
 * keeps every call it is given, and the values of each event.
 */
public class MobclickAgent {
    public static final List<String> calls = new ArrayList<String>();
    public static final Map<String, HashMap<String, String>> events = new HashMap<String, HashMap<String, String>>();

    public static void updateOnlineConfig(Context context) {
        record("updateOnlineConfig");
    }

    public static void onEvent(Context context, String id, HashMap<String, String> values) {
        synchronized (calls) {
            events.put(id, new HashMap<String, String>(values));
        }
        record("onEvent " + id + " " + values);
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    private static void record(String call) {
        synchronized (calls) {
            calls.add(call);
        }
        Log.i("MobclickAgent", call);
        System.out.println("Umeng <- " + call);
    }
}
