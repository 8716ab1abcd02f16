/*
 * Empty ScreenShotListener; Grape2Manager.takeScreenShot creates one and does not keep it.
 */
package com.talsavia.ptsdk.input;

import android.support.v4.app.ScreenShotListener;

final class ScreenShotCallback implements ScreenShotListener {
    ScreenShotCallback(Grape2Manager grape2Manager) {
    }
}
