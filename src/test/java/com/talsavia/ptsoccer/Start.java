/*
 * Runs the game end to end and prints each stage instead of asserting. The stages are start-up and
 * splash timing, the game hub's install intent, a coin purchase against a local PayServer, pad
 * buttons and axes as the engine view logs them, a walk through the SDK menu with the Countly
 * events it sends, and an offered update that downloads and finishes the activity. Each stage
 * waits through run, so a stage that never completes prints what it saw instead of hanging.
 */
package com.talsavia.ptsoccer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavia.ptgame.extension.Download;
import com.talsavia.ptsdk.base.SplashWatch;
import com.talsavia.ptsdk.gamecontrol.GameMenuView;
import com.talsavia.ptsdk.gamecontrol.UpdateDialog;
import com.talsavia.ptsdk.input.AppConfig;
import com.talsavia.ptsdk.input.Pad;
import com.talsavia.ptsdk.menu.MenuTest;
import com.talsavia.ptsoccer.extension.Pay;
import com.umeng.analytics.MobclickAgent;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.haxe.lime.HaxeObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.CountlyServer;
import standin.PayServer;
import standin.SdkHostServer;
import standin.UpdateServer;

/**
 * The README's start: launches the game under Robolectric (its Android host) with the stand-ins,
 * does the engine's part (calls the extensions as the Haxe code would, presses the stand-in pad's
 * buttons) and prints what the game shows and what the Haxe side receives. An example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Read by windows(). It is switched to the second launch for the update stage.
     */
    private MainActivity activity;

    @Test
    public void start() throws Exception {
        // Started before the launch so they are already listening while the game starts.
        UpdateServer.start();
        CountlyServer.start();
        // Registered before the launch so both the splash's showing and its removal are timed. The
        // wait below needs both entries.
        SplashWatch splash = SplashWatch.register();
        Pad.plugIn();   // the stand-in gamepad, and the keylayout file its system would hold
        ActivityController<MainActivity> controller = TestGame.launch();
        activity = controller.get();
        run(10000, () -> splash.times.size() >= 2);
        System.out.println("== The game starts: " + AppConfig.gameTitle + ", tip toast "
                + ((TextView) ShadowToast.getLatestToast().getView()).getText());
        System.out.println("Umeng start event: " + MobclickAgent.events.get("start"));
        System.out.println("No update offered: splash shown at " + splash.times.get(0) + " ms, removed at " + splash.times.get(1) + " ms");

        System.out.println("== Download.start(): the game hub");
        Download.start();
        Intent[] install = {null};
        // A one-element array lets the lambda keep the intent it polled, since
        // getNextStartedActivity hands each intent out only once.
        run(10000, () -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        System.out.println("Install intent: " + install[0]);

        System.out.println("== Pay: buy coins against the stand-in payment server");
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
        keyGen.initialize(1024);
        // Each side gets its own private key and the other side's public key: PayServer gets the
        // app's public and the server's private key, and Pay.init gets the reverse.
        KeyPair appKeys = keyGen.generateKeyPair(), serverKeys = keyGen.generateKeyPair();   // made here, stored nowhere
        Base64.Encoder b64 = Base64.getEncoder();
        PayServer payServer = new PayServer(b64.encodeToString(appKeys.getPublic().getEncoded()),
                b64.encodeToString(serverKeys.getPrivate().getEncoded())).product("coin60", "60金币", 600).start();
        Pay.init("ptsoccer", b64.encodeToString(appKeys.getPrivate().getEncoded()), b64.encodeToString(serverKeys.getPublic().getEncoded()));
        HaxeObject payHaxe = new HaxeObject();
        Pay.buyCoin("coin60", "60金币", 600, 1, payHaxe);
        // A condition that never holds makes run simply idle the looper for the full 6 seconds, so
        // the purchase flow can play out.
        run(6000, () -> false);
        for (View window : windows()) {
            System.out.println("Window over the game: " + window.getClass().getSimpleName());
        }
        String order = payServer.lastOrder();
        // Prints how many times the server checked the order and what callbacks the Haxe object
        // received.
        System.out.println("Order " + order + ": checked " + payServer.checks(order) + " times, still unpaid; Haxe got " + payHaxe.calls);
        HaxeObject coinHaxe = new HaxeObject();
        Pay.getCoinTotal(coinHaxe);
        run(1500, () -> false);
        System.out.println("Coin list: Haxe got " + coinHaxe.calls + " (nothing is paid)");
        // Pay is shut down before its server stops.
        Pay.shutDown();
        payServer.stop();

        System.out.println("== The stand-in gamepad: buttons A, B, X, then the hat and the left stick");
        Pad.Screen engine = new Pad.Screen(activity);   // the engine's view
        // Each scan code goes in as a down then an up before the engine's log is printed.
        for (int scanCode : new int[] {304, 305, 307}) {
            activity.dispatchKeyEvent(Pad.key(KeyEvent.ACTION_DOWN, scanCode));
            activity.dispatchKeyEvent(Pad.key(KeyEvent.ACTION_UP, scanCode));
            System.out.println("pad scan code " + scanCode + " -> the game got " + engine.log());
        }
        // Each pair is an axis and a value. The hat goes to 1 and back to 0, then X goes to 0.5
        // and back to 0.
        float[][] moves = {{MotionEvent.AXIS_HAT_X, 1}, {MotionEvent.AXIS_HAT_X, 0}, {MotionEvent.AXIS_X, 0.5f}, {MotionEvent.AXIS_X, 0}};
        for (float[] move : moves) {
            activity.dispatchGenericMotionEvent(Pad.axes(move));
            System.out.println("pad " + MotionEvent.axisToString((int) move[0]) + " " + move[1] + " -> the game got " + engine.log());
        }

        System.out.println("== The SDK menu: opened with the Menu key, walked through, closed");
        // The count before the menu opens, so only the events this walk causes are printed.
        int reported = CountlyServer.events.size();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        // Stays null if no menu window opened, and show then fails on the null view.
        GameMenuView menu = null;
        for (View window : windows()) {
            if (window instanceof GameMenuView) {
                menu = (GameMenuView) window;
            }
        }
        show(menu, "opened");
        int up = KeyEvent.KEYCODE_DPAD_UP, down = KeyEvent.KEYCODE_DPAD_DOWN, right = KeyEvent.KEYCODE_DPAD_RIGHT;
        int ok = KeyEvent.KEYCODE_ENTER, back = KeyEvent.KEYCODE_BACK;
        keys(menu, "查看帮助, page 1", down, down, ok);
        keys(menu, "page 2", right);
        keys(menu, "back", back);
        // After back the cursor may sit on the help row, but three downs still land on the
        // settings row because the cursor stops at the last row.
        keys(menu, "功能设置", down, down, down, ok);
        keys(menu, "快速提示 flipped", ok);
        keys(menu, "关于我们", down, ok);
        keys(menu, "back to settings", back);
        keys(menu, "返回", down, down, ok);
        keys(menu, "返回游戏", up, ok);
        // Shows whether the closed menu's view is still among the windows.
        System.out.println("Menu window still there: " + windows().contains(menu));
        // The events are queued rather than sent, so the activity must stop before the wait below
        // can see them.
        controller.pause().stop();   // Countly sends the queued events now
        // Waits for at least four events beyond the baseline, or 5 seconds.
        run(5000, () -> CountlyServer.events.size() >= reported + 4);
        // Locks the list that CountlyServer fills while printing its new part.
        synchronized (CountlyServer.events) {
            System.out.println("Countly stand-in got: " + CountlyServer.events.subList(reported, CountlyServer.events.size()));
        }
        // Destroyed only after the events are in, because stopping is what sent them.
        controller.destroy();

        System.out.println("== The SDK host offers version 2: the game is started anew");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 50,000 random bytes offered as version 2. Only their download matters, not their
        // content.
        byte[] newApk = new byte[50000];
        new Random().nextBytes(newApk);
        SdkHostServer.offer(2, newApk);
        ActivityController<MainActivity> updatingGame = TestGame.launch();
        activity = updatingGame.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Waits until the last child of the content view is an UpdateDialog.
        run(10000, () -> top(content) instanceof UpdateDialog);
        System.out.println("UpdateDialog" + texts(top(content)));
        // A DPAD_CENTER down and up built with device id 9 and scan code 0. After them, the top
        // child is read as the progress view.
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0, 0, 9, 0));
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0, 0, 9, 0));
        // Taken once after the press. The loop below keeps reading this same view.
        ViewGroup progress = top(content);
        String[] shown = {""};
        // Prints the progress texts only when they change, and stops once the activity is
        // finishing or after 15 seconds.
        run(15000, () -> {
            if (!texts(progress).equals(shown[0])) {
                System.out.println("DownloadProgressView" + (shown[0] = texts(progress)));
            }
            return activity.isFinishing();
        });
        System.out.println("Install intent: " + shadowOf(activity).getNextStartedActivity() + "; game finishing: " + activity.isFinishing());
        updatingGame.pause().stop().destroy();
    }

    /** Runs the main looper until done says so or the time is up. */
    private static void run(long millis, BooleanSupplier done) throws InterruptedException {
        // The condition is checked before every idle. Between rounds the loop sleeps 10 ms so
        // network threads can deliver. For example, run(1500, () -> false) idles for about 1.5
        // seconds.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private static ViewGroup top(ViewGroup content) {
        // With no children the index is -1 and getChildAt returns null. instanceof is then false,
        // so the update wait just keeps polling.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private static String texts(ViewGroup view) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < view.getChildCount(); i++) {
            // Only direct TextView children are read, each appended as " [text]".
            if (view.getChildAt(i) instanceof TextView) {
                all.append(" [").append(((TextView) view.getChildAt(i)).getText()).append(']');
            }
        }
        return all.toString();
    }

    /** Sends the keys to the menu, then prints what it draws. */
    private static void keys(GameMenuView menu, String label, int... codes) {
        for (int code : codes) {
            menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            shadowOf(Looper.getMainLooper()).idle();
        }
        show(menu, label);
    }

    private static void show(GameMenuView menu, String label) {
        Bitmap screen = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        List<String> texts = MenuTest.texts(menu, screen);
        // A page drawn without text, such as a help image, is labelled by its pixel (5,5) as six
        // hex digits, with & 0xffffff dropping the alpha byte. For example, 0xff1a2b3c prints
        // "image #1a2b3c".
        System.out.println("Menu, " + label + ": " + (texts.isEmpty()
                ? String.format("image #%06x", screen.getPixel(5, 5) & 0xffffff)
                : "cursor on row " + GameMenuView.cursorIndex + ", " + texts));
    }
}
