package com.android.browser;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.mobile.browser.analytics.ActionLogger;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsEvent;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsManager;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsTracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The analytics providers the app's events are dispatched to by tag: "mt" (the analytics SDK,
 * AnalyticsAgent) and "sensor" (Sensors, through ActionLogger's API).
 */
class AnalyticsTrackers {

    static void register() {
        // Each provider's getName() is the tag events are dispatched by: "mt" and "sensor" below.
        AnalyticsManager.getInstance().registerProvider(new AgentTracker());
        AnalyticsManager.getInstance().registerProvider(new SensorsTracker());
    }

    /** Sends each event to AnalyticsAgent, its parameters (and the super properties) as strings. */
    static class AgentTracker implements AnalyticsTracker {
        /**
         * A concurrent map, so track can iterate while setSuperProperty runs on another thread. It
         * rejects null keys and values.
         */
        private final Map<String, Object> superProperties = new ConcurrentHashMap<>();

        @Override
        public String getName() {
            return "mt";
        }

        @Override
        public void track(AnalyticsEvent event) {
            // A fresh map for each event. Super properties go in first, so an event parameter with
            // the same key replaces them.
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, Object> entry : superProperties.entrySet()) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            for (Map.Entry<String, Object> entry : event.getParams().entrySet()) {
                // Every value becomes a string; a null parameter becomes "null".
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            AnalyticsAgent.logEvent(event.getName(), params);
        }

        @Override
        public void setSuperProperty(String key, Object value) {
            superProperties.put(key, value);
        }
    }

    /** Sends each event to Sensors; super properties go with every later event. */
    static class SensorsTracker implements AnalyticsTracker {

        @Override
        public String getName() {
            return "sensor";
        }

        @Override
        public void track(AnalyticsEvent event) {
            // Parameters go as JSON and keep their types, unlike the string-only "mt" tracker.
            ActionLogger.getInstance().getSensorsDataApi().track(event.getName(), new JSONObject(event.getParams()));
        }

        @Override
        public void setSuperProperty(String key, Object value) {
            try {
                ActionLogger.getInstance().getSensorsDataApi().registerSuperProperties(new JSONObject().put(key, value));
            } catch (JSONException e) {
                // A value JSON cannot hold (NaN) is not kept.
            }
        }
    }
}
