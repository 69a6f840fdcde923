/*
 * Single entry point for material downloads: a singleton that owns one MaterialDownloadQueue with
 * 4 threads. downloadMaterial and downloadMaterials check their input and report empty input to
 * the listener with code -200. They then build a DownloadRequest per URL through startDownload and
 * start the queue. clear empties the queue, and retryPending removes its preload requests.
 */
package com.renvozo.business.ads.core.data.net.a;

import android.text.TextUtils;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.net.download.MaterialDownloadListener;

import java.io.ObjectStreamException;
import java.util.List;

public class MaterialDownloader {
    private static final String TAG = "MtbMaterialDownloader";
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final int MAX_THREADS = 4;
    
    private final MaterialDownloadQueue queue;

    private MaterialDownloader() {
        super();

        queue = new MaterialDownloadQueue(MAX_THREADS);
    }

    private Object readResolve() throws ObjectStreamException {
        return MaterialDownloader.getInstance();
    }

    /**
     * 获取单例对象。
     *
     * @return MaterialDownloader 实例对象
     */
    public static MaterialDownloader getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    /**
     * 静态内部类，实现单例对象。
     */
    private static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, at the first getInstance call; JVM class
         * initialization makes this happen once.
         */
        private static MaterialDownloader INSTANCE = new MaterialDownloader();
    }

    /**
     * 添加下载url。
     *
     * @param url       下载url
     * @param isPreload 是否预加载
     * @param listener  下载监听
     */
    public void downloadMaterial(final String url, final boolean isPreload, final MaterialDownloadListener listener) {
        if (DEBUG) {
            LogUtils.d(TAG, "[downloadMaterial] download url :" + url + " isPreload：" + isPreload);
        }
        if (TextUtils.isEmpty(url)) {
            if (DEBUG) {
                LogUtils.i(TAG, "[downloadMaterial] : url is null!");
            }
            if (listener != null) {
                listener.onError(-200, "url is empty!");
            }
            return;
        }
        startDownload(url, isPreload, listener);
        queue.start();
    }

    /**
     * 添加下载urls。
     *
     * @param urls      下载url集合
     * @param isPreload 是否预加载
     * @param listener  下载监听
     */
    public void downloadMaterials(final List<String> urls, final boolean isPreload, final MaterialDownloadListener listener) {
        if (CollectionUtils.isEmpty(urls)) {
            if (DEBUG) {
                LogUtils.d(TAG, "[downloadMaterial] : list is empty!");
            }
            if (listener != null) {
                listener.onError(-200, "urls is empty!");
            }
            return;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[downloadMaterial] : list = " + CollectionUtils
                    .listToString(urls));
        }
        // Empty entries are skipped without a callback, and cached URLs get onComplete with 1
        // without being queued. The same listener thus receives a separate callback for each URL.
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                if (AdDataManager2.MaterialCacheHelper.isFileCached(url)) {
                    if (listener != null) {
                        listener.onComplete(url, 1);
                    }
                } else {
                    startDownload(url, isPreload, listener);
                }
            }
        }
        // The queue is started once, after all requests are enqueued.
        queue.start();
    }

    private void startDownload(final String url, final boolean isPreload, final MaterialDownloadListener listener) {
        // onStart comes before validation, so a listener may get onStart followed directly by
        // onError.
        if (listener != null) {
            listener.onStart(url);
        }
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(-200, "url is empty!");
            }
            return;
        }
        // 将要下载的 请求加入下载队列
        DownloadRequest request = new DownloadRequest(isPreload, listener);
        try {
            // A malformed URL makes setUrl throw; the failure is reported as -1001 and nothing is
            // queued.
            request.setUrl(url);
        } catch (RuntimeException e) {
            LogUtils.e(e);
            if (listener != null) {
                listener.onError(-1001, "url is error!");
            }
            return;
        }
        // The queue decides whether a download really starts: duplicates, unsupported preloads and
        // cached files are handled there.
        queue.enqueue(request);
    }

    
    /**
     * 关闭下载请求队列。
     */
    private void cancelQueue() {
        queue.clearQueue();
    }
    
    /**
     * 取消请求队列。
     */
    public void clear() {
        cancelQueue();
    }

    /**
     * 从下载队列中移除预加载请求。
     */
    public void retryPending() {
        queue.flushPending();
    }
}
