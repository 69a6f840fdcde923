/*
 * Queues material downloads on the base DownloadQueue, lets one request per URL reach the network,
 * and passes each result on to the listeners of duplicate requests. enqueue runs tryStartDownload,
 * which finishes a request at once when no download is needed and otherwise records its URL in
 * requestUrls; later requests for a recorded URL wait in pendingRequests. The base queue's onOut
 * callbacks lead to onDownloaded, onDownloadSuccess or onDownloadException. These call
 * finishRequest or finishWithError to notify the original listener, then dispatchToRequest to
 * notify and drop the matching duplicates and free the URL. Both sets are changed while holding
 * this queue's monitor.
 */
package com.renvozo.business.ads.core.data.net.a;

import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.cache.disk.FileCache;
import com.renvozo.business.ads.core.util.NetworkUtils;
import com.renvozo.grace.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;

/**
 * A request dispatch queue with a thread pool of dispatchers.
 * Calling {@link #enqueue} will place the given Request into the queue.
 */
final class MaterialDownloadQueue extends DownloadQueue {
    private static final long serialVersionUID = 7649701543557432512L;
    private static final String TAG = "MtbMaterialDownloadQueue";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * URLs of requests handed to the base queue and not yet finished or removed. While a URL is in
     * this set, tryStartDownload parks further requests for it instead of queueing them.
     */
    private final Set<String> requestUrls;
    /**
     * Duplicate requests waiting on a URL already in requestUrls. Only requests with a listener
     * are kept here, which is why the notify callbacks call getListener() without a null check.
     */
    private final Set<DownloadRequest> pendingRequests = new HashSet<>();

    /**
     * 创建指定线程数的下载队列对象。
     *
     * @param threadPoolSize 要开启的线程数。
     */
    MaterialDownloadQueue(final int threadPoolSize) {
        super(threadPoolSize);
        // Sized to twice the thread count, e.g. 8 for the 4 threads MaterialDownloader uses.
        requestUrls = new HashSet<>(threadPoolSize << 1);
    }

    /**
     * 将指定的URL加入到请求下载队列中，同时调用相关方法更新状态集合。
     *
     * @param request the request to have the network dispatch it.
     */
    public synchronized void enqueue(final DownloadRequest request) {
        // The URL is recorded only when tryStartDownload returns false, meaning a real download is
        // needed. The request goes to the base queue together with the local path that
        // tryStartDownload set.
        if (!tryStartDownload(request)) {
            requestUrls.add(request.getUrl());
            super.addRequest(request, request.getLocalPath());
        }
    }

    /**
     * Remove the specific {@link DownloadRequest} from the requestUrls.
     */
    @Override
    public synchronized void removeRequest(HttpRequest request) {
        super.removeRequest(request);
        if (request != null) {
            // Frees the URL so a later enqueue of it starts a new download rather than waiting as
            // a duplicate.
            requestUrls.remove(request.getUrl());
        }
    }

    /**
     * 清除请求队列。
     */
    @Override
    public synchronized void clearQueue() {
        super.clearQueue();
        requestUrls.clear();
    }

    @Override
    public void onOutException(HttpRequest httpRequest, int returnCode, Exception exp) {
        if (httpRequest != null) {
            logRequest(httpRequest, "[onOutException] requestUrl = ", "; exception = " + (exp.getMessage() != null ? exp.getMessage() : ""));
            onDownloadException(httpRequest, returnCode, exp);
        }
    }

    @Override
    public void onOutWriteStart(HttpRequest httpRequest, long size, long completeSize) {
        if (httpRequest != null) {
            // 要下载的文件已经下载在缓存目录中，直接输出即可
            logRequest(httpRequest, "[onOutWriteStart] start = ");
            // The request is finished here, through onDownloaded, only when the material is
            // already cached; otherwise this callback only logs.
            if (isCached(httpRequest)) {
                onDownloaded(httpRequest);
            }
        }
    }

    @Override
    public void onOutWrite(HttpRequest httpRequest, long size, long completeSize, long speed) {
        if (httpRequest != null) {
            logRequest(httpRequest, "[onOutWrite] downloading = ");
        }
    }

    @Override
    public void onOutWriteFinish(HttpRequest httpRequest, long size, long completeSize, long speed) {
        if (httpRequest != null) {
            logRequest(httpRequest, "[onOutWriteFinish] finish = ");
            onDownloadSuccess(httpRequest);
        }
    }

    /**
     * 若当前URL请求对象已经下载至SD卡中，则直接通知结果或使用当前请求发起下载
     *
     * @param httpRequest 列表中请求对象
     * @return false 发起下载，true在下载列表重复请求中标记对应索引为已下载，后续通知请求已下载成功
     */
    private boolean tryStartDownload(DownloadRequest httpRequest) {
        // A null request counts as handled, so enqueue queues nothing.
        if (httpRequest == null) {
            return true;
        }
        // Duplicate URL: the request is not queued. With a listener it is parked until the first
        // download for the URL finishes; without one it is dropped with no callback.
        if (requestUrls.contains(httpRequest.getUrl())) {
            if (httpRequest.getListener() != null) {
                pendingRequests.add(httpRequest);
            }
            return true;
        } else if (httpRequest.isPreload() && !NetworkUtils.isPreloadSupported()) {
            return true;
        } else {
            // 如果还未下载，那么需要判断SD卡中是否存在：正在下载/已经下载的文件，需要先获取对应的SD卡中的下载文件路径，得到临时下载目录的路径后，才能将请求加入下载队列，等待下载
            String filePath = FileCache.getDownloadingFilePath(httpRequest.getUrl());
            if (TextUtils.isEmpty(filePath)) {
                // Without a temporary path there is nowhere to write, so the request fails with
                // code -1000 and any parked duplicates get the same error.
                finishWithError(httpRequest, -1000, new Exception("the tmp download file path is empty!"));
                return true;
            } else {
                // The path is set before the cache check so that enqueue can pass it to the base
                // queue.
                httpRequest.setLocalPath(filePath);
                // Already cached: listeners are told of success at once and no download is queued.
                if (isCached(httpRequest)) {
                    finishRequest(httpRequest);
                    return true;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[PreloadTest] isPreload = " + httpRequest.isPreload() + ", " + httpRequest.getUrl() + " begin to download right now");
                }
            }
        }
        // false tells enqueue to record the URL and queue the request.
        return false;
    }

    private static boolean isCached(HttpRequest httpRequest) {
        return httpRequest != null && AdDataManager2.MaterialCacheHelper.isFileCached(httpRequest.getUrl());
    }

    /**
     * Called for each pending duplicate that matches the finished URL.
     */
    private interface ResultListener {
        void onRequestFound(DownloadRequest request);
    }

    /**
     * Success for duplicates passes 0 as the second argument, like DownloadRequest.notifySuccess.
     */
    private void notifyCompleted(final HttpRequest httpRequest) {
        dispatchToRequest(httpRequest, new ResultListener() {
            @Override
            public void onRequestFound(DownloadRequest request) {
                request.getListener().onComplete(request.getUrl(), 0);
            }
        });
    }

    private void notifyErrorListeners(final HttpRequest httpRequest,
            final int returnCode, final Exception exp) {

        dispatchToRequest(httpRequest, new ResultListener() {
            @Override
            public void onRequestFound(DownloadRequest request) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[download][onRepeatRequestsErrorListener] doListener url = " + request.getUrl());
                }

                // Here a null exception or null message is reported as an empty string, whereas
                // finishWithError gives the original listener "download Exception!" when the
                // exception itself is null.
                String exception = "";
                if (exp != null) {
                    exception = exp.getMessage() != null ? exp.getMessage() : "";
                }
                request.getListener().onError(returnCode, exception);
            }
        });
    }

    private void dispatchToRequest(HttpRequest httpRequest, ResultListener resultListener) {
        if (httpRequest == null || resultListener == null) {
            return;
        }

        // Matches are collected first and removed from the set before any listener runs, so
        // pendingRequests is not changed while it is iterated and each duplicate is notified once.
        List<DownloadRequest> downloadRequests = new ArrayList<>();
        // The URL match ignores case. Every pending request for the URL is notified.
        for (DownloadRequest request : pendingRequests) {
            if (request.getUrl().equalsIgnoreCase(httpRequest.getUrl())) {
                downloadRequests.add(request);
            }
        }

        pendingRequests.removeAll(downloadRequests);
        for (DownloadRequest request : downloadRequests) {
            resultListener.onRequestFound(request);
        }

        // Removing the URL (exact case) lets later requests for it start a fresh download.
        if (requestUrls != null) {
            requestUrls.remove(httpRequest.getUrl());
        }
    }

    /**
     * Builds "<methodName> = <url>" followed by each extra string; e.g. "[onOutWrite] downloading
     * = " gives "[onOutWrite] downloading =  = " plus the URL. Nothing is logged when DEBUG is off
     * or the URL or method name is empty, and formatting errors are logged instead of thrown.
     */
    private static void logRequest(HttpRequest httpRequest, String methodName, String... strings) {
        if (DEBUG && httpRequest != null && !TextUtils.isEmpty(httpRequest.getUrl()) && !TextUtils.isEmpty(methodName)) {
            try {
                String log = String.format(Locale.getDefault(), "%s = %s", methodName, httpRequest.getUrl());
                StringBuilder sb = new StringBuilder();
                sb.append(log);
                if (strings != null) {
                    for (String string : strings) {
                        sb.append(string);
                    }
                }
                if (DEBUG) {
                    LogUtils.d(TAG, sb.toString());
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * 下载的时候出现错误
     */
    private void onDownloadException(HttpRequest request, int returnCode, Exception e) {
        if (DEBUG) {
            LogUtils.d(TAG, "[download][downLoadException]   url = " + request.getUrl());
        }
        synchronized (this) {
            // The downloading file for the URL is deleted before listeners hear of the failure.
            FileCache.deleteDownloadingFile(request.getUrl());
            finishWithError(request, returnCode, e);
        }
    }

    /**
     * 下载完成
     */
    private void onDownloaded(HttpRequest request) {
        if (DEBUG) {
            LogUtils.d(TAG, "[downLoaded]   url = " + request.getUrl());
        }
        synchronized (this) {
            finishRequest(request);
            // 移除下载记录（从下载队列）
            request.release();
            // Through the override above, this also drops the URL from requestUrls.
            removeRequest(request);
        }
    }

    /**
     * 下载成功
     */
    private void onDownloadSuccess(HttpRequest request) {
        if (DEBUG) {
            LogUtils.d(TAG, "[downLoadSuccess]   url = " + request.getUrl());
        }
        synchronized (this) {
            // The cache is refreshed for the URL before finishRequest, so the update is done
            // before any listener is called.
            FileCache.refreshCache(request.getUrl());
            finishRequest(request);
            // 移除下载记录（从下载队列）
            removeRequest(request);
        }
    }

    private void finishRequest(HttpRequest request) {
        if (request instanceof DownloadRequest) {
            DownloadRequest request_ = (DownloadRequest) request;
            // Preload requests never reach their own listener; duplicates parked in
            // pendingRequests are still notified by notifyCompleted below.
            if (!request_.isPreload()) {
                ((DownloadRequest) request).notifySuccess();
                ((DownloadRequest) request).clearListener();
            }
            request.release();
        }
        // Runs for every request type, so parked duplicates are notified and the URL is freed even
        // when request is not a DownloadRequest.
        notifyCompleted(request);
    }

    private void finishWithError(HttpRequest request, int returnCode, Exception e) {
        if (request instanceof DownloadRequest) {
            DownloadRequest request_ = (DownloadRequest) request;
            if (!request_.isPreload()) {
                // Example: a null exception gives "download Exception!", and an exception without
                // a message gives an empty string.
                String exception = "download Exception!";
                if (e != null) {
                    exception = e.getMessage() != null ? e.getMessage() : "";
                }
                ((DownloadRequest) request).notifyFailure(returnCode, exception);
                ((DownloadRequest) request).clearListener();
            }
            request.release();
        }
        notifyErrorListeners(request, returnCode, e);
    }

    /**
     * Removes every preload request still in the base queue and leaves the others; entries that
     * are not DownloadRequest instances are skipped.
     */
    void flushPending() {
        for (HttpRequest request : (Queue<HttpRequest>) getQueue()) {
            dispatchIfReady(request);
        }
    }

    private void dispatchIfReady(HttpRequest request) {
        if (request != null && request instanceof DownloadRequest) {
            DownloadRequest request_ = (DownloadRequest) request;
            if (request_.isPreload()) {
                removeRequest(request_);
            }
        }
    }
}
