/*
 * Sets up the Sensors Analytics SDK. It creates the shared SensorsDataAPI with the server URL and
 * debug mode from AnalyticsConfig, turns on logging only in debug builds, identifies the user by
 * the device IMEI, and enables automatic app start, end, screen-view and click events. The order
 * matters: the later sharedInstance calls, whether given no arguments or only the context, rely on
 * the instance created by the first call.
 */
package com.renvozo.mobile.browser.analytics;

import android.content.Context;

import com.renvozo.mobile.browser.lib.common.util.AppInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: sensors统计初始化
 */
class SensorsInitializer {

    public SensorsDataAPI initSensors(Context context, boolean isDebug) {

        // Fails fast with NullPointerException before any SDK call.
        Objects.requireNonNull(context);

        SensorsDataAPI api = SensorsDataAPI.sharedInstance(
                context,
                AnalyticsConfig.getServerUrl(isDebug),
                AnalyticsConfig.getDebugMode(isDebug));
        // The parameterless sharedInstance returns the instance created just above.
        SensorsDataAPI.sharedInstance().enableLog(isDebug);
        identifyUser(context);
        enableAutoTrack(context);

        return api;
    }

    /**
     * 开启自动采集
     */
    private void enableAutoTrack(Context context) {
        try {
            List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START); // $AppStart
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END); // $AppEnd
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN); // $AppViewScreen
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK); // $AppClick

            SensorsDataAPI.sharedInstance(context).enableAutoTrack(eventTypeList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 用IMEI作为ID
     */
    private void identifyUser(Context context) {
        String imei = AppInfo.getImei(context);
        SensorsDataAPI sensorsAPI = SensorsDataAPI.sharedInstance();

        // 设置唯一标示 identifier
        sensorsAPI.identify(imei);
        try {
            JSONObject properties = new JSONObject();
            properties.put("IMEI", imei);
            // 设置 SuperProperty
            sensorsAPI.registerSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
