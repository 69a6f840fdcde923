/*
 * Runs work for the whole process on one background thread named SdkThread. Scheduling calls go to
 * a HandlerDispatcher that is created on first use and registered as a ready listener of that
 * thread, so tasks posted before the Looper exists are held and then replayed. Once the Looper is
 * prepared, an idle handler runs every registered IdleCallback whenever the thread's queue goes
 * idle. blockSdkThread and unblockSdkThread pause and resume the thread through a shared
 * ConditionVariable.
 */
package com.renvozo.library.analytics.g;

import android.os.ConditionVariable;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskExecutor implements TaskExecutor2 {
    private static final ConditionVariable idleCondition = new ConditionVariable();
    private static TaskExecutor instance = new TaskExecutor();
    /**
     * Copy-on-write because callbacks may be added from any thread while the SDK thread iterates
     * over them in queueIdle.
     */
    private List<IdleCallback> idleCallbacks = new CopyOnWriteArrayList<>();
    private TaskExecutor2 mDelegate;
    private boolean paused;
    private final ReadyHandlerThread thread = new SdkThread();

    public interface IdleCallback {
        @WorkerThread
        void onIdle();
    }

    private class IdleDispatcher implements MessageQueue.IdleHandler {
        public boolean queueIdle() {
            for (IdleCallback onIdle : TaskExecutor.this.idleCallbacks) {
                onIdle.onIdle();
            }
            // Returning true keeps the idle handler installed, so callbacks run on every idle
            // period, not just the first.
            return true;
        }
    }

    private class SdkThread extends ReadyHandlerThread {
        SdkThread() {
            super("SdkThread");
        }

        protected void onLooperPrepared() {
            super.onLooperPrepared();
            // Runs on SdkThread itself, so Looper.myQueue() is that thread's queue; ready
            // listeners in the super call are notified before the idle handler is added.
            Looper.myQueue().addIdleHandler(new IdleDispatcher());
        }
    }

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    private TaskExecutor2 getDelegate() {
        if (this.mDelegate == null) {
            // Rechecked under the lock so that concurrent first calls create and register a single
            // HandlerDispatcher.
            synchronized (this) {
                if (this.mDelegate == null) {
                    HandlerDispatcher handlerDispatcher = new HandlerDispatcher();
                    this.thread.addReadyListener(handlerDispatcher);
                    this.mDelegate = handlerDispatcher;
                }
            }
        }
        return this.mDelegate;
    }

    public void addIdleCallback(IdleCallback idleCallback) {
        this.idleCallbacks.add(idleCallback);
    }

    public void post(@NonNull Runnable runnable) {
        getDelegate().post(runnable);
    }

    public void postDelayed(@NonNull Runnable runnable, long delayMillis) {
        getDelegate().postDelayed(runnable, delayMillis);
    }

    public Looper getLooper() {
        return this.thread.getLooper();
    }

    public void postAtFrontOfQueue(@NonNull Runnable runnable) {
        getDelegate().postAtFrontOfQueue(runnable);
    }

    // Blocks the SDK thread until unblockSdkThread() is called
    public void blockSdkThread() {
        // The flag stops repeated calls from posting more than one blocking task.
        if (!this.paused) {
            this.paused = true;
            // Closed before posting so that the task's block() waits instead of returning at once.
            idleCondition.close();
            postAtFrontOfQueue(new Runnable() {
                public void run() {
                    TaskExecutor.idleCondition.block();
                }
            });
        }
    }

    public void removeCallbacks(@NonNull Runnable runnable) {
        getDelegate().removeCallbacks(runnable);
    }

    public void unblockSdkThread() {
        this.paused = false;
        // Opening releases the blocked task, and resetting the flag lets a later call pause the
        // thread again.
        idleCondition.open();
    }

    public void init() {
        getDelegate();
    }
}
