/*
 * Singleton that ties the SDK's input handling to the host Activity's lifecycle. init stores the
 * activity in GlobalData and sets up the menu controller, the toast handler and Countly. onResume
 * calls init; when AppConfig.mouseShow is set, it also attaches the cursor overlay and starts a
 * MouseThread that shares inputSettings with the motion translator. onKeyEvent and onMotionEvent
 * route events from devices the manager knows to the translators and return a flag to the caller.
 * onPause hides the cursor, stops the thread, closes an open menu and removes listener id 2990.
 * AppConfig.loadConfig must have run first for init to pass a real package name and title.
 */
package com.talsavia.ptsdk.input;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.talsavia.ptsdk.input2.CursorOverlay;
import com.talsavia.ptsdk.input2.HandleStatusReporter;
import com.talsavia.ptsdk.input2.InputDeviceHelper;
import com.talsavia.ptsdk.input2.InputDeviceManager;
import com.talsavia.ptsdk.input.processor.FunctionProcessor;
import com.talsavia.ptsdk.input.data.CursorState;
import com.talsavia.ptsdk.input.data.GlobalData;
import com.talsavia.ptsdk.translate.KeyEventTranslator;
import com.talsavia.ptsdk.translate.MotionEventTranslator;
import com.talsavia.ptsdk.grape.GrapeMenuController;
import com.talsavia.ptsdk.util.DebugLog;
import com.talsavia.ptsdk.util.Singleton;

import ly.count.android.api.Countly;

public final class Grape2Manager {
    private static Grape2Manager instance;

    public CursorOverlay mouseController;
    private MouseThread mouseThread;
    private Activity activity;

    private InputDeviceManager deviceManager = InputDeviceManager.getInstance();
    private MotionEventTranslator gestureRouter = new MotionEventTranslator();
    /**
     * One CursorState is shared by the motion translator and each MouseThread, which polls its
     * cursorX and cursorY.
     */
    private CursorState inputSettings = new CursorState(1, 0, 0);

    private KeyEventTranslator keyEventRouter;

    private Grape2Manager() {
        this.gestureRouter.setCursorState(inputSettings);
        this.keyEventRouter = new KeyEventTranslator();
    }

    public static Grape2Manager getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new Grape2Manager();
        return instance;
    }

    /**
     * Does nothing unless an overlay is attached. Otherwise it drops the overlay reference and
     * asks a live MouseThread to stop, so onResume can attach a new overlay and thread.
     */
    private void stopMouseControl() {
        if (mouseController != null) {
            if (mouseController.isShown()) {
                mouseController.hide();
                mouseController.setEnabled(true);
            } else {
                mouseController.setEnabled(false);
            }
            mouseController = null;
            if (mouseThread != null && mouseThread.isAlive()) {
                mouseThread.stopMouse();
            }
        }
    }

    public final void takeScreenShot(int param) {
        Singleton.getInstance();
        new ScreenShotCallback(this);
        DebugLog.logDebug("GLScreenShot", "shotScreen() is called");
    }

    public final void init(Activity activity) {
        this.activity = activity;
        GlobalData.currentActivity = activity;
        this.gestureRouter.setActivity(activity);
        this.keyEventRouter.setActivity(activity);
        // The string window is the value of Context.WINDOW_SERVICE.
        WindowManager windowManager = (WindowManager) activity.getSystemService("window");
        GrapeMenuController.init(activity, activity.getApplicationContext(), windowManager);
        GlobalData.menuController = GrapeMenuController.getInstance();
        GrapeMenuController.setPkgName(AppConfig.packageName);
        GlobalData.menuController.showTipsIfEnabled();
        GrapeMenuController.setOwnerName(AppConfig.gameTitle);
        GrapeMenuController.setMode(2, Integer.valueOf(this.deviceManager.getDeviceCount()));
        // init replaces GlobalData.messageHandler each time it runs, so PEInterface.quit posts its
        // QuitPrompt to the handler built for the latest activity.
        GlobalData.messageHandler = new ToastHandler(activity);
        // Countly is initialized once per process; the repeated init calls from each onResume skip
        // this step.
        if (!Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().init(activity.getApplicationContext(), "http://front.man2.example", activity.getPackageName());
        }
    }

    /**
     * Events from a known device go to keyEventRouter and return true. For other devices, the menu
     * key returns true and opens the menu on its down action. Volume keys and relative rc mode
     * return false, absolute rc mode returns the translator's result, and rc mode 0 returns true.
     * For example, volume-up from a remote with rcMode 2 returns false before the rc check is
     * reached.
     */
    public final boolean onKeyEvent(KeyEvent event) {
        InputDeviceHelper device;
        boolean needsProcessing = true;
        // A known id whose getDevice result is null is not translated but still returns true.
        if (this.deviceManager.hasDevice(event.getDeviceId())) {
            device = this.deviceManager.getDevice(event.getDeviceId());
            if (device != null) {
                this.keyEventRouter.translateKeyEvent(event);
            }
        } else {
            // menu key opens the SDK menu
            boolean isMenuKey;
            // Only the menu key's down action opens the menu; down and up both skip the rc handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    FunctionProcessor.getInstance().handleForceResume(0);
                }
                isMenuKey = true;
            } else {
                isMenuKey = false;
            }
            if (!isMenuKey) {
                boolean isVolumeKey = event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP;
                if (isVolumeKey) {
                    needsProcessing = false;
                } else if (AppConfig.rcMode == AppConfig.rcAbsolute) {
                    needsProcessing = this.keyEventRouter.translateRemoteKeyEvent(event);
                } else if (AppConfig.rcMode == AppConfig.rcRelative) {
                    needsProcessing = false;
                }
            }

        }
        return needsProcessing;
    }


    /**
     * Only motion from a known device is translated and returns true; all other motion returns
     * false and is not handled.
     */
    public final boolean onMotionEvent(MotionEvent ev) {
        boolean needsProcessing = true;
        if (this.deviceManager.hasDevice(ev.getDeviceId())) {
            InputDeviceHelper device = this.deviceManager.getDevice(ev.getDeviceId());
            if (device != null) {
                this.gestureRouter.translateMotionEvent(device, ev);
            }
        } else {
            needsProcessing = false;
        }
        return needsProcessing;
    }

    public final void onStart2() {
        // Countly errors are caught and logged, so the device rescan below still runs.
        try {
            Countly.sharedInstance().onStart();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        this.deviceManager.rescan();
    }

    public final void onPause() {
        DebugLog.logDebug("Grape2Manager", "onActivityPause() is called");
        CursorOverlay.releaseTouch();
        stopMouseControl();
        if (GrapeMenuController.isMenuShown()) {
            GlobalData.menuController.toggleMenu();
        }
        this.deviceManager.removeListener(2990);
    }

    public final void onResume(Activity activity) {
        DebugLog.logDebug("Grape2Manager", "onActivityResume() is called");
        init(activity);
        if (AppConfig.mouseShow) {
            // Any previous overlay and thread are stopped first, so a resume without a matching
            // pause asks the old MouseThread to end before a new one starts.
            stopMouseControl();
            this.mouseController = CursorOverlay.getInstance();
            this.mouseController.attach(this.activity);
            // If the overlay is not enabled it stays hidden until MouseThread calls postShow on
            // the first cursor movement.
            if (this.mouseController.isEnabled()) {
                this.mouseController.show();
            }
            this.mouseThread = new MouseThread(this, this.inputSettings);
            this.mouseThread.start();
        }
        // A new HandleStatusReporter is added on each resume; onPause removes the listener with id
        // 2990.
        this.deviceManager.addListener(new HandleStatusReporter());
    }
}
