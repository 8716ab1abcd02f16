package com.talsavia.ptsoccer;

import com.talsavia.ptsdk.input2.CursorOverlay;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Launches the game for a test; the caller ends it with pause().stop().destroy(). */
public final class TestGame {

    public static ActivityController<MainActivity> launch() {
        // each test has its own application: an earlier test's cursor overlay is bound to a gone window manager
        CursorOverlay old = ReflectionHelpers.getStaticField(CursorOverlay.class, "instance");
        if (old != null) {
            ReflectionHelpers.setField(old, "attached", false);
            ReflectionHelpers.setStaticField(CursorOverlay.class, "instance", null);
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }
}
