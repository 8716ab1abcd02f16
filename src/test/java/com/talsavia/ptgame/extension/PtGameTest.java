/*
 * Robolectric tests of the game's start report and APK update against a local UpdateServer. Each
 * test starts the server, resets Download's static running flag, clears the recorded analytics
 * events and calls, launches the game and runs the main looper's queue. The download tests call
 * Download's static methods or UpdateCheckTask directly. awaitInstall then steps the looper one
 * task at a time, sampling the progress bar, until a package-install intent is started.
 */
package com.talsavia.ptgame.extension;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.ProgressBar;

import com.talsavia.ptsoccer.MainActivity;
import com.talsavia.ptsoccer.TestGame;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class PtGameTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private File apk;

    @Before
    public void launch() throws Exception {
        UpdateServer.start();
        ReflectionHelpers.setStaticField(Download.class, "isRunning", false);   // as in a new game process
        MobclickAgent.events.clear();
        MobclickAgent.calls.clear();
        controller = TestGame.launch();
        activity = controller.get();
        // Runs what the launch queued on the main looper before any test reads its results.
        shadowOf(Looper.getMainLooper()).idle();
        // The file the update is stored in: Game.apk in Download's store directory.
        apk = new File(Download.getStoreDir(), "Game.apk");
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void startReportsTheStartEvent() {
        // The start event carries Build.MODEL, Build.SERIAL and the version code and name, here 1
        // and 1.0.
        HashMap<String, String> start = MobclickAgent.events.get("start");
        assertEquals(Build.MODEL, start.get("model"));
        assertEquals(Build.SERIAL, start.get("serial"));
        assertEquals("1", start.get("version"));
        assertEquals("1.0", start.get("versionName"));
        assertTrue(MobclickAgent.calls.contains("onResume"));
    }

    @Test
    public void downloadShowsProgressThenInstallsTheServedFile() throws Exception {
        // Removed so that a real download takes place.
        apk.delete();
        Download.start();
        assertTrue(Download.progressDialog.isShowing());
        Set<Integer> progress = new TreeSet<Integer>();
        Intent install = awaitInstall(progress);
        assertEquals(apk.getPath(), install.getData().getPath());
        assertArrayEquals(UpdateServer.file(), Files.readAllBytes(apk.toPath()));
        // More than two distinct progress values, one of them 100, show that the bar moved in
        // steps.
        assertTrue(progress.toString(), progress.size() > 2 && progress.contains(100));
        assertFalse(Download.progressDialog.isShowing());
        // The downloaded file must not be writable by other users.
        assertFalse(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void failedUpdateCheckHidesTheDialogAndTheNextStartChecksAgain() throws Exception {
        apk.delete();
        String api = Download.apiUrl;
        Download.apiUrl = api.replace("/guide/", "/gone/");   // the server answers 404
        try {
            Download.start();
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // Idles the looper every 10 ms until the dialog hides or 10 s pass.
            for (long end = System.currentTimeMillis() + 10000; Download.progressDialog.isShowing() && System.currentTimeMillis() < end; looper.idle()) {
                Thread.sleep(10);
            }
            assertFalse(Download.progressDialog.isShowing());
        } finally {
            Download.apiUrl = api;
        }
        // With the URL restored, the next start checks again and installs.
        Download.start();
        assertEquals(apk.getPath(), awaitInstall(new TreeSet<Integer>()).getData().getPath());
    }

    @Test
    public void existingFileIsInstalledWhenItMatchesElseReplaced() throws Exception {
        Download.showDialog(Download.progressDialog, true);
        write(UpdateServer.file());
        // An old timestamp; if it is still 1000 after the run, the matching file was installed
        // without being written again.
        apk.setLastModified(1000L);
        new UpdateCheckTask().run();
        assertEquals(apk.getPath(), awaitInstall(new TreeSet<Integer>()).getData().getPath());
        assertEquals(1000L, apk.lastModified());

        // A file whose content doesn't match is downloaded again and replaced by the served bytes.
        write(new byte[] { 1, 2, 3 });
        new UpdateCheckTask().run();
        assertEquals(apk.getPath(), awaitInstall(new TreeSet<Integer>()).getData().getPath());
        assertArrayEquals(UpdateServer.file(), Files.readAllBytes(apk.toPath()));
    }

    /**
     * Overwrites the stored file with the given bytes.
     */
    private void write(byte[] bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(apk);
        out.write(bytes);
        out.close();
    }

    /** Runs the main looper a message at a time, noting the dialog's bar, until the install intent. */
    private Intent awaitInstall(Set<Integer> progress) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int barId = activity.getResources().getIdentifier("progressBar", "id", activity.getPackageName());
        ProgressBar bar = (ProgressBar) Download.progressDialog.findViewById(barId);
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            // An idle looper means waiting for background work; otherwise one task runs and the
            // bar is sampled after it, so each step's value is seen.
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
                progress.add(bar.getProgress());
            }
            Intent intent;
            // Drains every started activity, skipping those that are not an install.
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                if ("application/vnd.android.package-archive".equals(intent.getType())) {
                    return intent;
                }
            }
        }
        // Reached only after 10 s without an install: asserting that null is not null fails with
        // "no install intent", and the return only satisfies the compiler.
        assertNotNull("no install intent", null);
        return null;
    }
}
