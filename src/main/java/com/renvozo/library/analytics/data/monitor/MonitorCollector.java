/*
 * Records monitoring events for network requests and for custom events, doing the work in tasks
 * posted to TaskExecutor. A call that passes its checks builds a MonitorEventRecord holding
 * device, app and network details, adds its own fields, and inserts it through
 * AnalyticsDatabaseHelper. It then notifies MonitorSubject observers, passing whether the insert
 * succeeded. Whether monitoring is enabled is checked when the posted task runs, not when the
 * method is called.
 */
package com.renvozo.library.analytics.data.monitor;

import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.c.MonitorEventRecord;
import com.renvozo.library.analytics.data.database.AnalyticsDatabaseHelper;
import com.renvozo.library.analytics.g.TaskExecutor;
import com.renvozo.library.analytics.h.LogUtils;
import com.renvozo.library.analytics.h.NetworkUtils;
import com.renvozo.library.analytics.h.PermissionUtils;
import com.renvozo.library.analytics.h.DeviceUtils;
import com.renvozo.library.analytics.h.IdentityUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorCollector extends MonitorSubject {
    private Analytics analytics;

    public MonitorCollector(Analytics analytics) {
        this.analytics = analytics;
    }

    /**
     * Builds a fresh record per event, with device and app fields read at call time; the callers
     * below pass 1 for network events and 2 for custom events.
     */
    private MonitorEventRecord createEvent(int eventType) {
        MonitorEventRecord monitorEventRecord = new MonitorEventRecord();
        monitorEventRecord.deviceId = DeviceUtils.getDeviceId(this.analytics.getContext(), "");
        monitorEventRecord.productId = this.analytics.getProductId();
        monitorEventRecord.network = PermissionUtils.getNetworkType(this.analytics.getContext());
        monitorEventRecord.userId = IdentityUtils.getUserId(this.analytics.getContext(), "");
        monitorEventRecord.appVersion = this.analytics.getAppVersion();
        monitorEventRecord.deviceModel = Build.MODEL;
        monitorEventRecord.serialNumber = IdentityUtils.getSerialNumber(this.analytics.getContext(), "");
        monitorEventRecord.macAddr = DeviceUtils.getMacAddress(this.analytics.getContext(), "");
        monitorEventRecord.wifiName = NetworkUtils.getWifiName(this.analytics.getContext(), "");
        monitorEventRecord.osVersion = PermissionUtils.getOsVersion();
        monitorEventRecord.bssid = NetworkUtils.getBssid(this.analytics.getContext(), "");
        monitorEventRecord.sdkVersion = "1.9.0";
        monitorEventRecord.appKey = this.analytics.getAppKey();
        monitorEventRecord.channel = this.analytics.getChannelName();
        monitorEventRecord.imei = this.analytics.getImei();
        monitorEventRecord.androidId = this.analytics.getAndroidId();
        monitorEventRecord.iccid = this.analytics.getIccid();
        monitorEventRecord.carrier = DeviceUtils.getCarrier(this.analytics.getContext(), "");
        monitorEventRecord.language = java.util.Locale.getDefault().toString();
        monitorEventRecord.type = eventType;
        return monitorEventRecord;
    }

    /**
     * The lock covers only posting the task; the database work and observer calls happen later in
     * the posted task, after this method has returned.
     */
    public synchronized void logNetworkEvent(final int httpCode, final String respCode, final double elapseTime, final int isConnect, final int errorCode) {
        TaskExecutor.getInstance().post(new Runnable() {
            public void run() {
                if (MonitorCollector.this.analytics.isMonitorEnabled()) {
                    MonitorEventRecord record = MonitorCollector.this.createEvent(1);
                    record.isConnect = isConnect;
                    record.elapseTime = elapseTime;
                    record.httpCode = httpCode;
                    record.respCode = respCode;
                    record.errorCode = errorCode;
                    // An insert result of -1 counts as failure; observers are still notified, with
                    // inserted false, and only the log lines are skipped.
                    boolean inserted = AnalyticsDatabaseHelper.getInstance().insertMonitorEvent(record) != -1;
                    if (inserted) {
                        LogUtils.EventLogger.debug(MonitorCollector.this.analytics, "MonitorEventCollector", "Log a new monitor event: httpCode=" + httpCode + ", respCode=" + respCode + ", elapseTime=" + elapseTime + ", isConnect=" + isConnect + ", error_code=" + errorCode);
                        LogUtils.EventLogger.logDetail(MonitorCollector.this.analytics, "Log a new monitor event: httpCode=" + httpCode + ", respCode=" + respCode + ", elapseTime=" + elapseTime + ", isConnect=" + isConnect + ", error_code=" + errorCode);
                        LogUtils.EventLogger.logSummary(MonitorCollector.this.analytics, "Log a new monitor event: httpCode=" + httpCode + ", respCode=" + respCode + ", elapseTime=" + elapseTime + ", isConnect=" + isConnect + ", error_code=" + errorCode);
                    }
                    // Arms MonitorSubject's one-shot flag so the dispatch that follows reaches
                    // observers.
                    MonitorCollector.this.markStarted();
                    MonitorCollector.this.dispatchNetworkEvent(httpCode, respCode, elapseTime, isConnect, errorCode, inserted);
                }
            }
        });
    }

    public synchronized void logCustomEvent(final String eventId, final Map<String, String> params) {
        TaskExecutor.getInstance().post(new Runnable() {
            public void run() {
                // When monitoring is disabled, or the event id is null or empty, a warning is
                // logged and nothing is stored or dispatched.
                if (!MonitorCollector.this.analytics.isMonitorEnabled()) {
                    LogUtils.EventLogger.warn(MonitorCollector.this.analytics, "MonitorEventCollector", "Monitor is disabled.");
                } else if (TextUtils.isEmpty(eventId)) {
                    LogUtils.EventLogger.warn(MonitorCollector.this.analytics, "MonitorEventCollector", "Failed to log monitor event, because event id is null or empty.");
                } else {
                    try {
                        MonitorEventRecord record = MonitorCollector.this.createEvent(2);
                        record.eventId = eventId;
                        // Only custom events get a time stamp here.
                        record.time = System.currentTimeMillis();
                        JSONObject jSONObject = new JSONObject();
                        // Null params yield an empty JSON object, stored as {}; a map such as a=1
                        // becomes {"a":"1"}.
                        if (params != null) {
                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                jSONObject.put(entry.getKey(), entry.getValue());
                            }
                        }
                        // Params are stored as a JSON string, while observers receive the original
                        // map.
                        record.params = jSONObject.toString();
                        boolean inserted = AnalyticsDatabaseHelper.getInstance().insertMonitorEvent(record) != -1;
                        if (inserted) {
                            LogUtils.EventLogger.debug(MonitorCollector.this.analytics, "MonitorEventCollector", "Log a new monitor event: EventId=" + eventId + ", Params=" + params);
                            LogUtils.EventLogger.logDetail(MonitorCollector.this.analytics, "Log a new monitor event: EventId=" + eventId + ", Params=" + params);
                            LogUtils.EventLogger.logSummary(MonitorCollector.this.analytics, "Log a new monitor event: EventId=" + eventId + ", Params=" + params);
                        }
                        MonitorCollector.this.markStarted();
                        MonitorCollector.this.dispatchCustomEvent(eventId, params, inserted);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.EventLogger.error(MonitorCollector.this.analytics, "MonitorEventCollector", "Failed to log new monitor event: " + e.getMessage());
                        LogUtils.EventLogger.logDetail(MonitorCollector.this.analytics, "Failed to log new monitor event: " + e.getMessage());
                        LogUtils.EventLogger.logSummary(MonitorCollector.this.analytics, "Failed to log new monitor event.");
                    }
                }
            }
        });
    }
}
