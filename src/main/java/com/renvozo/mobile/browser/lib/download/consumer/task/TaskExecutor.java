/*
 * Provides one process-wide thread pool, created lazily on the first getInstance call, that runs
 * submitted Runnables in the background.
 */
package com.renvozo.mobile.browser.lib.download.consumer.task;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a shared fixed-size thread pool.
 */
public class TaskExecutor {

    private ExecutorService executor;

    private static final int KEEP_ALIVE_SECONDS = 60;
    private static final String THREAD_NAME = "ThreadPoolWorker";

    /**
     * The holder class is loaded, and the pool built, only when getInstance first reads INSTANCE.
     * Class initialization makes this thread-safe without locking.
     */
    private static final class InstanceHolder {
        private static final TaskExecutor INSTANCE = new TaskExecutor();
    }

    private TaskExecutor() {
        // For example, 4 available processors give 9 threads.
        int poolSize = 2 * Runtime.getRuntime().availableProcessors() + 1;
        // Core and maximum sizes are equal and the queue is unbounded, so at most poolSize tasks
        // run at once and the rest wait in order. The keep-alive time never removes threads, since
        // none exceed the core size.
        executor = new ThreadPoolExecutor(poolSize, poolSize, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        // Every worker gets the same name, so threads from this pool cannot be
                        // told apart by name.
                        return new Thread(r, THREAD_NAME);
                    }
                },
                new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * A null runnable is ignored instead of reaching the pool.
     */
    public void execute(Runnable runnable){
        if(null != runnable){
            executor.execute(runnable);
        }
    }

    public static TaskExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

}
