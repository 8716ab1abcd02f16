/*
 * Forwards only create, activity result, destroy, pause, restart, resume, start and stop to its
 * four extensions; Lime's GameActivity also passes on calls such as onLowMemory, onTrimMemory and
 * onSaveInstanceState, which reach no extension here.
 */
package org.haxe.lime;

import android.content.Intent;
import android.os.Bundle;

import com.talsavia.ptgame.extension.AnalyticsExtension;
import com.talsavia.ptgame.extension.Download;
import com.talsavia.ptsdk.activity.PTMainActivity;
import com.talsavia.ptsoccer.extension.BaseExtension;
import com.talsavia.ptsoccer.extension.Pay;

import java.util.ArrayList;
import java.util.List;

import org.haxe.extension.Extension;

/**
 * Stand-in for the Lime engine's activity (the engine itself is not rebuilt): it hands itself to
 * the extensions, creates this game's extensions as Lime generates them from the project, and
 * forwards every lifecycle call to them.
 */
public class GameActivity extends PTMainActivity {
    protected List<Extension> extensions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Extension.mainActivity = this;
        Extension.mainContext = this;
        super.onCreate(savedInstanceState);
        extensions = new ArrayList<Extension>();
        extensions.add(new AnalyticsExtension());
        extensions.add(new Download());
        extensions.add(new Pay());
        extensions.add(new BaseExtension());
        for (Extension extension : extensions) {
            extension.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Extension extension : extensions) {
            if (!extension.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        for (Extension extension : extensions) {
            extension.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        for (Extension extension : extensions) {
            extension.onPause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (Extension extension : extensions) {
            extension.onRestart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (Extension extension : extensions) {
            extension.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (Extension extension : extensions) {
            extension.onStart();
        }
    }

    @Override
    protected void onStop() {
        for (Extension extension : extensions) {
            extension.onStop();
        }
        super.onStop();
    }
}
