/*
 * Uploads stored analytics data as soon as the app starts, a custom event is recorded, or the app
 * stops, by handing the uploader a condition that approves any session data it finds. Every other
 * callback keeps the empty body from AbstractUploadMode.
 */
package com.renvozo.library.analytics.data.strategy;

import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.c.DeviceSnapshot;
import com.renvozo.library.analytics.c.SessionData;
import com.renvozo.library.analytics.data.upload.AnalyticsDataUploader;

public class InstantUploadMode extends AbstractUploadMode {
    private Analytics config;
    private AnalyticsDataUploader uploader;
    private final AnalyticsDataUploader.UploadCondition condition = new AnalyticsDataUploader.UploadCondition() {
        @Override
        public boolean shouldUpload(SessionData entity) {
            // Accepts every entity; before asking, the uploader has already checked permissions
            // and network and found stored data.
            return true;
        }
    };

    public InstantUploadMode(Analytics config, AnalyticsDataUploader uploader) {
        this.config = config;
        this.uploader = uploader;
    }

    @Override
    public void onAppStart() {
        uploader.upload(condition);
    }

    @Override
    public void onCustomEvent(DeviceSnapshot snapshot) {
        uploader.upload(condition);
    }

    @Override
    public void onAppStop() {
        super.onAppStop();
        uploader.upload(condition);
    }
}
