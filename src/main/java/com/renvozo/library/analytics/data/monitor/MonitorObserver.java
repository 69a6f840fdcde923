/*
 * Worker-thread callbacks MonitorSubject calls for custom and network monitor events, each with
 * whether the database insert succeeded.
 */
package com.renvozo.library.analytics.data.monitor;

import android.support.annotation.WorkerThread;

import java.util.Map;

public interface MonitorObserver {
    @WorkerThread
    void onEvent(MonitorSubject monitorSubject, String eventId, Map<String, String> params, boolean inserted);

    @WorkerThread
    void onNetworkEvent(MonitorSubject monitorSubject, int httpCode, String respCode, double elapseTime, int isConnect, int errorCode, boolean inserted);
}
