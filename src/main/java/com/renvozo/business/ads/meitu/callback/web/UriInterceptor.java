/*
 * Given a CommonWebView and the Uri it requests, returns a boolean override decision and can
 * report events through EventCallback.
 */
package com.renvozo.business.ads.meitu.callback.web;

import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * 对WebView的uri请求进行拦截
 */
public interface UriInterceptor {
    boolean shouldOverrideUri(CommonWebView view, Uri uri, EventCallback callback);
}
