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
    public void onStart() {
        if (started) return;
        started = true;
        TaskExecutor.getInstance().post(GidHelper.create(session).getRefreshTask());
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onNewIntent(Intent intent) {
        GidHelper.refreshIfNeeded();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onFinish() {

    }
}
