/*
 * Holds analytics constants: click event names, fixed Chinese and English label strings, the
 * launch_mode property key, and the choice between test and release for the server URL and SDK
 * debug mode.
 */
package com.renvozo.mobile.browser.analytics;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

public class AnalyticsConfig {

    //埋点事件key值
    public static final String SETTING_CLICK = "SettingClick";
    public static final String EXIT_CLICK = "ExitClick";
    public static final String CLEAR_LOG_CLICK = "ClearLogClick";
    public static final String SETTING_MORE_CLICK = "SettingMoreClick";

    public static final String ABOUT_CLICK = "AboutClick";
    public static final String CHECK_UPDATE = "CheckUpdate";
    public static final String REFRESH_CLICK = "RefreshClick";
    public static final String WEATHER_CLICK = "WeatherClick";
    public static final String FEEDBACK_CLICK = "FeedbackClick";
    public static final String SOCIAL_CLICK = "SocialClick";
    public static final String FEED_CLICK = "FeedClick";

    //服务器地址
    private static final String SA_URL_RELEASE = "https://analytics.example/sa?project=app_browser_sdk";
    private static final String SA_URL_TEST = "https://analytics.example/sa?project=app_test";

    /**
     * Fixed literal labels, mostly in Chinese. They are constants and do not change with the
     * device locale.
     */
    public static final String SEARCH_HISTORY = "搜索历史";
    public static final String SEARCH_SUGGESTION = "搜索建议";
    public static final String CLIPBOARD = "剪贴板";
    public static final String UC_SOURCE = "UC";
    public static final String IMAGE_TEXT = "图文";
    public static final String VIDEO = "视频";
    public static final String AD = "广告";
    public static final String WEB_BROWSING = "网页浏览";
    public static final String DESKTOP_OPEN = "桌面打开";
    public static final String OTHER_OPEN = "其他打开";
    public static final String MTPUSH_OPEN = "MTPush打开";

    /**
     * A property key name, not an event name like the click constants around it.
     */
    public static final String LAUNCH_MODE_KEY = "launch_mode";

    public static final String SEARCH_BOX_CLICK = "SearchBoxClick";
    public static final String QR_CODE_CLICK = "QRcodeClick";
    public static final String HOME_CLICK = "HomeClick";
    public static final String BACK_CLICK = "BackClick";
    public static final String FORWARD_CLICK = "ForwardClick";
    public static final String LABEL_CLICK = "LabelClick";
    public static final String LABEL_CLOSE_CLICK = "LabelCloseClick";
    public static final String NEW_LABEL_CLICK = "NewLabelClick";
    public static final String ALL_LABEL_CLOSE_CLICK = "AllLabelCloseClick";
    public static final String MORE_CLICK = "MoreClick";
    public static final String ADD_HISTORY_CLICK = "AddHistoryClick";
    public static final String HISTORY_CLICK = "HistoryClick";
    public static final String SHARE_CLICK = "ShareClick";
    public static final String DOWNLOAD_CLICK = "DownloadClick";

    /**
     * Package-private. One flag picks both this URL and getDebugMode's mode, so callers should
     * pass the same value to each to keep test data apart from release data.
     */
    static String getServerUrl(boolean isTestServer) {
        return isTestServer ? SA_URL_TEST : SA_URL_RELEASE;
    }

    /**
     * The test server gets DEBUG_AND_TRACK and the release server gets DEBUG_OFF, both SDK
     * DebugMode values.
     */
    static SensorsDataAPI.DebugMode getDebugMode(boolean isTestServer) {
        if (isTestServer) {
            return SensorsDataAPI.DebugMode.DEBUG_AND_TRACK;
        } else {
            return SensorsDataAPI.DebugMode.DEBUG_OFF;
        }
    }
}
