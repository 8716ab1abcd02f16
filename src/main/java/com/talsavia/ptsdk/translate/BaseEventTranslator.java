/*
 * Routes each ProcessResult produced by the translators to the app, chosen by result.type. With
 * AppConfig.touchMode 0, events go through the Activity given to setActivity, so that call must
 * come first. Otherwise they go to the InputEventInjector in GlobalData.injector, which the
 * constructor fills only when touch mode equals AppConfig.touchOn. Subclasses use axisMapper to
 * map device input before building commands.
 */
package com.talsavia.ptsdk.translate;

import android.app.Activity;
import android.support.v4.os.EnvironmentCompatKitKat;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talsavia.ptsdk.grape.GrapeMenuController;
import com.talsavia.ptsdk.input.AppConfig;
import com.talsavia.ptsdk.input2.InputDeviceManager;
import com.talsavia.ptsdk.input.data.GlobalData;
import com.talsavia.ptsdk.input.data.ProcessResult;
import com.talsavia.ptsdk.util.DebugLog;

public class BaseEventTranslator {
	private Activity activity;
	/**
	 * Shared InputDeviceManager instance, also read by AxisTracker through its owner to map axis
	 * ids per device.
	 */
	protected InputDeviceManager axisMapper;

	/**
	 * When touch mode is on, the shared injector is stored in GlobalData.injector, which the
	 * injecting branches of redispatch read.
	 */
	public BaseEventTranslator() {
		axisMapper = InputDeviceManager.getInstance();
		if(AppConfig.touchMode ==AppConfig.touchOn){
			GlobalData.injector = InputEventInjector.getInstance();
		}
	}

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns false for a null result or for a type 12 result without an event list, and true
	 * otherwise, including for types that dispatch nothing.
	 */
	public final boolean redispatch(ProcessResult result) {
		boolean status = false;
		if (null != result) {
			status = true;
			DebugLog.logDebug("BaseEventTranslator", "RedispatchEvent: EventType=" + result.type);
			// Type 2 carries one touch MotionEvent, type 4 a generic motion event, type 1 a
			// KeyEvent, and types 12 and 13 a list of touch events.
			switch (result.type) {
			case 2:
				if (AppConfig.touchMode == 0) {
					activity.dispatchTouchEvent(result.motionEvent);
				} else {
					GlobalData.injector.injectMotionEvent(result.motionEvent);
				}
				break;
			case 4:
				DebugLog.logDebug("redispatchEvent------>", "source=" + result.motionEvent.getSource() + ", devid=" + result.motionEvent.getDeviceId());
				if (AppConfig.touchMode == 0) {
					DebugLog.logDebug("BaseEventTranslator", "redispatch-----> MotionEvent.deviceId:" + result.motionEvent.getDeviceId());
					activity.dispatchGenericMotionEvent(result.motionEvent);
				} else {
					GlobalData.injector.injectGenericMotionEvent(result.motionEvent);
				}
				break;
			case 1:
				// While the menu is shown, keys never reach the app. The listed codes (back,
				// enter, D-pad directions and center) only wait and may change the mapping mode.
				if (GrapeMenuController.isMenuShown()) {
					KeyEvent event = result.keyEvent;
					switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_UP:
					case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_DPAD_RIGHT:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						DebugLog.logDebug("BaseEventTranslator",
								"sendKeyEventToMenuView: " + event.getKeyCode() + ", " + event.getAction());
						try {
							// Blocks the calling thread for 100 ms, then checks again; if the menu
							// closed meanwhile, mapping mode 1 is set.
							Thread.sleep(100L);
						} catch (InterruptedException localInterruptedException) {
							localInterruptedException.printStackTrace();
						}
						if (!GrapeMenuController.isMenuShown()) {
							EnvironmentCompatKitKat.getInstance().setMappingMode(1);
						}
					}
				} else {
					if (AppConfig.touchMode == 0) {
						activity.dispatchKeyEvent(result.keyEvent);
					} else {
						GlobalData.injector.injectKeyEvent(result.keyEvent);
					}
				}
				break;
			case 12:
				if (null != result.motionEvents) {
					for (MotionEvent event : result.motionEvents) {
						if (AppConfig.touchMode == 0) {
							activity.dispatchTouchEvent(event);
						} else {
							GlobalData.injector.injectMotionEvent(event);
						}
					}
				} else {
					status = false;
				}
				break;
			// Like type 12, but pauses 5 ms after each event on the calling thread, so four events
			// hold it for about 20 ms.
			case 13:
				for (MotionEvent event : result.motionEvents) {
					if (AppConfig.touchMode == 0) {
						activity.dispatchTouchEvent(event);
					} else {
						GlobalData.injector.injectMotionEvent(event);
					}
					try {
						Thread.sleep(5L);
					} catch (InterruptedException localInterruptedException) {
						localInterruptedException.printStackTrace();
					}
				}
			// Types 3 and 5 to 11 dispatch nothing here but still count as handled.
			case 3:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			}
		}
		return status;
	}
}
