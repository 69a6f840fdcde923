/*
 * Keeps one count of started activities for the whole app. Only the start and stop callbacks
 * change it, and only the two edge steps reach the pusher. The create, resume, pause, save and
 * destroy callbacks are empty.
 */
package com.renvozo.pushkit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities and tells the light pusher when the app goes to the foreground
 * (0 to 1) or the background (1 to 0).
 */
public class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private final MeituPushControl control;
    /**
     * Read and changed only from the lifecycle callbacks, which the platform runs on the main
     * thread.
     */
    private int started;

    public ActivityLifecycleCallback(MeituPushControl control) {
        this.control = control;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old value, so only a start from 0 reports foreground.
        if (started++ == 0) {
            control.getLightPusher().notifyAppIsForeground(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The greater-than-zero guard stops an unmatched stop from driving the count negative,
        // such as one for an activity that started before this callback was registered.
        if (started > 0 && --started == 0) {
            control.getLightPusher().notifyAppIsForeground(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
