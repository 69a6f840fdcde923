/*
 * Base for HTTP tasks: it holds the method and the relative path, turns the path into a full URL
 * with the configured host, and leaves the transport to subclasses. start runs the request on the
 * calling worker thread through sendGet, while enqueue hands it to requestAsync. Subclasses also
 * supply request parameters through buildParams and getParams2.
 */
package com.renvozo.business.ads.core.data.net.task;

import android.content.Context;
import android.os.NetworkOnMainThreadException;
import android.os.Process;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.StringUtils;
import com.renvozo.business.ads.common.ThreadUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.grace.http.HttpConfig;
import com.renvozo.grace.http.base.HttpCallback;

import java.util.Map;

/**
 * 网络请求的基类
 *
 * @param <T> 泛型参数
 */
abstract class BaseTask<T> {

    private static final String TAG = "MtbHttpBaseTask";
    protected static final boolean DEBUG = LogUtils.isEnabled;

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    /**
     * Captured once when the task object is constructed, not at request time.
     */
    protected final Context context = GlobalAdConfig.getApplication();

    protected final String method;
    protected final String url;

    protected BaseTask(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /**
     * 获取请求的绝对路径
     *
     * @param url 请求路径
     * @return String
     */
    protected String buildUrl(String url) {
        String host = GlobalAdConfig.getHost();
        if (!StringUtils.startsWith(url, host)) {
            url = host + url;
        }
        return url;
    }

    /**
     * 执行请求
     * 注意：不能执行在主线程中
     */
    public final void execute() {
        start(null);
    }


    /**
     * 执行请求
     * 注意：不能执行在主线程中
     *
     * @param callback 回调
     */
    public final void start(HttpCallback callback) {
        // Throws on the main thread, so start must be called from a worker thread.
        if (ThreadUtils.isMainThread()) {
            throw new NetworkOnMainThreadException();
        }
        // Lowers the priority of the calling thread itself, and it stays lowered after the request
        // returns.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        String relUrl = buildUrl(url);
        if (DEBUG) {
            LogUtils.d(TAG, "api url: " + relUrl);
        }
        // sendGet is used for every method, including POST; NetRequest picks GET or POST from the
        // method string.
        this.sendGet(method, relUrl, callback);
    }

    /**
     * 执行异步请求
     */
    public void executeAsync() {
        enqueue(null);
    }

    /**
     * 执行异步请求
     */
    public final void enqueue(HttpCallback callback) {
        // No main-thread check or priority change is done on this path.
        String relUrl = buildUrl(url);
        if (DEBUG) {
            LogUtils.d(TAG, "api url: " + relUrl);
        }
        this.requestAsync(method, relUrl, callback);
    }

    /**
     * 构建请求参数
     *
     * @return 请求参数
     */
    protected abstract Map<String, String> buildParams();

    protected abstract void onResult(T abstractResult);

    protected abstract void sendGet(String method, String url, HttpCallback callback);

    protected abstract void sendGetWithOptions(String method, String url, HttpCallback callback, HttpConfig httpConfig);

    protected abstract void requestAsync(String method, String url, HttpCallback onResult);

    protected abstract Map<String, String> getParams2();
}
