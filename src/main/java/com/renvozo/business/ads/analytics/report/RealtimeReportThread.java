/*
 * Provides the single thread for real-time reports, which ReportManager.add posts to. It adds
 * nothing to AbsReportThread beyond its name and singleton access.
 */
package com.renvozo.business.ads.analytics.report;

import com.renvozo.business.ads.analytics.core.AnalyticsLog;
import com.renvozo.business.ads.common.LogUtils;

public class RealtimeReportThread extends AbsReportThread {
    private static final String TAG = "RealtimeReportThread";
    private static final boolean DEBUG = LogUtils.enabled;

    private RealtimeReportThread(String name) {
        super(name);
        if (DEBUG) {
            AnalyticsLog.info(TAG, "RealtimeReportThread name=" + name);
        }
    }

    public static RealtimeReportThread getInstance() {
        return InstanceHolder.sInstance;
    }

    private static class InstanceHolder {
        /**
         * Created during holder class initialization on the first getInstance call. The thread
         * still has to be started before posts succeed.
         */
        private static RealtimeReportThread sInstance = new RealtimeReportThread("mtb-thread-rt-report");
    }
}
