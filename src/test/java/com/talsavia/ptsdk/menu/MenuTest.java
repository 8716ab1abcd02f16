/*
 * Drives the SDK's in-game menu inside a game launched under Robolectric. openMenu sends a Menu
 * key down to the activity and finds the GameMenuView among the window manager's views. press
 * dispatches key downs to that view, and texts draws it onto a 1920x1080 bitmap so the drawn
 * strings and single pixels can be compared with the bundled asset bitmaps. The tests share the
 * activity controller in game, which openMenu launches lazily and closeGame tears down. They also
 * share GameMenuView's static help fields, which the @Before method resets.
 */
package com.talsavia.ptsdk.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.talsavia.ptsdk.gamecontrol.GameMenuView;
import com.talsavia.ptsdk.grape.GrapeMenuController;
import com.talsavia.ptsdk.input.data.GlobalData;
import com.talsavia.ptsdk.input2.InputDeviceManager;
import com.talsavia.ptsoccer.MainActivity;
import com.talsavia.ptsoccer.TestGame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ly.count.android.api.Countly;
import standin.CountlyServer;

/** The gamepad SDK menu (job 9), opened in the game as Start/Menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Null until a test or openMenu launches the game. closeGame tears it down only when it is
     * set, so a test that destroys the game itself sets it back to null.
     */
    private ActivityController<MainActivity> game;

    /**
     * Runs before every test because both fields are static. Without the reset, a test that paged
     * through help would start the next test's help view on a later page, and the page pixel
     * checks would compare against the wrong image.
     */
    @Before
    public void firstHelpPage() {
        // the help pages are loaded once and keep their page across menu openings
        ReflectionHelpers.setStaticField(GameMenuView.class, "helpImages", null);
        ReflectionHelpers.setStaticField(GameMenuView.class, "helpPageIndex", 0);
    }

    @After
    public void closeGame() {
        if (game != null) {
            // Clears anything the menu posted, such as the end-game exit task, so it cannot run
            // while the activity is paused, stopped and destroyed.
            GlobalData.messageHandler.removeCallbacksAndMessages(null);
            game.pause().stop().destroy();
        }
    }

    @Test
    public void startOpensTheMenuWithTitleRowsAndPlayerSlots() {
        // Launches the game as well, since game is still null in this test.
        GameMenuView menu = openMenu();
        assertTrue(GrapeMenuController.isMenuShown());
        Bitmap screen = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        // texts returns strings in draw order: the title, the four rows top to bottom, then the
        // four slot labels. A change in GameMenuView's draw order fails this check even if the
        // same strings appear.
        assertEquals(Arrays.asList("PT Soccer", "返回游戏", "结束游戏", "查看帮助", "功能设置", "P1", "P2", "P3", "P4"),
                texts(menu, screen));
        int pads = InputDeviceManager.getInstance().getDeviceCount();
        for (int slot = 0; slot < 4; slot++) {
            // A slot shows the g image when its index is below the connected device count, else n.
            // For example, with one pad the expected images are g, n, n, n.
            assertEquals(slot < pads ? "g" : "n", slotImage(screen, slot));
        }
        GrapeMenuController.setMode(2, 2); // as a hot-plug reports two gamepads
        // Redraws the menu because slotImage only reads the bitmap, which still holds the frame
        // drawn before setMode.
        texts(menu, screen);
        assertEquals(Arrays.asList("g", "g", "n", "n"),
                Arrays.asList(slotImage(screen, 0), slotImage(screen, 1), slotImage(screen, 2), slotImage(screen, 3)));
        // Puts the pad count back to the device count read at the start, so the two-gamepad mode
        // set above is not left on the controller.
        GrapeMenuController.setMode(2, pads);
    }

    @Test
    public void rowsMoveAndConfirmTheirActions() {
        // Launched here rather than in openMenu because tipViews needs the game running before the
        // menu opens.
        game = TestGame.launch();
        GlobalData.menuController.setHandlerModel(true); // key tips on
        // Counts the windows of layout type 2002. At least one must exist once tips are on, and
        // the same count must come back after the menu closes.
        int tips = tipViews();
        assertTrue(tips > 0);
        GameMenuView menu = openMenu();
        // Opening the menu removes every such window.
        assertEquals(0, tipViews());
        Bitmap screen = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        texts(menu, screen);
        // Five downs from row 0 end on row 3, and five ups return to row 0, so the cursor stops at
        // the ends instead of wrapping. With wrapping, five downs over four rows would land on row
        // 1.
        press(menu, KeyEvent.KEYCODE_DPAD_DOWN, 5);
        assertEquals(3, GameMenuView.cursorIndex);
        assertEquals(500, GameMenuView.cursorY);
        press(menu, KeyEvent.KEYCODE_DPAD_UP, 5);
        assertEquals(0, GameMenuView.cursorIndex);

        // 查看帮助: the downloaded layout images, else the assets; left/right page, back returns
        List help = GrapeMenuController.loadPtsdkBitmaps();
        // Falls back to the bundled assets when nothing was downloaded. This matches what the help
        // view shows, so the expected pages line up.
        if (help == null || help.isEmpty()) {
            help = GrapeMenuController.loadDefaultBitmaps();
        }
        press(menu, KeyEvent.KEYCODE_DPAD_DOWN, 2);
        press(menu, KeyEvent.KEYCODE_ENTER, 1);
        // Two downs reach the third row, and confirming it switches currentPage to 2.
        assertEquals(2, GameMenuView.currentPage);
        // Runs help.size()+1 times, so the last right press goes past the last page. Math.min
        // keeps expecting the last image, so the view must stay there rather than wrap. With 4
        // pages, the checks expect pages 0, 1, 2, 3, then 3 again.
        for (int page = 0; page <= help.size(); page++) {
            texts(menu, screen);
            assertEquals(((Bitmap) help.get(Math.min(page, help.size() - 1))).getPixel(5, 5), screen.getPixel(5, 5));
            press(menu, KeyEvent.KEYCODE_DPAD_RIGHT, 1);
        }
        press(menu, KeyEvent.KEYCODE_DPAD_LEFT, 1);
        texts(menu, screen);
        // After those right presses the view sits on the last page, so one left shows page
        // help.size()-2. Math.max covers a single-page list, where the view stays on page 0.
        assertEquals(((Bitmap) help.get(Math.max(0, help.size() - 2))).getPixel(5, 5), screen.getPixel(5, 5));
        press(menu, KeyEvent.KEYCODE_BACK, 1);
        assertEquals(Arrays.asList("PT Soccer", "返回游戏", "结束游戏", "查看帮助", "功能设置", "P1", "P2", "P3", "P4"),
                texts(menu, screen));

        // 功能设置: row 0 flips the stored tipopen and its image, row 1 about (back returns), row 2 returns
        press(menu, KeyEvent.KEYCODE_DPAD_DOWN, 3);
        press(menu, KeyEvent.KEYCODE_ENTER, 1);
        // Read before toggling, so the test passes whichever value is stored.
        boolean tipOpen = GrapeMenuController.isTipOpen();
        assertTrue(texts(menu, screen).contains("快速提示"));
        assertEquals(tipOpen ? "tn" : "tf", toggleImage(screen));
        press(menu, KeyEvent.KEYCODE_ENTER, 1);
        // The default given to getBoolean is the old value, so a missing tipopen key fails this
        // check as well.
        assertEquals(!tipOpen, game.get().getSharedPreferences("com.talsavia.ptsdk", 0).getBoolean("tipopen", tipOpen));
        texts(menu, screen);
        assertEquals(!tipOpen ? "tn" : "tf", toggleImage(screen));
        press(menu, KeyEvent.KEYCODE_DPAD_DOWN, 1);
        press(menu, KeyEvent.KEYCODE_ENTER, 1);
        // The about page draws only the four slot labels as text. The rest is the abt.p image,
        // checked at a single pixel.
        assertEquals(Arrays.asList("P1", "P2", "P3", "P4"), texts(menu, screen));
        assertEquals(asset("ptsdk/i/abt.p").getPixel(5, 5), screen.getPixel(720, 155));
        press(menu, KeyEvent.KEYCODE_BACK, 1);
        assertTrue(texts(menu, screen).contains("关于我们"));
        // From the about row (row 1), two downs reach row 2. Confirming it returns to the main
        // menu, recognized by its first row at index 1 after the title.
        press(menu, KeyEvent.KEYCODE_DPAD_DOWN, 2);
        press(menu, KeyEvent.KEYCODE_ENTER, 1);
        assertEquals("返回游戏", texts(menu, screen).get(1));

        // 返回游戏 closes the menu and puts the key tips back
        press(menu, KeyEvent.KEYCODE_ENTER, 1);
        assertNull(menuView());
        assertFalse(GrapeMenuController.isMenuShown());
        assertEquals(tips, tipViews());
        // Undoes the setHandlerModel(true) above, which would otherwise stay set on the shared
        // GlobalData controller for later tests.
        GlobalData.menuController.setHandlerModel(false);
    }

    @Test
    public void endGameShowsItsToastAndExitsAfter1200ms() {
        GameMenuView menu = openMenu();
        texts(menu, Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
        // One down selects the second row. BUTTON_A confirms it just as ENTER does in the other
        // tests.
        press(menu, KeyEvent.KEYCODE_DPAD_DOWN, 1);
        press(menu, KeyEvent.KEYCODE_BUTTON_A, 1);
        assertEquals("正在结束游戏...", ShadowToast.getTextOfLatestToast());
        assertTrue(GlobalData.messageHandler.hasMessages(0)); // the posted exit task
        // The next main-looper task must be due exactly 1200 ms after the current uptime. idle()
        // runs only tasks that are already due and does not move the clock, so uptimeMillis here
        // is still the time the task was posted.
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 1200), shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        GlobalData.messageHandler.removeCallbacksAndMessages(null); // the task ends the process
        press(menu, KeyEvent.KEYCODE_BACK, 1);
    }

    @Test
    public void menuReportsReachTheCountlyStandIn() throws Exception {
        CountlyServer.start();
        Countly.sharedInstance().halt(); // a clean Countly: activities of earlier tests stay counted
        // CountlyServer.events is shared across tests, so only entries from this index onward
        // belong to this test.
        int seen = CountlyServer.events.size();
        GameMenuView menu = openMenu();
        texts(menu, Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
        // These keys open help, then settings, then end the game from row 1, and finally return to
        // the game. That gives one event each for the expected list: menu on, help_view,
        // setup_view, game_exit with path menu, and menu off.
        press(menu, KeyEvent.KEYCODE_DPAD_DOWN, 2);
        press(menu, KeyEvent.KEYCODE_ENTER, 1);
        press(menu, KeyEvent.KEYCODE_BACK, 1);
        press(menu, KeyEvent.KEYCODE_DPAD_DOWN, 3);
        press(menu, KeyEvent.KEYCODE_ENTER, 1);
        press(menu, KeyEvent.KEYCODE_BACK, 1);
        // Three ups from the settings row reach row 0, and one down then selects row 1, the
        // end-game row.
        press(menu, KeyEvent.KEYCODE_DPAD_UP, 3);
        press(menu, KeyEvent.KEYCODE_DPAD_DOWN, 1);
        press(menu, KeyEvent.KEYCODE_ENTER, 1);
        GlobalData.messageHandler.removeCallbacksAndMessages(null); // the exit task ends the process
        press(menu, KeyEvent.KEYCODE_DPAD_UP, 1);
        press(menu, KeyEvent.KEYCODE_ENTER, 1); // 返回游戏
        game.pause().stop().destroy(); // Countly sends its queued events when the last activity stops
        // Set to null so closeGame does not tear the game down a second time.
        game = null;
        List<String> got = new ArrayList<String>();
        // Polls for up to 5 seconds, idling the main looper and sleeping between reads, because
        // the events arrive over the network. got is rebuilt from seen onward on each pass, and
        // the loop stops early once five events are there.
        for (long end = System.currentTimeMillis() + 5000; got.size() < 5 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            got.clear();
            // Locks the shared list while its sublist is read, so additions made during the loop
            // cannot break the iteration.
            synchronized (CountlyServer.events) {
                for (JSONObject e : CountlyServer.events.subList(seen, CountlyServer.events.size())) {
                    JSONObject s = e.getJSONObject("segmentation");
                    assertEquals("com.talsavia.ptsoccer", s.getString("package"));
                    // Every event, gamepad events included, must carry the game's package. Only
                    // the gamepad events are left out of the compared list.
                    if (!e.getString("key").equals("gamepad")) {
                        // Joins key, state and path, of which at most one is expected to be set.
                        // For example, key menu with state on gives "menu on", and help_view with
                        // neither gives "help_view ".
                        got.add(e.getString("key") + " " + s.optString("state") + s.optString("path"));
                    }
                }
            }
        }
        assertEquals(Arrays.asList("menu on", "help_view ", "setup_view ", "game_exit menu", "menu off"), got);
    }

    @Test
    public void helpTakesTheDownloadedLayoutImagesBeforeTheAssets() throws Exception {
        game = TestGame.launch();
        List assets = GrapeMenuController.loadDefaultBitmaps();
        // The bundled help is four pages, ptsdk/1.p to ptsdk/4.p, each compared at pixel (5,5).
        assertEquals(4, assets.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(asset("ptsdk/" + (i + 1) + ".p").getPixel(5, 5), ((Bitmap) assets.get(i)).getPixel(5, 5));
        }
        // The ptsdk folder in the app's data directory, which this test expects loadPtsdkBitmaps
        // to read.
        File layout = new File("/data/data/" + game.get().getPackageName() + "/ptsdk");
        layout.mkdirs();
        File page = new File(layout, "menu-test.p");
        // Copies the about image in as a downloaded page, so its pixel can be recognized among the
        // bitmaps loadPtsdkBitmaps returns.
        try (InputStream in = game.get().getAssets().open("ptsdk/i/abt.p"); FileOutputStream out = new FileOutputStream(page)) {
            out.write(in.readAllBytes());
        }
        try {
            boolean found = false;
            for (Object b : GrapeMenuController.loadPtsdkBitmaps()) {
                found |= ((Bitmap) b).getPixel(5, 5) == asset("ptsdk/i/abt.p").getPixel(5, 5);
            }
            assertTrue(found);
        } finally {
            // Deleted even when the check fails, so help in later tests does not pick up this
            // extra page.
            page.delete();
        }
    }

    @Test
    public void pausingTheGameClosesTheMenuOnEveryPage() {
        // Down counts 0, 2 and 3 select the main menu, help and settings. No confirm is sent for
        // 0, so the menu stays on its main page.
        for (int down : new int[] {0, 2, 3}) { // main menu, help, settings
            GameMenuView menu = openMenu();
            texts(menu, Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
            press(menu, KeyEvent.KEYCODE_DPAD_DOWN, down);
            press(menu, KeyEvent.KEYCODE_ENTER, down == 0 ? 0 : 1);
            game.pause();
            // Idles so whatever the pause posted has run before the window check.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(menuView());
            assertFalse(GrapeMenuController.isMenuShown());
            // Resumed so the next round's Menu key reaches a running activity.
            game.resume();
        }
    }

    private GameMenuView openMenu() {
        if (game == null) {
            game = TestGame.launch();
        }
        // A Menu key down sent to the activity, as the game receives it, opens the menu. idle runs
        // any work that posts before the window is looked up.
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        GameMenuView menu = menuView();
        assertNotNull(menu);
        return menu;
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) game.get().getSystemService("window");
        // Every view Robolectric's window manager shadow holds, so the menu and the tip windows
        // added over the game are all found here.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Returns the first GameMenuView, or null once the menu has closed and its window is gone.
     */
    private GameMenuView menuView() {
        for (View v : windows()) {
            if (v instanceof GameMenuView) {
                return (GameMenuView) v;
            }
        }
        return null;
    }

    private int tipViews() {
        int n = 0;
        for (View v : windows()) {
            n += ((WindowManager.LayoutParams) v.getLayoutParams()).type == 2002 ? 1 : 0;
        }
        return n;
    }

    /** Draws the menu as the screen would and returns the texts it wrote, in order. */
    public static List<String> texts(GameMenuView menu, Bitmap screen) {
        // Clears the bitmap to 0 so pixels left from an earlier frame cannot match an expected
        // image.
        screen.eraseColor(0);
        Canvas canvas = new Canvas(screen);
        menu.draw(canvas);
        // Robolectric's legacy canvas shadow records each drawText call. Reading its history in
        // index order keeps the draw order.
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private static void press(View menu, int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            // Idles after every key, so each key's posted work finishes before the next key
            // arrives.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Bitmap asset(String name) {
        return GrapeMenuController.loadAssetBitmap(name);
    }

    private static String slotImage(Bitmap screen, int slot) {
        // Samples one pixel per slot, 200 px apart starting at x=680 on y=880; slot 2, for
        // example, is read at (1080, 880). "?" means neither image is drawn there.
        int pixel = screen.getPixel(680 + slot * 200, 880);
        return pixel == asset("ptsdk/i/g.p").getPixel(20, 20) ? "g" : pixel == asset("ptsdk/i/n.p").getPixel(20, 20) ? "n" : "?";
    }

    private static String toggleImage(Bitmap screen) {
        // Reads one fixed pixel of the settings page and names the image found there, or "?" when
        // it matches neither.
        int pixel = screen.getPixel(965, 220);
        return pixel == asset("ptsdk/i/tn.p").getPixel(5, 5) ? "tn" : pixel == asset("ptsdk/i/tf.p").getPixel(5, 5) ? "tf" : "?";
    }
}
