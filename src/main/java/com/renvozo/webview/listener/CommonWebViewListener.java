/*
 * Callbacks from a CommonWebView to its owner: three interrupt hooks and an unknown-scheme hook,
 * each of which returns true to take over the case, and plain notices of page start, success and
 * error. In the shown code, CommonWebView consults onInterruptDownloadStart before its own
 * download handling.
 */
package com.renvozo.webview.listener;

import android.graphics.Bitmap;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.tencent.smtt.sdk.WebView;

/**
 * Page events of a CommonWebView; the boolean methods return true when the listener took the case.
 */
public interface CommonWebViewListener {

    boolean onInterruptInitJavaScript(CommonWebView webView);

    boolean onInterruptExecuteScript(CommonWebView webView, Uri uri);

    boolean onExecuteUnKnownScheme(CommonWebView webView, Uri uri);

    boolean onInterruptDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                     long contentLength);

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageSuccess(WebView webView, String url);

    void onPageError(WebView webView, int errorCode, String description, String failingUrl);
}
