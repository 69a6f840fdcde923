/*
 * Queues runnables until a HandlerThread reports it is ready, then replays them onto a Handler
 * bound to that thread's Looper and forwards every later call straight to it. onReady builds the
 * Handler and drains the pending list while holding the list's lock. Each post method re-checks
 * the Handler under that same lock before queueing, so no task is added to the list after it has
 * been drained. Pending entries keep the kind of post they were made with, so the replay keeps
 * plain, front-of-queue and delayed posting apart.
 */
package com.renvozo.library.analytics.g;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;

public class HandlerDispatcher implements ReadyHandlerThread.OnReadyListener, TaskExecutor2 {
    /**
     * Null until onReady runs; once it is set, calls stop queueing and post directly.
     */
    private Handler handler;
    private final List<PendingTask> pendingTasks = new LinkedList<>();

    private static class PendingTask {
        // -1: plain post, -2: post at front of queue, otherwise a delay in milliseconds
        final long delayMillis;
        final Runnable task;

        PendingTask(Runnable runnable) {
            this.task = runnable;
            this.delayMillis = -1;
        }

        PendingTask(Runnable runnable, long delayMillis) {
            this.task = runnable;
            this.delayMillis = delayMillis;
        }

        /**
         * Equality ignores the delay, so removeCallbacks can find an entry of any posting kind
         * with a probe built from the runnable alone.
         */
        public boolean equals(Object obj) {
            return (obj instanceof PendingTask) && this.task.equals(((PendingTask) obj).task);
        }
    }

    /**
     * Entries are replayed in insertion order, and a delayed entry's delay counts from this
     * replay, not from when it was queued.
     */
    public void onReady(HandlerThread handlerThread) {
        synchronized (this.pendingTasks) {
            this.handler = new Handler(handlerThread.getLooper());
            for (PendingTask pendingTask : this.pendingTasks) {
                if (pendingTask.delayMillis == -1) {
                    this.handler.post(pendingTask.task);
                } else if (pendingTask.delayMillis == -2) {
                    this.handler.postAtFrontOfQueue(pendingTask.task);
                } else {
                    this.handler.postDelayed(pendingTask.task, pendingTask.delayMillis);
                }
            }
            this.pendingTasks.clear();
        }
    }

    public void post(@NonNull Runnable runnable) {
        if (this.handler != null) {
            this.handler.post(runnable);
        } else {
            synchronized (this.pendingTasks) {
                if (this.handler == null) {
                    this.pendingTasks.add(new PendingTask(runnable));
                    return;
                }
            }
            // Reached when the Handler was set between the unlocked check and taking the lock; the
            // recursive call then takes the direct branch.
            post(runnable);
        }
    }

    public void postDelayed(@NonNull Runnable runnable, long delayMillis) {
        if (this.handler != null) {
            this.handler.postDelayed(runnable, delayMillis);
        } else {
            synchronized (this.pendingTasks) {
                if (this.handler == null) {
                    this.pendingTasks.add(new PendingTask(runnable, delayMillis));
                    return;
                }
            }
            postDelayed(runnable, delayMillis);
        }
    }

    public void postAtFrontOfQueue(@NonNull Runnable runnable) {
        if (this.handler != null) {
            this.handler.postAtFrontOfQueue(runnable);
        } else {
            synchronized (this.pendingTasks) {
                if (this.handler == null) {
                    this.pendingTasks.add(new PendingTask(runnable, -2));
                    return;
                }
            }
            postAtFrontOfQueue(runnable);
        }
    }

    public void removeCallbacks(@NonNull Runnable runnable) {
        synchronized (this.pendingTasks) {
            if (this.handler != null) {
                this.handler.removeCallbacks(runnable);
            }
            try {
                // Entries match by runnable through PendingTask.equals, and LinkedList.remove
                // drops only the first match, so a runnable queued twice keeps one pending copy.
                this.pendingTasks.remove(new PendingTask(runnable));
            } catch (Exception e) {
            }
        }
    }
}
