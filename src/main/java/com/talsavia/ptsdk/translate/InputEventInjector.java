/*
 * Owns a worker HandlerThread and passes touch, generic motion and key events to it as messages.
 * Callers return at once while InjectEventHandler injects the events in the order they were
 * queued.
 */
package com.talsavia.ptsdk.translate;

import android.app.Instrumentation;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talsavia.ptsdk.util.DebugLog;

public final class InputEventInjector {
	private static InputEventInjector instance = null;
	static Instrumentation instrumentation = new Instrumentation();
	private HandlerThread thread = new HandlerThread("InjectEvent", Process.THREAD_PRIORITY_URGENT_AUDIO);
	private InjectEventHandler handler;

	public InputEventInjector() {
		// The thread must be started before getLooper, which waits until the thread's looper
		// exists.
		this.thread.start();
		this.handler = new InjectEventHandler(this, this.thread.getLooper());
	}

	public static InputEventInjector getInstance() {
		// Created on first call; later calls return the same instance and its one worker thread.
		if (instance == null) {
			instance = new InputEventInjector();
		}
		return instance;
	}

	public final void injectKeyEvent(KeyEvent keyEvent) {
		// Message.obtain reuses pooled messages; what 3 selects key injection in the handler.
		Message msg = Message.obtain();
		msg.what = 3;
		msg.obj = keyEvent;
		this.handler.sendMessage(msg);
	}

	public final void injectMotionEvent(MotionEvent motionEvent) {
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = motionEvent;
		this.handler.sendMessage(msg);
	}

	public final void injectGenericMotionEvent(MotionEvent motionEvent) {
		DebugLog.logDebug("injectGenericMotionEvent------>",
				"source=" + motionEvent.getSource() + ", devid=" + motionEvent.getDeviceId());
		Message localMessage = Message.obtain();
		localMessage.what = 2;
		localMessage.obj = motionEvent;
		this.handler.sendMessage(localMessage);
	}
}
