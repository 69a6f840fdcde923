/*
 * Starts a download from source into filename. Nothing is returned, so the outcome reaches the
 * caller only through the supplied DownloadCallback.
 */
package com.renvozo.business.ads.meitu.callback.web;

import android.content.Context;

import com.renvozo.webview.listener.MTCommandScriptListener;

/**
 * 文件下载接口
 */
public interface DownloadHandler {
    void startDownload(Context context, String source, String filename, MTCommandScriptListener.DownloadCallback callback);
}
