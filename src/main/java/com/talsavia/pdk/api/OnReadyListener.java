/*
 * Callback that receives a single int code through onReady.
 */
package com.talsavia.pdk.api;

public interface OnReadyListener extends ApiListener {
    void onReady(int code);
}
