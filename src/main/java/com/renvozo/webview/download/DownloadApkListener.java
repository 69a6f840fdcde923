package com.renvozo.webview.download;

/**
 * Told when an APK download has been queued, with the path it is saved to.
 */
public interface DownloadApkListener {
    /**
     * path is where the APK is saved on the device; url is where it is fetched from.
     */
    void onDownloadStart(String url, String path);
}
