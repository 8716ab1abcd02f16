package com.talsavia.ptsdk.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.os.EnvironmentCompatKitKat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavia.ptsdk.activity.PTMainActivity;
import com.talsavia.ptsdk.gamecontrol.DownloadProgressView;
import com.talsavia.ptsdk.gamecontrol.SpinningImageView;
import com.talsavia.ptsdk.gamecontrol.UpdateDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.SdkHostServer;

/** The game base (jobs 7 and 13): update offer, download, install, splash, layout pack. */
@RunWith(RobolectricTestRunner.class)
public class PTMainActivityTest {
    public static class Game extends PTMainActivity {
    }

    private static final String APK_NAME = "ptsdk/com.talsavia.ptsoccer.apk";
    private final byte[] apk = new byte[20000];
    private static ActivityController<Game> game;

    @Before
    public void serveNothing() throws Exception {
        SdkHostServer.start();
        SdkHostServer.offer(0, null);
        SdkHostServer.layout(null, -1);
        new Random(7).nextBytes(apk);
    }

    @After
    public void stopServing() {
        close();
        SdkHostServer.offer(0, null);
        SdkHostServer.layout(null, -1);
    }

    @Test
    public void offerConfirmedDownloadsWithProgressThenInstallsAndFinishes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File target = new File(Environment.getExternalStorageDirectory(), APK_NAME);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), "stale".getBytes());
        SdkHostServer.offer(2, apk);
        Activity game = launch();
        UpdateDialog dialog = waitFor(game, UpdateDialog.class);
        find(dialog, "更 新").performClick();
        final DownloadProgressView progress = overlay(game, DownloadProgressView.class);
        assertNotNull(progress);
        loopUntil(game::isFinishing);
        assertTrue(texts(progress).contains("100.0%") && texts(progress).contains("下载完成"));
        assertInstalls(game, target);
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void existingApkWithTheOfferedMd5InstallsAtOnce() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File target = new File(Environment.getExternalStorageDirectory(), APK_NAME);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), apk);
        SdkHostServer.offer(2, apk);
        Activity game = launch();
        waitFor(game, UpdateDialog.class);
        key(game, KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(game.isFinishing());
        assertInstalls(game, target);
    }

    @Test
    public void declineShowsTipAndNoStorageShowsMessage() throws Exception {
        SdkHostServer.offer(2, apk);
        Activity game = launch();
        waitFor(game, UpdateDialog.class);
        int toasts = ShadowToast.shownToastCount();
        key(game, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(game, KeyEvent.KEYCODE_ENTER);
        assertNull(overlay(game, UpdateDialog.class));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(((TextView) ShadowToast.getLatestToast().getView()).getText().toString().startsWith("按下"));
        assertFalse(game.isFinishing());

        game = launch();
        waitFor(game, UpdateDialog.class);
        key(game, KeyEvent.KEYCODE_DPAD_LEFT);
        key(game, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(game, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(texts(overlay(game, DownloadProgressView.class)).contains("存储空间不足"));
        assertFalse(game.isFinishing());
    }

    @Test
    public void noOfferShowsSplashForAWhileThenRemovesIt() throws Exception {
        close();
        game = Robolectric.buildActivity(Game.class).create();
        // the spinning splash keeps frames coming, which run the paused clock on: watch the content instead
        final List<Long> shown = new ArrayList<Long>();
        ((ViewGroup) game.get().findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown.add(child instanceof SpinningImageView ? SystemClock.uptimeMillis() : -1L);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                shown.add(child instanceof SpinningImageView ? SystemClock.uptimeMillis() : -1L);
            }
        });
        game.start().postCreate(null).resume().visible();
        loopUntil(() -> shown.size() >= 2);
        assertEquals(2, shown.size());
        assertTrue(shown.get(0) >= 0 && shown.get(1) - shown.get(0) >= 2000);
        assertFalse(game.get().isFinishing());
    }

    @Test
    public void layoutPackPlainAndPtgUnpackedThenMappingRegenerated() throws Exception {
        File dir = new File("/data/data/com.talsavia.ptsoccer/ptsdk/");
        String[] names = {"mapping", "extra", "mapping.tmp", "extra.tmp", "zip"};
        try {
            for (int offset : new int[]{-1, 25}) {
                for (String name : names) {
                    new File(dir, name).delete();
                }
                final int target = offset < 0 ? 66 : 67;
                TreeMap<String, byte[]> pack = new TreeMap<String, byte[]>();
                pack.put("mapping", ("96 96 key " + target + "\n").getBytes());
                pack.put("extra", apk);
                SdkHostServer.layout(pack, offset);
                launch();
                loopUntil(() -> EnvironmentCompatKitKat.getInstance$42fcdecf().getMappingConfig(96).keys[2] == target);
                assertArrayEquals(apk, Files.readAllBytes(new File(dir, "extra").toPath()));
                assertFalse(new File(dir, "extra.tmp").exists() || new File(dir, "zip").exists());
            }
        } finally {
            for (String name : names) {
                new File(dir, name).delete();
            }
            EnvironmentCompatKitKat.getInstance$42fcdecf().generateMappintTable();
        }
    }

    private static Activity launch() {
        // one game at a time, as on the device: the one before goes away first
        close();
        game = Robolectric.buildActivity(Game.class).setup();
        return game.get();
    }

    private static void close() {
        if (game != null) {
            game.pause().stop().destroy();
            game = null;
        }
    }

    private static void key(Activity game, int code) {
        // device 9: the SDK's own key events, as its translator hands mapped gamepad keys to the window
        game.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, 0, 9, 0));
        game.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, 0, 9, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertInstalls(Activity game, File apkFile) {
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apkFile.getPath(), install.getData().getPath());
    }

    private static <T extends View> T waitFor(Activity game, Class<T> type) throws Exception {
        loopUntil(() -> overlay(game, type) != null);
        return overlay(game, type);
    }

    private static void loopUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    private static <T extends View> T overlay(Activity game, Class<T> type) {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        return null;
    }

    private static String texts(ViewGroup group) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                all.append(((TextView) group.getChildAt(i)).getText()).append('|');
            }
        }
        return all.toString();
    }
}
