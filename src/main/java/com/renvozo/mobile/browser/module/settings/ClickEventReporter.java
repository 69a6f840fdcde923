/*
 * Builds an analytics event named ClickEvent, tagged "mt", that carries the location as parameter
 * key and the description as its value, and hands it to the AnalyticsManager singleton.
 */
package com.renvozo.mobile.browser.module.settings;

import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsEvent;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsManager;

public class ClickEventReporter {

    public static void report(String location, String description) {
        AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                .addTag("mt")
                .setName("ClickEvent")
                .putParam(location, description)
                .build();
        AnalyticsManager.getInstance().dispatch(event);
    }
}
