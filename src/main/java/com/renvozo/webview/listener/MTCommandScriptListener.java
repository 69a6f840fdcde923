package com.renvozo.webview.listener;

import android.content.Context;

import com.renvozo.webview.mtscript.NetworkConfig;
import com.renvozo.webview.mtscript.OpenWebViewConfig;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

/**
 * The app side of the mtcommand:// scripts: each method does what a script asks of the app.
 */
public interface MTCommandScriptListener {

    /**
     * Called with the channel the share went through; ListenerScript quotes it and posts it to the
     * page as {channel:"..."}.
     */
    interface ShareCallback {
        void onShareSuccess(String shareChannel);
    }

    interface DownloadCallback {
        void onSuccess();

        void onError();
    }

    void onWebViewLoadingStateChanged(Context context, boolean showLoading);

    void onWebViewBouncesEnableChanged(Context context, boolean enable);

    void onWebViewShare(Context context, String title, String contentText, String shareUrl, String imageUrl,
                        ShareCallback shareCallback);

    void onWebViewSharePhoto(Context context, String shareUrl, String sharePhotoUrl, int shareType,
                             ShareCallback shareCallback);

    void onWebViewLogEvent(Context context, String eventId, HashMap<String, String> params);

    void onOpenWebViewActivity(Context context, boolean isLocal, String url, String title, OpenWebViewConfig config);

    /**
     * ListenerScript calls this on its own background thread, so it may block. The returned body
     * is posted to the page, with null sent as an empty string.
     */
    String onDoHttpGetSyncRequest(Context context, String url, HashMap<String, String> headers,
                                  NetworkConfig networkConfig);

    String onDoHttpPostSyncRequest(Context context, String url, HashMap<String, String> headers,
                                   HashMap<String, String> postFields, NetworkConfig networkConfig);

    void onRequestProxyShowError(Context context, WebView webView, String proxyUrl);

    void onDownloadFile(Context context, String fileUrl, String savePath, DownloadCallback callback);

    /** jsonParams: the command's parameters as a JSON object, e.g. {"type":"idcard-front"}. */
    boolean onOpenCamera(Context context, String jsonParams);

    /**
     * True means the app showed its own picker. On false, MTCommandOpenAlbumScript falls back to
     * the system gallery, just as MTCommandOpenCameraScript falls back to the system camera for
     * onOpenCamera.
     */
    boolean onOpenAlbum(Context context, String jsonParams);
}
