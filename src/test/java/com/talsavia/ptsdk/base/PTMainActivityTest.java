/*
 * Robolectric tests of PTMainActivity's start against a local SdkHostServer, covering the update
 * offer, download, MD5 check, install, cancel and decline, the splash, parallel HTTP requests and
 * the layout pack. Before each test the host serves no offer and no pack, and the APK bytes are
 * refilled from a seeded Random. A test may then mount storage with a file, set an offer and
 * launch. Helpers pump the main looper until an overlay appears among the content view's direct
 * children, where showOverlay adds them. They also send keys the way the SDK's translator does and
 * read the overlay's texts, and after each test the activity is destroyed and the host serves
 * nothing again.
 */
package com.talsavia.ptsdk.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.os.EnvironmentCompatKitKat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talsavia.ptsdk.gamecontrol.DownloadProgressView;
import com.talsavia.ptsdk.gamecontrol.UpdateDialog;
import com.talsavia.ptsdk.http.HttpClientHolder;
import com.talsavia.ptsoccer.MainActivity;
import com.talsavia.ptsoccer.TestGame;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.SdkHostServer;

/** The game base (jobs 7 and 13): update offer, download, install, splash, layout pack. */
@RunWith(RobolectricTestRunner.class)
public class PTMainActivityTest {
    private ActivityController<MainActivity> controller;
    /**
     * 20000 bytes filled from Random(7), the same content in every test.
     */
    private final byte[] apk = new byte[20000];
    /**
     * The path PTMainActivity derives: the ptsdk folder on external storage plus the package name
     * and .apk.
     */
    private final File downloaded = new File(Environment.getExternalStorageDirectory(), "ptsdk/com.talsavia.ptsoccer.apk");

    @Before
    public void serveNothing() throws Exception {
        SdkHostServer.start();
        // Serve nothing, as the After step also does.
        SdkHostServer.offer(0, null);
        SdkHostServer.layout(null, -1);
        new Random(7).nextBytes(apk);
    }

    @After
    public void closeGameAndServeNothing() {
        controller.pause().stop().destroy();
        SdkHostServer.offer(0, null);
        SdkHostServer.layout(null, -1);
    }

    @Test
    public void offerConfirmedDownloadsWithProgressThenInstallsAndFinishes() throws Exception {
        mountWithApk("stale".getBytes()); // a file that fails the MD5 check is downloaded again
        SdkHostServer.offer(2, apk);
        Activity game = launch();
        // The update button, picked by its label.
        find(waitFor(game, UpdateDialog.class), "更 新").performClick();
        DownloadProgressView progress = overlay(game, DownloadProgressView.class);
        // Runs the looper until the install has finished the activity.
        loopUntil(game::isFinishing);
        // The progress view ends showing 100.0% and the done message.
        assertTrue(texts(progress).contains("100.0%") && texts(progress).contains("下载完成"));
        assertInstalls(game);
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void existingApkWithTheOfferedMd5InstallsAtOnce() throws Exception {
        // The stored file already holds the offered bytes.
        mountWithApk(apk);
        SdkHostServer.offer(2, apk);
        Activity game = launch();
        waitFor(game, UpdateDialog.class);
        // Confirming with BUTTON_A installs the matching file at once and finishes, with no
        // download.
        key(game, KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(game.isFinishing());
        assertInstalls(game);
    }

    @Test
    public void downloadFailingTheMd5CheckIsDeletedAndShowsTheFailure() throws Exception {
        mountWithApk(null);
        SdkHostServer.offer(2, apk);
        Activity game = launch();
        waitFor(game, UpdateDialog.class);
        SdkHostServer.offer(2, new byte[20000]); // the file served changes after the offer
        key(game, KeyEvent.KEYCODE_ENTER);
        loopUntil(() -> texts(overlay(game, DownloadProgressView.class)).contains("下载失败"));
        // The failed file is deleted and the game keeps running.
        assertFalse(downloaded.exists() || game.isFinishing());
    }

    @Test
    public void apkGoneFromTheHostShowsTheFailure() throws Exception {
        mountWithApk(null);
        downloaded.getParentFile().delete();   // the game makes its download directory itself
        SdkHostServer.offer(2, apk);
        Activity game = launch();
        waitFor(game, UpdateDialog.class);
        SdkHostServer.offer(2, null); // the host answers 404 for the offered APK
        key(game, KeyEvent.KEYCODE_ENTER);
        loopUntil(() -> texts(overlay(game, DownloadProgressView.class)).contains("下载失败"));
        // The directory the game created must not be writable by other users.
        assertFalse(Files.getPosixFilePermissions(downloaded.toPath().getParent()).contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void cancelDuringTheDownloadPausesItAndShowsTheTip() throws Exception {
        mountWithApk(null);
        SdkHostServer.offer(2, new byte[100000]); // served over about 2.5 s
        Activity game = launch();
        waitFor(game, UpdateDialog.class);
        key(game, KeyEvent.KEYCODE_ENTER);
        DownloadProgressView progress = overlay(game, DownloadProgressView.class);
        // Waits until the progress text has left 0%, so the download is under way.
        loopUntil(() -> !texts(progress).contains("[0%]"));
        int toasts = ShadowToast.shownToastCount();
        // The cancel button; the progress view goes and one tip toast is shown.
        find(progress, "取 消").performClick();
        assertNull(overlay(game, DownloadProgressView.class));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Three seconds later the file is still short of 100000 bytes and the game has not
        // finished, so the download stopped.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(downloaded.length() < 100000 && !game.isFinishing());
    }

    @Test
    public void declineShowsTipAndTheGameGoesOn() throws Exception {
        SdkHostServer.offer(2, apk);
        Activity game = launch();
        waitFor(game, UpdateDialog.class);
        int toasts = ShadowToast.shownToastCount();
        // RIGHT then ENTER picks the decline button.
        key(game, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(game, KeyEvent.KEYCODE_ENTER);
        assertNull(overlay(game, UpdateDialog.class));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(((TextView) ShadowToast.getLatestToast().getView()).getText().toString().startsWith("按下"));
        assertFalse(game.isFinishing());
    }

    @Test
    public void confirmWithoutStorageShowsTheMessage() throws Exception {
        SdkHostServer.offer(2, apk);
        Activity game = launch();
        waitFor(game, UpdateDialog.class);
        key(game, KeyEvent.KEYCODE_DPAD_LEFT);
        key(game, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(game, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(texts(overlay(game, DownloadProgressView.class)).contains("存储空间不足"));
        assertFalse(game.isFinishing());
    }

    @Test
    public void noOfferShowsSplashForAWhileThenRemovesIt() throws Exception {
        // Two recorded times are expected, at least 2000 ms (SPLASH_TIME) apart, with no dialog
        // and the game still running.
        SplashWatch splash = SplashWatch.register();
        Activity game = launch();
        loopUntil(() -> splash.times.size() >= 2);
        assertTrue(splash.times.size() == 2 && splash.times.get(1) - splash.times.get(0) >= 2000);
        assertNull(overlay(game, UpdateDialog.class));
        assertFalse(game.isFinishing());
    }

    @Test
    public void requestsRunningTogetherKeepTheirOwnConnections() throws Exception {
        // the start asks for the layout pack and the update at once; here the first request waits
        // after taking its connection until the second has its answer and has given its connection back
        final CountDownLatch firstWaits = new CountDownLatch(1);
        final CountDownLatch secondAnswered = new CountDownLatch(1);
        // Index 0 puts it before the client's other interceptors; it holds only the request whose
        // URI contains first.
        HttpRequestInterceptor hold = (request, context) -> {
            if (request.getRequestLine().getUri().contains("first")) {
                firstWaits.countDown();
                try {
                    secondAnswered.await(15, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // An interceptor may throw only IOException or HttpException, so the interrupt
                    // is wrapped.
                    throw new IOException(e);
                }
            }
        };
        launch();
        DefaultHttpClient http = (DefaultHttpClient) HttpClientHolder.getClient().getHttpClient();
        http.addRequestInterceptor(hold, 0);
        try {
            Answers first = new Answers();
            Answers second = new Answers(); // the client holds its handlers only weakly
            HttpClientHolder.getClient().get("http://front.man2.example/resource/upgrade/first!tv/?version=1", first);
            assertTrue(firstWaits.await(15, TimeUnit.SECONDS));
            HttpClientHolder.getClient().get("http://front.man2.example/resource/upgrade/second!tv/?version=1", second);
            // The second request is answered while the first still holds its connection.
            loopUntil(() -> second.statuses.size() == 1);
            secondAnswered.countDown();
            loopUntil(() -> first.statuses.size() == 1);
            // Each handler got exactly one answer, its own.
            assertEquals("[404] [404]", first.statuses + " " + second.statuses);
        } finally {
            // The client is shared through HttpClientHolder, so the interceptor is removed even
            // when the test fails.
            http.removeRequestInterceptorByClass(hold.getClass());
        }
    }

    @Test
    public void plainLayoutPackIsUnpackedThenTheMappingRegenerated() throws Exception {
        unpacks(-1, 66);
    }

    @Test
    public void ptgLayoutPackIsDecryptedThenTheMappingRegenerated() throws Exception {
        unpacks(25, 67); // an offset longer than "<pkg>!<channel>" wraps round
    }

    private void unpacks(int offset, final int target) throws Exception {
        // The game's private files folder, where the pack is unpacked.
        File dir = new File("/data/data/com.talsavia.ptsoccer/ptsdk/");
        // Deleted before and after; sub/extra and sub/extra.tmp come before sub, so the directory
        // is empty when its turn comes.
        String[] names = {"mapping", "sub/extra", "mapping.tmp", "sub/extra.tmp", "sub", "zip"};
        try {
            for (String name : names) {
                new File(dir, name).delete();
            }
            TreeMap<String, byte[]> pack = new TreeMap<String, byte[]>();
            // The test waits until getMappingConfig(96).keys[2] equals target.
            pack.put("mapping", ("96 96 key " + target + "\n").getBytes());
            // A 20000-byte binary file in a subfolder checks nested paths and byte-exact content.
            pack.put("sub/extra", apk);
            SdkHostServer.layout(pack, offset);
            launch();
            loopUntil(() -> EnvironmentCompatKitKat.getInstance().getMappingConfig(96).keys[2] == target);
            assertArrayEquals(apk, Files.readAllBytes(new File(dir, "sub/extra").toPath()));
            // No temporary file or zip is left behind.
            assertFalse(new File(dir, "sub/extra.tmp").exists() || new File(dir, "zip").exists());
        } finally {
            for (String name : names) {
                new File(dir, name).delete();
            }
            // Rebuilds the mapping from what is left, so the pack's mapping doesn't carry over.
            EnvironmentCompatKitKat.getInstance().generateMappintTable();
        }
    }

    /**
     * Mounts external storage, recreates the ptsdk folder and leaves the file with the given
     * bytes, or no file when content is null.
     */
    private void mountWithApk(byte[] content) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        downloaded.getParentFile().mkdirs();
        downloaded.delete();
        if (content != null) {
            Files.write(downloaded.toPath(), content);
        }
    }

    private Activity launch() {
        controller = TestGame.launch();
        return controller.get();
    }

    private static void key(Activity game, int code) {
        // device 9: the SDK's own key events, as its translator hands mapped gamepad keys to the window
        game.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, 0, 9, 0));
        game.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, 0, 9, 0));
        // Runs what the key queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertInstalls(Activity game) {
        // The first activity started by the game must be the package installer's view of the
        // downloaded file.
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(downloaded.getPath(), install.getData().getPath());
    }

    private static <T extends View> T waitFor(Activity game, Class<T> type) throws Exception {
        loopUntil(() -> overlay(game, type) != null);
        return overlay(game, type);
    }

    /**
     * Idles the looper before each check, checks every 10 ms and fails with "timed out" once 15 s
     * pass.
     */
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

    /**
     * Looks only at direct children of the content view; null when none matches.
     */
    private static <T extends View> T overlay(Activity game, Class<T> type) {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * Exact text match among direct children only, so labels must be given with their inner space,
     * such as 取 消; null when none matches.
     */
    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        return null;
    }

    /**
     * E.g. a view with texts 0% and 下载失败 gives "[0%][下载失败]".
     */
    private static String texts(ViewGroup group) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                all.append('[').append(((TextView) group.getChildAt(i)).getText()).append(']');
            }
        }
        return all.toString();
    }

    /** The statuses that the SDK's HTTP client hands a handler. */
    private static class Answers extends AsyncHttpResponseHandler {
        /**
         * Synchronized, since answers are added while the test thread reads the size.
         */
        final List<Integer> statuses = Collections.synchronizedList(new ArrayList<Integer>());

        @Override
        public void onSuccess(int status, Header[] headers, byte[] body) {
            statuses.add(status);
        }

        @Override
        public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
            statuses.add(status);
        }
    }
}
