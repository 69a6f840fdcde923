/*
 * Implements WebChromeListener with do-nothing bodies, so a listener can extend it and override
 * only what it needs. Callbacks that return a value give false or null, matching what
 * WebChromeClientAdapter returns when it has no delegate. Callbacks that carry a result or
 * callback object never answer it.
 */
package com.renvozo.mobile.browser.lib.webkit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

public class NoOpChromeClientDelegate implements WebChromeListener {

	public void onProgressChanged(MtWebView webView, int newProgress) {

	}

	public void onReceivedTitle(MtWebView webView, String title) {

	}

	public void onReceivedIcon(MtWebView webView, Bitmap icon) {

	}

	public void onReceivedTouchIconUrl(MtWebView webView, String url, boolean precomposed) {

	}

	/**
	 * The callback's invokeHidden is never called here, for either custom-view variant.
	 */
	public void onShowCustomViewSimple(View view, WebChromeClientAdapter.CustomViewCallbackWrapper callback) {
	}

	public void onShowCustomView(View view, int requestedOrientation, WebChromeClientAdapter.CustomViewCallbackWrapper callback) {
	}

	public void onHideCustomView() {
	}

	/**
	 * Returns false and leaves the message untouched.
	 */
	public boolean onCreateWindow(MtWebView webView, boolean dialog, boolean userGesture, Message message) {
		return false;
	}

	public void onRequestFocus(MtWebView webView) {

	}

	public void onCloseWindow(MtWebView webView) {
	}

	/**
	 * For each JavaScript dialog the result wrapper is neither confirmed nor cancelled here.
	 */
	public boolean onJsAlert(MtWebView webView, String url, String message, JsResultWrapper result) {
		return false;
	}

	public boolean onJsConfirm(MtWebView webView, String url, String messsage, JsResultWrapper result) {
		return false;
	}

	public boolean onJsPrompt(MtWebView webView, String url, String message, String defaultValue, JsPromptResultWrapper result) {
		return false;
	}

	public boolean onJsBeforeUnloadPrompt(MtWebView webView, String url, String message, JsResultWrapper result) {
		return false;
	}

	/**
	 * The callback is never invoked, so the location prompt gets no answer.
	 */
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsWrapper.GeolocationCallback callback) {
	}

	public void onGeolocationPermissionsHidePrompt() {

	}

	public boolean onConsoleMessage(ConsoleMessageWrapper consoleMessage) {
		return false;
	}

	public Bitmap getDefaultVideoPoster() {
		return null;
	}

	public View getVideoLoadingProgressView() {
		return null;
	}

	/**
	 * The callback never receives a value.
	 */
	public void getVisitedHistory(ValueCallbackWrapper<String[]> callback) {
	}

	/**
	 * The callback is never delivered here; the adapter delivers null itself only when no delegate
	 * is set.
	 */
	public void onFileChooserOpen(ValueCallbackWrapper<Uri> callback, String acceptType, String capture) {
	}

	public boolean onShowFileChooser(MtWebView webView, ValueCallbackWrapper<Uri[]> callback, WebChromeClientAdapter.FileChooserParamsWrapper params){
        return false;
    }

	/**
	 * The quota updater goes unused in both storage callbacks.
	 */
	@SuppressWarnings("deprecation")
	public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota,
			WebStorageManager.QuotaUpdaterWrapper quotaUpdater) {
	}

	@SuppressWarnings("deprecation")
	public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorageManager.QuotaUpdaterWrapper quotaUpdater) {
	}

	public void onPermissionRequestCanceled(PermissionRequestWrapper request) {
	}

	/**
	 * The request is neither granted nor denied.
	 */
	public void onPermissionRequest(PermissionRequestWrapper request) {
	}
}
