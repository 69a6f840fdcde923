/*
 * Provides the single batch-report thread. Besides posting, it records the start time and length
 * of the most recent positive delay. ReportManager.addBatch calls hasDelayMessage to ask whether
 * that delay is still running, and keeps later batch requests on the same one-minute spacing.
 */
package com.renvozo.business.ads.analytics.report;

import com.renvozo.business.ads.analytics.core.AnalyticsLog;
import com.renvozo.business.ads.analytics.core.DeviceUtils2;
import com.renvozo.business.ads.common.LogUtils;

public class BatchReportThread extends AbsReportThread {
    private static final String TAG = "BatchReportThread";
    private static final boolean DEBUG = LogUtils.enabled;

    // 上次投递带延迟的Report Runnable的时间
    private volatile long lastPostTime;
    // 批量上传Report Runnable的间隔
    private volatile long delay;

    private BatchReportThread(String name) {
        super(name);
        if (DEBUG) {
            AnalyticsLog.info(TAG, "BatchReportThread name=" + name);
        }
    }

    public static BatchReportThread getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 是否有尚未执行的Runnable
     */
    public boolean hasDelayMessage() {
        // The answer is worked out from the recorded time, not from the message queue. For
        // example, a post at time 1000 with a delay of 60000 reports true until time 61000.
        boolean result = DeviceUtils2.getCurrentTime() < lastPostTime + delay;
        if (DEBUG) {
            AnalyticsLog.info(TAG, "hasDelayMessage is " + result + " mLast=" + lastPostTime + " mDelay=" + delay);
        }
        return result;
    }

    @Override
    public boolean postRunnableDelayed(Runnable r, long delayMillis) {
        if (DEBUG) {
            AnalyticsLog.info(TAG, "post delay = " + delayMillis);
        }
        // A zero or negative delay leaves the recorded window untouched, so an immediate post does
        // not cancel a pending delay.
        if (delayMillis > 0) {
            delay = delayMillis;
            lastPostTime = DeviceUtils2.getCurrentTime();
        }
        return super.postRunnableDelayed(r, delayMillis);
    }

    private static class InstanceHolder {
        /**
         * The holder class creates the instance once, during class initialization on the first
         * getInstance call. Nothing here starts the thread.
         */
        private static BatchReportThread instance = new BatchReportThread("mtb-thread-b-report");
    }

}
