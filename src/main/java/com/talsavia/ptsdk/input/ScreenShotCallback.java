package com.talsavia.ptsdk.input;

import android.support.v4.app.O0O;

/**
 * Holds no state; the constructor argument is discarded.
 */
final class ScreenShotCallback implements O0O {
    ScreenShotCallback(Grape2Manager grape2Manager) {
    }
}
