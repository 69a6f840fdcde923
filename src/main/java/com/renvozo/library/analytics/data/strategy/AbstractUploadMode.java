/*
 * Gives every UploadMode callback an empty body, so a subclass overrides only the lifecycle and
 * event hooks it reacts to and inherits no-ops for the rest; calling super from an override does
 * nothing.
 */
package com.renvozo.library.analytics.data.strategy;

import com.renvozo.library.analytics.c.DeviceSnapshot;
import com.renvozo.library.analytics.c.LaunchRecord;

import java.util.Map;

public abstract class AbstractUploadMode implements UploadMode {
    @Override
    public void onAppStart() {
    }

    @Override
    public void onSessionStart(LaunchRecord record) {
    }

    @Override
    public void onCustomEvent(DeviceSnapshot snapshot) {
    }

    @Override
    public void onPageStart(String page) {
    }

    @Override
    public void onEvent(String eventId, Map<String, String> kv) {
    }

    @Override
    public void onAppStop() {
    }

    @Override
    public void onPageEnd(String page) {

    }

    @Override
    public void onSessionEnd(LaunchRecord record) {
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
