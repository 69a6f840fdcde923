/*
 * Shares one scheduled thread pool among tasks that each hold at most one pending job.
 * ScheduledTask.schedule cancels its previous job before queueing the next, either at once or
 * after a delay in milliseconds. cancel interrupts a job that is still pending.
 */
package com.renvozo.mobile.browser.module.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class TaskScheduler {
    private final ScheduledExecutorService executor;
    
    @NonNull
    static TaskScheduler create(int count) {
        return new TaskScheduler(count);
    }
    
    private TaskScheduler(int count) {
        int processorCount = Runtime.getRuntime().availableProcessors();
        // Threads = min(count, processors); for example, count 1 on an 8-core device gives 1.
        executor = Executors.newScheduledThreadPool(count > processorCount ? processorCount : count);
    }
    
    public ScheduledTask createTask() {
        return new ScheduledTask(executor);
    }
    
    public void shutdown() {
        executor.shutdown();
    }
    
    static class ScheduledTask {
        
        private Future<?> future;
        private final ScheduledExecutorService executor;
        
        ScheduledTask(ScheduledExecutorService executor) {
            this.executor = executor;
        }
        
        @Nullable
        public Future<?> schedule(Runnable runnable, long delay) {
            // After shutdown nothing is queued and null is returned.
            if (executor.isShutdown() || executor.isTerminated()) {
                return null;
            }
            cancel();
            // Zero or negative delays run as soon as a pool thread is free.
            if (delay <= 0) {
                future = executor.submit(runnable);
            } else {
                future = executor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
            }
            return future;
        }
        
        public void cancel() {
            if (isPending()) {
                // Interrupts the job if it is already running.
                future.cancel(true);
                future = null;
            }
        }
        
        private boolean isPending() {
            return future != null && !future.isCancelled() && !future.isDone();
        }
    }
    
}
