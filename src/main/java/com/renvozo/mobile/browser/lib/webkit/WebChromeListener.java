/*
 * Callbacks that app code implements for the engine's chrome events: page progress, titles and
 * icons, JavaScript dialogs, console messages, windows, custom views, file choosers, permission
 * and geolocation prompts, storage quotas, and the video loading view and poster. Nothing here
 * comes from com.qihoo.webkit. Engine handles arrive either as this package's wrappers, such as
 * JsResultWrapper, ValueCallbackWrapper and WebStorageManager.QuotaUpdaterWrapper, or as Android
 * types.
 */
package com.renvozo.mobile.browser.lib.webkit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

public interface WebChromeListener {

    void onProgressChanged(MtWebView view, int newProgress);

    void onReceivedTitle(MtWebView view, String title);

    void onReceivedIcon(MtWebView view, Bitmap icon);

    void onGeolocationPermissionsHidePrompt();

    void onRequestFocus(MtWebView view);

    void onCloseWindow(MtWebView view);

    void onHideCustomView();

    /**
     * There are two ways to show a custom view: this one also receives an orientation, while
     * onShowCustomViewSimple below gets only the view and callback.
     */
    void onShowCustomView(View view, final int orientation, final WebChromeClientAdapter.CustomViewCallbackWrapper callbackWrapper);

    void onShowCustomViewSimple(View view, final WebChromeClientAdapter.CustomViewCallbackWrapper callbackWrapper);

    void onPermissionRequest(PermissionRequestWrapper request);

    void getVisitedHistory(ValueCallbackWrapper<String[]> callback);

    void onFileChooserOpen(ValueCallbackWrapper<Uri> wrapper, String acceptType, String capture);

    void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsWrapper.GeolocationCallback callback);

    void onReceivedTouchIconUrl(MtWebView view, String url, boolean precomposed);

    /**
     * The quota answer goes through the wrapper, and a wrapper built around a null updater ignores
     * updateQuota.
     */
    void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorageManager.QuotaUpdaterWrapper quotaUpdaterWrapper);

    /**
     * Same wrapper rule as onReachedMaxAppCacheSize.
     */
    void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorageManager.QuotaUpdaterWrapper quotaUpdaterWrapper);



    boolean onShowFileChooser(MtWebView webView, final ValueCallbackWrapper<Uri[]> filePathCallbackWrapper, WebChromeClientAdapter.FileChooserParamsWrapper fileChooserParamsWrapper);

    boolean onJsAlert(MtWebView view, String url, String message, JsResultWrapper jsResultWrapper);

    boolean onJsConfirm(MtWebView view, String url, String message, JsResultWrapper jsResultWrapper);

    boolean onJsPrompt(MtWebView view, String url, String message, String defaultValue, JsPromptResultWrapper jsPromptResultWrapper);

    boolean onConsoleMessage(ConsoleMessageWrapper consoleMessageEntity);

    boolean onJsBeforeUnloadPrompt(MtWebView view, String url, String message, JsResultWrapper jsResultWrapper);

    boolean onCreateWindow(MtWebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg);

    void onPermissionRequestCanceled(PermissionRequestWrapper request);
    //Video Extras
    View getVideoLoadingProgressView();
    Bitmap getDefaultVideoPoster();
}
