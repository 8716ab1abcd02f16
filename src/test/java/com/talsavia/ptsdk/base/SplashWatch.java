package com.talsavia.ptsdk.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.talsavia.ptsdk.gamecontrol.SpinningImageView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * Records the uptimes at which the SDK's splash comes over and leaves each activity created after
 * register(). Its spinning keeps frames coming, which run the paused clock on within one idle(),
 * so the splash has come and gone before a look at the views would find it.
 */
public final class SplashWatch implements Application.ActivityLifecycleCallbacks, ViewGroup.OnHierarchyChangeListener {
    public final List<Long> times = new ArrayList<Long>();

    public static SplashWatch register() {
        SplashWatch watch = new SplashWatch();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(watch);
        return watch;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).setOnHierarchyChangeListener(this);
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof SpinningImageView) {
            times.add(SystemClock.uptimeMillis());
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        onChildViewAdded(parent, child);
    }

    public void onActivityStarted(Activity activity) { }
    public void onActivityResumed(Activity activity) { }
    public void onActivityPaused(Activity activity) { }
    public void onActivityStopped(Activity activity) { }
    public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
    public void onActivityDestroyed(Activity activity) { }
}
