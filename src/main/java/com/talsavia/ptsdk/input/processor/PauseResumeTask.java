/*
 * When delayed is set, sleeps 300 ms, pauses and resumes the current activity, then toggles the
 * menu. run does nothing otherwise and clears delayed at the end, so each armed task acts once.
 * The activity is matched against the two base activity classes, looked up by name. Emulator
 * packages skip the pause and resume and only toggle the menu.
 */
package com.talsavia.ptsdk.input.processor;

import com.google.gson.internal.Streams;
import com.talsavia.ptsdk.activity.GrapeBaseActivity;
import com.talsavia.ptsdk.activity.GrapeBaseOriginalActivity;
import com.talsavia.ptsdk.input.AppConfig;
import com.talsavia.ptsdk.input.data.GlobalData;
import com.talsavia.ptsdk.util.DebugLog;

final class PauseResumeTask implements Runnable {
    public boolean delayed;

    PauseResumeTask(FunctionProcessor processor) {
        this.delayed = false;
    }

    @Override
    public final void run() {
        if (this.delayed) {
            try {
                // The sleep runs on the caller's thread when run is called directly, as
                // FunctionProcessor does; an interruption is printed and the task carries on.
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!AppConfig.isEmulatorPackage) {
                Class baseClass = null;
                try {
                    baseClass = Class.forName("com.talsavia.ptsdk.activity.GrapeBaseActivity");
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                }

                Class originalClass = null;
                try {
                    originalClass = Class.forName("com.talsavia.ptsdk.activity.GrapeBaseOriginalActivity");
                } catch (ClassNotFoundException e2) {
                    e2.printStackTrace();
                }
                // GrapeBaseActivity is checked first, so an activity matching both types takes
                // only that branch; one matching neither is neither paused nor resumed.
                Class currentClazz = GlobalData.currentActivity.getClass();
                if (baseClass.isAssignableFrom(currentClazz)) {
                    ((GrapeBaseActivity) GlobalData.currentActivity).forcePause();
                    DebugLog.logDebug("Grape2Manager",
                            "GrapeBaseActivity force pause");
                } else if (originalClass.isAssignableFrom(currentClazz)) {
                    ((GrapeBaseOriginalActivity) GlobalData.currentActivity)
                            .forcePause();
                    DebugLog.logDebug("Grape2Manager",
                            "GrapeBaseOriginalActivity force pause");
                }

                // The classes are looked up again for the resume, which follows the pause at once
                // with no wait in between.
                try {
                    baseClass = Class.forName("com.talsavia.ptsdk.activity.GrapeBaseActivity");
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                    baseClass = null;
                }
                try {
                    originalClass = Class.forName("com.talsavia.ptsdk.activity.GrapeBaseOriginalActivity");
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                    originalClass = null;
                }
                Class curClazz = GlobalData.currentActivity.getClass();
                if (baseClass.isAssignableFrom(curClazz)) {
                    ((GrapeBaseActivity) GlobalData.currentActivity)
                            .forceResume();
                    DebugLog.logDebug("Grape2Manager",
                            "GrapeBaseActivity force resume");
                } else if (originalClass.isAssignableFrom(curClazz)) {
                    ((GrapeBaseOriginalActivity) GlobalData.currentActivity)
                            .forceResume();
                    DebugLog.logDebug("Grape2Manager",
                            "GrapeBaseOriginalActivity force resume");
                }
            }
            // The menu toggle and report run after the resume, and they also run on emulator
            // packages.
            GlobalData.menuController.toggleMenu();
            Streams.reportMenuOn();
            this.delayed = false;
        }
    }
}
