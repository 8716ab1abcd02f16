/*
 * Checks that the SDK notices a gamepad arriving and leaving, and that the emulator core's
 * interface maps keys, handles function keys and reports devices. Each test pairs Robolectric's
 * input shadow with a file at /dev/input/event77: the pad is plugged in before the file is
 * created, and unplugged before it is deleted. As a result, whatever reacts to the file sees the
 * device list already changed. After deletes the node and closes everything, so a failed test
 * leaves no node behind.
 */
package com.talsavia.ptsdk.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.talsavia.ptsdk.emu.PEInterface;
import com.talsavia.ptsdk.gamecontrol.GameMenuView;
import com.talsavia.ptsdk.grape.GrapeMenuController;
import com.talsavia.ptsdk.input.data.GlobalData;
import com.talsavia.ptsdk.input2.InputDeviceManager;
import com.talsavia.ptsoccer.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

/** Jobs 12 and 14: gamepad hot-plug under /dev/input, and the emulator core's bridge. */
@RunWith(RobolectricTestRunner.class)
public class HotPlugAndEmulatorTest {
    private final File node = new File("/dev/input/event77");

    @Before
    public void start() throws Exception {
        Pad.plugIn();
        Pad.launch(MainActivity.class);
    }

    @After
    public void close() {
        node.delete();
        Pad.close();
    }

    @Test
    public void plugAndUnplugToastAndSetPlayerSlots() throws Exception {
        // The pad was already added in start(), so the scan set off by the new node finds it and
        // enables player slot 1 only.
        node.createNewFile();
        assertTrue(Pad.await(() -> "新手柄已连接".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(GameMenuView.p1Enabled);
        assertFalse(GameMenuView.p2Enabled);
        // The shadow device is removed first, so once the node's deletion is seen no pad is left
        // and the device count drops to 0.
        Pad.unplug();
        node.delete();
        assertTrue(Pad.await(() -> "手柄已拔出".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(GameMenuView.p1Enabled);
        assertEquals(0, InputDeviceManager.getInstance().getDeviceCount());
    }

    @Test
    public void keysStayMappedWhileTheObserverRescans() throws Exception {
        InputDeviceManager devices = InputDeviceManager.getInstance();
        // Rescans on a second thread while the test thread keeps mapping A; every mapping made
        // during the 100 rescans must still give key 96.
        Thread observer = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                devices.rescan();
            }
        });
        observer.start();
        while (observer.isAlive()) {
            assertEquals(96, devices.mapKeyEvent(Pad.key(KeyEvent.ACTION_DOWN, 304)));
        }
    }

    @Test
    public void emulatorCoreMapsKeysPromptsQuitOpensMenuAndGetsGamepadIds() throws Exception {
        PEInterface core = PEInterface.getInstance();
        // Takes the device id, the scan code and a third argument left at 0; 304 gives 96, as in
        // Pad.BUTTONS.
        assertEquals(96, core.mapKey(Pad.ID, 304, 0));
        assertTrue(core.isSupportedGamepad(Pad.ID));
        Pad.unplug();
        // After the pad is unplugged, the forced scan is what makes the core stop reporting it as
        // supported.
        core.forceScanGamepad();
        assertFalse(core.isSupportedGamepad(Pad.ID));

        // Function key 4 shows a prompt, and clicking its negative button closes it.
        core.onFuncKeyPressed(4, 0);
        Pad.idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("否", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Pad.idle();
        assertFalse(prompt.isShowing());

        core.onFuncKeyPressed(108, 0);
        assertTrue(Pad.await(GrapeMenuController::isMenuShown));
        GlobalData.menuController.toggleMenu();

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The core's calls appear on System.out as lines beginning "core: "; the stream is swapped
        // for an autoflushing buffer so they can be read, and it is restored in finally.
        System.setOut(new PrintStream(printed, true));
        try {
            core.startListenDeviceStat();
            Pad.plugIn();
            node.createNewFile();
            // After plug-in the core gets the gamepad state with the pad's id; after unplug, the
            // same call arrives with no id.
            assertTrue(Pad.await(() -> printed.toString().contains("core: peSetGamepadStat " + Pad.ID + "\n")));
            core.setCoreId(7);
            // setCoreId prints at once, so a plain check suffices here.
            assertTrue(printed.toString().contains("core: peSetCoreId 7\n"));
            Pad.unplug();
            node.delete();
            assertTrue(Pad.await(() -> printed.toString().contains("core: peSetGamepadStat\n")));
        } finally {
            System.setOut(out);
            core.stopListenDeviceStat();
        }
    }
}
