/*
 * Provides a HandlerThread whose looper, once prepared, gets a ReportHandler, and lets callers
 * schedule Runnables on it with a delay. The order matters. The thread must be started and its
 * looper prepared before postRunnableDelayed can succeed. Until then the handler is null, the post
 * returns false and the Runnable is not queued. Subclasses supply the thread name and any
 * bookkeeping around posting.
 */
package com.renvozo.business.ads.analytics.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.renvozo.business.ads.analytics.core.AnalyticsLog;
import com.renvozo.business.ads.common.LogUtils;

public abstract class AbsReportThread extends HandlerThread {
    private static final String TAG = "AbsReportThreadPool";
    private static final boolean DEBUG = LogUtils.enabled;
    /**
     * This is null until onLooperPrepared runs on the started thread. It is then bound to this
     * thread's looper, so every posted Runnable executes here.
     */
    protected ReportHandler handler;

    protected AbsReportThread(String name) {
        super(name);
    }

    @Override
    protected void onLooperPrepared() {
        // A handler that is already set is kept rather than replaced. The null check stops a
        // second handler from being created on the same looper.
        if (handler == null) {
            if (DEBUG) {
                AnalyticsLog.info(TAG, "onLooperPrepared mMyHandler is null!");
            }
            handler = new ReportHandler(getLooper());
        } else {
            if (DEBUG) {
                AnalyticsLog.info(TAG, "onLooperPrepared mMyHandler=" + handler);
            }
        }
    }

    public boolean postRunnableDelayed(Runnable r, long delayMillis) {
        boolean result;
        if (DEBUG) {
            AnalyticsLog.info(TAG, "post delay = " + delayMillis);
        }
        if (handler != null) {
            if (r != null) {
                if (DEBUG) {
                    AnalyticsLog.info(TAG, "post runnable=" + r + " delay=" + delayMillis);
                }
            }
            // The result mirrors Handler.postDelayed, which returns false when the looper is
            // exiting.
            result = handler.postDelayed(r, delayMillis);
        } else {
            if (DEBUG) {
                AnalyticsLog.info(TAG, "post mMyHandler is null!");
            }
            result = false;
        }
        return result;
    }

    public static class ReportHandler extends Handler {
        ReportHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The superclass call runs first, so the posted Runnable executes before the log line.
            // This override only adds logging.
            super.dispatchMessage(msg);
            if (DEBUG) {
                AnalyticsLog.info(TAG, "dispatchMessage");
            }
            if (msg.getCallback() != null) {
                if (DEBUG) {
                    AnalyticsLog.info(TAG, "dispatchMessage runnable=" + msg.getCallback());
                }
            }
        }
    }
}
