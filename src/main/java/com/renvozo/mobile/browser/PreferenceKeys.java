/*
 * Groups the preference file names and key strings used with PreferenceStore, with one nested
 * class per feature area. Each nested class pairs a PREFS_NAME file with its keys, so a value must
 * be written and read with the same file and key pair. BrowserPrefKeys supplies the pair
 * PermissionHelper uses for its consent flag. Changing any string here leaves values already saved
 * under the old name unreachable, since lookups then fall back to their defaults.
 */
package com.renvozo.mobile.browser;

/**
 * 首选项key定义；
 */
public class PreferenceKeys {

    // 浏览器相关的首选项key
    public static class BrowserPrefKeys {
        // 首选项文件名
        public static final String PREFS_NAME = "com.renvozo.mobile.browser.permission";
        // 是否授权
        public static final String ALLOW_KEY = "permission_allow";
        // 最近一次获取到的悬浮广告的版本号
        public static final String FLOAT_AD_VERSION_KEY = "float_ad_version";
        // 是否展示刷新的引导信息
        public static final String SHOW_REFRESH_GUIDE_KEY = "show_refresh_guide";
        // 是否展示返回主页的引导信息
        public static final String SHOW_HOME_GUIDE_KEY = "show_home_guide";

        // 当前加载的环境
        public static final String ENVIRONMENT_KEY = "mtb_enviroment";

        // 当前定位的纬度
        public static final String LOCATION_LAT_KEY = "location_lat";
        // 当前定位的经度
        public static final String LOCATION_LONG_KEY = "location_long";


        public static final String COPY_CONTENT_KEY = "copy_content";
        // 用于判断引导页是否展示
        public static final String IS_SHOW_GUIDE_VIEW_KEY = "is_show_guide_view";

        //是否展示圈子tips
        public static final String SHOW_CIRCLE_TIPS_KEY = "show_circle_tips";
        //是否在首页转圈子图标显示tips
        public static final String SHOW_HOME_TIPS_KEY = "show_home_tips";

    }

    // 存放广告拦截功能所有的首选项Key
    public static class AdBlockKeys {

        // 首选项文件名
        public static final String PREFS_NAME = "com.renvozo.mobile.browser.ad_block";
        //是否开启广告拦截
        public static final String SWITCH_KEY = "ad_block_switch";
        // 当前广告过滤文件的版本
        public static final String FILE_VERSION_KEY = "ad_block_file_version";
        // 最后一次拉取数据的时间
        public static final String FILE_REQUEST_DATE_KEY = "ad_block_file_request_date";
    }

    // 存放搜索引擎功能相关
    public static class SearchEngineKeys {
        // 请求搜索引擎词汇的最后一次请求的时间
        public static final String REQUEST_TIME_KEY = "search_engine_request_time";
        // 首选项文件名
        public static final String PREFS_NAME = "com.renvozo.mobile.browser.search_engines";
    }

    /**
     * Keys in this group live in their own preference file, so they cannot clash with values in
     * the other groups' files even if a key string is repeated.
     */
    public static class MessageKeys {
        // 首选项文件名
        public static final String PREFS_NAME = "com.mt.mobile.browser.message";
        // 消息内容key
        public static final String VALUE_KEY = "message_value";
        // 是否展示过key
        public static final String DISPLAYED_KEY = "message_displayed";
    }
}
