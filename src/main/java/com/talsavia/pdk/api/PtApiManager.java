/*
 * Builds request targets for an HTTP API on a fixed HTTPS host. Four methods return full GET URLs
 * with a query string, and getProductRequestApi returns a form-encoded POST body instead. Each
 * method appends its parameters in a fixed order. Every value is passed through the one-argument
 * URLEncoder.encode, which uses the platform default charset and turns spaces into plus signs.
 * Each method first passes a label to Debug.d. The sign and sign_type values are sent exactly as
 * given; they are not computed here.
 */
package com.talsavia.pdk.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class PtApiManager {
    private static final String TAG = "PtApiManager";

    protected static String getProductListApi(String app, String products, String token, String serial, int version, String sign, String signType) {
        String[] split;
        int i;
        Debug.d(TAG, " getProductListApi()");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://pay.example");
        stringBuilder.append("/api/v1/product/query/?");
        stringBuilder.append("app=" + URLEncoder.encode(app));
        // A comma-separated list is encoded piece by piece and rejoined with raw commas, so the
        // separators stay unescaped: "a b,c" becomes "&product=a+b,c". String.split drops trailing
        // empty pieces, so "a," gives "&product=a".
        if (products.contains(",")) {
            split = products.split(",");
            for (i = 0; i < split.length; i++) {
                if (i == 0) {
                    stringBuilder.append("&product=" + URLEncoder.encode(split[i]));
                } else {
                    stringBuilder.append("," + URLEncoder.encode(split[i]));
                }
            }
        } else {
            // A value without commas is encoded whole, so the result matches the list branch for a
            // single item.
            stringBuilder.append("&product=" + URLEncoder.encode(products));
        }
        stringBuilder.append("&token=" + URLEncoder.encode(token));
        stringBuilder.append("&serial=" + URLEncoder.encode(serial));
        // version is an int here, so String.valueOf gives plain digits, for example 3 becomes "3".
        stringBuilder.append("&version=" + URLEncoder.encode(String.valueOf(version)));
        stringBuilder.append("&sign=" + URLEncoder.encode(sign));
        stringBuilder.append("&sign_type=" + URLEncoder.encode(signType));
        return stringBuilder.toString();
    }

    protected static String getProductQueryApi(String app, String token, String order, String version, String serial, String sign, String signType) {
        Debug.d(TAG, " getProductRequestApi()");
        // Query order is app, token, order, version, serial, sign, sign_type. version is already a
        // String here, so String.valueOf passes its text through unchanged.
        String query = new StringBuilder().append("app=" + URLEncoder.encode(app)).append("&token=" + URLEncoder.encode(token)).append("&order=" + URLEncoder.encode(order)).append("&version=" + URLEncoder.encode(String.valueOf(version))).append("&serial=" + URLEncoder.encode(serial)).append("&sign=" + URLEncoder.encode(sign)).append("&sign_type=" + URLEncoder.encode(signType)).toString();
        return "https://pay.example/api/v1/order/check/?" + query;
    }

    protected static HttpEntity getProductRequestApi(String app, String token, String product, int count, String version, String timestamp, String serial, String sign, String signType) {
        Debug.d(TAG, " getProductRequestApi()");
        // Unlike the URL builders, these values are not pre-encoded; UrlEncodedFormEntity encodes
        // each name=value pair and joins them with &, in this list order.
        List arrayList = new ArrayList();
        arrayList.add(new BasicNameValuePair("app", app));
        arrayList.add(new BasicNameValuePair("token", token));
        arrayList.add(new BasicNameValuePair("product", product));
        arrayList.add(new BasicNameValuePair("count", String.valueOf(count)));
        arrayList.add(new BasicNameValuePair("version", String.valueOf(version)));
        arrayList.add(new BasicNameValuePair("timestamp", timestamp));
        arrayList.add(new BasicNameValuePair("serial", serial));
        arrayList.add(new BasicNameValuePair("sign", sign));
        arrayList.add(new BasicNameValuePair("sign_type", signType));
        try {
            // If the charset is unsupported, the exception is printed and null is returned in
            // place of an entity.
            return new UrlEncodedFormEntity(arrayList);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected static String getReceipteListApi(String app, String token, String serial, String sign, String signType, String version) {
        Debug.d(TAG, " getReceipteListApi()");
        // Query order is app, token, serial, version, sign, sign_type.
        String query = new StringBuilder().append("app=" + URLEncoder.encode(app)).append("&token=" + URLEncoder.encode(token)).append("&serial=" + URLEncoder.encode(serial)).append("&version=" + URLEncoder.encode(String.valueOf(version))).append("&sign=" + URLEncoder.encode(sign)).append("&sign_type=" + URLEncoder.encode(signType)).toString();
        return "https://pay.example/api/v1/receipt/query/?" + query;
    }

    protected static String getUserInfoApi(String app, String token, String serial, String version, String sign, String signType) {
        Debug.d(TAG, " getUserInfoApi()");
        // Same parameters and order as getReceipteListApi; only the path differs.
        String query = new StringBuilder().append("app=" + URLEncoder.encode(app)).append("&token=" + URLEncoder.encode(token)).append("&serial=" + URLEncoder.encode(serial)).append("&version=" + URLEncoder.encode(String.valueOf(version))).append("&sign=" + URLEncoder.encode(sign)).append("&sign_type=" + URLEncoder.encode(signType)).toString();
        return "https://pay.example/api/v1/gamer/query/?" + query;
    }
}
