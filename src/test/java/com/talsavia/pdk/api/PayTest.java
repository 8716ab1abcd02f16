/*
 * Robolectric tests of the payment path from the game's Pay calls and PtFacade to a local
 * PayServer. setUp starts the server with products coin60 at 600 and coin300 at 2800, launches the
 * game and initialises Pay so that the server's signatures pass; tearDown shuts Pay down, stops
 * the server and destroys the activity. Results are read from the HaxeObject's recorded calls, the
 * Failure and Results listeners, the server's order and status-check counts, and the views held by
 * the window manager. waitFor polls a condition while running the main looper, so work posted to
 * it runs while the test waits.
 */
package com.talsavia.pdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;

import com.talsavia.ptsoccer.MainActivity;
import com.talsavia.ptsoccer.TestGame;
import com.talsavia.ptsoccer.extension.Pay;
import com.talsavia.ptsoccer.extension.PurchaseListener;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.haxe.lime.HaxeObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import standin.PayServer;

/** Payment through the game: Pay (as the Haxe code calls it) → PtFacade → the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * appKeys sign the client's requests (private half to Pay, public half to the server),
     * serverKeys sign the server's answers, and otherKeys are a pair neither side expects, used
     * for the verification and signature failures.
     */
    private static KeyPair appKeys, serverKeys, otherKeys;
    private final PtFacade facade = PtFacade.getInstance();
    private final HaxeObject haxe = new HaxeObject();
    private PayServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Static and filled once, so later tests reuse the three 1024-bit RSA pairs instead of
        // generating new ones.
        if (appKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            appKeys = generator.generateKeyPair();
            serverKeys = generator.generateKeyPair();
            otherKeys = generator.generateKeyPair();
        }
        // The server gets the app's public key to check request signatures and the server's
        // private key to sign its answers.
        server = new PayServer(base64(appKeys.getPublic()), base64(serverKeys.getPrivate()))
                .product("coin60", "60金币", 600).product("coin300", "300金币", 2800).start();
        controller = TestGame.launch();
        activity = controller.get();
        // Trusts serverKeys, so the server's answers verify.
        init(serverKeys);
    }

    @After
    public void tearDown() {
        // Pay goes first so that its polling has stopped before the server does.
        Pay.shutDown();
        server.stop();
        controller.pause().stop().destroy();
    }

    @Test
    public void purchaseCompletesOnlyAfterTheOrderIsPaid() throws Exception {
        // A one-element array, so the lambda below can set it.
        boolean[] loadingSeen = {false};
        Pay.buyCoin("coin60", "60金币", 600, 2, haxe);
        // |= keeps the flag once set: the wait ends only after the loading dialog has been seen at
        // some check and the pay dialog is now shown.
        assertTrue(waitFor(() -> (loadingSeen[0] |= shows(PtDialogViewLoading.class)) && shows(PtDialogView.class), 10000));
        assertFalse(shows(PtDialogViewLoading.class));
        // The pay dialog carries the name, price and count passed to buyCoin.
        assertEquals("60金币", ReflectionHelpers.getField(facade.dialogView, "title"));
        assertEquals(600, (int) ReflectionHelpers.getField(facade.dialogView, "price"));
        assertEquals(2, (int) ReflectionHelpers.getField(facade.dialogView, "count"));
        String order = server.lastOrder();
        // One status check happens while the order is unpaid.
        assertTrue(waitFor(() -> server.checks(order) == 1, 5000));
        assertEquals("[onReady[2]]", haxe.calls.toString());   // unpaid: no callback

        server.markPaid(order);
        // After payment the next check delivers the product id and count to Haxe; the check count
        // is then exactly 2 and the dialog is gone.
        assertTrue(waitFor(() -> haxe.calls.contains("callback[coin60, 2]"), 8000));
        assertEquals(2, server.checks(order));
        assertFalse(shows(PtDialogView.class));
    }

    @Test
    public void failedPurchaseReportsToTheListenerOnly() throws Exception {
        Failure unknown = new Failure(haxe);
        // The server answers an id it doesn't list with 400, and the extras carry err_desc and
        // error.
        facade.requestPurchase(new PtProduct("coin999", "?", "", "CNY", 100, 0, 0.0, 1), 1, unknown);
        assertTrue(waitFor(() -> unknown.code != 0, 5000));
        assertEquals(400, unknown.code);
        assertEquals("unknown product coin999", unknown.error);
        assertEquals("unknown product coin999", unknown.extras.getString("err_desc"));
        assertEquals("invalid_product", unknown.extras.getString("error"));

        // With the server down, the request fails with 404 and no extras.
        server.stop();
        Failure unreachable = new Failure(haxe);
        facade.requestPurchase(new PtProduct("coin60", "60金币", "", "CNY", 600, 0, 0.0, 1), 1, unreachable);
        assertTrue(waitFor(() -> unreachable.code != 0, 5000));
        assertEquals(404, unreachable.code);
        assertNull(unreachable.extras);
        // Both Failure listeners wrap haxe and call super.onFailure, yet haxe records nothing.
        assertTrue(haxe.calls.isEmpty());
        // Running again for tearDown, which stops it.
        server.start();
    }

    @Test
    public void coinListHoldsTheVerifiedPaidProducts() throws Exception {
        // Two paid orders and one unpaid; getCoinTotal lists only the paid ones, here
        // coin60,coin300.
        server.markPaid(buy("coin60", new HaxeObject()));
        server.markPaid(buy("coin300", new HaxeObject()));
        buy("coin60", new HaxeObject());   // stays unpaid
        Pay.getCoinTotal(haxe);
        assertTrue(waitFor(() -> !haxe.calls.isEmpty(), 5000));
        assertEquals("[callback[coin60,coin300]]", haxe.calls.toString());

        init(otherKeys);   // the server's signatures no longer pass the client's check
        HaxeObject untrusted = new HaxeObject();
        Pay.getCoinTotal(untrusted);
        // A fixed 2-second wait that keeps running the main looper; the condition is never met.
        waitFor(() -> false, 2000);
        // An answer that fails the signature check produces no callback at all.
        assertTrue(untrusted.calls.isEmpty());
    }

    @Test
    public void productListAndUserInfoAreDelivered() throws Exception {
        List<Object> results = new ArrayList<>();
        // Both requests run at once, so the two results may come in either order and are told
        // apart by type below.
        facade.requestProductList("coin300,coin60", new Results(results));
        facade.requestUserInfo(new Results(results));
        assertTrue(waitFor(() -> results.size() == 2, 5000));
        PtUser user = (PtUser) (results.get(0) instanceof PtUser ? results.get(0) : results.get(1));
        List<?> products = (List<?>) (results.get(0) instanceof List ? results.get(0) : results.get(1));
        assertTrue(user.getUserName().startsWith("gamer-"));
        assertEquals(2, products.size());
        PtProduct first = (PtProduct) products.get(0);
        // The product list keeps the requested order, so coin300 comes first.
        assertEquals("coin300 300金币 2800", first.getProductId() + " " + first.getName() + " " + first.getPrice());

        results.clear();
        facade.requestProductList("coin60", new Results(results));
        assertTrue(waitFor(() -> results.size() == 1, 5000));
        products = (List<?>) results.get(0);
        assertEquals(1, products.size());
        assertEquals("coin60", ((PtProduct) products.get(0)).getProductId());

        results.clear();
        init(otherKeys);
        facade.requestUserInfo(new Results(results));
        assertTrue(waitFor(() -> !results.isEmpty(), 5000));
        // A failed signature check comes to onFailure with code 200 and message "verify failure".
        assertEquals("[200 verify failure]", results.toString());
    }

    @Test
    public void refusedAndUnreachableRequestsReachTheListener() throws Exception {
        Pay.init("pdk-test", base64(otherKeys.getPrivate()), base64(serverKeys.getPublic()));   // the server refuses this sign: 401
        Failure poll = new Failure(haxe), purchase = new Failure(new HaxeObject());
        List<Object> results = new ArrayList<>();
        facade.requestReceipts("pdk-test", "order1", "1", poll);
        facade.requestPurchase(new PtProduct("coin60", "60金币", "", "CNY", 600, 0, 0.0, 1), 1, purchase);
        facade.requestProductList("coin60", new Results(results));
        facade.requestUserInfo(new Results(results));
        facade.requestReceipteList(new Results(results));
        // Waits for all five answers: the two Failure listeners and three Results.
        assertTrue(waitFor(() -> poll.code != 0 && purchase.code != 0 && results.size() == 3, 5000));
        assertEquals(401, poll.code);
        assertEquals("[onReady[2]]", haxe.calls.toString());
        assertEquals(401, purchase.code);
        // The refused purchase has taken its loading dialog down.
        assertFalse(shows(PtDialogViewLoading.class));
        assertEquals("[401 Unauthorized, 401 Unauthorized, 401 Unauthorized]", results.toString());

        // With the server down, list and receipt requests fail through onFailure with code 404.
        server.stop();
        results.clear();
        facade.requestProductList("coin60", new Results(results));
        facade.requestReceipteList(new Results(results));
        assertTrue(waitFor(() -> results.size() == 2, 5000));
        assertTrue(results.toString(), results.get(0).toString().startsWith("404 ") && results.get(1).toString().startsWith("404 "));
        server.start();
    }

    @Test
    public void payObjectsComeBackFromABundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("order", new PtOrder("o1", 1200, "CNY", "5", "https://pay.example/qr/o1.png", "rsa", "s1"));
        bundle.putParcelable("receipt", new PtReceipt("coin60", "CNY", 600, 2, 4L, 5L, "u1", "g1", 2, "rsa", "s2"));
        bundle.putParcelable("product", new PtProduct("coin60", "60金币", "", "CNY", 600, 0, 0.0, 1));
        bundle.putParcelable("user", new PtUser("u1", "gamer", "s3", "rsa"));
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        // Rewinds to the start so readBundle sees what writeBundle wrote.
        parcel.setDataPosition(0);
        // The class loader lets the Bundle recreate the Pt classes from the parcel.
        Bundle back = parcel.readBundle(PtOrder.class.getClassLoader());
        parcel.recycle();
        assertEquals("s1", ((PtOrder) back.getParcelable("order")).getSign());
        assertEquals("s2", ((PtReceipt) back.getParcelable("receipt")).getSign());
        assertEquals(1, ((PtProduct) back.getParcelable("product")).getVersion());
        assertEquals("rsa", ((PtUser) back.getParcelable("user")).getSignType());
    }

    @Test
    public void shutDownRemovesTheOverlayAndStopsPolling() throws Exception {
        server.stop();
        Failure pending = new Failure(haxe);
        // A local listening socket on port 443 that is never accepted from: while it is open the
        // purchase gets no answer and its loading dialog stays up.
        try (ServerSocket silent = new ServerSocket(443, 1, InetAddress.getByName("127.0.0.1"))) {
            facade.requestPurchase(new PtProduct("coin60", "60金币", "", "CNY", 600, 0, 0.0, 1), 1, pending);
            assertTrue(waitFor(() -> shows(PtDialogViewLoading.class), 5000));
            // shutDown removes the loading dialog at once, while the request is still pending.
            Pay.shutDown();
            assertFalse(shows(PtDialogViewLoading.class));
        }
        // Once the socket closes, the pending purchase fails with 404.
        assertTrue(waitFor(() -> pending.code == 404, 5000));

        server.start();
        init(serverKeys);
        String order = buy("coin60", haxe);
        // Shut down after the first status check; the order paid afterwards is not checked again
        // within 6.5 s, and Haxe gets no callback.
        Pay.shutDown();
        server.markPaid(order);
        // A fixed wait that keeps running the main looper.
        waitFor(() -> false, 6500);
        assertEquals(1, server.checks(order));
        assertEquals("[onReady[2]]", haxe.calls.toString());
    }

    @Test
    public void payDialogHidesOnBroadcastAndBackKey() throws Exception {
        Pay.buyCoin("coin60", "60金币", 600, 1, haxe);
        assertTrue(waitFor(() -> shows(PtDialogView.class), 10000));
        String hidden = server.lastOrder();
        // The hide broadcast removes the pay dialog of this first purchase, whose order is kept
        // for later.
        activity.sendBroadcast(new Intent("com.talsavia.pdk.hide"));
        assertTrue(waitFor(() -> !shows(PtDialogView.class), 2000));

        Pay.buyCoin("coin300", "300金币", 2800, 1, new HaxeObject());
        assertTrue(waitFor(() -> shows(PtDialogView.class), 10000));
        View dialog = facade.dialogView;
        // DPAD_CENTER leaves the dialog in place; BACK closes it at once, with no looper run in
        // between.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(shows(PtDialogView.class));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(shows(PtDialogView.class));

        server.markPaid(hidden);   // a hidden dialog's order is still polled and delivered
        assertTrue(waitFor(() -> haxe.calls.contains("callback[coin60, 1]"), 8000));
    }

    /** Buys one coin as the Haxe code does and waits for the order's first status check. */
    private String buy(String product, HaxeObject callback) throws InterruptedException {
        String before = server.lastOrder();
        // Every buy uses price 600 and the product id as its name.
        Pay.buyCoin(product, product, 600, 1, callback);
        // != compares references: the wait ends when lastOrder returns a different object than
        // before and that order has had its first check.
        assertTrue(waitFor(() -> server.lastOrder() != before && server.checks(server.lastOrder()) == 1, 10000));
        return server.lastOrder();
    }

    /**
     * Signs with the app's private key and trusts the given public key for the server's answers.
     */
    private void init(KeyPair trusted) {
        Pay.init("pdk-test", base64(appKeys.getPrivate()), base64(trusted.getPublic()));
    }

    /**
     * True when a view of this type is held as its own window by the activity's window manager.
     */
    private boolean shows(Class<? extends View> type) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            // the shadow lists a view before the window manager holds it; a parent means it is held
            if (type.isInstance(view) && view.getParent() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Standard Base64 of the key's encoded form: X.509 for the public keys, PKCS#8 for the private
     * ones.
     */
    private static String base64(Key key) {
        return Base64.getEncoder().encodeToString(key.getEncoded());
    }

    /**
     * Checks first, so a condition already true returns at once; otherwise idles the main looper
     * and sleeps 2 ms per round until millis pass, then returns false.
     */
    private static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean(); Thread.sleep(2)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    /** The game's listener, recording the failure it is given. */
    private static class Failure extends PurchaseListener {
        volatile int code;
        String error;
        Bundle extras;

        Failure(HaxeObject callback) {
            super(callback);
        }

        @Override
        public void onFailure(int code, String error, Bundle extras) {
            this.error = error;
            this.extras = extras;
            // code is written last and is volatile, so a thread that sees it non-zero also sees
            // error and extras.
            this.code = code;
            super.onFailure(code, error, extras);
        }
    }

    /**
     * Records each success as its result object and each failure as "code error", e.g. "401
     * Unauthorized".
     */
    private static class Results implements ApiListener {
        private final List<Object> results;

        Results(List<Object> results) {
            this.results = results;
        }

        @Override
        public void onSuccess(Object result) {
            // Several Results instances may add to the same list, so each add locks it.
            synchronized (results) {
                results.add(result);
            }
        }

        @Override
        public void onFailure(int code, String error, Bundle extras) {
            synchronized (results) {
                results.add(code + " " + error);
            }
        }
    }
}
