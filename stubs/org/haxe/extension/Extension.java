package org.haxe.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Lime engine's extension base class: the activity and context the engine hands
 * to every extension, and the lifecycle calls it forwards (empty by default).
 */
public class Extension {
    public static Activity mainActivity;
    public static Context mainContext;

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
