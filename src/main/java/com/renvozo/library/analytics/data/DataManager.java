/*
 * Routes lifecycle, session, event, launch and page callbacks to the current upload mode, and
 * monitor callbacks to a separate monitor uploader. Before most forwards it calls refreshStrategy,
 * which compares the configured strategy type with the cached one and swaps in a fresh interval or
 * instant mode when they differ, so upload behaviour follows configuration while running. The
 * constructor starts with type 1 and an instant mode, then posts a refresh to the task executor.
 * App-level hooks other than onAppStart(Intent) do nothing.
 */
package com.renvozo.library.analytics.data;

import android.content.Intent;

import com.renvozo.library.analytics.lifecycle.LifecycleListener;
import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.c.DeviceSnapshot;
import com.renvozo.library.analytics.c.LaunchRecord;
import com.renvozo.library.analytics.data.a.b.EventObservable;
import com.renvozo.library.analytics.data.a.b.EventObserver;
import com.renvozo.library.analytics.data.page.PageObserver;
import com.renvozo.library.analytics.data.launch.LaunchObserver;
import com.renvozo.library.analytics.data.launch.LaunchSubject;
import com.renvozo.library.analytics.data.monitor.MonitorCollector;
import com.renvozo.library.analytics.data.monitor.MonitorObserver;
import com.renvozo.library.analytics.data.monitor.MonitorSubject;
import com.renvozo.library.analytics.data.collector.session.SessionObserver;
import com.renvozo.library.analytics.data.config.ConfigUpdater;
import com.renvozo.library.analytics.data.upload.AnalyticsDataUploader;
import com.renvozo.library.analytics.data.upload.MonitorDataUploader;
import com.renvozo.library.analytics.data.strategy.InstantUploadMode;
import com.renvozo.library.analytics.data.strategy.IntervalUploadMode;
import com.renvozo.library.analytics.data.strategy.UploadMode;
import com.renvozo.library.analytics.g.TaskExecutor;
import com.renvozo.library.analytics.h.LogUtils;

import java.util.Map;

public class DataManager implements LifecycleListener, EventObserver, PageObserver, LaunchObserver, MonitorObserver, com.renvozo.library.analytics.data.collector.page.PageObserver, SessionObserver {
    private Analytics config;
    private ConfigUpdater localStore;
    private MonitorCollector monitor;
    private MonitorDataUploader debugFilter;
    /**
     * Cached strategy type last applied: -1 before initialize runs, then 1 for the instant mode
     * built there.
     */
    private int strategyType = -1;
    private UploadMode uploadStrategy;

    public DataManager(Analytics config, MonitorCollector monitor) {
        this.config = config;
        this.monitor = monitor;
        this.localStore = new ConfigUpdater(this.config);
        this.debugFilter = new MonitorDataUploader(this.config);
        initialize();
    }

    /**
     * Setting type 1 together with an instant mode keeps the cache consistent with uploadStrategy,
     * so a later refresh only rebuilds when config reports a different value. The first config
     * read is deferred to the task executor.
     */
    private void initialize() {
        this.strategyType = 1;
        this.uploadStrategy = new InstantUploadMode(this.config, new AnalyticsDataUploader(this.config, this.monitor));
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DataManager.this.refreshStrategy();
            }
        });
    }

    @Override
    public void onAppStart() {
    }

    @Override
    public void onAppStart(Intent intent) {
        // On app start the local config store is checked for updates and, when a monitor collector
        // exists, a launch event is logged to it; monitor may be null.
        this.localStore.checkUpdate();
        if (this.monitor != null) {
            this.monitor.logCustomEvent("datamonitor_launch", null);
        }
    }

    @Override
    public void onStart(DeviceSnapshot session) {
        refreshStrategy();
        this.uploadStrategy.onCustomEvent(session);
    }

    /**
     * The saved flag is not passed on, so the mode receives every notified event, stored or not.
     */
    @Override
    public void onEvent(EventObservable observable, String eventId, Map<String, String> map, boolean saved) {
        refreshStrategy();
        this.uploadStrategy.onEvent(eventId, map);
    }

    @Override
    public void onLaunchStarted(LaunchSubject subject, LaunchRecord record) {
        refreshStrategy();
        this.uploadStrategy.onSessionStart(record);
    }

    /**
     * Both monitor callbacks ignore their arguments and only trigger the monitor uploader; they do
     * not refresh the strategy.
     */
    @Override
    public void onNetworkEvent(MonitorSubject subject, int type, String name, double time, int code, int subCode, boolean interceptOn) {
        this.debugFilter.uploadMonitorData();
    }

    @Override
    public void onEvent(MonitorSubject subject, String eventId, Map<String, String> map, boolean interceptOn) {
        this.debugFilter.uploadMonitorData();
    }

    @Override
    public void onPageStart(String page) {
        refreshStrategy();
        this.uploadStrategy.onPageStart(page);
    }

    @Override
    public void onAppPause() {
    }

    @Override
    public void onLaunchStopped(LaunchSubject subject, LaunchRecord record) {
        refreshStrategy();
        this.uploadStrategy.onSessionEnd(record);
    }

    @Override
    public void onPageStop(String page) {
        refreshStrategy();
        this.uploadStrategy.onPageEnd(page);
    }

    @Override
    public void onAppIdle() {
    }

    @Override
    public void onPageStarted(String page) {
        refreshStrategy();
        this.uploadStrategy.onPageStart(page);
    }

    @Override
    public void onAppBackground() {
    }

    @Override
    public void onPageStopped(String page) {
        refreshStrategy();
        this.uploadStrategy.onPageEnd(page);
    }

    @Override
    public void onAppDestroy() {
    }

    @Override
    public void onAppReset() {
    }

    // Switches the upload mode when the configured strategy has changed
    public void refreshStrategy() {
        // Any type other than 2 falls back to the instant mode. For example, config moving from 1
        // to 2 logs "Interval" and builds an interval mode; moving back to 1, or to 0 or 3, logs
        // "Start". Each switch builds a new mode and uploader, and the replaced mode object is
        // discarded with whatever it held.
        int newStrategyType = this.config.getStrategyType();
        // When the type is unchanged the existing mode is kept, so repeated calls keep the mode's
        // state.
        if (newStrategyType != this.strategyType) {
            this.strategyType = newStrategyType;
            switch (this.strategyType) {
                case 2:
                    LogUtils.TaggedLogger.log(this.config, "DataTrigger", "Upload strategy: Interval.");
                    this.uploadStrategy = new IntervalUploadMode(this.config, new AnalyticsDataUploader(this.config, this.monitor));
                    return;
                default:
                    LogUtils.TaggedLogger.log(this.config, "DataTrigger", "Upload strategy: Start.");
                    this.uploadStrategy = new InstantUploadMode(this.config, new AnalyticsDataUploader(this.config, this.monitor));
                    return;
            }
        }
    }

    /**
     * Re-reads the strategy, then runs the current mode's app-start handling on demand.
     */
    public void flushNow() {
        refreshStrategy();
        this.uploadStrategy.onAppStart();
    }

    /**
     * Only asks the local config store to check for updates; the upload mode is not touched.
     */
    public void flushLocal() {
        this.localStore.checkUpdate();
    }

    /**
     * Stop, pause, destroy and reset each refresh the strategy first, so the call reaches the mode
     * matching the current configuration.
     */
    @Override
    public void onStop() {
        refreshStrategy();
        this.uploadStrategy.onAppStop();
    }

    @Override
    public void onPause() {
        refreshStrategy();
        this.uploadStrategy.onForeground();
    }

    @Override
    public void onDestroy() {
        refreshStrategy();
        this.uploadStrategy.onDestroy();
    }

    @Override
    public void onReset() {
        refreshStrategy();
        this.uploadStrategy.onReset();
    }
}
