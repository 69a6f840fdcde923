/*
 * Bridges webkit WebChromeClient callbacks to an app-level WebChromeListener. Each override checks
 * the current delegate, converts library objects into this package's wrappers, casts the WebView
 * to MtWebView and forwards. Without a delegate it returns false or null. The delegate is a plain
 * field that setDelegate can swap or clear, and a fresh wrapper is made on every call. The nested
 * classes wrap the file-chooser parameters and the full-screen view callback, and only this
 * adapter builds them.
 */
package com.renvozo.mobile.browser.lib.webkit;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;

import com.qihoo.webkit.ConsoleMessage;
import com.qihoo.webkit.GeolocationPermissions;
import com.qihoo.webkit.JsPromptResult;
import com.qihoo.webkit.JsResult;
import com.qihoo.webkit.PermissionRequest;
import com.qihoo.webkit.ValueCallback;
import com.qihoo.webkit.WebChromeClient;
import com.qihoo.webkit.WebStorage;
import com.qihoo.webkit.WebView;

public class WebChromeClientAdapter extends WebChromeClient {
	/**
	 * May be null; each callback checks it before use.
	 */
	private WebChromeListener delegate;

	public WebChromeClientAdapter(WebChromeListener delegate) {
		this.delegate = delegate;
	}

	public WebChromeListener getDelegate() {
		return delegate;
	}

	public void setDelegate(WebChromeListener delegate) {
		this.delegate = delegate;
	}

	// 文件选择参数
	public static class FileChooserParamsWrapper {
		private WebChromeClient.FileChooserParams params;

		/**
		 * Private, so only the adapter can create one from the library's params.
		 */
		private static FileChooserParamsWrapper wrap(WebChromeClient.FileChooserParams params) {
			return new FileChooserParamsWrapper(params);
		}

		private FileChooserParamsWrapper(WebChromeClient.FileChooserParams params) {
			this.params = params;
		}

		// 解析返回的数据
		public static Uri[] parseResult(int resultCode, Intent data) {
			Uri[] uris = null;
			// Turns a file-picker activity result into the Uri array a file chooser callback
			// expects. 0 is Activity.RESULT_CANCELED and gives null, and -1 is RESULT_OK. Example:
			// RESULT_OK with getData() set gives a one-element array. RESULT_OK with getData()
			// null and a ClipData of 3 items gives those 3 URIs. Any other code, or RESULT_OK with
			// a null intent, leaves uris null.
			if (resultCode == 0) {
				return null;
			}

			if (resultCode == -1 && data != null) {
				Uri uri = data.getData();
				if (uri == null) {
					// ClipData is read only on API level 18 and above; below that, a result with
					// no data URI yields null.
					if (Build.VERSION.SDK_INT >= 18) {
						ClipData clipData = data.getClipData();
						if (clipData != null) {
							uris = new Uri[clipData.getItemCount()];
							for (int i = 0; i < clipData.getItemCount(); i++) {
								uris[i] = clipData.getItemAt(i).getUri();
							}
						}
					}
				} else {
					uris = new Uri[] {
						uri
					};
				}
			}
			return uris;
		}

		public int getMode() {
			return params.getMode();
		}

		public String[] getAcceptTypes() {
			return params.getAcceptTypes();
		}

		public boolean isCaptureEnabled() {
			return params.isCaptureEnabled();
		}

		public CharSequence getTitle() {
			return params.getTitle();
		}

		public String getFilenameHint() {
			return params.getFilenameHint();
		}

		public Intent createIntent() {
			return params.createIntent();
		}
	}

	public static class CustomViewCallbackWrapper {
		private WebChromeClient.CustomViewCallback callback;

		private CustomViewCallbackWrapper(WebChromeClient.CustomViewCallback callback) {
			this.callback = callback;
		}

		/**
		 * Forwards onCustomViewHidden to the library callback that the view was shown with.
		 */
		public void invokeHidden() {
			callback.onCustomViewHidden();
		}

		private static CustomViewCallbackWrapper wrap(WebChromeClient.CustomViewCallback callback) {
			return new CustomViewCallbackWrapper(callback);
		}
	}

	public void onProgressChanged(WebView view, int newProgress) {
		if (delegate != null) {
			// The cast throws ClassCastException unless the adapter serves an MtWebView; the same
			// holds for every callback that passes a view on.
			delegate.onProgressChanged((MtWebView)view, newProgress);
		}
		return;
	}

	public void onReceivedTitle(WebView view, String title) {
		if (delegate != null) {
			delegate.onReceivedTitle((MtWebView)view, title);
		}
	}

	public void onReceivedIcon(WebView view, Bitmap icon) {
		if (delegate != null) {
			delegate.onReceivedIcon((MtWebView)view, icon);
		}
	}

	public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
		if (delegate != null) {
			delegate.onReceivedTouchIconUrl((MtWebView)view, url, precomposed);
		}
	}

	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// The base implementation runs before the delegate sees the view, and this two-argument
		// form reaches the delegate as onShowCustomViewSimple.
		super.onShowCustomView(view, callback);
		if (delegate != null) {
			delegate.onShowCustomViewSimple(view, CustomViewCallbackWrapper.wrap(callback));
		}
	}

	public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
		// Same order as above, but the requested orientation is passed on to the delegate's
		// onShowCustomView.
		super.onShowCustomView(view, requestedOrientation, callback);
		if (delegate != null) {
			delegate.onShowCustomView(view, requestedOrientation, CustomViewCallbackWrapper.wrap(callback));
		}
	}

	public void onHideCustomView() {
		// Base first, then the delegate, matching the order of the show callbacks.
		super.onHideCustomView();
		if (delegate != null) {
			delegate.onHideCustomView();
		}
	}

	// 打开新的窗口
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		// The delegate receives resultMsg unchanged, and its return value becomes the result.
		if (delegate != null) {
			return delegate.onCreateWindow((MtWebView)view, isDialog, isUserGesture, resultMsg);
		}
		return false;
	}

	public void onRequestFocus(WebView view) {
		if (delegate != null) {
			delegate.onRequestFocus((MtWebView)view);
		}
	}

	public void onCloseWindow(WebView window) {
		if (delegate != null) {
			delegate.onCloseWindow((MtWebView)window);
		}
	}

	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		if (delegate != null) {
			// The wrapper lets the delegate confirm or cancel the dialog; the returned boolean
			// goes back to the library as is.
			return delegate.onJsAlert((MtWebView)view, url, message, JsResultWrapper.wrap(result));
		}
		return false;
	}

	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		if (delegate != null) {
			return delegate.onJsConfirm((MtWebView)view, url, message, JsResultWrapper.wrap(result));
		}
		return false;
	}

	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		if (delegate != null) {
			return delegate.onJsPrompt((MtWebView)view, url, message, defaultValue, JsPromptResultWrapper.wrap(result));
		}
		return false;
	}

	public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
		if (delegate != null) {
			// The library's onJsBeforeUnload reaches the listener as onJsBeforeUnloadPrompt.
			return delegate.onJsBeforeUnloadPrompt((MtWebView)view, url, message, JsResultWrapper.wrap(result));
		}
		return false;
	}

	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		if (delegate != null) {
			// The delegate answers the prompt through GeolocationCallback.invoke.
			delegate.onGeolocationPermissionsShowPrompt(origin, GeolocationPermissionsWrapper.GeolocationCallback.wrap(callback));
		}
	}

	public void onGeolocationPermissionsHidePrompt() {
		if (delegate != null) {
			delegate.onGeolocationPermissionsHidePrompt();
		}
	}

	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		if (delegate != null) {
			return delegate.onConsoleMessage(ConsoleMessageWrapper.wrap(consoleMessage));
		}
		return false;
	}

	public Bitmap getDefaultVideoPoster() {
		if (delegate != null) {
			return delegate.getDefaultVideoPoster();
		}
		return null;
	}

	public View getVideoLoadingProgressView() {
		if (delegate != null) {
			return delegate.getVideoLoadingProgressView();
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	public void getVisitedHistory(ValueCallback<String[]> callback) {
		if (delegate != null) {
			delegate.getVisitedHistory(new ValueCallbackWrapper<String[]>(callback));
		}
	}

	@Override
	public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
		if (delegate != null) {
			delegate.onFileChooserOpen(new ValueCallbackWrapper<Uri>(filePathCallback), acceptType, capture);
		} else {
			// With no delegate, null is delivered at once so the pending chooser callback is
			// answered.
			filePathCallback.onReceiveValue(null);
		}
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			WebChromeClient.FileChooserParams fileChooserParams) {
		if (delegate != null) {
			// The delegate gets both the callback wrapper and the params wrapper, and can answer
			// later by delivering the output of FileChooserParamsWrapper.parseResult.
			return delegate.onShowFileChooser((MtWebView)webView, new ValueCallbackWrapper<Uri[]>(filePathCallback),
					FileChooserParamsWrapper.wrap(fileChooserParams));
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize,
			final long totalQuota, WebStorage.QuotaUpdater QuotaUpdater) {
		if (delegate != null) {
			// The library's QuotaUpdater is wrapped in WebStorageManager.QuotaUpdaterWrapper
			// before the delegate gets it, as in onReachedMaxAppCacheSize.
			delegate.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota,
					WebStorageManager.QuotaUpdaterWrapper.wrap(QuotaUpdater));
		}
	}

	@SuppressWarnings("deprecation")
	public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
		if (delegate != null) {
			delegate.onReachedMaxAppCacheSize(requiredStorage, quota, WebStorageManager.QuotaUpdaterWrapper.wrap(quotaUpdater));
		}
	}

	public void onPermissionRequest(PermissionRequest request) {
		if (delegate != null) {
			// Each call wraps the request anew, so a cancellation arrives as a different wrapper
			// object from the request it cancels, and matching the two by identity fails.
			delegate.onPermissionRequest(PermissionRequestWrapper.wrap(request));
		}
	}

	public void onPermissionRequestCanceled(PermissionRequest request) {
		if (delegate != null) {
			delegate.onPermissionRequestCanceled(PermissionRequestWrapper.wrap(request));
		}
	}
}
