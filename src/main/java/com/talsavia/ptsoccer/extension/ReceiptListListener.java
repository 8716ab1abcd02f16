/*
 * Joins the product ids of a receipt list into one comma-separated string and hands it to the Haxe
 * callback's "callback" method. Failure and cancel are ignored.
 */
package com.talsavia.ptsoccer.extension;

import android.os.Bundle;

import com.talsavia.pdk.api.PtReceipt;
import com.talsavia.pdk.api.ApiListener;

import java.util.ArrayList;

import org.haxe.lime.HaxeObject;

public class ReceiptListListener implements ApiListener {

    private HaxeObject callback = null;

    public ReceiptListListener(HaxeObject callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object receiptList) {
        // Unchecked cast; a result that is not a list throws ClassCastException.
        onSuccess((ArrayList<PtReceipt>) receiptList);
    }

    public void onSuccess(ArrayList<PtReceipt> receiptList) {
        StringBuilder builder = new StringBuilder();
        // Receipts with ids A and B build "A,B," here, which becomes "A,B". An empty list sends an
        // empty string.
        for (int i = 0; i < receiptList.size(); i++) {
            PtReceipt receipt = receiptList.get(i);
            builder.append(receipt.getProductId());
            builder.append(",");//用，隔开
        }
        // drop the trailing separator, if any
        String productIdList = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
        callback.call("callback", new String[]{productIdList});
    }

    public void onCancel() {

    }

    @Override
    public void onFailure(int code, String error, Bundle extras) {
    }
}
