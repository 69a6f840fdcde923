/*
 * Each constant carries out one AsyncPool command on static state that all three share: the pool
 * threadPool and the futures map, keyed by tag plus runnable hashCode. Execute rebuilds the pool
 * if it is no longer alive, submits the task, drops finished futures and records the new one.
 * Cancel interrupts and removes every future whose key starts with the tag. Shutdown calls
 * shutdownNow, and the next Execute builds a fresh pool.
 */
package com.renvozo.business.ads.util.pool;

import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.StringUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 数据调度中心状态
 *
 */
enum PoolState {


    Execute {
        @Override
        public void process(PoolParameters parameters) {
            if (DEBUG) {
                LogUtils.info(TAG, "Execute process, parameters : " + parameters);
            }
            if (parameters != null) {
                if (DEBUG) {
                    LogUtils.info(TAG, "Execute process, parameters.getTag : " + parameters.getTag());
                }
                if (!TextUtils.isEmpty(parameters.getTag()) &&
                        parameters.getRunnable() != null) {
                    // 新建线程池
                    Runnable runnable = parameters.getRunnable();
                    Future future;
                    // Shutdown takes the same class lock, so replacing the pool and submitting
                    // cannot interleave with shutdownNow.
                    synchronized (PoolState.class) {
                        if (!MtbExecutors.isAlive(threadPool)) {
                            threadPool = MtbExecutors.newOtherExecutor();
                        }
                        future = threadPool.submit(runnable);
                    }
                    removeDone();
                    if (DEBUG) {
                        LogUtils.info(TAG, "Execute process, FUTURES : " + futures);
                    }
                    // The key is tag plus hash: tag "feed" with hash 12345 gives "feed12345".
                    // Submitting the same tag and runnable again before the first finishes
                    // overwrites the earlier entry.
                    if (!futures.containsValue(future)) {
                        synchronized (this) {
                            futures.put(parameters.getTag() + runnable.hashCode(), future);
                        }
                    }
                }

            }
        }
    },

    Cancel {
        @Override
        public void process(PoolParameters parameters) {
            if (DEBUG) {
                LogUtils.info(TAG, "Cancel process, parameters : " + parameters + "\n" +
                        "mThreadPool : " + threadPool);
            }
            // Matching is by prefix, so tag "ad" also cancels entries filed under "ad_banner". It
            // relies on AsyncPool.cancel, which always passes parameters.
            if (MtbExecutors.isAlive(threadPool) && !TextUtils.isEmpty(parameters.getTag())) {
                synchronized (this) {
                    cancelMatching(parameters, futures.entrySet());
                }
            }
        }
    },

    Shutdown {
        @Override
        public void process(PoolParameters parameters) {
            if (DEBUG) {
                LogUtils.info(TAG, "Shutdown process, parameters : " + parameters + "\n" +
                        "mThreadPool : " + threadPool);
            }
            // shutdownNow interrupts running tasks and drops queued ones; their entries stay in
            // futures until removeDone finds them done.
            if (MtbExecutors.isAlive(threadPool)) {
                synchronized (PoolState.class) {
                    threadPool.shutdownNow();
                }
            }
        }
    };

    private static final String TAG = "PoolState";

    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * Created when the class loads; Execute replaces it once it is no longer alive.
     */
    static ThreadPoolExecutor threadPool = MtbExecutors.newOtherExecutor();

    /**
     * Entries are removed by Cancel, and by Execute once their tasks finish.
     */
    static final Map<String, Future> futures = new ConcurrentHashMap<>();

    abstract void process(PoolParameters parameters);

    /**
     * Removing through the values iterator also removes the entry from the ConcurrentHashMap.
     */
    private static void removeDone() {
        Iterator<Future> iterator = futures.values().iterator();
        while (iterator.hasNext()) {
            Future future = iterator.next();
            if (future == null || future.isDone()) {
                iterator.remove();
            }
        }
    }

    private static void cancelMatching(PoolParameters parameters, Set<Map.Entry<String, Future>> set) {
        if (parameters != null && set != null && !set.isEmpty()) {
            Iterator<Map.Entry<String, Future>> iterator = set.iterator();
            while (iterator.hasNext()) {
                cancelEntry(parameters, iterator);
            }
        }
    }

    private static void cancelEntry(PoolParameters parameters, Iterator<Map.Entry<String, Future>> iterator) {
        if (parameters != null && iterator != null) {
            // Each call moves the iterator forward by exactly one entry, which keeps the hasNext
            // loop in cancelMatching in step.
            Map.Entry<String, Future> entry = iterator.next();
            if (StringUtils.startsWith(entry.getKey(), parameters.getTag())) {
                Future future = entry.getValue();
                if (future != null) {
                    // cancel(true) interrupts the task if it is running and stops it from starting
                    // if it is still queued.
                    future.cancel(true);
                }
                iterator.remove();
            }
        }
    }
}
