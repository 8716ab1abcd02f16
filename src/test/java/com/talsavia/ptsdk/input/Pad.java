package com.talsavia.ptsdk.input;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.os.EnvironmentCompatKitKat;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.talsavia.ptsoccer.MainActivity;
import com.talsavia.ptsoccer.TestGame;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.InputDeviceBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in gamepad for the tests: a gamepad-source device in Robolectric's input shadows, the
 * keylayout file the system would hold for it, and a screen view that records what the game gets.
 */
public final class Pad {
    static final int ID = 7;
    static final String NAME = "小米蓝牙游戏手柄";
    static final String KL = "/system/usr/keylayout/Vendor_2717_Product_3101_Version_0000.kl";

    /** The pad's buttons: scan code and the key code its keylayout gives. */
    static final int[][] BUTTONS = {{304, 96}, {305, 97}, {307, 99}, {308, 100}, {310, 102}, {311, 103}, {314, 4},
            {315, 108}, {316, 3}, {317, 106}, {318, 107}};

    public static void plugIn() throws IOException {
        new File(KL).getParentFile().mkdirs();
        new File("/dev/input").mkdirs();
        FileWriter kl = new FileWriter(KL);
        String[] names = "A B X Y L1 R1 BACK START HOME THUMBL THUMBR".split(" ");
        for (int i = 0; i < BUTTONS.length; i++) {
            kl.write("key " + BUTTONS[i][0] + (i == 6 || i == 8 ? " " : " BUTTON_") + names[i] + "\n");
        }
        kl.write("axis 0x00 X\naxis 0x01 Y\naxis 0x02 LTRIGGER\naxis 0x03 Z\naxis 0x04 RZ\naxis 0x05 RTRIGGER\n"
                + "axis 0x10 HAT_X\naxis 0x11 HAT_Y\n");
        kl.close();
        shadowOf(inputManager()).addInputDevice(InputDeviceBuilder.newBuilder().setId(ID).setName(NAME)
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build());
    }

    static void unplug() {
        if (InputDevice.getDevice(ID) != null) {
            shadowOf(inputManager()).removeInputDevice(ID);
        }
    }

    private static InputManager inputManager() {
        return RuntimeEnvironment.getApplication().getSystemService(InputManager.class);
    }

    /** A button press (action 0) or release (1) with the pad's scan code. */
    public static KeyEvent key(int action, int scanCode) {
        int keyCode = 0;
        for (int[] button : BUTTONS) {
            keyCode = button[0] == scanCode ? button[1] : keyCode;
        }
        long now = SystemClock.uptimeMillis();
        return new KeyEvent(now, now, action, keyCode, 0, 0, ID, scanCode, 0, InputDevice.SOURCE_GAMEPAD);
    }

    /** A joystick move: pairs of axis and value. */
    public static MotionEvent axes(float... pairs) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        for (int i = 0; i < pairs.length; i += 2) {
            coords.setAxisValue((int) pairs[i], pairs[i + 1]);
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[]{properties},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1f, 1f, ID, 0, InputDevice.SOURCE_JOYSTICK, 0);
    }

    private static final List<ActivityController<? extends Activity>> launched = new ArrayList<ActivityController<? extends Activity>>();

    /** Launches the game (or another activity) on a TV screen; close() pauses and ends it. */
    static <T extends Activity> T launch(Class<T> type) {
        ActivityController<? extends Activity> controller = type == MainActivity.class ? TestGame.launch()
                : Robolectric.buildActivity(type).setup();
        launched.add(controller);
        return type.cast(controller.get());
    }

    static void close() {
        for (ActivityController<? extends Activity> controller : launched) {
            controller.pause().stop().destroy();
        }
        launched.clear();
        idle();
        unplug();
        EnvironmentCompatKitKat.getInstance().changeRightStickConfig(false);   // mouse mode off, also after a failure
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds or a few seconds pass. */
    static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The game's screen: records the key and touch events that reach it. */
    public static final class Screen extends View {
        final List<InputEvent> got = new ArrayList<InputEvent>();

        /** The engine's view; it keeps the focus when the SDK's start-up overlays come and go. */
        public Screen(Activity activity) {
            super(activity);
            setFocusable(true);
            setFocusableInTouchMode(true);
            activity.setContentView(this);
            idle();
            requestFocus();
            getViewTreeObserver().addOnGlobalFocusChangeListener((from, to) -> requestFocus());
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            got.add(new KeyEvent(event));
            return true;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            got.add(MotionEvent.obtain(event));
            return true;
        }

        public String log() {
            List<String> lines = new ArrayList<String>();
            for (InputEvent event : got) {
                lines.add(describe(event));
            }
            got.clear();
            return lines.toString();
        }

        static String describe(InputEvent event) {
            if (event instanceof KeyEvent) {
                KeyEvent key = (KeyEvent) event;
                return "key " + key.getKeyCode() + (key.getAction() == 0 ? " down" : " up");
            }
            MotionEvent touch = (MotionEvent) event;
            return "touch " + MotionEvent.actionToString(touch.getActionMasked()).substring(7) + " " + (int) touch.getX() + "," + (int) touch.getY();
        }
    }
}
