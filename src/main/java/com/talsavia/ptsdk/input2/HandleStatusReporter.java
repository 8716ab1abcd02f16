/*
 * Reports gamepad plug and unplug. Each callback posts a what=1 message with fixed text to
 * GlobalData.messageHandler, then calls GrapeMenuController.setMode(2, ...) with the manager's
 * device count, which already reflects the rescan.
 */
package com.talsavia.ptsdk.input2;

import android.os.Message;

import com.talsavia.ptsdk.input.data.GlobalData;
import com.talsavia.ptsdk.grape.GrapeMenuController;

public final class HandleStatusReporter implements HandleListener {
    @Override
    public final int getHandleId() {
        // Fixed id; addListener replaces any registered listener that has the same id.
        return 2990;
    }

    @Override
    public final void onConnected() {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = "新手柄已连接";
        GlobalData.messageHandler.sendMessage(msg);
        GrapeMenuController.setMode(2, Integer.valueOf(InputDeviceManager.getInstance().getDeviceCount()));
    }

    @Override
    public final void onDisconnected() {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = "手柄已拔出";
        GlobalData.messageHandler.sendMessage(msg);
        GrapeMenuController.setMode(2, Integer.valueOf(InputDeviceManager.getInstance().getDeviceCount()));
    }
}
