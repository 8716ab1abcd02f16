/*
 * Turns gamepad motion events into mapped key and motion commands. AxisTracker first reads the
 * axes, sends trigger keys itself through sendMappedKey, and returns codes for the sticks and hat
 * that moved. When a D-pad mapping is defined, hat changes become D-pad key presses tracked in
 * dpadState and are marked -1, and so do left stick changes when no axis XY mapping exists. The
 * remaining codes are looked up and sent as motion commands carrying the stick values.
 */
package com.talsavia.ptsdk.translate;

import android.support.v4.os.EnvironmentCompatKitKat;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talsavia.ptsdk.grape.GrapeMenuController;
import com.talsavia.ptsdk.input.ReportPacket;
import com.talsavia.ptsdk.input2.InputDeviceHelper;
import com.talsavia.ptsdk.input.data.CursorState;
import com.talsavia.ptsdk.input.data.InputCommand;
import com.talsavia.ptsdk.input.data.ProcessResult;
import com.talsavia.ptsdk.input.processor.InputProcessor;
import com.talsavia.ptsdk.input.processor.MouseProcessor;
import com.talsavia.ptsdk.util.DebugLog;

public final class MotionEventTranslator extends BaseEventTranslator {
	
	EnvironmentCompatKitKat mappingProvider = EnvironmentCompatKitKat.getInstance();
	private MouseProcessor mouseProcessor = MouseProcessor.getInstance();
	/**
	 * Gets this translator as owner so it can reach axisMapper and call sendMappedKey.
	 */
	private AxisTracker axisTracker = new AxisTracker(this);
	// Pressed directions: 1 up, 2 down, 4 left, 8 right
	private int dpadState;

	/**
	 * Unlike sendMappedKey, this sends nothing while the menu is shown. The event time is
	 * always 0.
	 */
	private void sendKeyPress(int keyCode, int action) {
		ProcessResult result = null;
		if (!GrapeMenuController.isMenuShown()) {
			InputCommand command = InputCommand.ofKey(keyCode, action, 0L);
			ReportPacket packet = mappingProvider.getMappingConfig(keyCode);
			if (null != packet) {
				packet.processor.params = packet.keys;
				packet.processor.command = command;
				result = packet.processor.process();
			}
		}
		if (null != result) {
			redispatch(result);
		}
	}

	// Dispatches a mapped key without checking whether the menu is shown
	void sendMappedKey(int keyCode, int action) {
		InputCommand command = InputCommand.ofKey(keyCode, action, 0L);
		ReportPacket packet = mappingProvider.getMappingConfig(keyCode);
		if (null != packet) {
			InputProcessor processor = packet.processor;
			processor.params = packet.keys;
			packet.processor.command = command;
			redispatch(processor.process());
		}
	}

	public final void setCursorState(CursorState state) {
		mouseProcessor.setCursorState(state);
	}

	/**
	 * Always returns true, whether or not anything was dispatched.
	 */
	public final boolean translateMotionEvent(InputDeviceHelper device, MotionEvent motionEvent) {
		DebugLog.logDebug("MotionEventTranslator", "Start to translate motion event");
		float axisX = 0.0F;
		float axisY = 0.0F;
		int[] axisChanges = axisTracker.collectAxisChanges(motionEvent);
		if (null != axisChanges) {
			if (mappingProvider.hasDefineDpad()) {
				for (int i = 0; i < axisChanges.length; i++) {
					if (axisChanges[i] == 240) {
						axisX = axisTracker.axes[0];
						axisY = axisTracker.axes[1];
					} else if ((axisChanges[i] == 241) && (!mappingProvider.mHasAxisXYMapping)) {
						axisX = axisTracker.axes[2];
						axisY = axisTracker.axes[3];
					} else {
						// Other codes are left for the loop below: 242, unused 0 slots, and 241
						// when an axis XY mapping exists.
						continue;
					}
					// A direction is pressed beyond ±0.5 and released only inside ±0.25, so values
					// in between keep the current state. Pressing the opposite side first sends up
					// for the held key, then down. Example: x at 0.6, then 0.3, then 0.1
					// sends RIGHT down, nothing, then RIGHT up.
					if ((axisX < -0.5F) && ((dpadState & 0x4) == 0)) {
						dpadState |= 0x4;
						if ((dpadState & 0x8) != 0) {
							sendKeyPress(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_UP);
							// -9 clears bit 8 (right); likewise -5 clears left, -13 both
							// horizontal bits, -2 up, -3 down and -4 both vertical bits.
							dpadState &= -9;
						}
						sendKeyPress(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_DOWN);
					} else if ((axisX > 0.5F) && ((dpadState & 0x8) == 0)) {
						dpadState |= 0x8;
						if ((dpadState & 0x4) != 0) {
							sendKeyPress(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_UP);
							dpadState &= -5;
						}
						sendKeyPress(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN);
					} else if ((axisX > -0.25F) && (axisX < 0.25F)) {
						if ((dpadState & 0x4) != 0) {
							sendKeyPress(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_UP);
						} else if ((dpadState & 0x8) != 0) {
							sendKeyPress(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_UP);
						}
						dpadState &= -13;
					}
					// Positive Y counts as down: y at 0.7 sends DOWN and y at -0.7 sends UP.
					if ((axisY > 0.5F) && ((dpadState & 0x2) == 0)) {
						dpadState |= 0x2;
						if ((dpadState & 0x1) != 0) {
							sendKeyPress(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_UP);
							dpadState &= -2;
						}
						sendKeyPress(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.ACTION_DOWN);
					} else if ((axisY < -0.5F) && ((dpadState & 0x1) == 0)) {
						dpadState |= 0x1;
						if ((dpadState & 0x2) != 0) {
							sendKeyPress(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.ACTION_UP);
							dpadState &= -3;
						}
						sendKeyPress(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_DOWN);
					} else if ((axisY > -0.25F) && (axisY < 0.25F)) {
						if ((dpadState & 0x1) != 0) {
							sendKeyPress(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_UP);
						} else if ((dpadState & 0x2) != 0) {
							sendKeyPress(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.ACTION_UP);
						}
						dpadState &= -4;
					}
					// Marked -1 so the second loop does not also send this change as stick motion.
					axisChanges[i] = -1;
				}
			}
			// Reset so values from the D-pad pass do not carry into the motion commands.
			axisX = 0.0F;
			axisY = 0.0F;
			for (int i = 0; i < axisChanges.length; i++) {
				if (axisChanges[i] != -1) {
					// Codes without a mapping packet are skipped.
					ReportPacket packet = mappingProvider.getMappingConfig(axisChanges[i]);
					if (null != packet) {
						switch (axisChanges[i]) {
						case 241:
							axisX = axisTracker.axes[2];
							axisY = axisTracker.axes[3];
							break;
						case 245:
							break;
						case 242:
							// Bit 0 of the device flags flips both right stick axes: 0.3, -0.8
							// becomes -0.3, 0.8.
							if ((device.flags & 0x1) != 0) {
								axisX = -axisTracker.axes[4];
								axisY = -axisTracker.axes[5];
							} else {
								axisX = axisTracker.axes[4];
								axisY = axisTracker.axes[5];
							}
							break;
						// The trigger codes come from AxisTracker's own key sends and never appear
						// in this array. Cases that reach here, such as unused 0 slots, or 240
						// when no D-pad mapping is defined, send nothing.
						case 243:
						case 244:
						default:
							continue;
						}
						InputProcessor processor = packet.processor;
						processor.params = packet.keys;
						// The motion command carries the event's action and down time with the
						// chosen pair of axis values.
						processor.command = InputCommand.ofMotion(motionEvent.getAction(), motionEvent.getDownTime(), axisX, axisY);
						redispatch(processor.process());
					}
				}
			}
		}
		return true;
	}
}
