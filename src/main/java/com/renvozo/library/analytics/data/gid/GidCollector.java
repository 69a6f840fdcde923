/*
 * Starts a global-ID refresh when the app first starts, by posting GidHelper's refresh task to the
 * shared TaskExecutor. A start that carries an intent instead asks GidHelper to refresh if needed,
 * and the other lifecycle callbacks do nothing.
 */
package com.renvozo.library.analytics.data.gid;

import android.content.Intent;

import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.g.TaskExecutor;
import com.renvozo.library.analytics.lifecycle.LifecycleListener;

public class GidCollector implements LifecycleListener {
    private Analytics session;
    private boolean started = false;

    public GidCollector(Analytics session) {
        this.session = session;
    }

    @Override
    public void onAppStart() {
        // The flag turns repeat calls into no-ops, so this instance posts the refresh task at most
        // once.
        if (started) return;
        started = true;
        TaskExecutor.getInstance().post(GidHelper.create(session).getRefreshTask());
    }

    @Override
    public void onAppIdle() {

    }

    @Override
    public void onAppBackground() {

    }

    @Override
    public void onAppStart(Intent intent) {
        GidHelper.refreshIfNeeded();
    }

    @Override
    public void onAppPause() {

    }

    @Override
    public void onAppDestroy() {

    }

    @Override
    public void onAppReset() {

    }
}
