/*
 * Passes purchase results on to a Haxe callback. A receipt success calls its "callback" method
 * with the product id and count as strings, and onReady forwards a count. Failure and cancel are
 * ignored.
 */
package com.talsavia.ptsoccer.extension;

import android.os.Bundle;

import com.talsavia.pdk.api.OnReadyListener;
import com.talsavia.pdk.api.PtReceipt;

import org.haxe.lime.HaxeObject;

public class PurchaseListener implements OnReadyListener {

    private HaxeObject callback = null;

    public PurchaseListener(HaxeObject callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object param) {
        // The untyped result is cast to PtReceipt; any other type throws ClassCastException.
        onSuccess((PtReceipt) param);
    }

    @Override
    public void onReady(int count) {
        callback.call("onReady", new String[]{count + ""});
    }

    public void onSuccess(PtReceipt receipt) {
        String productId = receipt.getProductId();
        int count = receipt.getCount();

        callback.call("callback", new String[]{productId, count + ""});

    }

    @Override
    public void onFailure(int code, String error, Bundle extras) {
    }

    public void onCancel() {

    }
}
