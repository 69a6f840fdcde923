/*
 * Tracks app launches within a session and the source that started each one, stores finished
 * launches in the database and tells launch observers. onStart supplies the session snapshot, and
 * onAppStart opens a launch record and then derives a start source from the intent. onStop,
 * onPause, onReset, onDestroy and onAppBackground all close the record through stopLaunch. Only
 * onAppBackground keeps the session afterwards, so a later onAppStart in the same session can open
 * a new launch.
 */
package com.renvozo.library.analytics.data.launch;

import android.content.Intent;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renvozo.library.analytics.lifecycle.LifecycleListener;
import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.c.DeviceSnapshot;
import com.renvozo.library.analytics.c.LaunchRecord;
import com.renvozo.library.analytics.data.collector.session.SessionObserver;
import com.renvozo.library.analytics.data.database.AnalyticsDatabaseHelper;
import com.renvozo.library.analytics.h.LogUtils;
import com.renvozo.library.analytics.h.UriParser;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class StartSourceCollector extends LaunchSubject implements LifecycleListener, SessionObserver {
    private Analytics analytics;
    /**
     * The open launch, or null; it stays set if stopLaunch could not store it.
     */
    private LaunchRecord currentLaunch;
    private volatile AtomicReference<DeviceSnapshot> sessionRef = new AtomicReference<>(null);
    /**
     * Source for the current launch; stopLaunch clears it every time, so the next launch can take
     * a fresh one.
     */
    private String startSource;

    public StartSourceCollector(Analytics analytics) {
        this.analytics = analytics;
    }

    /**
     * Start and end time are both now and the duration is zero; the source is whatever is set at
     * this moment and is copied again in stopLaunch.
     */
    private LaunchRecord createLaunch(DeviceSnapshot deviceSnapshot) {
        if (deviceSnapshot == null) {
            return null;
        }
        long currentTimeMillis = System.currentTimeMillis();
        LaunchRecord record = new LaunchRecord();
        record.sessionId = deviceSnapshot.sessionId;
        record.startTime = currentTimeMillis;
        record.endTime = currentTimeMillis;
        record.duration = 0.0d;
        record.source = this.startSource;
        return record;
    }

    /**
     * Without a session (before onStart(session), or after a stop clears it) no launch is created.
     */
    private void startLaunch() {
        DeviceSnapshot deviceSnapshot = this.sessionRef.get();
        if (deviceSnapshot != null) {
            this.currentLaunch = createLaunch(deviceSnapshot);
            if (this.currentLaunch != null) {
                markStarted();
                dispatchLaunchStart(this.currentLaunch);
                LogUtils.TaggedLogger.info(this.analytics, "LaunchCollector", "Start new launch: " + this.currentLaunch);
                return;
            }
            LogUtils.TaggedLogger.info(this.analytics, "LaunchCollector", "Failed to start new launch.");
        }
    }

    private synchronized void stopLaunch() {
        boolean stored = true;
        if (this.currentLaunch != null) {
            AnalyticsDatabaseHelper instance = AnalyticsDatabaseHelper.getInstance();
            this.currentLaunch.source = this.startSource;
            this.currentLaunch.endTime = System.currentTimeMillis();
            // Duration in seconds
            this.currentLaunch.duration = (this.currentLaunch.endTime - this.currentLaunch.startTime) / 1000.0d;
            // Example: startTime 1000 and endTime 4500 give 3.5 seconds. A launch stopped in the
            // same millisecond has duration 0 and is not inserted. When the launch is not stored,
            // it stays current and observers are not told, but startSource is still cleared below.
            if (!(this.currentLaunch.duration > 0.0d && instance.insertLaunch(this.currentLaunch))) {
                stored = false;
            }
            if (stored) {
                LogUtils.TaggedLogger.info(this.analytics, "LaunchCollector", "Stop launch: " + this.currentLaunch);
                // Arms the one-shot flag so that dispatchLaunchStop actually reaches observers.
                markStarted();
                dispatchLaunchStop(this.currentLaunch);
                this.currentLaunch = null;
            }
        }
        this.startSource = null;
    }

    @Override
    @WorkerThread
    public void onAppStart(@Nullable Intent intent) {
        // The launch is opened before the source is derived, so its source may be empty at
        // creation; stopLaunch copies startSource into it when it ends.
        startLaunch();
        // A source already set, for example through setStartSource, is kept. Only when none is set
        // is one taken from the intent's data URI, and an empty result leaves the source unset.
        if (intent != null && TextUtils.isEmpty(this.startSource)) {
            String buildAdSource = UriParser.buildAdSource(intent.getData());
            if (!TextUtils.isEmpty(buildAdSource)) {
                setStartSource(buildAdSource);
                return;
            }
            boolean isMain = "android.intent.action.MAIN".equals(intent.getAction());
            Set<String> categories = intent.getCategories();
            boolean isLauncher = isMain && categories != null && categories.contains("android.intent.category.LAUNCHER");
            String action = intent.getAction();
            if (!isLauncher && !TextUtils.isEmpty(action) && !"android.intent.action.MAIN".equals(intent.getAction())) {
                // No start source is derived for other intents.
            }
        }
    }

    @Override
    @WorkerThread
    public void onStart(DeviceSnapshot deviceSnapshot) {
        // Only stores the session; no launch opens until onAppStart runs.
        this.sessionRef.set(deviceSnapshot);
    }

    public void setStartSource(String startSource) {
        LogUtils.TaggedLogger.info(this.analytics, "LaunchCollector", "Set new StartSource: " + startSource);
        this.startSource = startSource;
    }

    @Override
    @MainThread
    public void onAppReset() {
    }

    @Override
    @MainThread
    public void onAppPause() {
    }

    @Override
    @MainThread
    public void onAppDestroy() {
    }

    @Override
    @WorkerThread
    public void onStop() {
        stopLaunch();
        this.sessionRef.set(null);
    }

    @Override
    @MainThread
    public void onReset() {
        stopLaunch();
        this.sessionRef.set(null);
    }

    @Override
    @MainThread
    public void onDestroy() {
        stopLaunch();
        this.sessionRef.set(null);
    }

    @Override
    @MainThread
    public void onPause() {
        stopLaunch();
        this.sessionRef.set(null);
    }

    @Override
    @WorkerThread
    public void onAppBackground() {
        // Closes the launch but keeps the session, unlike the other stop callbacks.
        stopLaunch();
    }

    @Override
    @WorkerThread
    public void onAppStart() {
    }

    @Override
    @WorkerThread
    public void onAppIdle() {
    }
}
