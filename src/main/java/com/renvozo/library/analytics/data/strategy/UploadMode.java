/*
 * Defines the callbacks an upload strategy receives: app start and stop, session start and end,
 * page start and end, custom and keyed events, foreground and background changes, destroy and
 * reset.
 */
package com.renvozo.library.analytics.data.strategy;

import com.renvozo.library.analytics.c.DeviceSnapshot;
import com.renvozo.library.analytics.c.LaunchRecord;

import java.util.Map;

public interface UploadMode {
    void onAppStart();
    void onSessionStart(LaunchRecord record);
    void onCustomEvent(DeviceSnapshot snapshot);
    void onPageStart(String page);
    void onEvent(String eventId, Map<String, String> kv);
    void onAppStop();
    void onPageEnd(String page);
    void onSessionEnd(LaunchRecord record);
    void onForeground();
    void onBackground();
    void onDestroy();
    void onReset();
}
