/*
 * Keeps a table of connected gamepads and translates their raw scan codes, key codes and axes into
 * button and axis codes. Each scan walks the InputDevice ids and resolves a hardware id from
 * /proc/bus/input/devices or a name override. It then loads per-device maps from a pkl resource
 * combined with an Android kl layout, or from the kl alone, and stores one InputDeviceHelper per
 * gamepad. As a FileObserver on /dev/input it rescans when a node is created or deleted, then
 * notifies the registered HandleListener objects. The scan and the table lookups are synchronized
 * on the singleton, so a lookup never sees a half-built table.
 */
package com.talsavia.ptsdk.input2;

import android.os.FileObserver;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.os.EnvironmentCompatKitKat;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.gson.internal.Streams;
import com.talsavia.ptsdk.input.data.GlobalData;
import com.talsavia.ptsdk.input.data.KeyMapping;
import com.talsavia.ptsdk.util.DebugLog;
import com.talsavia.ptsdk.util.Md5Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class InputDeviceManager extends FileObserver {
    private static InputDeviceManager instance;
    /**
     * Searched in this order; within each directory the file named with the full hardware id is
     * tried before the one without the version suffix.
     */
    private static final String[] KEYLAYOUT_DIRS = new String[]{"/system/usr/keylayout/", "/data/system/devices/keylayout/"};
    /**
     * Matched exactly and case-sensitively against InputDevice.getName(); such devices never enter
     * the table.
     */
    private static final String[] IGNORED_DEVICE_NAMES = new String[]{"xxyyzz_kbd", "LenovoTVkeypad", "LenovoTVMouse", "mtkinp_events"};

    //屏蔽掉的设备信息
    private static final String[] IGNORED_HARDWARE_IDS = new String[]{
            "Vendor_0a5c_Product_8502_Version_001b",
    };
    /**
     * Empty, so no device currently takes the kl-only path by name; any name listed here would
     * skip the pkl file.
     */
    private static final String[] NO_PKL_DEVICE_NAMES = new String[]{};

    //认为是两个input设备的名称
    private static final String[] TWO_INSTANCE_DEVICE_NAMES = new String[]{"ECJOY A2811D"};
    /**
     * Keys must be lowercase, because getHardwareId looks them up with the lowercased device name.
     */
    private static final HashMap NAME_TO_HARDWARE_ID = new HashMap();

    //按设备名直接指定hardware id的设备
    static {
        NAME_TO_HARDWARE_ID.put("小米蓝牙游戏手柄", "Vendor_2717_Product_3101_Version_0000");
    }

    /**
     * Rebuilt from scratch on every scan. Lookups take the first entry whose deviceId equals the
     * requested device id. Scans and lookups hold this manager's lock, as scans run on the
     * observer's thread.
     */
    private ArrayList devices = new ArrayList();
    /**
     * Kept in registration order with at most one entry per handle id, because addListener
     * replaces a match. Whether it is empty decides whether the observer keeps watching.
     */
    private ArrayList listeners = new ArrayList();

    /**
     * 控制单例模式
     */
    private InputDeviceManager() {
        // Only node creation and deletion under /dev/input are reported. Watching starts in
        // addListener, not here, but the first scan runs during construction.
        super("/dev/input", FileObserver.CREATE | FileObserver.DELETE);
        scanDevices();
    }

    /**
     * 获取单例式实例化对象
     */
    public static InputDeviceManager getInstance() {
        if (instance == null) {
            instance = new InputDeviceManager();
        }
        return instance;
    }

    /*
    *把取反后的两个byte转化成short
    */
    private static short readPklShort(byte val1, byte val2) {
        // Each stored byte is bitwise inverted before the pair is combined by byteToShortBigEnd,
        // so a stored 0xFF contributes 0x00 and a stored 0xFE contributes 0x01.
        val1 = (byte) ~val1;
        val2 = (byte) ~val2;
        return ActivityOptionsCompat.byteToShortBigEnd(new byte[]{val1, val2});
    }

    /**
     * 加载kl文件键值对
     *
     * @param deviceId        设备ID
     * @param keyCodeToButton KeyCode->Button
     * @param scanCodeToButton ScanCode->Button
     * @param axisCodeToAxis AxisCode->Axis
     * @return 返回boolean值
     * @throws IOException 抛出异常
     */
    private boolean loadKeyLayoutForDevice(int deviceId, HashMap keyCodeToButton, HashMap scanCodeToButton, HashMap axisCodeToAxis) throws IOException {
        // Used for Xbox and no-pkl devices. Buttons come straight from KeyMapping.mapButton of
        // each kl scan code, so the key-code map and the scan-code map get the same button per
        // line. Returns false when there is no hardware id or no kl file.
        String hardwareId = null;
        try {
            hardwareId = getHardwareId(deviceId);
            if (hardwareId == null) {
                return false;
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            return false;
        }
        int i = 0;
        String[] strArr = KEYLAYOUT_DIRS;
        int length = strArr.length;
        File klFile = null;
        while (i < length) {
            String str = strArr[i];
            File file = new File(str + hardwareId + ".kl");
            if (file.exists()) {
                klFile = file;
                break;
            }
            // The fallback name drops the last 13 characters, which is the version part that
            // getHardwareId appends.
            file = new File(new StringBuilder(String.valueOf(str)).append(hardwareId.substring(0, hardwareId.length() - 13)).append(".kl").toString());
            if (file.exists()) {
                klFile = file;
                break;
            }
            i++;
        }
        if (klFile == null) {
            // Generic.kl is looked for only in the system directory, and using it still counts as
            // success.
            klFile = new File("/system/usr/keylayout/Generic.kl");
            if (klFile.exists()) {
                DebugLog.logWarning("InputDeviceManager", "Not find the hardware kl, use Generic.kl - " + hardwareId);
            } else {
                DebugLog.logError("InputDeviceManager", "Can not find kl for " + hardwareId);
                return false;
            }
        }

        //读取kl文件内容
        BufferedReader reader = new BufferedReader(new FileReader(klFile));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            line = line.trim();
            line = line.toLowerCase();
            if (line.length() != 0 && line.charAt(0) != '#') {
                // A line such as "key 304 button_a" splits into kind, scan code and name, and
                // "usage" lines are skipped by the tokens[1] test. The line was lowercased first,
                // so the name is uppercased again below to build the KEYCODE_ or AXIS_ constant
                // name.
                String[] tokens = line.split("[\\s]+");
                if (!tokens[1].equals("usage")) {
                    if (tokens[0].equals("key")) {
                        // Integer.decode accepts decimal or 0x-prefixed hex scan codes. A negative
                        // result from KeyMapping.mapButton leaves the line out of both maps.
                        int button = KeyMapping.mapButton(Integer.decode(tokens[1]).intValue());
                        if (button < 0) {
                            DebugLog.logWarning("InputDeviceManager", "Can not get keycode for scanncode: " + Integer.decode(tokens[1]).intValue());
                        } else {
                            // The Android key code named on the line and the raw scan code both
                            // map to the same button.
                            keyCodeToButton.put(KeyEvent.keyCodeFromString("KEYCODE_" + tokens[2].toUpperCase()), button);
                            scanCodeToButton.put(Integer.decode(tokens[1]), button);
                        }
                    } else if (tokens[0].equals("axis")) {
                        int mappedAxis = KeyMapping.mapAxis(Integer.decode(tokens[1]).intValue());
                        if (mappedAxis < 0) {
                            DebugLog.logWarning("InputDeviceManager", "Can not get axiscode for scanncode: " + Integer.decode(tokens[1]).intValue());
                        } else {
                            int axis = MotionEvent.axisFromString("AXIS_" + tokens[2].toUpperCase());
                            // Here the key is the KeyMapping axis value and the value is the
                            // Android axis id taken from the kl name.
                            axisCodeToAxis.put(mappedAxis, axis);
                        }
                    }
                }
            }
        }
        reader.close();
        return true;
    }

    /**
     * 加载pkl和kl文件内容
     *
     * @param deviceId 设备ID
     * @param keyCodeToButton KeyCode->Button
     * @param scanCodeToButton ScanCode->Button
     * @param axisCodeToAxis 轴映射表
     * @param settings 配置项
     * @return 返回boolean值
     * @throws IOException 抛出异常
     */
    private boolean loadMapsForDevice(int deviceId, HashMap keyCodeToButton, HashMap scanCodeToButton, HashMap axisCodeToAxis, HashMap settings) throws IOException {
        // Joins two tables keyed by raw scan code: the pkl maps a scan code to a target code, and
        // the kl maps a scan code to an Android key code or axis. Settings read from the pkl stay
        // in settings even when the kl step fails afterwards.
        String hardwareId = null;
        try {
            hardwareId = getHardwareId(deviceId);
            if (hardwareId == null) {
                return false;
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            return false;
        }
        //加载pkl文件
        HashMap pklButtons = new HashMap();
        HashMap pklAxes = new HashMap();
        if (loadPklFile(hardwareId, pklButtons, pklAxes, settings)) {
            //加载kl文件
            HashMap klKeyCodes = new HashMap();
            HashMap klAxes = new HashMap();
            if (loadKeyLayoutFile(hardwareId, klKeyCodes, klAxes)) {
                // Every pkl button goes into scanCodeToButton, but keyCodeToButton gets it only
                // when the kl names an Android key for the same scan code. Example: pkl 304->7 and
                // kl 304->KEYCODE_BUTTON_A give scan 304->7 and KEYCODE_BUTTON_A->7.
                Iterator it = pklButtons.keySet().iterator();
                while (it.hasNext()) {
                    int key = ((Integer) it.next()).intValue();
                    if (klKeyCodes.get(key) != null) {
                        keyCodeToButton.put(klKeyCodes.get(key), pklButtons.get(key));
                    }
                    scanCodeToButton.put(key, pklButtons.get(key));
                }
                // Axes are keyed the other way round: the pkl target becomes the key and the kl's
                // Android axis becomes the value, so pkl 0->5 with kl 0->AXIS_X gives 5->AXIS_X.
                // Pkl axes without a kl entry are dropped.
                it = pklAxes.keySet().iterator();
                while (it.hasNext()) {
                    int key = ((Integer) it.next()).intValue();
                    if (klAxes.get(key) != null) {
                        axisCodeToAxis.put(pklAxes.get(key), klAxes.get(key));
                    }
                }
                return true;
            }
            DebugLog.logError("InputDeviceManager", "Falid to analyse kl file for " + hardwareId);
            return false;
        }
        DebugLog.logError("InputDeviceManager", "Falid to analyse pkl file for " + hardwareId);
        return false;
    }

    /**
     * 加载kl文件
     *
     * @param hardwareId  硬件ID
     * @param keyCodeMap KeyCode
     * @param axisCodeMap Axis
     * @return 返回boolean值
     * @throws IOException 抛出异常
     */
    private static boolean loadKeyLayoutFile(String hardwareId, HashMap keyCodeMap, HashMap axisCodeMap) throws IOException {
        // Same file search and line format as loadKeyLayoutForDevice, but it records raw scan code
        // to Android key code or axis without KeyMapping, and a non-numeric scan code only logs a
        // warning and skips the line.
        int i = 0;
        String[] strArr = KEYLAYOUT_DIRS;
        int length = strArr.length;
        File klFile = null;
        while (i < length) {
            String str = strArr[i];
            File file = new File(new StringBuilder(String.valueOf(str)).append(hardwareId).append(".kl").toString());
            if (file.exists()) {
                klFile = file;
                break;
            }
            // Example: Vendor_0e20_Product_0101_Version_0100 minus its last 13 characters,
            // "_Version_0100", gives Vendor_0e20_Product_0101.kl.
            file = new File(new StringBuilder(String.valueOf(str)).append(hardwareId.substring(0, hardwareId.length() - 13)).append(".kl").toString());
            if (file.exists()) {
                klFile = file;
                break;
            }
            i++;
        }
        if (klFile == null) {
            klFile = new File("/system/usr/keylayout/Generic.kl");
            if (klFile.exists()) {
                DebugLog.logWarning("InputDeviceManager", "Not find the hardware kl, use Generic.kl - " + hardwareId);
            } else {
                DebugLog.logError("InputDeviceManager", "Can not find kl for " + hardwareId);
                return false;
            }
        }
        //读取kl文件内容
        BufferedReader reader = new BufferedReader(new FileReader(klFile));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            line = line.trim();
            line = line.toLowerCase();
            if (line.length() != 0 && line.charAt(0) != '#') {
                String[] tokens = line.split("[\\s]+");
                if (!tokens[1].equals("usage")) {
                    int newKeyCode, newAxisCode;
                    try {
                        int srcScanCode = Integer.decode(tokens[1]);
                        if (tokens[0].equals("key")) {
                            newKeyCode = KeyEvent.keyCodeFromString("KEYCODE_" + tokens[2].toUpperCase());
                            keyCodeMap.put(srcScanCode, newKeyCode);
                        } else if (tokens[0].equals("axis")) {
                            newAxisCode = MotionEvent.axisFromString("AXIS_" + tokens[2].toUpperCase());
                            axisCodeMap.put(srcScanCode, newAxisCode);
                        }
                    } catch (NumberFormatException e) {
                        DebugLog.logWarning("InputDeviceManager", "unkonw srcScanCode [" + tokens[1] + "] in kl");
                    }
                }
            }
        }
        reader.close();
        return true;
    }

    /**
     * 加载pkl文件
     *
     * @param hardwareId 硬件ID
     * @param buttonMap ScanCode->Button
     * @param axisMap 轴映射表
     * @param settings 配置项
     * @return 返回boolean值
     * @throws IOException 抛出异常
     */
    private boolean loadPklFile(String hardwareId, HashMap buttonMap, HashMap axisMap, HashMap settings) throws IOException {
        // The resource name is "c/" plus the uppercase MD5 hex of the exact hardware id text.
        // getHardwareId produces lowercase hex digits, so that spelling is what is hashed.
        String fileNmae = Md5Util.md5Hex(hardwareId).trim().toUpperCase();
        InputStream in = ActivityOptionsCompat.getResourceStream(GlobalData.currentActivity, "c/" + fileNmae);
        if (in == null) {
            DebugLog.logError("InputDeviceManager", "Can not find pkl file: " + fileNmae);
            return false;
        }
        // The stream is read as 6-byte records of three inverted shorts: type, source and target.
        // Reading stops at the first read that returns fewer than 6 bytes, so a trailing partial
        // record is ignored.
        byte[] buff = new byte[6];
        while (true) {
            if (in.read(buff, 0, buff.length) < buff.length) {
                break;
            }
            short type = readPklShort(buff[0], buff[1]);
            short src = readPklShort(buff[2], buff[3]);
            short dst = readPklShort(buff[4], buff[5]);
            if (type == 0) {
                buttonMap.put((int) src, (int) dst);
            } else if (type == 1) {
                axisMap.put((int) src, (int) dst);
            } else if (type == 2 && src == 1) {
                settings.put("cfg_mouse_reverse", String.valueOf(dst));
            }
        }
        in.close();
        return true;
    }

    /**
     * 映射ScanCode
     *
     * @param deviceId 设备ID
     * @param srcScanCode 原始键值
     * @return 映射后返回键值
     */
    private synchronized int mapScanCode(int deviceId, int srcScanCode) {
        // Scan code 0 means there is no scan code and maps to KEYCODE_UNKNOWN. A scan code missing
        // from every matching entry gives -1.
        if(srcScanCode == 0) {
            return KeyEvent.KEYCODE_UNKNOWN;
        }
        
        // Entries with another id, or without a scan map or this code, are passed over, so the
        // first matching entry that has the code wins.
        Iterator it = this.devices.iterator();
        while (it.hasNext()) {
            InputDeviceHelper device = (InputDeviceHelper) it.next();
            if (device.deviceId == deviceId && device.scanCodeMap != null) {
                Integer code = (Integer) device.scanCodeMap.get(srcScanCode);//返回原始键值中设备ID所对应的映射键值
                if (code != null) {
                    DebugLog.logDebug("InputDeviceManager", "Map scanCode: " + srcScanCode + "->" + code.intValue());
                    return code.intValue();
                }
            }
        }
        DebugLog.logWarning("InputDeviceManager", "Not found key map for deviceId=" + deviceId + ", srcScanCode=" + srcScanCode);
        return -1;
    }

    /**
     * 获取硬件ID(如A25设备id：Vendor_0e20_Product_0101_Version_0100)
     *
     * @param deviceId 设备ID
     * @return 返回硬件ID
     * @throws IOException 抛出异常
     */
    private static String getHardwareId(int deviceId) throws IOException {
        // A device already gone gives null. The name is lowercased for both the override table and
        // the /proc match.
        InputDevice device = InputDevice.getDevice(deviceId);
        if (device == null) {
            return null;
        }
        String name = device.getName().toLowerCase();
        if (NAME_TO_HARDWARE_ID.containsKey(name)) {
            return (String) NAME_TO_HARDWARE_ID.get(name);
        }
        // Lines are read in order, and the last "I:" line seen is kept so that the following "N:"
        // line can be paired with it.
        FileReader fr = new FileReader("/proc/bus/input/devices");
        BufferedReader reader = new BufferedReader(fr);
        String lastI = null;
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            if (line.length() != 0 && line.charAt(0) != ' ') {
                if (line.charAt(0) == 'I') {
                    lastI = line.toLowerCase();
                } else if (line.charAt(0) == 'N' && line.substring(9, line.length() - 1).toLowerCase().equals(name)) {
                    // Cutting 18 characters leaves the text from the "=" after vendor. For
                    // example, "i: bus=0003 vendor=1234 product=5678 version=0001" becomes "=1234
                    // product=5678 version=0001", and the next three "=" searches each read four
                    // characters: 1234, 5678, 0001.
                    line = lastI = lastI.substring(18);
                        int i = line.indexOf('=') + 1;
                    String vendor = line.substring(i, i + 4);
                    i = line.indexOf('=', i) + 1;
                    String product = line.substring(i, i + 4);
                    i = line.indexOf('=', i) + 1;
                    String version = line.substring(i, i + 4);
                    // The hex digits stay lowercase, e.g. Vendor_1234_Product_5678_Version_0001.
                    StringBuffer hwId = new StringBuffer();
                    hwId.append("Vendor_");
                    hwId.append(vendor);
                    hwId.append("_Product_");
                    hwId.append(product);
                    hwId.append("_Version_");
                    hwId.append(version);
                    int j = 0;
                    // Ignored ids are compared case-insensitively. A match skips this block and
                    // the scan goes on, so a later block with the same name can still be used.
                    while (j < IGNORED_HARDWARE_IDS.length && !IGNORED_HARDWARE_IDS[j].toLowerCase().equals(hwId.toString().toLowerCase())) {
                        j++;
                    }
                    if (j < IGNORED_HARDWARE_IDS.length) {
                        continue;
                    }
                    DebugLog.logDebug("InputDeviceManager", "Get Hardware Id:" + hwId.toString() + ", " + deviceId);
                    reader.close();
                    return hwId.toString();
                }
            }
        }
        // Finding no matching block gives null, which both loaders treat as failure.
        reader.close();
        fr.close();
        DebugLog.logError("InputDeviceManager", "Failed to get hardware Id for input id " + deviceId);
        return null;
    }

    /**
     * 手柄扫描和加载键盘映射表信息
     */
    private synchronized void scanDevices() {
        // The table is cleared and rebuilt in full, so a device that fails to load drops out of
        // it.
        this.devices.clear();
        int i = 0;
        int[] deviceIds = InputDevice.getDeviceIds();
        int length = deviceIds.length;
        while (i < length) {
            int deviceId = deviceIds[i];
            if (deviceId >= 0) {
                InputDevice internalDevice = InputDevice.getDevice(deviceId);
                if (internalDevice != null && IGNORED_DEVICE_NAMES != null) {
                    int j = 0;
                    String[] strArr = IGNORED_DEVICE_NAMES;
                    int length2 = strArr.length;
                    while (j < length2) {
                        // Exact name match; an ignored device is skipped before any file is read.
                        if (strArr[j].equals(internalDevice.getName())) {
                            break;
                        }
                        j++;
                    }
                    if (j < IGNORED_DEVICE_NAMES.length) {
                        DebugLog.logDebug("InputDeviceManager", "Ingore device: " + internalDevice.getName());
                        i++;
                        continue;
                    }
                }
                boolean isNoPklDevice = false;
                if (internalDevice != null && NO_PKL_DEVICE_NAMES != null) {
                    String[] strArr2 = NO_PKL_DEVICE_NAMES;
                    int length3 = strArr2.length;
                    int j = 0;
                    while (j < length3) {
                        if (!strArr2[j].equals(internalDevice.getName())) {
                            j++;
                        } else {
                            isNoPklDevice = true;
                            break;
                        }
                    }
                }
                // Only devices that InputDeviceHelper.isGamepadSource accepts are loaded; all
                // others are left out of the table.
                if (internalDevice != null && InputDeviceHelper.isGamepadSource(deviceId)) {
                    HashMap keyCodeToButton = new HashMap();
                    HashMap scanCodeToButton = new HashMap();
                    HashMap axisCodeToAxis = new HashMap();
                    HashMap settings = new HashMap();
                    try {
                        boolean loaded;
                        // Xbox devices and NO_PKL names use the kl alone, so settings stays empty
                        // and reverse is false for them.
                        if (InputDeviceHelper.isXboxDevice(deviceId) || isNoPklDevice) {
                            loaded = loadKeyLayoutForDevice(deviceId, keyCodeToButton, scanCodeToButton, axisCodeToAxis);
                        } else {
                            loaded = loadMapsForDevice(deviceId, keyCodeToButton, scanCodeToButton, axisCodeToAxis, settings);
                        }
                        if (loaded) {
                            boolean reverse;
                            String cfg_mouse_reverse = (String) settings.get("cfg_mouse_reverse");
                            // Reverse is on only for the exact text "1", which comes from a pkl
                            // setting target of 1; a missing or different value leaves it off.
                            if (cfg_mouse_reverse == null || !cfg_mouse_reverse.equals("1")) {
                                reverse = false;
                            } else {
                                reverse = true;
                            }
                            this.devices.add(new InputDeviceHelper(internalDevice.getName(), internalDevice.getId(), "", keyCodeToButton, scanCodeToButton, axisCodeToAxis, reverse ? 1 : 0));
                            DebugLog.logDebug("InputDeviceManager", "Add device: " + internalDevice.getName());
                            DebugLog.logMap("InputDeviceManager", keyCodeToButton);
                            DebugLog.logMap("InputDeviceManager", scanCodeToButton);
                            DebugLog.logMap("InputDeviceManager", axisCodeToAxis);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            i++;
        }
        //双个INSTANCE手柄被识别两个只取一个
        removeExtraTwoInstanceDevice();
        DebugLog.logDebug("InputDeviceManager", "Finished, Device Count: " + devices.size());
    }

    /**
     * 映射KeyCode
     *
     * @param deviceId 设备ID
     * @param srcKeyCode 原始KeyCode
     * @return 映射后KeyCode code
     */
    private synchronized int mapKeyCode(int deviceId, int srcKeyCode) {
        // Key code 0 returns 0, and an unmapped code returns -1. The five D-pad codes pass through
        // unchanged without a table lookup, even for devices that are not in the table.
        if (srcKeyCode == 0) {
            return 0;
        }
        switch (srcKeyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return srcKeyCode;
            default:
                Iterator it = this.devices.iterator();
                while (it.hasNext()) {
                    InputDeviceHelper device = (InputDeviceHelper) it.next();
                    if (device.deviceId == deviceId && device.keyMap != null) {
                        Integer code = (Integer) device.keyMap.get(srcKeyCode);
                        if (code != null) {
                            DebugLog.logDebug("InputDeviceManager", "Map key: " + srcKeyCode + "->" + code.intValue());
                            return code.intValue();
                        }
                    }
                }
                DebugLog.logWarning("InputDeviceManager", "Not found key map for deviceId=" + deviceId + ", srcKeyCode=" + srcKeyCode);
                return -1;
        }
    }

    /**
     * 去掉一个重复的双个INSTANCE手柄
     */
    private void removeExtraTwoInstanceDevice() {
        // Acts only when exactly two entries carry a TWO_INSTANCE name, and then drops the first
        // of them so that one remains. With three or more such entries, nothing is removed.
        if (devices.size() >= 2) {
            int count = 0;
            Iterator it = devices.iterator();
            while (it.hasNext()) {
                InputDeviceHelper device = (InputDeviceHelper) it.next();
                if (isTwoInstanceDevice(device.label)) {
                    count++;
                }
            }
            if (count == 2) {
                for (int i = 0; i < devices.size(); i++) {
                    if (isTwoInstanceDevice(((InputDeviceHelper) devices.get(i)).label)) {
                        devices.remove(i);
                        DebugLog.logDebug("InputDeviceManager", "Remove a TWO_INSTANCE_DEVICE");
                        return;
                    }
                }
            }
        }
    }

    /**
     * 映射Axis
     *
     * @param deviceId 设备ID
     * @param srcAxis Axis
     * @return 映射后的Axis
     */
    public final synchronized int mapAxis(int deviceId, int srcAxis) {
        // -1 means no axis both ways: an input of -1 skips the lookup, and an axis that is not
        // found returns -1.
        if (srcAxis == -1) {
            return -1;
        }
        Iterator it = this.devices.iterator();
        while (it.hasNext()) {
            InputDeviceHelper device = (InputDeviceHelper) it.next();
            if (device.deviceId == deviceId && device.axisMap != null) {
                Integer code = (Integer) device.axisMap.get(srcAxis);
                if (code != null) {
                    DebugLog.logDebug("InputDeviceManager", "Map axis: " + srcAxis + "->" + code.intValue());
                    return code.intValue();
                }
            }
        }
        DebugLog.logWarning("InputDeviceManager", "Not found axis map for deviceId=" + deviceId + ", srcKeyCode=" + srcAxis);
        return -1;
    }

    /**
     * 映射键值(映射原始编码)
     *
     * @param deviceId 设备ID
     * @param srcScanCode 键盘原始编码
     * @param srcKeyCode 键值
     * @return 返回映射后KeyCode值
     */
    public final int mapCode(int deviceId, int srcScanCode, int srcKeyCode) {
        // The scan code takes priority. When it is non-zero the key code is never consulted, even
        // if the scan lookup gives -1; for example, scan 304 with key 96 and no scan entry returns
        // -1. Both zero return 0.
        if (srcScanCode != 0) {
            return mapScanCode(deviceId, srcScanCode);
        }
        if (srcKeyCode != 0) {
            return mapKeyCode(deviceId, srcKeyCode);
        }
        return 0;
    }

    /**
     * 映射键盘按键事件
     *
     * @param event 键盘事件
     * @return 映射后KeyCode值
     */
    public final int mapKeyEvent(KeyEvent event) {
        // Same rule as mapCode, with the device id, scan code and key code taken from the event.
        int deviceId = event.getDeviceId();
        int srcScanCode = event.getScanCode();
        int srcKeyCode = event.getKeyCode();
        if (srcScanCode != 0) {
            return mapScanCode(deviceId, srcScanCode);
        }
        if (srcKeyCode != 0) {
            return mapKeyCode(deviceId, srcKeyCode);
        }
        return 0;
    }

    /**
     * 根据设备ID返回手柄对象
     *
     * @param deviceId 设备ID
     * @return InputDeviceHelper
     */
    public final synchronized InputDeviceHelper getDevice(int deviceId) {
        // Returns the first entry with this id, or null when the id is not in the table.
        InputDeviceHelper device = null;
        Iterator it = this.devices.iterator();
        while (it.hasNext()) {
            InputDeviceHelper d = (InputDeviceHelper) it.next();
            if (d.deviceId == deviceId) {
                device = d;
                break;
            }
        }
        return device;
    }

    /**
     * 增加一个监听 HandleListener 方法
     *
     * @param l HandleListener
     */
    public final void addListener(HandleListener l) {
        // Listeners are unique by getHandleId: a match is replaced in its old position, otherwise
        // the new listener is appended. Watching is started on every call.
        int i = 0;
        int size = this.listeners.size();
        ArrayList newList = new ArrayList();
        while (i < size) {
            if (((HandleListener) this.listeners.get(i)).getHandleId() == l.getHandleId()) {
                this.listeners.remove(i);
                this.listeners.add(i, l);
                break;
            }
            i++;
        }
        if (i == size) {
            this.listeners.add(l);
        }
        startWatching();
    }

    /**
     * 重新扫描scanDevices方法
     */
    public final void rescan() {
        // Runs on the caller's thread and holds the manager's lock for the whole scan, including
        // all file reads.
        scanDevices();
    }

    /**
     * 移除一个监听器
     *
     * @param handleId int
     */
    public final void removeListener(int handleId) {
        // Only the first listener with this id is removed. When none remain, the observer stops
        // watching, even if nothing matched.
        int i = 0;
        int s = this.listeners.size();
        while (i < s) {
            if (((HandleListener) this.listeners.get(i)).getHandleId() == handleId) {
                this.listeners.remove(i);
                break;
            }
            i++;
        }
        if (this.listeners.size() == 0) {
            stopWatching();
        }
    }

    /**
     * 返回设备ID集合(deviceId)
     *
     * @return int
     */
    public final synchronized int[] getDeviceIds() {
        // An empty table returns null, not an empty array, so callers must check for null.
        if (this.devices.size() == 0) {
            return null;
        }
        int[] ids = new int[this.devices.size()];
        for (int i = 0; i < this.devices.size(); i++) {
            ids[i] = ((InputDeviceHelper) this.devices.get(i)).deviceId;
        }
        return ids;
    }

    /**
     * 返回加载后键盘映射设备个数
     *
     * @return int
     */
    public final synchronized int getDeviceCount() {
        return this.devices.size();
    }

    /**
     * 是否已加载该设备ID的设备
     *
     * @param deviceId int
     * @return boolean
     */
    public final synchronized boolean hasDevice(int deviceId) {
        Iterator it = this.devices.iterator();
        while (it.hasNext()) {
            if (((InputDeviceHelper) it.next()).deviceId == deviceId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 监听FileObserver中监听事件
     *
     * @param event int
     * @param path String
     */
    @Override
    public final void onEvent(int event, String path) {
        // Runs on the FileObserver's own thread, and events without a path are ignored.
        if (path != null && path.length() != 0) {
            DebugLog.logDebug("InputDeviceManager", "Input Device plug [" + path + "]: " + event);
            try {
                // Sleeps 1.5 s on that thread before rescanning, so every plug event costs this
                // delay and the table reflects the system's device list after it.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            scanDevices();
            // Listeners run after the rescan, so getDeviceCount inside them already counts the new
            // device or no longer counts the removed one.
            if (this.listeners.size() != 0) {
                // The event value is compared exactly with CREATE and DELETE. Any other value
                // still triggers the rescan but notifies no listener.
                switch (event) {
                    case FileObserver.CREATE:
                        int i = 0;
                        while (i < this.listeners.size()) {
                            ((HandleListener) this.listeners.get(i)).onConnected();
                            i++;
                        }
                        // Only a new device rebuilds the mapping table through
                        // generateMappintTable, and both cases report the updated device count.
                        EnvironmentCompatKitKat.getInstance().generateMappintTable();
                        Streams.reportGamepad(getDeviceCount(), "add");
                        break;
                    case FileObserver.DELETE:
                        for (int index = 0; index < this.listeners.size(); index++) {
                            ((HandleListener) this.listeners.get(index)).onDisconnected();
                        }
                        Streams.reportGamepad(getDeviceCount(), "remove");
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * 确定两个手柄是不是双个INSTANCE手柄
     *
     * @param deviceName String
     * @return boolean
     */
    private static boolean isTwoInstanceDevice(String deviceName) {
        // Exact, case-sensitive match of the given name against TWO_INSTANCE_DEVICE_NAMES.
        for (String name : TWO_INSTANCE_DEVICE_NAMES) {
            if (deviceName.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
