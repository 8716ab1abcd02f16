/*
 * Base activity with the same full-screen setup and Grape2Manager lifecycle forwarding as
 * GrapeBaseActivity, but with different key routing and no motion-event handling. Each non-repeat
 * key is first mapped by InputDeviceManager. Mapped back and start keys go to the manager, and all
 * other keys go straight to this activity's onKeyDown or onKeyUp, bypassing the default Activity
 * dispatch. forcePause and forceResume are final, so subclasses cannot change them.
 */
package com.talsavia.ptsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.talsavia.ptsdk.gamecontrol.TipToast;
import com.talsavia.ptsdk.input.Grape2Manager;
import com.talsavia.ptsdk.input2.InputDeviceManager;
import com.talsavia.ptsdk.input.data.GlobalData;

import ly.count.android.api.Countly;

/**
 * All Activity should inherit this
 *
 */
public class GrapeBaseOriginalActivity extends Activity {

    /**
     * Assigned in onCreate; dispatchKeyEvent and the lifecycle overrides dereference it, so
     * super.onCreate must run first.
     */
    private Grape2Manager grapeManager;

    /**
     * Resume when back to front
     */
    public final void forceResume() {
        onResume();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Defaults to true, so repeated events and actions other than down or up are reported as
        // consumed without any handler running.
        boolean bConsume = true;
        if (event.getRepeatCount() == 0) {

            // The mapped code only picks the route; onKeyDown and onKeyUp still receive the raw
            // event.getKeyCode(), not the mapped value.
            int keyCode = InputDeviceManager.getInstance().mapKeyEvent(event);
            if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_BUTTON_START) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    bConsume = onKeyDown(event.getKeyCode(), event);
                }
                else if (event.getAction() == KeyEvent.ACTION_UP) {
                    bConsume = onKeyUp(event.getKeyCode(), event);
                }
            }
            else {
                // The manager's return value becomes the dispatch result, so an unclaimed back or
                // start key is reported as not consumed.
                bConsume = grapeManager.onKeyEvent(event);
            }

        }
        return bConsume;
    }

    /**
     * Pause when front to back
     */
    public final void forcePause() {
        onPause();
    }

    /**
     * When inherited, be sure and call this first before
     * your code, otherwise there might be
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must precede setting content, which is why subclasses call
        // super.onCreate first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        GlobalData.updateResolution(this);

        grapeManager = Grape2Manager.getInstance();
        grapeManager.init(this);

        TipToast.showTip(this);


    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause()
    {
        super.onPause();
        grapeManager.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume()
    {
        super.onResume();
        grapeManager.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        grapeManager.onStart2();
    }

    @Override
    protected void onStop() {
        //用于统计
        Countly.sharedInstance().onStop();
        // Countly is notified before the platform onStop; no manager call is made on stop.
        super.onStop();
    }



}
