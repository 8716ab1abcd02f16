/*
 * Callback contract for gamepad connect and disconnect, keyed by handle id.
 */
package com.talsavia.ptsdk.input2;

public interface HandleListener {
    int getHandleId();

    void onConnected();

    void onDisconnected();
}
