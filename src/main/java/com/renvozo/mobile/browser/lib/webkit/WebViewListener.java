/*
 * Callbacks that app code implements for the engine's page-loading events, as passed on by
 * DelegatingWebViewClient. Each takes the view as an MtWebView, with SSL, HTTP-auth,
 * client-certificate and request objects in this package's wrapper types. Return values reach the
 * engine unchanged: true from a boolean method takes over URL loading or key handling, and a
 * non-null MtWebResourceResponse replaces the resource.
 */
package com.renvozo.mobile.browser.lib.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;

public interface WebViewListener {

    boolean shouldOverrideUrlLoading(MtWebView view, String url);

    void onPageStarted(MtWebView view, String url, Bitmap favicon);

    void onPageFinished(MtWebView view, String url);

    void onLoadResource(MtWebView view, String url);

    MtWebResourceResponse shouldInterceptUrl(MtWebView view, String url);

    MtWebResourceResponse interceptRequest(MtWebView view, WebResourceRequestWrapper request);

    void onReceivedError(MtWebView view, int errorCode, String description, String failingUrl);

    /**
     * The listener owns both messages; DelegatingWebViewClient sends dontResend itself only when
     * no listener is set.
     */
    void onFormResubmission(MtWebView view, Message dontResend, Message resend);

    void onUpdateVisitedHistory(MtWebView view, String url, boolean isReload);

    void onReceivedSslError(MtWebView view, SslErrorHandlerWrapper handler, SslError error);

    void onReceivedHttpAuthRequest(MtWebView view, HttpAuthHandlerWrapper handler, String host, String realm);

    void onUnhandledInputEvent(MtWebView view, InputEvent event);

    boolean shouldOverrideKeyEvent(MtWebView view, KeyEvent event);

    void onScaleChanged(MtWebView view, float oldScale, float newScale);

    void onUnhandledKeyEvent(MtWebView view, KeyEvent event);

    void onReceivedClientCertRequest(MtWebView view, ClientCertRequestWrapper request);

    void onReceivedLoginRequest(MtWebView view, String realm, String account, String args);
}
