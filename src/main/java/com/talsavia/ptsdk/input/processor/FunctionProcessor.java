/*
 * Runs the function a button is bound to, chosen by params[2], but only for key commands (type 1);
 * other command types return null. Function 1 toggles the mouse cursor overlay, 2 emits overlay
 * touch events, 3 toggles the menu while it is not shown, with a pause and resume, and 4 switches
 * the handler model. Only function 2 returns a result; the others act through shared singletons
 * and GlobalData and return null.
 */
package com.talsavia.ptsdk.input.processor;

import android.support.v4.os.EnvironmentCompatKitKat;
import android.widget.Toast;

import com.talsavia.ptsdk.grape.GrapeMenuController;
import com.talsavia.ptsdk.input2.CursorOverlay;
import com.talsavia.ptsdk.input.data.GlobalData;
import com.talsavia.ptsdk.input.data.ProcessResult;
import com.talsavia.ptsdk.util.DebugLog;

public final class FunctionProcessor extends InputProcessor {
    private static FunctionProcessor instance;

    private CursorOverlay cursorOverlay;

    private FunctionProcessor() {
        this.cursorOverlay = CursorOverlay.getInstance();
    }

    public static FunctionProcessor getInstance() {
        if (instance == null) {
            instance = new FunctionProcessor();
        }
        return instance;
    }

    @Override
    public final ProcessResult process() {
        ProcessResult result = null;
        if (this.command.type == 1)
            switch (this.command.index) {
            default:
                DebugLog.logDebug("FunctionProcessor", "Process Function" + ", scr=" + params[0] + ", dst=" + params[1] + ", FunctionID=" + params[2]);
                switch (params[2]) {
                default:
                    break;
                case 1:
                    // Acts on index 0 only: if the right stick config mode is 1, the config is
                    // switched off and the overlay hidden; otherwise the overlay is shown and the
                    // config switched on. Both paths zero the cursor.
                    if (this.command.index == 0) {
                        EnvironmentCompatKitKat compat = EnvironmentCompatKitKat.getInstance();
                        int status = compat.getRightStickConfigMode();
                        if (status == 1) {
                            compat.changeRightStickConfig(false);
                            MouseProcessor.getInstance().resetCursor(0, 0);
        					cursorOverlay.hide();
                            Toast.makeText( GlobalData.currentActivity , "*** 鼠标已禁用 ***", 0).show();
                            return result;
                        }
                        cursorOverlay.show();
                        compat.changeRightStickConfig(true);
                        MouseProcessor.getInstance().resetCursor(0, 0);
                        Toast.makeText(GlobalData.currentActivity, "*** 鼠标已启用 ***", 0).show();

                    }
                    break;
                case 2:
                    return new ProcessResult(12, cursorOverlay.createTouchEvents(this.command.index), null);
                case 3:
                    // The task runs inline, so process blocks on this thread for the task's 300 ms
                    // sleep.
                    if ((!GrapeMenuController.isMenuShown()) && (this.command.index == 0)) {
                        PauseResumeTask task = new PauseResumeTask(this);
                        task.delayed = true;
                        task.run();
                    }
                    break;
                case 4:
                    // hold mode follows press and release, otherwise each press toggles
                    if (GrapeMenuController.isTipOpen()) {
                        // Traced: with the tip open, index 0 turns the model on and any other
                        // index turns it off; with the tip closed, only index 0 acts, flipping the
                        // current state.
                        if (this.command.index != 0) {
                            GlobalData.menuController.setHandlerModel(false);
                            break;
                        }
                    } else {
                        if (this.command.index != 0) {
                            break;
                        }
                        if (GrapeMenuController.isHandlerModelOpen()) {
                            GlobalData.menuController.setHandlerModel(false);
                            break;
                        }
                    }
                    GlobalData.menuController.setHandlerModel(true);
                    break;
                }
                break;
            }
        return result;
    }

    /**
     * Runs the same guarded task as function 3, without needing a command.
     */
    public final void handleForceResume(int index) {
        if ((!GrapeMenuController.isMenuShown()) && (index == 0)) {
            PauseResumeTask task = new PauseResumeTask(this);
            task.delayed = true;
            task.run();
        }
    }
}
