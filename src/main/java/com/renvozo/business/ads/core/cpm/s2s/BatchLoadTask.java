/*
 * Merges the per-file callbacks of one batch material download into a single success or failure
 * for a BatchDownloadListener. Each onComplete counts toward the expected total, and once the
 * count reaches it the result depends on whether any onError arrived. The first onError also
 * reports a failure at once, and hasError stops later errors from repeating that. Results are
 * posted to the main thread, and the listener is held through a SoftReference, so nothing is
 * delivered once it has been reclaimed.
 */
package com.renvozo.business.ads.core.cpm.s2s;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.net.a.BatchDownloadListener;
import com.renvozo.business.ads.core.data.net.download.MaterialDownloadListener;

import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;

/**
 * 负责批量下载的合批的回调
 */

public class BatchLoadTask implements MaterialDownloadListener {
    private static final String TAG = "BatchLoadTask";
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * 总任务数
     */
    private final int total;

    /**
     * 回调接口
     */
    private final SoftReference<BatchDownloadListener> callbackRef;

    /**
     * Bound to the main looper, so the listener callbacks run on the UI thread whatever thread the
     * downloads report from.
     */
    private final Handler handler;

    /**
     * 当前已完成的task数量
     */
    private int completedCount = 0;

    private String logPrefix;
    private boolean hasError;
    /**
     * 是否来源于材料库的广告
     */
    private boolean fromMaterial;

    /**
     * Set by any onError and read when the last completion arrives; hasError separately guards the
     * immediate report made in onError.
     */
    private boolean failed;

    public BatchLoadTask(BatchDownloadListener callback, int count, String logPrefix) {
        this.callbackRef = new SoftReference<>(callback);
        this.total = count;
        this.logPrefix = logPrefix;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onError(final int errorCode, final CharSequence errorMsg) {
        failed = true;
        if (DEBUG) {
            LogUtils.d(TAG, "[downloadMaterial] onError() called with: errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
        }

        if (!hasError) { // 有错误时最多只回调回调一次错误
            notifyFailure(errorCode, System.currentTimeMillis());
            hasError = true;
        }
    }

    @Override
    public void onStart(String url) {
        if (DEBUG) {
            LogUtils.d(TAG, "[downloadMaterial] onStart() url = " + url);
        }
    }

    @Override
    public void onComplete(String url, int sourceFromCache) {
        completedCount++;
        // Once any completed file reports sourceFromCache 0 this stays true; for example, sources
        // 1, 1, 0 give true, which reaches the listener as realLoad false.
        fromMaterial |= sourceFromCache == 0;
        if (DEBUG) {
            LogUtils.d(TAG, logPrefix + "[downloadMaterial] onComplete url = [" + url + "], 来源于mLoadMaterial = " + fromMaterial + " sourceFromCache = [" + sourceFromCache + "], i = [" + completedCount + "], total = [" + total + "] isFailed=" + failed );
        }
        // Uses equality, so the batch result fires exactly when the count reaches total: with
        // total 3 it fires on the third onComplete, and never if fewer completions arrive.
        if (completedCount == total) {
            // The value passed on as costTime is this wall-clock timestamp in milliseconds, not a
            // duration.
            final long now = System.currentTimeMillis();
            if (!failed) {
                notifySuccess(!fromMaterial, now);
            } else {
                notifyFailure(HttpURLConnection.HTTP_OK, now);
            }
        }
    }

    public void release() {

    }

    // 回调下载成功
    private void notifySuccess(final boolean realLoad, final long costTime) {
        // The reference is checked here to skip posting when the listener is already gone, and
        // again inside the runnable because it may be reclaimed before the post runs.
        if (callbackRef.get() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BatchDownloadListener batchDownloadListener = callbackRef.get();
                    if (batchDownloadListener != null) {
                        batchDownloadListener.onSuccess(realLoad, costTime);
                    }
                }
            });
        }
    }

    // 回调下载失败
    private void notifyFailure(final int reason, final long costTime) {
        if (callbackRef.get() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BatchDownloadListener batchDownloadListener = callbackRef.get();
                    if (batchDownloadListener != null) {
                        batchDownloadListener.onFailure(reason, costTime);
                    }
                }
            });
        }
    }
}
