/*
 * Asks the uploader to try an upload on nearly every lifecycle and event callback, leaving the
 * decision to one condition checked against the stored session data. That condition passes on the
 * first upload after init, and otherwise only when the configured interval has elapsed since the
 * last successful upload and there are events to send. Foreground, background, destroy and reset
 * do nothing.
 */
package com.renvozo.library.analytics.data.strategy;

import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.c.DeviceSnapshot;
import com.renvozo.library.analytics.c.LaunchRecord;
import com.renvozo.library.analytics.c.SessionData;
import com.renvozo.library.analytics.data.upload.AnalyticsDataUploader;
import com.renvozo.library.analytics.h.LogUtils;

import java.util.Map;

@Deprecated
public class IntervalUploadMode implements UploadMode {
    private Analytics config;
    private AnalyticsDataUploader uploader;
    private AnalyticsDataUploader.UploadCondition condition = new AnalyticsDataUploader.UploadCondition() {
        @Override
        public boolean shouldUpload(SessionData entity) {
            boolean shouldUpload = false;

            // The init flag wins outright, even with no events; the uploader clears it after a "T"
            // reply, so later checks fall through to the interval test.
            if (config.isUploadOnInit()) {
                shouldUpload = true;
                LogUtils.Log2.info(config, "IntervalUploadMode", "Upload log by init.");
            } else {
                long lastUploadTimestamp = config.getLastUploadTime();
                long nowTimestamp = System.currentTimeMillis();
                long timeInterval = config.getUploadInterval();

                // A null entity counts as zero events, which blocks the interval path.
                int size = entity != null ? entity.getEvents().size() : 0;
                // Example: last upload at 1000 ms, now 61000 ms and an interval of 30000 ms give
                // 60000 > 30000, so with at least one event the upload proceeds; the comparison is
                // strict, so an elapsed time exactly equal to the interval still waits.
                if (nowTimestamp - lastUploadTimestamp > timeInterval && size > 0) {
                    shouldUpload = true;
                    LogUtils.Log2.info(config, "IntervalUploadMode", "Upload log by interval.");
                }
            }

            return shouldUpload;
        }
    };

    public IntervalUploadMode(Analytics config, AnalyticsDataUploader uploader) {
        this.config = config;
        this.uploader = uploader;
    }

    @Override
    public void onAppStart() {
        uploader.upload(condition);
    }

    @Override
    public void onSessionStart(LaunchRecord record) {
        uploader.upload(condition);
    }

    @Override
    public void onCustomEvent(DeviceSnapshot snapshot) {
        uploader.upload(condition);
    }

    @Override
    public void onPageStart(String page) {
        uploader.upload(condition);
    }

    @Override
    public void onEvent(String eventId, Map<String, String> kv) {
        uploader.upload(condition);
    }

    @Override
    public void onAppStop() {
        uploader.upload(condition);
    }

    @Override
    public void onPageEnd(String page) {
        uploader.upload(condition);
    }

    @Override
    public void onSessionEnd(LaunchRecord record) {
        uploader.upload(condition);
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onReset() {
    }
}
