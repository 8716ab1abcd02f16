/*
 * Checks how gamepad input to the soccer game is turned into keys and touches by the SDK's mapping
 * table. Before each test the pad is plugged in, the game launched and a recording Screen view
 * made its content; tests then dispatch Pad key and joystick events and compare Screen.log().
 * log() also empties the record, so each assertion sees only the events since the last one. Two
 * tests change shared static state, the mapping file on disk and the injector's Instrumentation,
 * and put it back in a finally block. The After method ends every launched activity and unplugs
 * the pad.
 */
package com.talsavia.ptsdk.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.Bundle;
import android.support.v4.os.EnvironmentCompatKitKat;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talsavia.ptsdk.activity.GrapeBaseOriginalActivity;
import com.talsavia.ptsdk.grape.GrapeMenuController;
import com.talsavia.ptsdk.input.data.GlobalData;
import com.talsavia.ptsdk.translate.InputEventInjector;
import com.talsavia.ptsoccer.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/** Job 8: the pad's buttons, sticks and hat become the keys and touches the mapping table gives. */
@RunWith(RobolectricTestRunner.class)
public class GamepadMappingTest {
    private android.app.Activity game;
    private Pad.Screen screen;

    @Before
    public void start() throws Exception {
        Pad.plugIn();
        game = Pad.launch(MainActivity.class);
        screen = new Pad.Screen(game);
    }

    @After
    public void close() {
        Pad.close();
    }

    /**
     * Sends a full press and release; Pad.key looks up the key code in Pad.BUTTONS, and a scan
     * code missing from that table gets key code 0.
     */
    private void press(int scanCode) {
        game.dispatchKeyEvent(Pad.key(KeyEvent.ACTION_DOWN, scanCode));
        game.dispatchKeyEvent(Pad.key(KeyEvent.ACTION_UP, scanCode));
    }

    @Test
    public void mappedButtonReachesTheGameAsItsKey() {
        // 304 is the A button (key 96 in Pad.BUTTONS); the game's table turns it into key 62.
        press(304);
        press(308);   // Y: the original processor passes it on as it is
        assertEquals("[key 62 down, key 62 up, key 100 down, key 100 up]", screen.log());
        press(318);   // thumb right: listed by the pad, not mapped by the game
        // Scan 404 matches no entry in Pad.BUTTONS, so it arrives with key code 0.
        press(304 + 100);   // no such button on the pad
        assertEquals("[]", screen.log());
    }

    @Test
    public void buttonsAndLeftStickBecomeTouches() {
        // B (305) becomes a tap at 1700,900: a DOWN and an UP at the same point.
        press(305);
        assertEquals("[touch DOWN 1700,900, touch UP 1700,900]", screen.log());
        // Each stick dispatch yields one touch: the first deflection puts a finger down at
        // 300,800, full right moves it to 450,800, and the return to 0 lifts it at 300,800.
        for (float x : new float[]{0.5f, 1f, 0f}) {
            game.dispatchGenericMotionEvent(Pad.axes(MotionEvent.AXIS_X, x));
        }
        assertEquals("[touch DOWN 300,800, touch MOVE 450,800, touch UP 300,800]", screen.log());
        press(307);
        // X (307) plays a 16-event swipe; only its DOWN at 300,800, its first MOVE to 340,800 and
        // its UP at 900,800 are checked.
        List<InputEvent> swipe = new ArrayList<InputEvent>(screen.got);
        assertEquals(16, swipe.size());
        assertEquals("touch DOWN 300,800", Pad.Screen.describe(swipe.get(0)));
        assertEquals("touch MOVE 340,800", Pad.Screen.describe(swipe.get(1)));
        assertEquals("touch UP 900,800", Pad.Screen.describe(swipe.get(15)));
    }

    @Test
    public void hatBecomesDpadAndLeftStickTooWhenTheTableLeavesItUnmapped() throws Exception {
        // Hat right gives key 22 down; the next event clears HAT_X and sets HAT_Y to -1 at once,
        // giving key 22 up then key 19 down, and the last gives key 19 up.
        game.dispatchGenericMotionEvent(Pad.axes(MotionEvent.AXIS_HAT_X, 1f));
        game.dispatchGenericMotionEvent(Pad.axes(MotionEvent.AXIS_HAT_X, 0f, MotionEvent.AXIS_HAT_Y, -1f));
        game.dispatchGenericMotionEvent(Pad.axes(MotionEvent.AXIS_HAT_Y, 0f));
        assertEquals("[key 22 down, key 22 up, key 19 down, key 19 up]", screen.log());

        // a downloaded mapping file comes before the shipped one
        File copy = new File("/data/data/" + game.getPackageName() + "/ptsdk/mapping");
        // The parent folder must exist before FileWriter can create the file.
        copy.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(copy);
        writer.write("19 19 key 19\n20 20 key 20\n21 21 key 21\n22 22 key 22\n");
        writer.close();
        try {
            // Rebuilds the table from disk, so the new file takes effect: the stick left then
            // arrives as key 21, and the A press adds nothing to the log.
            EnvironmentCompatKitKat.getInstance().generateMappintTable();
            game.dispatchGenericMotionEvent(Pad.axes(MotionEvent.AXIS_X, -1f));
            game.dispatchGenericMotionEvent(Pad.axes(MotionEvent.AXIS_X, 0f));
            press(304);
            assertEquals("[key 21 down, key 21 up]", screen.log());
        } finally {
            copy.delete();
            // Runs after the file is deleted, so the shipped table is loaded again even when an
            // assertion above fails.
            EnvironmentCompatKitKat.getInstance().generateMappintTable();
        }
    }

    /** The system's side of injection: what InputEventInjector hands to Instrumentation. */
    static final class SystemInput extends Instrumentation {
        final List<String> got = new ArrayList<String>();

        @Override
        public void sendKeySync(KeyEvent event) {
            got.add(Pad.Screen.describe(event));
        }

        @Override
        public void sendPointerSync(MotionEvent event) {
            got.add(Pad.Screen.describe(event));
        }
    }

    @Test
    public void touchModeOneInjectsTheEvents() throws Exception {
        // The injector's static Instrumentation is saved here and put back in finally; otherwise
        // SystemInput would keep capturing events in later tests.
        Instrumentation real = ReflectionHelpers.getStaticField(InputEventInjector.class, "instrumentation");
        SystemInput system = new SystemInput();
        ReflectionHelpers.setStaticField(InputEventInjector.class, "instrumentation", system);
        // In touch mode the translated events go through the injector to the system instead of to
        // the focused view, which is why the screen's log stays empty.
        AppConfig.touchMode = AppConfig.touchOn;
        // as the SDK's translators take the injector when they start in touch mode
        GlobalData.injector = InputEventInjector.getInstance();
        try {
            press(304);
            press(305);
            // Polls the main looper for up to five seconds until both presses, four events in all,
            // have been recorded.
            assertTrue(Pad.await(() -> system.got.size() >= 4));
            assertEquals("[key 62 down, key 62 up, touch DOWN 1700,900, touch UP 1700,900]", system.got.toString());
            assertEquals("[]", screen.log());
        } finally {
            // touchMode is static, so it is reset to 0 for the tests that follow.
            AppConfig.touchMode = 0;
            ReflectionHelpers.setStaticField(InputEventInjector.class, "instrumentation", real);
        }
    }

    /** A game on the SDK's pass-through base. */
    public static class Original extends GrapeBaseOriginalActivity {
        final List<String> keys = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The config is loaded before super.onCreate, so the base activity starts with it.
            AppConfig.loadConfig(this, "config");
            super.onCreate(savedInstanceState);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Returning true consumes the key.
            keys.add(keyCode + " from " + event.getDeviceId());
            return true;
        }
    }

    @Test
    public void originalActivityPassesKeysThroughButBackAndStart() throws Exception {
        Original original = Pad.launch(Original.class);
        // A (304) arrives unchanged as key 96 with the pad's id 7, while BACK (314) arrives as key
        // 4 with device id 9.
        for (int scanCode : new int[]{304, 314}) {
            original.dispatchKeyEvent(Pad.key(KeyEvent.ACTION_DOWN, scanCode));
        }
        assertEquals("[96 from 7, 4 from 9]", original.keys.toString());
        // START (315) opens the SDK menu instead of reaching onKeyDown, so the count stays at two.
        original.dispatchKeyEvent(Pad.key(KeyEvent.ACTION_DOWN, 315));
        assertTrue(Pad.await(GrapeMenuController::isMenuShown));
        assertEquals(2, original.keys.size());
        GlobalData.menuController.toggleMenu();   // the menu closes itself on its own keys
        assertTrue(Pad.await(() -> !GrapeMenuController.isMenuShown()));
    }
}
