/*
 * Performs queued injections on the thread whose looper it is given, using the static
 * Instrumentation of InputEventInjector. Message what values 1, 2 and 3 select touch, generic and
 * key injection, the codes the inject methods set. Generic events are sent as trackball events.
 */
package com.talsavia.ptsdk.translate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talsavia.ptsdk.util.DebugLog;

final class InjectEventHandler extends Handler {
	
	public InjectEventHandler(InputEventInjector injectEventInstance, Looper mainLooper) {
		// The injector argument is not kept; only the looper decides which thread handles
		// messages.
		super(mainLooper);
	}

	@Override
	public final void handleMessage(Message msg) {
		int what = msg.what;
		DebugLog.logError("InputEventInjector", "Instrumentation, msg.what=" + what);
		switch (what) {
		case 1:
			// These sync calls wait until the event is handled, so they run on this handler's
			// thread rather than the caller's. Failures are caught and logged so later messages
			// are still handled.
			try {
				InputEventInjector.instrumentation.sendPointerSync((MotionEvent) msg.obj);
			} catch (Exception e) {
				DebugLog.logWarning("InputEventInjector", "Inject Touch Event Failed!!!");
			}
			break;
		case 2:
			try {
				DebugLog.logError("MSG_GENERIC_EVENT_A", "!!! src=" + ((MotionEvent) msg.obj).getSource() + ", devid=" + ((MotionEvent) msg.obj).getDeviceId());
				InputEventInjector.instrumentation.sendTrackballEventSync((MotionEvent) msg.obj);
				DebugLog.logError("MSG_GENERIC_EVENT_B", "!!! src=" + ((MotionEvent) msg.obj).getSource() + ", devid=" + ((MotionEvent) msg.obj).getDeviceId());
			} catch (Exception e) {
				DebugLog.logWarning("InputEventInjector", "Inject Generic Event Failed!!!");
			}
			break;
		case 3:
			try {
				InputEventInjector.instrumentation.sendKeySync((KeyEvent) msg.obj);
			} catch (Exception e) {
				DebugLog.logWarning("InputEventInjector", "Inject Key Event Failed!!!");
			}
		}
		DebugLog.logError("InputEventInjector", "Instrumentation events sync! src=" + ((InputEvent) msg.obj).getSource() + ", devid=" + ((InputEvent) msg.obj).getDeviceId());
	}
}
