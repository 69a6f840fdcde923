package com.renvozo.mobile.browser.lib.common.analytics;

/**
 * An analytics back end, registered with AnalyticsManager under its name.
 */
public interface AnalyticsTracker {
    /**
     * The registry key; events reach this tracker only when one of their tags equals it.
     */
    String getName();

    void track(AnalyticsEvent event);

    void setSuperProperty(String key, Object value);
}
