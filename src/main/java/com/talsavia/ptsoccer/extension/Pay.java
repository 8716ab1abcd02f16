/*
 * Static bridge from Haxe code to the payment facade. init must run first to fetch the shared
 * facade and set it up with the main activity. After that, buyCoin and getCoinTotal wrap the Haxe
 * callback in a listener and send their requests. shutDown passes the shutdown on to the facade.
 */
package com.talsavia.ptsoccer.extension;

import com.talsavia.pdk.api.PtFacade;
import com.talsavia.pdk.api.PtProduct;

import org.haxe.extension.Extension;
import org.haxe.lime.HaxeObject;

/***
 * 支付相关类
 */
public class Pay extends Extension {

    private static PtFacade facadeInstance = null;

    public static void init(String appId, String orderApiUrl, String bindApiUrl) {
        facadeInstance = PtFacade.getInstance();
        facadeInstance.init(mainActivity, appId, orderApiUrl, bindApiUrl);
    }

    public static void buyCoin(String productId, String productName, int price, int count, HaxeObject callback) {
        PurchaseListener purchaseListener = new PurchaseListener(callback);
        // Each purchase is a CNY product with an empty third field and fixed trailing values; the
        // count goes separately to requestPurchase.
        PtProduct product = new PtProduct(productId, productName, "", "CNY", price, 0, 0.0, 1);
        // If init never ran, the request is skipped and the callback never fires.
        if (facadeInstance != null) {
            facadeInstance.requestPurchase(product, count, purchaseListener);
        }
    }

    /***
     * 获取账户冰豆列表
     * @param callback
     */
    public static void getCoinTotal(HaxeObject callback) {
        ReceiptListListener receiptListListener = new ReceiptListListener(callback);
        if (facadeInstance != null) {
            facadeInstance.requestReceipteList(receiptListListener);
        }
    }

    /***
     * release相关资源，重置PTSDK
     */
    public static void shutDown(){
        if(facadeInstance != null){
            facadeInstance.shutdown();
        }
    }
}
