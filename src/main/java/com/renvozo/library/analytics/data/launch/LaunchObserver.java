/*
 * Callback contract LaunchSubject calls on worker threads when a launch record starts and when it
 * stops.
 */
package com.renvozo.library.analytics.data.launch;

import android.support.annotation.WorkerThread;

import com.renvozo.library.analytics.c.LaunchRecord;

public interface LaunchObserver {
    @WorkerThread
    void onLaunchStarted(LaunchSubject launchSubject, LaunchRecord launchRecord);

    @WorkerThread
    void onLaunchStopped(LaunchSubject launchSubject, LaunchRecord launchRecord);
}
