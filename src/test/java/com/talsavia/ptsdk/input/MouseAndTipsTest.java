/*
 * Checks the function buttons that switch mouse mode and the key tips, which are drawn as
 * ImageView windows added through the window manager. Tests dispatch pad keys and stick moves to
 * the game, then read Robolectric's shadow window manager and pick windows by their layout type. A
 * window's position is read from its view root's attributes. Toast text and the recording Screen
 * confirm the rest, and Pad.close turns mouse mode off even after a failed test.
 */
package com.talsavia.ptsdk.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.os.EnvironmentCompatKitKat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talsavia.ptsdk.grape.GrapeMenuController;
import com.talsavia.ptsdk.input2.CursorOverlay;
import com.talsavia.ptsoccer.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Jobs 10 and 11: function keys toggle the mouse cursor and the key tips. */
@RunWith(RobolectricTestRunner.class)
public class MouseAndTipsTest {
    private android.app.Activity game;
    private Pad.Screen screen;

    @Before
    public void start() throws Exception {
        Pad.plugIn();
        game = Pad.launch(MainActivity.class);
        screen = new Pad.Screen(game);
    }

    @After
    public void close() {
        Pad.close();
    }

    private void key(int action, int scanCode) {
        game.dispatchKeyEvent(Pad.key(action, scanCode));
    }

    @Test
    public void functionOneTogglesMouseRightStickMovesItFunctionTwoClicks() throws Exception {
        // L1 (310) turns the mouse on, with a toast.
        key(KeyEvent.ACTION_DOWN, 310);
        assertEquals("*** 鼠标已启用 ***", ShadowToast.getTextOfLatestToast());
        // Z is the right stick's horizontal axis in the pad's keylayout; while it is held at full
        // right, the cursor window's x must pass 1100.
        game.dispatchGenericMotionEvent(Pad.axes(MotionEvent.AXIS_Z, 1f));
        assertTrue(Pad.await(() -> window(2003).get(0).getViewRootImpl().mWindowAttributes.x > 1100));
        game.dispatchGenericMotionEvent(Pad.axes(MotionEvent.AXIS_Z, 0f));
        // After the stick returns to 0, a short wait and a looper run come before x is read, so
        // the click below uses the cursor's final place.
        Thread.sleep(50);
        Pad.idle();
        int x = window(2003).get(0).getViewRootImpl().mWindowAttributes.x;
        assertEquals(540, window(2003).get(0).getViewRootImpl().mWindowAttributes.y);
        // Drops earlier events so that the log holds only the click.
        screen.got.clear();
        // R1 (311) clicks: a DOWN and an UP at the cursor's x and the fixed y of 540.
        key(KeyEvent.ACTION_DOWN, 311);
        key(KeyEvent.ACTION_UP, 311);
        assertEquals("[touch DOWN " + x + ",540, touch UP " + x + ",540]", screen.log());

        key(KeyEvent.ACTION_DOWN, 310);
        assertEquals("*** 鼠标已禁用 ***", ShadowToast.getTextOfLatestToast());
        // Turning the mouse off hides the cursor overlay and sets the right stick's config mode
        // back to 0.
        assertFalse(CursorOverlay.getInstance().isShown());
        assertEquals(0, EnvironmentCompatKitKat.getInstance().getRightStickConfigMode());
    }

    /** The views in windows of a type: 2002 the key tips, 2003 the cursor. */
    private List<View> window(int type) {
        List<View> tips = new ArrayList<View>();
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(WindowManager.class));
        for (View view : windows.getViews()) {
            // Only ImageViews count, and a view's layout params carry its window type.
            if (view instanceof ImageView && ((WindowManager.LayoutParams) view.getLayoutParams()).type == type) {
                tips.add(view);
            }
        }
        return tips;
    }

    @Test
    public void functionFourTogglesKeyTipsOrShowsThemWhileHeld() {
        // A press and release of THUMBL (317) turns the tips on: seven windows, the first at
        // 1600,850, and the next press turns them off.
        key(KeyEvent.ACTION_DOWN, 317);
        key(KeyEvent.ACTION_UP, 317);
        Pad.idle();   // lays the windows out
        List<View> tips = window(2002);
        assertEquals(7, tips.size());
        WindowManager.LayoutParams first = tips.get(0).getViewRootImpl().mWindowAttributes;   // its window's place
        assertEquals("1600,850", first.x + "," + first.y);
        key(KeyEvent.ACTION_DOWN, 317);
        assertEquals(0, window(2002).size());

        // With the tipopen preference set, the same button shows the tips only while it is held.
        GrapeMenuController.putPref("com.talsavia.ptsdk", "tipopen", true);
        key(KeyEvent.ACTION_DOWN, 317);
        assertEquals(7, window(2002).size());
        key(KeyEvent.ACTION_UP, 317);
        assertEquals(0, window(2002).size());
    }
}
