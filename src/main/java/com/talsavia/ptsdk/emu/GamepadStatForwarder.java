/*
 * Device-manager listener that pushes the current gamepad id list to the native engine, through
 * updateGamepadStat, whenever a handle connects or disconnects.
 */
package com.talsavia.ptsdk.emu;

import com.talsavia.ptsdk.input2.HandleListener;

public final class GamepadStatForwarder implements HandleListener {
    private PEInterface engine;

    public GamepadStatForwarder(final PEInterface engine) {
        this.engine = engine;
    }

    @Override
    public final void onConnected() {
        engine.updateGamepadStat();
    }

    @Override
    public final int getHandleId() {
        // This fixed id is the one stopListenDeviceStat passes to removeListener, so the two
        // values must stay equal.
        return 2995;
    }

    @Override
    public final void onDisconnected() {
        engine.updateGamepadStat();
    }
}
