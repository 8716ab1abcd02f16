/*
 * Holds per-device mapping tables and flags, and offers static checks that look up the system
 * InputDevice for an id. One check reports whether the device has a gamepad source; the other also
 * requires "xbox" or "x-box" in its name.
 */
package com.talsavia.ptsdk.input2;

import android.view.InputDevice;

import java.util.HashMap;

public final class InputDeviceHelper {
    public static int instanceCount = 0;

    public int deviceId;
    public int flags;
    public String label;

    public HashMap keyMap;
    public HashMap scanCodeMap;
    public HashMap axisMap;

    public InputDeviceHelper(String label, int deviceId, String description, HashMap keyMap, HashMap scanCodeMap, HashMap axisMap, int flags){
        this.label = label;
        this.deviceId = deviceId;
        this.keyMap = keyMap;
        this.scanCodeMap = scanCodeMap;
        this.axisMap = axisMap;
        this.flags = flags;
    }

    public static boolean isGamepadSource(int deviceId) {
        InputDevice device = InputDevice.getDevice(deviceId);
        // The mask keeps only the SOURCE_GAMEPAD bits, so the masked value reaches SOURCE_GAMEPAD
        // only when all of those bits are set. An unknown id yields false.
        return device != null && (device.getSources() & InputDevice.SOURCE_GAMEPAD) >= InputDevice.SOURCE_GAMEPAD;
    }

    public static boolean isXboxDevice(int deviceId){
        InputDevice device = InputDevice.getDevice(deviceId);
        if (device == null) {
            return false;
        }
        // Lowercasing makes the match case-insensitive, so a name containing "XBox" matches
        // "xbox".
        String deviceName = device.getName().toLowerCase();
        return isGamepadSource(deviceId) && (deviceName.indexOf("xbox") != -1 || deviceName.indexOf("x-box") != -1);
    }
}
