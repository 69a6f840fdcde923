/*
 * Pulls the upload strategy and the allowed debug event ids from the config URL and applies them.
 * checkUpdate is throttled by lastCheckTime and skipped when the NETWORK permission is missing.
 * The response is handled in the callback: the strategy and interval go to the Analytics config
 * through refreshStrategy, and the event ids replace the rows of the event type table. A non-200
 * status or an empty body changes nothing, and a parse error is only logged.
 */
package com.renvozo.library.analytics.data.config;

import android.text.TextUtils;

import com.renvozo.library.analytics.Permission;
import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.data.database.AnalyticsDatabaseHelper;
import com.renvozo.library.analytics.h.LogUtils;
import com.renvozo.library.analytics.http.HttpCallbacks;
import com.renvozo.library.analytics.http.HttpClient;
import com.renvozo.library.analytics.http.UrlConnectionClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the SDK's settings from the server at most once an hour: the upload strategy
 * ("strategy": 1 at start/stop, 2 by interval; "interval" in seconds) and the debug events allowed
 * ("debug_events").
 */
public class ConfigUpdater {
    /**
     * One hour, 3,600,000 ms.
     */
    private static final long CHECK_INTERVAL_MS = 60 * 60 * 1000L;
    private final Analytics config;
    /**
     * Starts at 0, so the first call passes the time check. It is set before the request is sent,
     * so a failed request still waits a full hour.
     */
    private long lastCheckTime;

    public ConfigUpdater(Analytics config) {
        this.config = config;
    }

    public void checkUpdate() {
        long now = System.currentTimeMillis();
        // When the permission is missing, lastCheckTime is left unchanged, so the next call tries
        // again at once.
        if (now - lastCheckTime < CHECK_INTERVAL_MS || !config.isPermissionGranted(Permission.NETWORK)) {
            return;
        }
        lastCheckTime = now;
        HttpCallbacks client = config.isUrlConnectionEnabled() ? new UrlConnectionClient() : new HttpClient();
        client.get(config.getConfigUrl() + "?app_key=" + config.getAppKey(), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onSuccess(int statusCode, String body, int error) {
                if (statusCode != 200 || TextUtils.isEmpty(body)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    config.refreshStrategy(json.optInt("strategy", config.getStrategyType()),
                            json.optLong("interval", config.getUploadInterval() / 1000) * 1000);
                    // The strategy above is already applied when this runs. A missing key leaves
                    // the table alone, and an empty array clears it.
                    JSONArray events = json.optJSONArray("debug_events");
                    if (events != null) {
                        // All ids are read before the table is cleared, so an element that throws
                        // here leaves the old ids in place.
                        List<String> types = new ArrayList<>();
                        for (int i = 0; i < events.length(); i++) {
                            types.add(events.getString(i));
                        }
                        AnalyticsDatabaseHelper db = AnalyticsDatabaseHelper.getInstance();
                        db.clearEventTypes();
                        db.insertEventTypes(types);
                    }
                } catch (Exception e) {
                    LogUtils.Log2.warn(config, "ConfigUpdater", "Bad config: " + e.getMessage());
                }
            }

            @Override
            public void onError(int statusCode, String body, int error) {
                LogUtils.Log2.warn(config, "ConfigUpdater", "Config request failed: " + statusCode);
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
