/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;

/**
 * An android.webkit.WebChromeClient (CustomViewCallback, FileChooserParams and the custom view
 * calls are Android's): the system callbacks with WebView, JsResult, ConsoleMessage,
 * PermissionRequest or ValueCallback are handed on to the methods below.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onReceivedIcon(WebView view, Bitmap icon) {
    }

    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
    }

    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    public void onRequestFocus(WebView view) {
    }

    public void onCloseWindow(WebView window) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    public void getVisitedHistory(ValueCallback<String[]> callback) {
    }

    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        filePathCallback.onReceiveValue(null);
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    public void onPermissionRequest(PermissionRequest request) {
        request.deny();
    }

    public void onPermissionRequestCanceled(PermissionRequest request) {
    }

    // ---- the system WebView's callbacks

    private static <T> ValueCallback<T> wrap(final android.webkit.ValueCallback<T> callback) {
        return callback == null ? null : new ValueCallback<T>() {
            @Override
            public void onReceiveValue(T value) {
                callback.onReceiveValue(value);
            }
        };
    }

    @Override
    public final void onProgressChanged(android.webkit.WebView view, int newProgress) {
        onProgressChanged((WebView) view, newProgress);
    }

    @Override
    public final void onReceivedTitle(android.webkit.WebView view, String title) {
        onReceivedTitle((WebView) view, title);
    }

    @Override
    public final void onReceivedIcon(android.webkit.WebView view, Bitmap icon) {
        onReceivedIcon((WebView) view, icon);
    }

    @Override
    public final void onReceivedTouchIconUrl(android.webkit.WebView view, String url, boolean precomposed) {
        onReceivedTouchIconUrl((WebView) view, url, precomposed);
    }

    @Override
    public final boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture,
                                        Message resultMsg) {
        return onCreateWindow((WebView) view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onRequestFocus(android.webkit.WebView view) {
        onRequestFocus((WebView) view);
    }

    @Override
    public final void onCloseWindow(android.webkit.WebView window) {
        onCloseWindow((WebView) window);
    }

    @Override
    public final boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        return onJsAlert((WebView) view, url, message, new JsResult(result));
    }

    @Override
    public final boolean onJsConfirm(android.webkit.WebView view, String url, String message,
                                     android.webkit.JsResult result) {
        return onJsConfirm((WebView) view, url, message, new JsResult(result));
    }

    @Override
    public final boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                                    android.webkit.JsPromptResult result) {
        return onJsPrompt((WebView) view, url, message, defaultValue, new JsPromptResult(result));
    }

    @Override
    public final boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message,
                                          android.webkit.JsResult result) {
        return onJsBeforeUnload((WebView) view, url, message, new JsResult(result));
    }

    @Override
    public final boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
        return onConsoleMessage(new ConsoleMessage(consoleMessage));
    }

    @Override
    public final void getVisitedHistory(android.webkit.ValueCallback<String[]> callback) {
        getVisitedHistory(wrap(callback));
    }

    @Override
    public final void openFileChooser(android.webkit.ValueCallback<Uri> filePathCallback, String acceptType,
                                      String capture) {
        openFileChooser(wrap(filePathCallback), acceptType, capture);
    }

    @Override
    public final boolean onShowFileChooser(android.webkit.WebView webView,
                                           android.webkit.ValueCallback<Uri[]> filePathCallback,
                                           FileChooserParams fileChooserParams) {
        return onShowFileChooser((WebView) webView, wrap(filePathCallback), fileChooserParams);
    }

    @Override
    public final void onPermissionRequest(android.webkit.PermissionRequest request) {
        onPermissionRequest(new PermissionRequest(request));
    }

    @Override
    public final void onPermissionRequestCanceled(android.webkit.PermissionRequest request) {
        onPermissionRequestCanceled(new PermissionRequest(request));
    }
}
