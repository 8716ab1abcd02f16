/*
 * Java bridge to the native library main. A lazily created singleton wraps static native setters
 * for core id, ROM path and gamepad ids, and forwards device queries to the shared
 * InputDeviceManager. Function keys send Back to a quit dialog and Start to the SDK menu's forced
 * resume. startListenDeviceStat registers a GamepadStatForwarder that calls updateGamepadStat on
 * each connect or disconnect, and stopListenDeviceStat removes it by the same id, 2995.
 */
package com.talsavia.ptsdk.emu;

import android.view.KeyEvent;

import com.talsavia.ptsdk.input2.InputDeviceManager;
import com.talsavia.ptsdk.input.processor.FunctionProcessor;
import com.talsavia.ptsdk.input.data.GlobalData;
import com.talsavia.ptsdk.util.DebugLog;

public class PEInterface {
    @SuppressWarnings("unused")
    private static final String TAG = "PEInterface";

    private static PEInterface mPEInterface = null;
    private static InputDeviceManager mInputDeviceManager = null;


    static {
        // The static block runs when the class is first used, so the library is loaded before any
        // native method below can be called.
        System.loadLibrary("main");
        mInputDeviceManager = InputDeviceManager.getInstance();
    }

    private PEInterface() {
    }

    public static PEInterface getInstance() {
        if (mPEInterface == null) {
            mPEInterface = new PEInterface();
        }
        return mPEInterface;
    }

    public static native void peSetCoreId(int coreId);

    public static native void peSetRomFile(String path);

    public static native void peSetGamepadStat(int[] deviceIds);


    public void forceScanGamepad() {
        mInputDeviceManager.rescan();
    }


    public boolean isSupportedGamepad(int deviceId) {
        return mInputDeviceManager.hasDevice(deviceId);
    }

    public int mapKey(int deviceId, int keyCode, int action) {
        return mInputDeviceManager.mapCode(deviceId, keyCode, action);
    }

    public void onFuncKeyPressed(int keyCode, int action) {
        DebugLog.logDebug("PEInterface", "onFuncKeyPressed: " + keyCode + ", action=" + action);

        // Keys other than Back and Start are ignored here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                quit(action);
                break;
            case KeyEvent.KEYCODE_BUTTON_START:
                showMenu(action);
                break;
            default:
                break;
        }
    }

    public void quit(int action) {
        // Only KeyEvent.ACTION_DOWN posts the prompt, so a press and release pair opens
        // one dialog, not two.
        if (action == KeyEvent.ACTION_DOWN) {
            GlobalData.messageHandler.post(new QuitPrompt(this));
        }
    }

    public void setRomFile(String path) {
        peSetRomFile(path);
    }

    /**
     * The raw action is passed through, so handleForceResume decides how a down differs from an
     * up.
     */
    public void showMenu(int action) {
        FunctionProcessor.getInstance().handleForceResume(action);
    }

    public void setCoreId(int coreId) {
        peSetCoreId(coreId);
    }

    public void startListenDeviceStat() {
        mInputDeviceManager.addListener(new GamepadStatForwarder(this));
    }

    public void stopListenDeviceStat() {
        mInputDeviceManager.removeListener(2995);
    }

    public void updateGamepadStat() {
        int[] ids = mInputDeviceManager.getDeviceIds();
        // After the last gamepad disconnects the native side gets an empty list.
        if (ids == null) {
            ids = new int[0];
        }
        // Because of the null check, peSetGamepadStat always receives an array, of length zero
        // when no ids are reported.
        peSetGamepadStat(ids);
    }
}
