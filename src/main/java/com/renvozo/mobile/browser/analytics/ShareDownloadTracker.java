/*
 * Reports shares, downloads and the app's launch mode, each as a single event built from its
 * string arguments. The methods share no state, and a JSONException is printed and that event is
 * not sent.
 */
package com.renvozo.mobile.browser.analytics;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 统计分享,下载事件
 */
class ShareDownloadTracker extends BaseTracker {

    ShareDownloadTracker(SensorsDataAPI api) {
        super(api);
    }

    void trackShare(String url, String title, String shareType, String placeHolder) {
        try {
            JSONObject object = new JSONObject();
            object.put("share_url", url);
            object.put("share_title", title);
            object.put("share_type", shareType);
            // The placeHolder argument is reported as the share channel.
            object.put("share_channel", placeHolder);
            api.track("ShareUrl", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent as event "Download"; a null argument leaves its property out.
     */
    void trackDownload(String downloadType, String downloadUrl, String downloadName) {
        try {
            JSONObject object = new JSONObject();
            object.put("download_type", downloadType);
            object.put("download_url", downloadUrl);
            object.put("download_name", downloadName);
            api.track("Download", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the given mode string, as the "LaunchMode" event.
     */
    void trackLaunchMode(String launchMode) {
        try {
            JSONObject object = new JSONObject();
            object.put("launch_mode_type", launchMode);
            api.track("LaunchMode", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
