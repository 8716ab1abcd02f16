/*
 * Runs cursor and touch work on the handler's thread, keyed by message code. Code 1 repositions
 * the cursor overlay and, depending on the controller's pointerAction, sends a touch move or
 * release at the cursor position. Code 2 replays a given MotionEvent as a touch at its raw
 * coordinates, and codes 3 and 4 show and hide the overlay.
 */
package com.talsavia.ptsdk.input2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.talsavia.ptsdk.input.AppConfig;
import com.talsavia.ptsdk.input.InputEventBuilder;
import com.talsavia.ptsdk.input.data.GlobalData;
import com.talsavia.ptsdk.util.DebugLog;

final class MouseEventHandler extends Handler {
    private CursorOverlay controller;
    private Activity activity;
    public MouseEventHandler(CursorOverlay controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // A failed layout update is caught and printed, so the touch event below is still
                // sent.
                try {
                    controller.windowManager.updateViewLayout(controller.cursorView, controller.layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // pointerAction 0 sends a MOVE at the cursor position on each update, and 1 sends
                // one UP. Any other value only repositions the overlay.
                if (controller.pointerAction == 0) {
                    MotionEvent event = InputEventBuilder.touchEvent(controller.layoutParams.x, controller.layoutParams.y, MotionEvent.ACTION_MOVE);
                    // touchMode 0 dispatches into the current activity. Any other value routes the
                    // event through GlobalData.injector.
                    if (AppConfig.touchMode == 0)
                        GlobalData.currentActivity.dispatchTouchEvent(event);
                    else
                        GlobalData.injector.injectMotionEvent(event);

                } else if (controller.pointerAction == 1) {
                    MotionEvent event = InputEventBuilder.touchEvent(controller.layoutParams.x, controller.layoutParams.y, MotionEvent.ACTION_UP);
                    if (AppConfig.touchMode == 0)
                        GlobalData.currentActivity.dispatchTouchEvent(event);
                    else
                        GlobalData.injector.injectMotionEvent(event);

                    // Resetting to -1 makes the UP go out once, so later cursor moves send no
                    // touch until pointerAction is set again.
                    controller.pointerAction = -1;
                }

                break;
            case 2:
                MotionEvent motionEvent = (MotionEvent)msg.obj;
                DebugLog.logDebug("MouseController", "Mouse Click:" + motionEvent.getRawX() + "," + motionEvent.getRawY() + "," + motionEvent.getAction());
                //模拟点击
                if (AppConfig.touchMode == 0) {
                    // Raw coordinates are truncated to int, so 120.7 becomes 120. Unlike code 1,
                    // this branch dispatches to the activity given at construction rather than
                    // GlobalData.currentActivity.
                    this.activity.dispatchTouchEvent(InputEventBuilder.touchEvent((int)motionEvent.getRawX(), (int)motionEvent.getRawY(), motionEvent.getAction()));
                }else{
                    GlobalData.injector.injectMotionEvent(InputEventBuilder.touchEvent((int)motionEvent.getRawX(), (int)motionEvent.getRawY(), motionEvent.getAction()));
                }
                break;
            case 3:
                controller.show();
                break;
            case 4:
                controller.hide();
                break;
            default:
                // Unknown codes fall through to Handler's default handling.
                super.handleMessage(msg);
                break;
        }
    }
}
