/*
 * Base for collectors that track the device snapshot of the current session. onStart stores the
 * snapshot and then calls the onSessionSet hook. Stop, pause, destroy and reset each call the
 * subclass's clearSession before nulling the reference, so subclasses can still read the old
 * snapshot while clearing. The remaining app-level lifecycle hooks are empty.
 */
package com.renvozo.library.analytics.data.a.a;

import android.content.Intent;
import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;

import com.renvozo.library.analytics.lifecycle.LifecycleListener;
import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.c.DeviceSnapshot;
import com.renvozo.library.analytics.data.collector.session.SessionObserver;

import java.util.concurrent.atomic.AtomicReference;

public abstract class BaseCollector<Observer> extends Collector<Observer> implements LifecycleListener, SessionObserver {
    /**
     * Holds null whenever no session is active, so subclasses must handle null.
     */
    protected volatile AtomicReference<DeviceSnapshot> sessionRef = new AtomicReference<>(null);
    protected final Analytics config;

    protected BaseCollector(Analytics config) {
        this.config = config;
    }

    @Override
    public void onAppStart() {
    }

    @Override
    public void onAppStart(Intent intent) {
    }

    @Override
    @WorkerThread
    public void onStart(DeviceSnapshot session) {
        this.sessionRef.set(session);
        onSessionSet();
    }

    @Override
    public void onAppPause() {
    }

    @Override
    public void onAppIdle() {
    }

    @Override
    public void onAppBackground() {
    }

    @Override
    public void onAppDestroy() {
    }

    @Override
    public void onAppReset() {
    }

    /**
     * Called right after the new snapshot is stored, so overrides see it through sessionRef.
     */
    protected void onSessionSet() {
    }

    protected abstract void clearSession();

    @Override
    @WorkerThread
    public void onStop() {
        clearSession();
        this.sessionRef.set(null);
    }

    @Override
    @MainThread
    public void onPause() {
        clearSession();
        this.sessionRef.set(null);
    }

    @Override
    @MainThread
    public void onDestroy() {
        clearSession();
        this.sessionRef.set(null);
    }

    @Override
    @MainThread
    public void onReset() {
        clearSession();
        this.sessionRef.set(null);
    }
}
