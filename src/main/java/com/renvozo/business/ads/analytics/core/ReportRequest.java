/*
 * Base for report requests that holds the url, a timestamp, a cancelled flag and the Cache given
 * at construction. When run as a Runnable, the request hands itself to the ReportManager
 * singleton's dispatch. Subclasses supply the body and the Request methods.
 */
package com.renvozo.business.ads.analytics.core;

import com.renvozo.business.ads.analytics.entity.BaseEntity;
import com.renvozo.business.ads.analytics.report.ReportManager;
import com.renvozo.business.ads.common.LogUtils;

public abstract class ReportRequest implements Request, Runnable {
    public static final String TAG = "AbsRequest";
    /**
     * Copied once when the class initializes, so later changes to LogUtils.enabled do not affect
     * logging here.
     */
    private static final boolean DEBUG = LogUtils.enabled;
    private String url;
    private long timestamp = 0;
    protected boolean cancelled = false;
    protected Cache cache;

    public ReportRequest(String url, Cache cache) {
        this.url = url;
        this.cache = cache;
    }

    public abstract BaseEntity getRequestBody();

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        ReportManager.getInstance().dispatch(this);
    }

    public static void log(ReportRequest request, String message) {
        if (DEBUG && request != null) {
            // Cancelled requests are logged as a batch without calling getRequestBody. Other
            // requests read ad_action from the body, which must then be non-null.
            if (request.isCancelled()) {
                AnalyticsLog.info(TAG, message + " : batch : " + request);
            } else {
                AnalyticsLog.info(TAG, message + " : " + request.getRequestBody().ad_action + " " + request);
            }
        }
    }

}
