/*
 * Routes ReportRequests as a singleton. add posts a request to the real-time thread, using the
 * request's timestamp as the delay. addBatch sends only on Wi-Fi or 4G. It spaces posts to the
 * batch thread with a one-minute delay, driven by per-class first-time flags and
 * BatchReportThread.hasDelayMessage. Both paths first check the INTERNET permission, and call
 * prepare() on the request when it is absent. dispatch chooses which of the two HTTP clients sends
 * a request.
 */
package com.renvozo.business.ads.analytics.report;

import android.Manifest;
import android.content.Context;

import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.analytics.cloud.AnalyticsEventEntity;
import com.renvozo.business.ads.analytics.core.AnalyticsLog;
import com.renvozo.business.ads.analytics.core.DeviceUtils2;
import com.renvozo.business.ads.analytics.core.ReportRequest;
import com.renvozo.business.ads.analytics.request.ReportEventEntity;
import com.renvozo.business.ads.common.LogUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ReportManager {

    private static final String TAG = "ReportManager";
    private static final boolean DEBUG = LogUtils.enabled;
    private static final ReportManager INSTANCE = new ReportManager();
    /**
     * This is 60000 ms, passed as the post delay for spaced batch requests.
     */
    private static final long REPORT_INTERVAL = TimeUnit.MINUTES.toMillis(1);
    /**
     * 记录各批量上报实体类型是否首次加入批量上报，true表示首次加入
     */
    private HashMap<Class<?>, Boolean> batchStateMap = new HashMap<>();

    /**
     * 构造方法
     */
    private ReportManager() {
        // 目前批量上传分析实体：ReportEventEntity、AnalyticsEventEntity
        batchStateMap.put(ReportEventEntity.class, true);
        // Keys are exact runtime classes. A request of any other class gets null, skips the
        // first-time branch and goes straight to the pending-delay check.
        batchStateMap.put(AnalyticsEventEntity.class, true);
        // The two clients are built identically. Keeping them separate only gives cancelled and
        // non-cancelled requests their own OkHttpClient instance.
        normalClient = new ReportHttpClient();
        batchClient = new ReportHttpClient();
    }

    public void add(ReportRequest request) {
        if (DEBUG) {
            AnalyticsLog.info(TAG, "add start");
        }
        if (!checkPermission(request)) {
            return;
        }
        // The timestamp is passed as a delay in milliseconds, so a timestamp of 0 runs the request
        // as soon as the real-time thread is free.
        RealtimeReportThread.getInstance().postRunnableDelayed(request, request.getTimestamp());
    }

    public void addBatch(ReportRequest request) {
        if (DEBUG) {
            AnalyticsLog.info(TAG, "addBatch start");
        }
        if (!checkPermission(request)) {
            return;
        }
        if (DEBUG) {
            AnalyticsLog.info(TAG, "addBatch  批量上报");
        }
        Context context = StatisticsImpl.getAppContext();
        // The network type must equal "4G" exactly. Otherwise, without Wi-Fi, the method returns
        // without posting the request or calling prepare on it.
        if (!DeviceUtils2.isWifiConnected(context) && !"4G".equals(DeviceUtils2.getNetworkType(context, "UNKNOWN"))) {
            if (DEBUG) {
                AnalyticsLog.info(TAG, "addBatch 批量上报 非wifi和4G");
            }
            return; // do nothing
        }
        // 该实体类型首次加入，或上次的延迟尚未到期时，延迟一个间隔再上报
        if (Boolean.TRUE.equals(batchStateMap.get(request.getClass()))) {
            if (DEBUG) {
                AnalyticsLog.info(TAG, "addBatch 批量上报 state ture");
            }
            // Only the first request of a tracked class is forced to the interval, because the
            // flag is cleared right afterwards.
            request.setTimestamp(REPORT_INTERVAL);
            batchStateMap.put(request.getClass(), false);
        } else {
            // For example, if the last batch post was 20 s ago with a 60 s delay, the window is
            // still open, so this request also waits 60000 ms from now.
            if (BatchReportThread.getInstance().hasDelayMessage()) {
                if (DEBUG) {
                    AnalyticsLog.info(TAG, "addBatch 批量上报 BatchReportThread.getInstance().hasDelayMessage()");
                }
                // 仍然维持上次频率
                request.setTimestamp(REPORT_INTERVAL);
            } else {
                // No delay window is open, so the request keeps its own timestamp as the delay.
                if (DEBUG) {
                    AnalyticsLog.info(TAG, "addBatch 批量上报 其他");
                }
            }
        }
        // A positive delay here resets BatchReportThread's window that later calls check.
        BatchReportThread.getInstance().postRunnableDelayed(request, request.getTimestamp());
    }

    private boolean checkPermission(ReportRequest request) {
        ReportRequest.log(request, "before");
        // Without the permission, the request gets prepare(), the same call ReportHttpClient makes
        // after its attempts are exhausted.
        if (!DeviceUtils2.hasPermission(StatisticsImpl.getAppContext(), Manifest.permission.INTERNET)) {
            if (DEBUG) {
                AnalyticsLog.info(TAG, "before 上报没有网络权限");
            }
            request.prepare();
            return false;
        } else {
            return true;
        }
    }

    public static ReportManager getInstance() {
        return INSTANCE;
    }


    public void dispatch(ReportRequest request) {
        // isCancelled only chooses the client, and both clients run the same retry logic.
        if (request.isCancelled()) {
            batchClient.request(request);
        } else {
            normalClient.request(request);
        }
    }

    /**
     * Although declared last, these fields are assigned once in the constructor.
     */
    private final ReportHttpClient normalClient;
    private final ReportHttpClient batchClient;
}
