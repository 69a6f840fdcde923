/*
 * Adapts the web view's download callback to a six-argument form that also takes a referer. The
 * five-argument callback forwards with a null referer, so subclasses implement only the
 * six-argument method.
 */
package com.android.browser;

import com.qihoo.webkit.DownloadListener;

/**
 * A web view's download listener that also receives the page's referer.
 */
public abstract class BrowserDownloadListener implements DownloadListener {

    public abstract void onDownloadStart(String url, String userAgent, String contentDisposition,
                                         String mimetype, String referer, long contentLength);

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        onDownloadStart(url, userAgent, contentDisposition, mimetype, null, contentLength);
    }
}
