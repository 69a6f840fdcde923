/*
 * Static helpers for the home page request: device headers, a validity check on parsed entities
 * and a marker on ad report data.
 */
package com.renvozo.mobile.browser.module.home.page;

import com.renvozo.mobile.browser.lib.common.entity.BaseReportEntity;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.common.util.AppInfo;
import com.renvozo.mobile.browser.module.home.page.entity.PageEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PageHelper {

    public static final String versionKey = "version";
    public static final String osVersionKey = "os_version";
    public static final String meiosVersionKey = "meios_version";
    public static final String deviceKey = "device";

    /**
     * Builds a new map on each call with four keys: the app version name, the OS version, the
     * meios version and the device model.
     */
    public static Map<String, String> buildHeaders() {
        Map<String, String> map = new HashMap<>();

        map.put(versionKey, AppInfo.getAppVersionName(AppContextProvider.getContext()));
        map.put(osVersionKey, AppInfo.getOsVersion());
        map.put(meiosVersionKey, AppInfo.getMeiosVersion());
        map.put(deviceKey, AppInfo.getModel());

        return map;
    }

    /**
     * 统计上报所用的请求头，当前总是返回 null。
     */
    public static Map<String, String> buildQuery(String query, String i_m) {
        return null;
    }

    public static boolean isValid(PageEntity entity) {
        // Valid means non-null, status true and data present; the leading null check guards both
        // later calls.
        return entity != null && entity.isStatus() & entity.getData() != null;
    }

    public static <T extends BaseReportEntity> void fixAdLoadType(List<T> items) {
        // Null or empty lists are left alone, items without a report are skipped, and every other
        // report gets fixedAdLoadType(true).
        if (items == null || items.isEmpty()) {
            return;
        }
        for (T item : items) {
            BaseReportEntity.Report report = item.getReport();
            if (report != null) {
                report.fixedAdLoadType(true);
            }
        }
    }

}
