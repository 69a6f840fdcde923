package com.renvozo.library.analytics.lifecycle;

import android.content.Intent;
import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;

/**
 * The app lifecycle as SessionManager reports it. Worker-thread calls run on the SDK's executor;
 * main-thread calls run on the caller's thread.
 */
public interface LifecycleListener {

    /** An activity was created. */
    @WorkerThread
    void onAppStart();

    /** The app came to the foreground; the intent of the activity that brought it there, or null. */
    @WorkerThread
    void onAppStart(Intent intent);

    /** No activity is started any more. */
    @WorkerThread
    void onAppBackground();

    /** An activity was destroyed. */
    @WorkerThread
    void onAppIdle();

    /** The app crashed: close what is open. */
    @MainThread
    void onAppReset();

    /** The system trims the memory of the app in the background: close what is open. */
    @MainThread
    void onAppPause();

    /** The process is being killed. */
    @MainThread
    void onAppDestroy();
}
