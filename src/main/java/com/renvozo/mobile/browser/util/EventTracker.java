/*
 * Forwards the browser's analytics events to AnalyticsAgent through one shared instance.
 * logEventWithParam wraps its single key and value in a fresh map on each call, so every such
 * event carries exactly one parameter.
 */
package com.renvozo.mobile.browser.util;

import com.renvozo.library.analytics.AnalyticsAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The browser's click and exposure events, sent through the analytics SDK.
 */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void logEvent(String eventId) {
        AnalyticsAgent.logEvent(eventId);
    }

    public void logEventWithParam(String eventId, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        AnalyticsAgent.logEvent(eventId, params);
    }
}
