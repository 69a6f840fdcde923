/*
 * Sends two timing events through the analytics client inherited from BaseTracker. Each is built
 * as a JSON property object, with the duration converted from text to a Long.
 */
package com.renvozo.mobile.browser.analytics;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

class BrowsingTimeTracker extends BaseTracker {

    BrowsingTimeTracker(SensorsDataAPI sensorsDataApi) {
        super(sensorsDataApi);
    }

    void trackAccessWebsiteTime(String accessUrl, String accessTitle, String timeLong, String accessType){
        try {
            JSONObject properties = new JSONObject();
            properties.put("access_url", accessUrl);
            properties.put("access_title", accessTitle);
            // Long.valueOf throws NumberFormatException for null or non-numeric text such as
            // "12s". That is not a JSONException, so the catch below does not stop it.
            properties.put("access_time_long", Long.valueOf(timeLong));
            properties.put("access_type", accessType);
            api.track("AccessWebsiteTime", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void trackBrowsingFeedsTime(String feedsChannel, String timeLong){
        try {
            JSONObject properties = new JSONObject();
            properties.put("time_feeds_channel", feedsChannel);
            // Same parsing rule as trackAccessWebsiteTime: "3000" is sent as the number 3000.
            properties.put("time_feeds_time_long", Long.valueOf(timeLong));
            api.track("BrowsingFeedsTime", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
