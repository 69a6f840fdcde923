/*
 * Sends third-party tracking URLs as GET requests through the DownloadManager2 queue, with no
 * listener, so responses are not observed. upload3Log drops empty URLs and delegates to
 * uploadTrackingUrl. That method adds the user agent as a request parameter only when one is
 * given.
 */
package com.renvozo.business.ads.meitu.data.analytics;

import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.grace.http.DownloadManager2;
import com.renvozo.grace.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 三方上报
 */
public final class TrackUploader {
    private static final String TAG = "MtbUploadTrack";
    private static final boolean DEBUG = LogUtils.enabled;

    private TrackUploader() {
        // cannot be instantiated
    }

    /**
     * 三方上报
     *
     * @param trackUrl 需要上报的url
     */
    public static void upload3Log(String trackUrl, String userAgent) {
        if (DEBUG) {
            LogUtils.debug(TAG, "upload3Log");
        }
        // A null or empty URL returns here, so nothing is enqueued.
        if (TextUtils.isEmpty(trackUrl)) {
            if (DEBUG) {
                LogUtils.warn(TAG, "upload3Log url is null.");
            }
            return;
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "upload3Log url : " + trackUrl);
        }
        uploadTrackingUrl(trackUrl, userAgent);
    }

    /**
     * 请求统计url
     *
     * @param url 需要请求的统计url
     */
    private static void uploadTrackingUrl(String url, String userAgent) {
        if (DEBUG) {
            LogUtils.debug(TAG, "uploadTrackingUrl url=" + url);
        }
        if (!TextUtils.isEmpty(url)) {
            // Without a user agent the request carries no params map; otherwise a two-slot map
            // holds only user_agent, for example user_agent mapped to the given string.
            if (TextUtils.isEmpty(userAgent)) {
                DownloadManager2.getInstance().enqueue(new HttpRequest("GET", url), null);
            } else {
                Map<String, String> params = new HashMap<>(2);
                params.put("user_agent", userAgent);
                DownloadManager2.getInstance().enqueue(new HttpRequest("GET", url, params), null);
            }
        }
    }
}
