/*
 * Lazily builds and caches a singleton lookup from input source codes to ReportPacket entries,
 * then answers per-code queries from it. table() starts generateMappintTable on first use, which
 * needs GlobalData.currentActivity; until one is known, lookups see an empty map and the read is
 * tried again on the next call. After each read, the right-stick entry is split out: a
 * mouse-processor entry replaces mousePacket and sets right-stick mode 1, and any other entry
 * becomes rightStickPacket. setMappingMode and changeRightStickConfig change behaviour without
 * rereading the file.
 */
package android.support.v4.os;

import android.app.Activity;
import android.view.KeyEvent;

import com.talsavia.ptsdk.input.ReportPacket;
import com.talsavia.ptsdk.input.data.GlobalData;
import com.talsavia.ptsdk.input.processor.FunctionProcessor;
import com.talsavia.ptsdk.input.processor.InputProcessor;
import com.talsavia.ptsdk.input.processor.KeyProcessor;
import com.talsavia.ptsdk.input.processor.MouseProcessor;
import com.talsavia.ptsdk.input.processor.OriginalProcessor;
import com.talsavia.ptsdk.input.processor.StickProcessor;
import com.talsavia.ptsdk.input.processor.SwipeProcessor;
import com.talsavia.ptsdk.input.processor.TouchProcessor;
import com.talsavia.ptsdk.util.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * The key-mapping table: source code -> ReportPacket(keys, processor), read from the mapping file
 * (the downloaded copy under /data/data/<package>/ptsdk/, else the asset ptsdk/mapping).
 * Each line of the file: source target processor params..., where the processor is key, touch,
 * stick, swipe, mouse, function or original; # starts a comment.
 */
public final class EnvironmentCompatKitKat {
    private static final String MAPPING_FILE = "mapping";
    private static final int RIGHT_STICK = 242;
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static EnvironmentCompatKitKat instance;

    /**
     * Each read sets this to whether code 241 has an entry.
     */
    public boolean mHasAxisXYMapping;
    /**
     * Stays null until a read runs with an activity present; each read replaces it with a new map,
     * which may be empty or partial if reading failed.
     */
    private HashMap<Integer, ReportPacket> table;
    private ReportPacket rightStickPacket;
    /**
     * Used in right-stick mode 1 when the file gives 242 no mouse entry: both keys are 242 and the
     * processor is MouseProcessor. A read with a mouse entry replaces it, and later reads without
     * one leave the last value in place.
     */
    private ReportPacket mousePacket = new ReportPacket(new short[]{RIGHT_STICK, RIGHT_STICK}, MouseProcessor.getInstance());
    /**
     * 0 returns rightStickPacket for 242 and 1 returns mousePacket; each read resets it from the
     * file.
     */
    private int rightStickMode;
    /**
     * getMappingConfig answers only while this is 1.
     */
    private int mappingMode = 1;

    public static EnvironmentCompatKitKat getInstance() {
        if (instance == null) {
            instance = new EnvironmentCompatKitKat();
        }
        return instance;
    }

    /**
     * Reads the mapping file again; the table stays unread while no activity is known.
     */
    public final synchronized void generateMappintTable() {
        Activity activity = GlobalData.currentActivity;
        // With no activity there is no package name or assets, so the table and right-stick fields
        // keep their previous values.
        if (activity == null) {
            return;
        }
        HashMap<Integer, ReportPacket> mapping = new HashMap<Integer, ReportPacket>();
        BufferedReader reader = null;
        try {
            // A copy at /data/data/<package>/ptsdk/mapping takes precedence over the bundled asset
            // of the same name.
            File copy = new File("/data/data/" + activity.getPackageName() + "/ptsdk/" + MAPPING_FILE);
            if (copy.exists()) {
                reader = new BufferedReader(new FileReader(copy));
            } else {
                reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("ptsdk/" + MAPPING_FILE)));
            }
            String line;
            while ((line = reader.readLine()) != null) {
                // The trimmed line is split on runs of whitespace, so "  96  1 key 5 " gives [96,
                // 1, key, 5].
                String[] fields = line.trim().split("\\s+");
                // A blank line splits into one empty field, so it falls under the
                // fewer-than-three-fields skip, as do lines whose first field starts with #.
                if (fields.length < 3 || fields[0].startsWith("#")) {
                    continue;
                }
                // The processor name is left out of keys: for 96 1 key 5 7 the array is [96, 1, 5,
                // 7], so index 0 is the source, index 1 the target and the params start at index
                // 2.
                short[] keys = new short[fields.length - 1];
                keys[0] = Short.parseShort(fields[0]);
                keys[1] = Short.parseShort(fields[1]);
                for (int i = 3; i < fields.length; i++) {
                    keys[i - 1] = Short.parseShort(fields[i]);
                }
                // Keyed by source code, so a later line with the same source replaces an earlier
                // one.
                mapping.put((int) keys[0], new ReportPacket(keys, processor(fields[2])));
            }
            reader.close();
        } catch (IOException e) {
            DebugLog.logError("EnvironmentCompatKitKat", "Can not read mapping file: " + e);
        }
        // Assigned even after an IOException, so lines read before the failure still take effect.
        table = mapping;
        rightStickPacket = mapping.get(RIGHT_STICK);
        rightStickMode = 0;
        // Compares by reference with MouseProcessor.getInstance(), the same call processor() makes
        // for "mouse".
        if (rightStickPacket != null && rightStickPacket.processor == MouseProcessor.getInstance()) {
            mousePacket = rightStickPacket;
            rightStickPacket = null;
            rightStickMode = 1;
        }
        mHasAxisXYMapping = mapping.containsKey(241);
    }

    /**
     * Matching is case-sensitive and any unknown name falls back to OriginalProcessor, so "Key" or
     * a misspelling also ends up there.
     */
    private static InputProcessor processor(String name) {
        if ("key".equals(name)) {
            return KeyProcessor.getInstance();
        } else if ("touch".equals(name)) {
            return TouchProcessor.getInstance();
        } else if ("stick".equals(name)) {
            return StickProcessor.getInstance();
        } else if ("swipe".equals(name)) {
            return SwipeProcessor.getInstance();
        } else if ("mouse".equals(name)) {
            return MouseProcessor.getInstance();
        } else if ("function".equals(name)) {
            return FunctionProcessor.getInstance();
        }
        return OriginalProcessor.getInstance();
    }

    /**
     * Retries the read while the table is null; with no activity yet, callers get a fresh empty
     * map, so get returns null and containsKey returns false.
     */
    private HashMap<Integer, ReportPacket> table() {
        if (table == null) {
            generateMappintTable();
        }
        return table == null ? new HashMap<Integer, ReportPacket>() : table;
    }

    /**
     * The packet for a source code, or null when it is unmapped or mapping mode is not 1. The right
     * stick (242) drives the mouse in right-stick mode 1, else it takes its own mapping.
     */
    public final ReportPacket getMappingConfig(int code) {
        if (mappingMode != 1) {
            return null;
        }
        if (code == RIGHT_STICK) {
            // Called only to trigger loading, which sets the right-stick fields read on the next
            // line.
            table();
            return rightStickMode == 1 ? mousePacket : rightStickPacket;
        }
        return table().get(code);
    }

    /**
     * Whether the four D-pad keys are mapped.
     */
    public final boolean hasDefineDpad() {
        // All four D-pad codes must be present; three out of four returns false.
        HashMap<Integer, ReportPacket> mapping = table();
        return mapping.containsKey(KeyEvent.KEYCODE_DPAD_UP) && mapping.containsKey(KeyEvent.KEYCODE_DPAD_DOWN)
                && mapping.containsKey(KeyEvent.KEYCODE_DPAD_LEFT) && mapping.containsKey(KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    /**
     * 1 while the right stick drives the mouse cursor.
     */
    public final int getRightStickConfigMode() {
        return rightStickMode;
    }

    public final void changeRightStickConfig(boolean mouse) {
        // Changes only which packet getMappingConfig returns for 242; the next read resets it from
        // the file.
        rightStickMode = mouse ? 1 : 0;
    }

    public final void setMappingMode(int mode) {
        // Any value other than 1 makes every lookup return null until it is set back to 1.
        mappingMode = mode;
    }
}
