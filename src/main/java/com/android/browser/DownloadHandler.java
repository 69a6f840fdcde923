package com.android.browser;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.download.consumer.DownloadManager;
import com.renvozo.mobile.browser.lib.download.consumer.DownloadRequest;

/**
 * Hands a link a page wants downloaded to the browser's download manager.
 */
public class DownloadHandler {

    /**
     * Queues the download. An empty or non-network URL is refused with a toast.
     *
     * @return true if the download was queued
     */
    public static boolean startDownload(Activity activity, String url, String userAgent,
                                        String contentDisposition, String mimetype, String referer,
                                        boolean privateBrowsing, long contentLength, boolean closeOnExit) {
        // isNetworkUrl accepts only http and https, so data: and blob: links are refused here.
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            Toast.makeText(activity, R.string.browser_download_no_url, Toast.LENGTH_SHORT).show();
            return false;
        }
        DownloadRequest request = new DownloadRequest(url);
        request.setMimeType(mimetype);
        // The name comes from Content-Disposition when given, else from the URL; the MIME type
        // picks the extension.
        request.setFileName(URLUtil.guessFileName(url, contentDisposition, mimetype));
        // An unknown length (0 or negative) leaves the total unset.
        if (contentLength > 0) {
            request.setTotalLength(contentLength);
        }
        DownloadManager.getInstance().enqueue(request);
        Toast.makeText(activity, R.string.browser_download_started, Toast.LENGTH_SHORT).show();
        return true;
    }
}
