package com.renvozo.library.analytics.data.collector.session;

import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;

import com.renvozo.library.analytics.c.DeviceSnapshot;

/**
 * Description: 会话观察者接口.
 */

public interface SessionObserver {

    // Called after a new session has been created.
    @WorkerThread
    void onStart(DeviceSnapshot session);

    // Called after the delayed stop task has stopped the session.
    @WorkerThread
    void onStop();

    // Called after the session was stopped on app pause.
    @MainThread
    void onPause();

    // Called after the session was stopped on app reset.
    @MainThread
    void onReset();

    // Called after the session was stopped on app destroy.
    @MainThread
    void onDestroy();

}
