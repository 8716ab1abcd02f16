/*
 * Turns key events into mapped commands. It looks up a ReportPacket for a key code, loads the
 * packet's keys and a key command into its processor, and hands the processor's result to
 * redispatch.
 */
package com.talsavia.ptsdk.translate;

import android.support.v4.os.EnvironmentCompatKitKat;
import android.view.KeyEvent;

import com.talsavia.ptsdk.input.ReportPacket;
import com.talsavia.ptsdk.input.data.InputCommand;
import com.talsavia.ptsdk.util.DebugLog;

public final class KeyEventTranslator extends BaseEventTranslator {
	
	private EnvironmentCompatKitKat mappingProvider = EnvironmentCompatKitKat.getInstance();

	public final boolean translateKeyEvent(KeyEvent keyEvent) {
		DebugLog.logDebug("KeyEventTranslator", "Start to translate key event: " + keyEvent.getKeyCode() + ", event=" + keyEvent.getAction());
		int translatedKeyCode = axisMapper.mapKeyEvent(keyEvent);
		// A result of -1 from mapKeyEvent means the key has no mapping, so it is dropped; the
		// method still returns true.
		if (translatedKeyCode != -1) {
			ReportPacket packet = mappingProvider.getMappingConfig(translatedKeyCode);
			if (null != packet) {
				packet.processor.params = packet.keys;
				// Uses the event's own time, unlike the key sends in MotionEventTranslator, which
				// pass 0.
				packet.processor.command = InputCommand.ofKey(translatedKeyCode, keyEvent.getAction(), keyEvent.getEventTime());
				redispatch(packet.processor.process());
			}
		}
		return true;
	}

	public final boolean translateRemoteKeyEvent(KeyEvent keyEvent) {
		int translatedKeyCode;
		DebugLog.logDebug("KeyEventTranslator",
				"Start to translate RemoteController key event: " + keyEvent.getKeyCode() + ", event=" + keyEvent.getAction());
		// Remote keys collapse to two codes: back or escape become BACK and any other key becomes
		// BUTTON_A, so DPAD_CENTER, for example, triggers the A mapping.
		if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) || (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
			translatedKeyCode = KeyEvent.KEYCODE_BACK;
		} else {
			translatedKeyCode = KeyEvent.KEYCODE_BUTTON_A;
		}
		ReportPacket packet = mappingProvider.getMappingConfig(translatedKeyCode);
		if (null != packet) {
			packet.processor.params = packet.keys;
			packet.processor.command = InputCommand.ofKey(translatedKeyCode, keyEvent.getAction(), keyEvent.getEventTime());
			redispatch(packet.processor.process());
		}
		return true;
	}
}
