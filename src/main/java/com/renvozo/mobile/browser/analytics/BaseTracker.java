/*
 * Shared base for the event trackers, holding the SensorsDataAPI instance through which each
 * subclass sends its events.
 */
package com.renvozo.mobile.browser.analytics;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * <p/>
 * 统计基类
 */
abstract class BaseTracker {
    final SensorsDataAPI api;

    BaseTracker(SensorsDataAPI api) {
        this.api = api;
    }
}
