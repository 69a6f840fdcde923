/*
 * Writes a WifiRecord for the current wifi network into the database while a session is open and
 * WIFI is granted. Session callbacks set or clear the shared session reference. onStart,
 * foreground entry and refreshPermission all lead to the synchronized collect, which compares the
 * network name with the last one stored and writes only on a change.
 */
package com.renvozo.library.analytics.data.wifi;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.renvozo.library.analytics.Permission;
import com.renvozo.library.analytics.c.DeviceSnapshot;
import com.renvozo.library.analytics.c.WifiRecord;
import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.data.collector.session.SessionObserver;
import com.renvozo.library.analytics.data.database.AnalyticsDatabaseHelper;
import com.renvozo.library.analytics.g.TaskExecutor;
import com.renvozo.library.analytics.h.NetworkUtils;
import com.renvozo.library.analytics.lifecycle.LifecycleListener;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Records the wifi network of each session in t_wifi, when the app allows WIFI: at session start,
 * when the app comes to the foreground, and when the permission is switched on. One row per
 * network name in a session.
 */
public class WifiCollector implements LifecycleListener, SessionObserver {
    private final Analytics config;
    /**
     * Null between sessions, and while it is null collect does nothing.
     */
    private final AtomicReference<DeviceSnapshot> sessionRef = new AtomicReference<>(null);
    /**
     * Name of the last row written in this session. Since only a change of name writes a row,
     * networks A, B, A in one session give three rows.
     */
    private String lastName;

    public WifiCollector(Analytics config) {
        this.config = config;
    }

    private synchronized void collect() {
        DeviceSnapshot session = sessionRef.get();
        if (session == null || !config.isPermissionGranted(Permission.WIFI)) {
            return;
        }
        String name = NetworkUtils.getWifiName(config.getContext(), null);
        // Skips an empty name, the platform's unknown SSID value and an unchanged network.
        if (TextUtils.isEmpty(name) || WifiManager.UNKNOWN_SSID.equals(name) || name.equals(lastName)) {
            return;
        }
        WifiRecord record = new WifiRecord();
        record.sessionId = session.sessionId;
        record.name = name;
        record.bssid = NetworkUtils.getBssid(config.getContext(), null);
        record.time = System.currentTimeMillis();
        // lastName moves only on a successful insert, so a failed write is tried again at the next
        // trigger.
        if (AnalyticsDatabaseHelper.getInstance().insertWifi(record)) {
            lastName = name;
        }
    }

    public void refreshPermission() {
        // Runs collect on the SDK executor rather than on the caller's thread.
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                collect();
            }
        });
    }

    @Override
    public void onStart(DeviceSnapshot session) {
        sessionRef.set(session);
        // Reset so that the first network of a new session is stored even if it matches the
        // previous session's last one.
        lastName = null;
        collect();
    }

    private void endSession() {
        sessionRef.set(null);
    }

    @Override
    public void onStop() {
        endSession();
    }

    @Override
    public void onPause() {
        endSession();
    }

    @Override
    public void onReset() {
        endSession();
    }

    @Override
    public void onDestroy() {
        endSession();
    }

    @Override
    public void onAppStart() {
    }

    @Override
    public void onAppStart(Intent intent) {
        collect();
    }

    @Override
    public void onAppBackground() {
    }

    @Override
    public void onAppIdle() {
    }

    @Override
    public void onAppReset() {
    }

    @Override
    public void onAppPause() {
    }

    @Override
    public void onAppDestroy() {
    }
}
