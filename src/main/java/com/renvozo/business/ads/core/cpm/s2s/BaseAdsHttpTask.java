/*
 * Base for ad network requests that carries the app bundle and a User-Agent, both looked up lazily
 * and kept in static fields shared by every instance. Subclasses supply their parameters through
 * buildParams. sendGetWithOptions builds the request, tags it with the User-Agent and enqueues it
 * on the client. It also keeps that request so cancelRequest can release it later.
 */
package com.renvozo.business.ads.core.cpm.s2s;

import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.cpm.util.CpmHelper;
import com.renvozo.business.ads.core.data.bean.AdsLoadBean;
import com.renvozo.business.ads.core.data.net.task.NetParamsFiller;
import com.renvozo.business.ads.core.data.net.task.NetRequest;
import com.renvozo.grace.http.DownloadManager2;
import com.renvozo.grace.http.HttpConfig;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.base.HttpCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求时带上 bundle 与 User-Agent 信息的广告请求基类
 */

public abstract class BaseAdsHttpTask extends NetRequest<AdsLoadBean> {

    /**
     * Shared parameter map that buildParams fills and returns as the same instance; a
     * ConcurrentHashMap throws NullPointerException on a null key or value.
     */
    public Map<String, String> headers = new ConcurrentHashMap<>();
    private HttpRequest request;
    public static String userAgent;
    public static String bundle;

    protected BaseAdsHttpTask(String method, String url) {
        super(method, url);
    }

    public static String getBundle() {
        if (TextUtils.isEmpty(bundle)) {
            bundle = CpmHelper.getPackageName(GlobalAdConfig.getApplication());
        }

        // A null or empty lookup is retried on the next call, and a null result is returned as the
        // literal text "Null" so callers never get null.
        return bundle == null ? "Null" : bundle;
    }


    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = CpmHelper.getUserAgent(GlobalAdConfig.getApplication());
        }
        return userAgent;
    }

    @Override
    protected Map<String, String> buildParams() {
        NetParamsFiller.fillCommonParams(headers);
        return headers;
    }

    /**
     * Does nothing before the first send; after that it releases only the most recent request,
     * because each send overwrites the field.
     */
    public void cancelRequest(){
        if(request!=null){
            request.release();
        }
    }

    @Override
    protected void sendGetWithOptions(String uri, String realUrl,
                                      HttpCallback callback, HttpConfig config) {
        DownloadManager2 httpClient = getClient();
        request = buildRequest(uri, realUrl);

        // Reads the static field directly rather than calling getUserAgent, so the fixed fallback
        // agent is sent when no lookup has stored a value yet.
        request.putHeader("User-Agent", userAgent == null ? "okhttp/3.4 (non-available webview agent)" : userAgent);
        try {
            httpClient.enqueueWithConfig(request, callback, config);
        } catch (Error e) {
            callback.handleException(request, new Exception());
            if (DEBUG) {
                LogUtils.d("HttpClientTask", "requestAsyncInternal error " + e.toString());
            }
        }
    }
}
