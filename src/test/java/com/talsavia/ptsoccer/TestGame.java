package com.talsavia.ptsoccer;

import com.talsavia.ptsdk.input2.CursorOverlay;

import java.io.File;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.SdkHostServer;

/** Launches the game for a test; the caller ends it with pause().stop().destroy(). */
public final class TestGame {

    public static ActivityController<MainActivity> launch() {
        // the SDK host answers each launch's layout request, so that no connection is left unread
        try {
            SdkHostServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // the SDK watches it for gamepads from its first launch on
        new File("/dev/input").mkdirs();
        // each test has its own application: an earlier test's cursor overlay is bound to a gone window manager
        ReflectionHelpers.setField(CursorOverlay.getInstance(), "attached", false);
        ReflectionHelpers.setField(CursorOverlay.getInstance(), "cursorView", null);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }
}
