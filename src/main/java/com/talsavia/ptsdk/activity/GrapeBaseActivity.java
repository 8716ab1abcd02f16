/*
 * Base activity that sets up a full-screen window with no title and routes input through the
 * Grape2Manager obtained in onCreate. Key and generic motion events from device id 9 go straight
 * to the platform dispatch. Events from every other device are offered to the manager first, and
 * fall back to the platform only when the manager does not claim them. Lifecycle callbacks forward
 * to the same manager, and forcePause and forceResume let outside code run that path on demand.
 */
package com.talsavia.ptsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.talsavia.ptsdk.gamecontrol.TipToast;
import com.talsavia.ptsdk.input.Grape2Manager;
import com.talsavia.ptsdk.input.data.GlobalData;
import com.talsavia.ptsdk.util.DebugLog;

import ly.count.android.api.Countly;

/**
 * All Activity should inherit this
 *
 */
public class GrapeBaseActivity extends Activity {
    private static final String TAG = "GrapeBaseActivity";
    /**
     * Assigned in onCreate and dereferenced by every dispatch and lifecycle override, so
     * subclasses must call super.onCreate before anything that can deliver input or lifecycle
     * calls.
     */
    private Grape2Manager mGrape2Manager;

    /**
     * Runs the activity's own onPause directly, so both super.onPause and the manager's onPause
     * run outside the system lifecycle.
     */
    public void forcePause() {
        onPause();
    }

    public void forceResume() {
        onResume();
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        boolean handled = false;

        DebugLog.logDebug(TAG, "----- event deviceid "+event.getDeviceId()+"----- event source:"+event.getSource());
        DebugLog.logMotionEvent(TAG, event, null);

        // Device id 9 bypasses the manager entirely; the result of the manager's onMotionEvent
        // decides whether the platform sees other devices' events.
        if (event.getDeviceId() == 9) {
            DebugLog.logDebug(TAG, ">>>>>>>>>><<<<<<<<<<<<<<");
            handled = super.dispatchGenericMotionEvent(event);
        } else {
            if (mGrape2Manager.onMotionEvent(event)) {
                handled = true;
            } else {
                handled = super.dispatchGenericMotionEvent(event);
            }
        }

        return handled;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts as true, so key code 2014, and repeated events from devices other than 9, are
        // reported as consumed without ever reaching the platform dispatch.
        boolean handled = true;
        DebugLog.logKeyEvent(TAG, event, null);

        // 自定义截屏键码
        if (event.getKeyCode() == 2014) {

            // Only the down action of key code 2014 triggers takeScreenShot(1); its up action is
            // swallowed without effect.
            if(event.getAction()==KeyEvent.ACTION_DOWN){
                mGrape2Manager.takeScreenShot(1);
            }

        } else if (event.getDeviceId() == 9) {
            handled = super.dispatchKeyEvent(event);
        } else {
            // Auto-repeat events (repeat count above zero) from non-9 devices are dropped here, so
            // the manager sees each key press once.
            if (event.getRepeatCount() == 0) {
                if (!mGrape2Manager.onKeyEvent(event)) {
                    handled = super.dispatchKeyEvent(event);
                }
            }
        }

        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DebugLog.logDebug("dispatchTouchEvent---->", "----- event deviceid "+ev.getDeviceId()+"----- event source:"+ev.getSource());
        DebugLog.logMotionEvent(TAG, ev, null);
        // Touch events are only logged; they reach the normal view dispatch unchanged.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * When inherited, be sure and call this first before
     * your code, otherwise there might be
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, so subclasses should set their
        // content only after super.onCreate returns.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        GlobalData.updateResolution(this);

        mGrape2Manager = Grape2Manager.getInstance();
        mGrape2Manager.init(this);

        TipToast.showTip(this);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        mGrape2Manager.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        mGrape2Manager.onResume(this);
    }

    /**
     * Default implement
     */
    @Override
    protected void onStart() {
        super.onStart();
        mGrape2Manager.onStart2();
    }

    @Override
    protected void onStop() {
        //用于统计
        Countly.sharedInstance().onStop();
        // Countly is told about the stop before the platform's onStop; the manager gets no stop
        // callback here.
        super.onStop();
    }
}
