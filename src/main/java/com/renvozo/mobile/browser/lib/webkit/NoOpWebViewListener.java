/*
 * Every boolean method returns false and both interception methods return null, matching what
 * DelegatingWebViewClient returns with a null listener.
 */
package com.renvozo.mobile.browser.lib.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;

/**
 * WebViewListener whose callbacks do nothing.
 */
public class NoOpWebViewListener implements WebViewListener {


    @Override
    public boolean shouldOverrideUrlLoading(MtWebView view, String url) {
        // False lets the engine load the URL itself.
        return false;
    }

    @Override
    public void onPageStarted(MtWebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(MtWebView view, String url) {

    }

    @Override
    public void onLoadResource(MtWebView view, String url) {

    }

    @Override
    public MtWebResourceResponse shouldInterceptUrl(MtWebView view, String url) {
        // Null makes DelegatingWebViewClient return null, which leaves loading the resource to the
        // engine.
        return null;
    }

    @Override
    public MtWebResourceResponse interceptRequest(MtWebView view, WebResourceRequestWrapper request) {
        return null;
    }

    @Override
    public void onReceivedError(MtWebView view, int errorCode, String description, String failingUrl) {

    }

    /**
     * This differs from having no listener. With no listener DelegatingWebViewClient sends
     * dontResend itself, whereas here neither message is sent.
     */
    @Override
    public void onFormResubmission(MtWebView view, Message dontResend, Message resend) {

    }

    @Override
    public void onUpdateVisitedHistory(MtWebView view, String url, boolean isReload) {

    }

    /**
     * A null listener would cancel the handler, but here the wrapped handler is neither cancelled
     * nor told to proceed.
     */
    @Override
    public void onReceivedSslError(MtWebView view, SslErrorHandlerWrapper handler, SslError error) {

    }

    /**
     * Same for HTTP auth: the wrapped handler is left unanswered, where a null listener cancels
     * it.
     */
    @Override
    public void onReceivedHttpAuthRequest(MtWebView view, HttpAuthHandlerWrapper handler, String host, String realm) {

    }

    @Override
    public void onUnhandledInputEvent(MtWebView view, InputEvent event) {

    }

    @Override
    public boolean shouldOverrideKeyEvent(MtWebView view, KeyEvent event) {
        return false;
    }

    @Override
    public void onScaleChanged(MtWebView view, float oldScale, float newScale) {

    }

    @Override
    public void onUnhandledKeyEvent(MtWebView view, KeyEvent event) {

    }

    @Override
    public void onReceivedClientCertRequest(MtWebView view, ClientCertRequestWrapper request) {

    }

    @Override
    public void onReceivedLoginRequest(MtWebView view, String realm, String account, String args) {

    }
}
