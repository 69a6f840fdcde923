package com.renvozo.business.ads.core.data.net.download;

/**
 * Progress of one material download of MaterialDownloader.
 */
public interface MaterialDownloadListener {
    void onStart(String url);

    /**
     * Unlike onStart and onComplete, no url is passed.
     */
    void onError(int errorCode, CharSequence errorMsg);

    /**
     * @param sourceFromCache 1 when the file was already cached, 0 when it was downloaded
     */
    void onComplete(String url, int sourceFromCache);
}
