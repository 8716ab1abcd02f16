/*
 * Launches the game once and checks what start-up leaves in place. That covers the activity
 * registered in the extension and SDK globals, a full-screen window, the values AppConfig loads,
 * and the key-tip toast. It then reloads the config with the package's meta-data cleared.
 */
package com.talsavia.ptsoccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.talsavia.ptsdk.input.AppConfig;
import com.talsavia.ptsdk.input.data.GlobalData;

import org.haxe.extension.Extension;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ActivityController<MainActivity> controller;

    @After
    public void closeGame() {
        // Runs after each test, which relies on the test having set controller.
        controller.pause().stop().destroy();
    }

    @Test
    public void gameStartsFullScreenWithSdkConfigAndTip() {
        controller = TestGame.launch();
        MainActivity game = controller.get();
        // Idles so posted start-up work, the toast included, has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(game, Extension.mainActivity);
        assertSame(game, GlobalData.currentActivity);
        // A nonzero result after masking means FLAG_FULLSCREEN is set on the window.
        assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals("PT Soccer", AppConfig.gameTitle);
        assertEquals("tv", AppConfig.packageVary);
        String tip = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
        assertTrue(tip, tip.startsWith("按下["));

        // a host app whose manifest has no meta-data: the SDK version reads as 0
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = null;
        // Must come after metaData is cleared, since only a reload picks up the change.
        AppConfig.loadConfig(game, "config");
        assertEquals(0, AppConfig.metaVersion);
    }
}
