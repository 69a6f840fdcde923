/*
 * Runs ad load sessions on two thread pools from MtbExecutors, one for normal loads and one for
 * prefetches, and keeps the latest Future per position id in two SparseArrays so a task can be
 * cancelled or checked later. A new load for a position cancels the one still recorded for it. A
 * new prefetch is dropped if the recorded one is still running. shutDown2 cancels everything
 * recorded in both maps and empties them.
 */
package com.renvozo.business.ads.core.session;

import android.util.SparseArray;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.util.pool.MtbExecutors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 广告请求会话池
 */

public class AdLoader2 {
    public static final String TAG = "AdSessionPool";
    public static final boolean DEBUG = LogUtils.enabled;

    /*
     * 用于拉取请求的线程池
     */
    private static final ExecutorService loadExecutor = MtbExecutors.newLoadExecutor();
    // Future用于控制任务取消
    private static final SparseArray<Future<?>> loadFutures = new SparseArray<>();

    /*
     * 用于预拉取请求的线程池
     */
    private static final ExecutorService prefetchExecutor = MtbExecutors.newPrefetchExecutor();
    // Future用于控制任务取消
    private static final SparseArray<Future<?>> prefetchFutures = new SparseArray<>();

    public static void startLoad(int positionId, AdLoadSession adLoadSession) {
        if (DEBUG) LogUtils.debug(TAG, "runLoad " + " position: " + positionId);

        // 之前有在执行，则取消
        Future future = loadFutures.get(positionId);
        if (future != null) {
            loadFutures.delete(positionId);
            // cancel(true) interrupts the session if it is running, and the removed entry is
            // replaced below; for example, two startLoad calls for position 7 leave only the
            // second task live.
            future.cancel(true);
            if (DEBUG) LogUtils.debug(TAG, "runLoad " + " position: " + positionId + " delete =" + future);
        }

        future = loadExecutor.submit(adLoadSession);
        if (DEBUG) LogUtils.debug(TAG, "runLoad " + " position: " + positionId + " put f=" + future);
        loadFutures.put(positionId, future);
    }

    public static void cancelLoad(int positionId) {
        if (DEBUG) LogUtils.debug(TAG, "cancelLoad " + " position: " + positionId);

        // 之前有在执行，则取消
        Future future = loadFutures.get(positionId);
        if (future != null) {
            loadFutures.delete(positionId);
            future.cancel(true);
            if (DEBUG) LogUtils.debug(TAG, "cancelLoad " + " position: " + positionId + " delete =" + future);
        }
    }

    public static boolean isLoadDone(int positionId) {
        if (DEBUG) LogUtils.debug(TAG, "hasDone " + " position: [" + positionId + "]");
        Future future = loadFutures.get(positionId);
        // True when no task is recorded for the position or when the recorded task is done, which
        // includes one that was cancelled.
        return future == null || future.isDone();
    }

    public static void startPrefetch(int positionId, AdLoadSession adLoadSession) {
        if (DEBUG) LogUtils.debug(TAG, "runPrefetch " + " position: " + positionId);

        Future future = prefetchFutures.get(positionId);
        // A prefetch that is still running for the position is kept and this session is not
        // submitted, so repeated prefetch requests do not pile up.
        if (future == null || future.isDone() || future.isCancelled()) {
            // 之前没执行过/执行完成/执行取消了，则执行
            future = prefetchExecutor.submit(adLoadSession);
            prefetchFutures.put(positionId, future);
            if (DEBUG) LogUtils.debug(TAG, "runPrefetch " + " position: " + positionId + " put f=" + future);
        }
    }

    public static void cancelPrefetch(int positionId) {
        if (DEBUG) LogUtils.debug(TAG, "cancelPrefetch " + " position: " + positionId);

        // 之前有在执行，则取消
        Future future = prefetchFutures.get(positionId);
        if (future != null) {
            prefetchFutures.delete(positionId);
            future.cancel(true);
            if (DEBUG) LogUtils.debug(TAG, "cancelPrefetch " + " position: " + positionId + " delete =" + future);
        }
    }

    /**
     * 取消所有记录的任务
     * <p>
     * 1. 取消加载广告任务；2. 取消预拉取广告任务
     */
    public static void shutDown2() {
        if (DEBUG) LogUtils.debug(TAG, "shutDown() called");

        for (int i = 0; i < loadFutures.size(); ++i) {
            if (loadFutures.valueAt(i) != null) {
                loadFutures.valueAt(i).cancel(true);
            }
        }
        loadFutures.clear();

        for (int i = 0; i < prefetchFutures.size(); ++i) {
            if (prefetchFutures.valueAt(i) != null) {
                prefetchFutures.valueAt(i).cancel(true);
            }
        }
        prefetchFutures.clear();
    }

}
