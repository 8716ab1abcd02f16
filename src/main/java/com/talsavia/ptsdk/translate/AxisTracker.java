/*
 * Reads eight controller axes from each motion event and reports which sticks or hat moved as a
 * short list of codes, leaving the raw values in axes for MotionEventTranslator to read. A stick
 * or hat axis counts as moved only when it differs by more than 0.06 from the value last accepted.
 * Each pair adds at most one code. Trigger presses are not returned but sent straight through the
 * owner's sendMappedKey.
 */
package com.talsavia.ptsdk.translate;

import android.view.MotionEvent;

final	class AxisTracker {
	
	private MotionEventTranslator owner;
	/**
	 * Last key action sent for the left trigger, passed as the action: 1 (KeyEvent.ACTION_UP) at
	 * start, 0 (ACTION_DOWN) after a press.
	 */
	private int leftTriggerPressed;
	private int rightTriggerPressed;
	private float lastLeftX;
	private float lastLeftY;
	private float lastRightX;
	private float lastRightY;
	private float lastHatX;
	private float lastHatY;
	/**
	 * Values from the latest event: 0-1 hat X/Y, 2-3 left stick, 4-5 right stick, 6-7 triggers;
	 * written even when no change is reported.
	 */
	public float[] axes;

	AxisTracker(MotionEventTranslator motionEventTranslator) {
		this.owner = motionEventTranslator;
		this.leftTriggerPressed = 1;
		this.rightTriggerPressed = 1;
		this.lastLeftX = 0.0F;
		this.lastLeftY = 0.0F;
		this.lastRightX = 0.0F;
		this.lastRightY = 0.0F;
		this.lastHatX = 0.0F;
		this.lastHatY = 0.0F;
		this.axes = new float[8];
	}

	public final int[] collectAxisChanges(MotionEvent event) {
		// Holds at most three codes, in the order 241, 242, 240; unused slots stay 0.
		int[] changes = new int[5];

		// Left Stick
		axes[2] = event.getAxisValue(owner.axisMapper.mapAxis(event.getDeviceId(), MotionEvent.AXIS_X));
		axes[3] = event.getAxisValue(owner.axisMapper.mapAxis(event.getDeviceId(), MotionEvent.AXIS_Y));
		// Right Stick
		axes[4] = event.getAxisValue(owner.axisMapper.mapAxis(event.getDeviceId(), MotionEvent.AXIS_Z));
		axes[5] = event.getAxisValue(owner.axisMapper.mapAxis(event.getDeviceId(), MotionEvent.AXIS_RZ));
		// Triggers
		axes[6] = event.getAxisValue(owner.axisMapper.mapAxis(event.getDeviceId(), MotionEvent.AXIS_LTRIGGER));
		axes[7] = event.getAxisValue(owner.axisMapper.mapAxis(event.getDeviceId(), MotionEvent.AXIS_RTRIGGER));
		// Dpad
		axes[0] = event.getAxisValue(owner.axisMapper.mapAxis(event.getDeviceId(), MotionEvent.AXIS_HAT_X));
		axes[1] = event.getAxisValue(owner.axisMapper.mapAxis(event.getDeviceId(), MotionEvent.AXIS_HAT_Y));

		boolean linkAxisChanged = false;
		int changesCount = 0;

		// Example: last accepted 0.0, a reading of 0.05 reports nothing and keeps 0.0; a later
		// 0.10 reports 241 and stores 0.10, so small steps add up until they pass 0.06.
		if (Math.abs(axes[2] - lastLeftX) > 0.06F) {
			lastLeftX = axes[2];
			linkAxisChanged = true;
		}
		if (Math.abs(axes[3] - lastLeftY) > 0.06F) {
			lastLeftY = axes[3];
			linkAxisChanged = true;
		}
		if (linkAxisChanged) {
			changes[changesCount] = 241;
			 changesCount += 1;
		}

		linkAxisChanged = false;

		if (Math.abs(axes[4] - lastRightX) > 0.06F) {
			lastRightX = axes[4];
			linkAxisChanged = true;
		}
		if (Math.abs(axes[5] - lastRightY) > 0.06F) {
			lastRightY = axes[5];
			linkAxisChanged = true;
		}
		if (linkAxisChanged) {
			changes[changesCount] = 242;
			changesCount += 1;
		}

		linkAxisChanged = false;

		// Press above 0.7, release below 0.4, and readings in between keep the state. Example: 0.8
		// sends 243 with action 0, 0.5 sends nothing, 0.3 sends 243 with action 1.
		if ((axes[6] > 0.7F) && (leftTriggerPressed == 1)) {
			linkAxisChanged = true;
			leftTriggerPressed = 0;
		} else if ((axes[6] < 0.4F) && (leftTriggerPressed == 0)) {
			linkAxisChanged = true;
			leftTriggerPressed = 1;
		}
		if (linkAxisChanged) {
			owner.sendMappedKey(243, leftTriggerPressed);
		}
		linkAxisChanged = false;
		if ((axes[7] > 0.7F) && (rightTriggerPressed == 1)) {
			linkAxisChanged = true;
			rightTriggerPressed = 0;
		} else if ((axes[7] < 0.4F) && (rightTriggerPressed == 0)) {
			linkAxisChanged = true;
			rightTriggerPressed = 1;
		}
		if (linkAxisChanged) {
			owner.sendMappedKey(244, rightTriggerPressed);
		}
		linkAxisChanged = false;

		if (Math.abs(axes[0] - lastHatX) > 0.06F) {
			lastHatX = axes[0];
			linkAxisChanged = true;
		}
		if (Math.abs(axes[1] - lastHatY) > 0.06F) {
			lastHatY = axes[1];
			linkAxisChanged = true;
		}
		if (linkAxisChanged) {
			changes[changesCount] = 240;
			changesCount += 1;
		}

		// Null when no stick or hat moved, even if trigger keys were sent above.
		return changesCount != 0 ? changes : null;
	}
}
