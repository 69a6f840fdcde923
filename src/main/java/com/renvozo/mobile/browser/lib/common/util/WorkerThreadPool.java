/*
 * Process-wide fixed-size thread pool for background tasks, built lazily through a holder class on
 * the first getInstance call.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkerThreadPool {
    private ExecutorService executor;
    private static final int keepAliveSeconds = 60;
    private static final String threadNamePrefix = "ThreadPoolWorker";

    private WorkerThreadPool(){
        int numCores = Runtime.getRuntime().availableProcessors();
        // Pool size is twice the core count plus one; for example, 4 cores give 9 threads. Core
        // and maximum sizes are equal, so the keep-alive does not retire core threads.
        int numThreads = numCores * 2 + 1;

        // The queue is unbounded, so tasks beyond the busy threads wait in line instead of being
        // rejected.
        executor = new ThreadPoolExecutor(
                numThreads, numThreads, keepAliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(@NonNull Runnable runnable){
                        return new Thread(runnable, threadNamePrefix);
                    }
        }, new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * Null tasks are dropped instead of being passed to the executor.
     */
    public void execute(Runnable task){
        if(task != null){
            executor.execute(task);
        }
    }

    public static WorkerThreadPool getInstance(){
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder{
        private static final WorkerThreadPool instance = new WorkerThreadPool();
    }
}
