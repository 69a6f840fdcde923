/*
 * Keeps a count of started activities so that repeated activity callbacks collapse into app-level
 * transitions. Each transition is sent to every registered LifecycleListener in the order they
 * were added. Start, stop, create and destroy events go to the TaskExecutor and arrive later on
 * its thread. Trim-memory, crash and kill events call the observers directly on the caller's
 * thread.
 */
package com.renvozo.library.analytics.session;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;

import com.renvozo.library.analytics.g.TaskExecutor;
import com.renvozo.library.analytics.lifecycle.LifecycleListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns the activity callbacks into app lifecycle events and hands them to its observers in the
 * order they were added: activity created = onAppStart, first started activity = onAppStart(intent),
 * last stopped activity = onAppBackground, activity destroyed = onAppIdle (these on the SDK
 * executor); crash = onAppReset, memory trimmed in the background = onAppPause, kill = onAppDestroy.
 */
public class SessionManager {
    /**
     * Copy-on-write, so a loop over the observers sees a fixed snapshot even if an observer is
     * added meanwhile from another thread.
     */
    private final List<LifecycleListener> observers = new CopyOnWriteArrayList<>();
    /**
     * Changed only inside the synchronized start and stop methods; onTrimMemory reads it without
     * the lock.
     */
    private int startedActivities;

    public void addObserver(LifecycleListener observer) {
        // An observer already present, by equals, is not added twice, so it gets each event once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** An activity was created. */
    public void onActivityCreated() {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (LifecycleListener observer : observers) {
                    observer.onAppStart();
                }
            }
        });
    }

    /** An activity was started; null when the activity lives in another process. */
    public synchronized void onActivityStarted(Activity activity) {
        // Post-increment: only the 0-to-1 step sends onAppStart(intent). Activity A starts (0→1,
        // event), then B starts (1→2, returns).
        if (startedActivities++ > 0) {
            return;
        }
        // The intent is read now, on the caller's thread, so the posted task does not touch the
        // activity later.
        final Intent intent = activity == null ? null : activity.getIntent();
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (LifecycleListener observer : observers) {
                    observer.onAppStart(intent);
                }
            }
        });
    }

    /** An activity was stopped. */
    public synchronized void onActivityStopped() {
        // The zero check keeps an unmatched stop from driving the count negative. Only the 1-to-0
        // step reaches the background event: two started, one stopped, gives 2→1 and a return.
        if (startedActivities == 0 || --startedActivities > 0) {
            return;
        }
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (LifecycleListener observer : observers) {
                    observer.onAppBackground();
                }
            }
        });
    }

    /** An activity was destroyed. */
    public void onActivityDestroyed() {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (LifecycleListener observer : observers) {
                    observer.onAppIdle();
                }
            }
        });
    }

    public void onTrimMemory(int level) {
        // Pauses only when the system trims at the background level or higher while no activity is
        // started.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND && startedActivities == 0) {
            for (LifecycleListener observer : observers) {
                observer.onAppPause();
            }
        }
    }

    public void onCrash() {
        // Runs synchronously on the calling thread, so observers are done before a crash handler
        // goes on.
        for (LifecycleListener observer : observers) {
            observer.onAppReset();
        }
    }

    public void onKillProcess() {
        for (LifecycleListener observer : observers) {
            observer.onAppDestroy();
        }
    }
}
