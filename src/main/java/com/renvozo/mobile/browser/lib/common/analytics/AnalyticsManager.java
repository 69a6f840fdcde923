/*
 * Lazily created singleton, through the holder-class idiom, that routes events to trackers kept by
 * name in a concurrent map.
 */
package com.renvozo.mobile.browser.lib.common.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands each event to the registered trackers whose names are among the event's tags.
 */
public class AnalyticsManager {
    private final Map<String, AnalyticsTracker> providers = new ConcurrentHashMap<>();

    private static final class Holder {
        private static final AnalyticsManager INSTANCE = new AnalyticsManager();
    }

    public static AnalyticsManager getInstance() {
        return Holder.INSTANCE;
    }

    public void registerProvider(AnalyticsTracker tracker) {
        // A tracker with an existing name replaces the earlier one; a null name throws, since
        // ConcurrentHashMap rejects null keys.
        providers.put(tracker.getName(), tracker);
    }

    public AnalyticsTracker findProvider(String name) {
        return providers.get(name);
    }

    public void dispatch(AnalyticsEvent event) {
        // An event without tags reaches no tracker, and tags with no registered tracker are
        // skipped.
        for (String tag : event.getTags()) {
            AnalyticsTracker tracker = providers.get(tag);
            if (tracker != null) {
                tracker.track(event);
            }
        }
    }
}
