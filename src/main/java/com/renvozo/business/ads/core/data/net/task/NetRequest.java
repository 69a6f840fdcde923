/*
 * Turns a task into an HttpRequest and sends it through DownloadManager2, either synchronously
 * from sendGet or by queueing from requestAsync. buildRequest picks GET or POST from the method
 * string. A GET carries only getParams2, while a POST carries getParams2 as params and buildParams
 * as the body. For a POST, null keys are first removed from both maps and null values replaced by
 * "". Both maps default to null.
 */
package com.renvozo.business.ads.core.data.net.task;

import android.support.annotation.NonNull;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.grace.http.DownloadManager2;
import com.renvozo.grace.http.HttpConfig;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.base.HttpCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class NetRequest<T> extends BaseTask<T> {

    public static final String TAG22 = "HttpClientTask";

    /**
     * All three timeouts are 10 000 ms and are applied to the client on every request.
     */
    public static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    public static final int READ_TIMEOUT_MS = 10 * 1000;
    public static final int WRITE_TIMEOUT_MS = 10 * 1000;

    public static final boolean DEBUG22 = LogUtils.isEnabled;


    protected NetRequest(String method, String url) {
        super(method, url);
    }

    private static void sanitizeParams(Map<String, String> params) {
        removeNullEntries(params);
    }

    private static void sanitizeBody(Map<String, String> body) {
        removeNullEntries(body);
    }

    /**
     * Removal goes through the iterator, which avoids ConcurrentModificationException. For
     * example, {null:"x", "a":null, "b":"1"} becomes {"a":"", "b":"1"}. A null map is ignored.
     */
    private static void removeNullEntries(Map<String, String> params) {
        if (params != null) {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (entry.getKey() == null) {
                    if (DEBUG22) {
                        LogUtils.i(TAG22, "find null key!");
                    }
                    iterator.remove();
                } else if (entry.getValue() == null) {
                    if (DEBUG22) {
                        LogUtils.i(TAG22, "find null value!");
                    }
                    entry.setValue("");
                }
            }
        }
    }

    /**
     * With these defaults a GET has no query params, and a POST has an empty param map and no
     * body.
     */
    @Override
    protected Map<String, String> getParams2() {
        return null;
    }

    @Override
    protected Map<String, String> buildParams() {
        return null;
    }

    @Override
    protected void sendGet(String method, String rinkUrl, HttpCallback callback) {
        DownloadManager2 client = getClient();
        HttpRequest request = buildRequest(method, rinkUrl);
        // 同步请求
        client.executeAndHandle(request, callback);
    }

    @Override
    protected void requestAsync(String method, String rinkUrl, HttpCallback callback) {
        DownloadManager2 client = getClient();
        HttpRequest request = buildRequest(method, rinkUrl);
        // 异步请求
        client.enqueue(request, callback);
    }

    /**
     * Always throws; this class does not support per-call options.
     */
    @Override
    protected void sendGetWithOptions(String method, String url, HttpCallback callback, HttpConfig config) {
        throw new RuntimeException();
    }

    /**
     * A new HttpConfig with the 10 s timeouts is built and set on the client on every call, before
     * each request is built.
     */
    protected DownloadManager2 getClient() {
        HttpConfig config = new HttpConfig();
        config.setConnectTimeout(CONNECT_TIMEOUT_MS);
        config.setReadTimeout(READ_TIMEOUT_MS);
        config.setWriteTimeout(WRITE_TIMEOUT_MS);
        DownloadManager2 client = DownloadManager2.getInstance();
        client.setConfig(config);
        return client;
    }

    @NonNull
    protected HttpRequest buildRequest(String method, String requestUrl) {
        Map<String, String> params = getParams2();
        HttpRequest httpRequest;
        // Switching on a String throws NullPointerException for a null method, and any value other
        // than "GET" or "POST" gets IllegalArgumentException. Matching is case-sensitive.
        switch (method) {
            case METHOD_GET:
                httpRequest = buildGetRequest(requestUrl, params);
                break;
            case METHOD_POST:
                httpRequest = buildPostRequest(requestUrl, params);
                break;
            default:
                throw new IllegalArgumentException("Unsupported method!");
        }
        return httpRequest;
    }

    @NonNull
    private HttpRequest buildGetRequest(String requestUrl, Map<String, String> params) {
        HttpRequest httpRequest;
        // GET params are passed as given, without the null cleanup that POST applies.
        if (params == null) {
            httpRequest = new HttpRequest(METHOD_GET, requestUrl);
        } else {
            httpRequest = new HttpRequest(METHOD_GET, requestUrl, params);
        }
        return httpRequest;
    }

    @NonNull
    private HttpRequest buildPostRequest(String requestUrl,
                                         Map<String, String> params) {
        HttpRequest httpRequest = null;
        // buildParams is called once per request, so subclasses that fill it from live values, as
        // LoadTask does, rebuild them each time.
        Map<String, String> bodyParams = buildParams();
        if (params == null) {
            params = new HashMap<>();
        } else {
            sanitizeParams(params);
        }
        // Without a body, the request falls through to the params-only constructor below.
        if (bodyParams != null) {
            sanitizeBody(bodyParams);
            httpRequest = new HttpRequest(METHOD_POST, requestUrl, params, bodyParams);
        }
        if (httpRequest == null) {
            httpRequest = new HttpRequest(METHOD_POST, requestUrl, params);
        }
        return httpRequest;
    }
}
