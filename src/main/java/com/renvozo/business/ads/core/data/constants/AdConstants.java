/*
 * Collects the shared constants of the ad code: adapter class names held as strings, keys and
 * table names for key-value storage, observer broadcast actions, relative API paths, load-type and
 * A/B-slot labels, network source names with their group lists, and timing and size values. Almost
 * every member is a static final value fixed at compile time or at class load. The exception is
 * the cache-size limit, a private static field read through getCacheSize and replaced through
 * setCacheSize. AD_CACHE_NAME is computed by FileCache.getMediaCachePath() once, when this class
 * is first initialized, and keeps that value afterwards.
 */
package com.renvozo.business.ads.core.data.constants;

import com.renvozo.business.ads.core.data.cache.disk.FileCache;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 常量类，包括一些广告通用的常量
 */
public final class AdConstants {
    /**
     * Strings
     */
    public static final String MEITU_CLASS_NAME = "com.renvozo.business.ads.meitu.Meitu";
    /**
     * Each *_CLASS_NAME value is a fully qualified class name kept as plain text, so the compiler
     * does not check it. Moving or renaming an adapter class means updating the matching string by
     * hand, including the one just above.
     */
    public static final String ADMOB_CLASS_NAME = "com.renvozo.business.ads.admob.Admob";
    public static final String TENCENT_CLASS_NAME = "com.renvozo.business.ads.tencent.Tencent";
    public static final String DFP_CLASS_NAME = "com.renvozo.business.ads.dfp.DFP";
    public static final String FACEBOOK_CLASS_NAME = "com.renvozo.business.ads.facebook.Facebook";
    public static final String BAIDU_CLASS_NAME = "com.renvozo.business.ads.baidu.Baidu";
    public static final String BAIDU_HW_CLASS_NAME = "com.renvozo.business.ads.baiduhw.BaiduHW";
    public static final String YEAHMOBI_CLASS_NAME = "com.renvozo.business.ads.yeahmobi.Yeahmobi";
    public static final String CUSTOM_CLASS_NAME = "com.renvozo.business.ads.core.cpm.custom.Custom";
    public static final String STARTPAGE_SKIP_KEY = "startpage_skip";
    public static final String PLAY_VIDEO_KEY = "playvideo";
    public static final String TYPE_VALUE_TWO_A = "2";
    public static final String TYPE_VALUE_TWO_B = "2";
    /**
     * Integers
     */
    public static final int DEFAULT_TIMEOUT_MS = 6 * 1000;
    public static final int INVALID_INT_A = -1;
    public static final int INVALID_INT_B = -1;
    /**
     * 启动页相关kv
     */
    public static final String STARTUP_PAGE_ID_KEY = "startup_page_id";
    /**
     * Startup-page keys: each is the exact string a value is stored and looked up under, so
     * renaming one leaves any value saved under the old spelling unreachable.
     */
    public static final String DEFAULT_STARTUP_CLASS_NAME_KEY = "def_startup_class_name";
    public static final String COLD_START_BUNDLE_KEY = "bundle_cold_start_up";
    public static final String STARTUP_DSP_NAME_KEY = "startup_dsp_name";
    public static final String STARTUP_AD_DATA_KEY = "startup_ad_data";
    public static final String STARTUP_AD_PARAMS_KEY = "startup_ad_params";
    public static final String STARTUP_CACHE_DSP_NAME_KEY = "startup_cache_dsp_name";

    public static final long ANIM_DURATION_MS = 800;

    public static final int SPLASH_DELAY_MS = 750;

    public static final String FLAG_ONE = "1";
    /**
     * Durations in seconds: 30 * 60 = 1800 seconds (30 minutes) for A and for C through F, and 60
     * * 60 = 3600 seconds (one hour) for B. They differ from DEFAULT_TIMEOUT_MS (6 * 1000 = 6000)
     * and RETRY_INTERVAL_MS, which are already in milliseconds.
     */
    public static final int CACHE_TTL_SECONDS_A = 30 * 60;
    public static final int CACHE_TTL_SECONDS_B = 60 * 60;
    public static final int INTERVAL_SECONDS_C = 30 * 60;
    public static final int INTERVAL_SECONDS_D = 30 * 60;
    public static final int INTERVAL_SECONDS_E = 30 * 60;
    public static final int INTERVAL_SECONDS_F = 30 * 60;
    /**
     * RETRY_COUNT is a plain count, while RETRY_INTERVAL_MS is in milliseconds; five waits of 1000
     * ms add up to 5000 ms.
     */
    public static final int RETRY_COUNT = 5;
    public static final int RETRY_INTERVAL_MS = 1000;
    /**
     * 观察者广播 Action
     */
    public static final String DSP_FILE_PARSE_ACTION = "mtb.observer.dsp_file_parse_action";
    public static final String SETTINGS_UPDATE_ACTION = "mtb.observer.fetch_settings_api_update_data_action";
    public static final String WIFI_STATE_ACTION = "mtb.observer.network_state_wifi_receive_action";
    public static final String RENDER_FAIL_ACTION = "mtb.observer.render_fail_action";

    public static final double BEZIER_CONTROL_A = 0.552;
    public static final double BEZIER_CONTROL_B = 0.44160000000000005;

    /**
     * The three DSP type labels carry the mt- prefix, while CPM_TYPE is the bare cpm without it.
     */
    public static final String DSP_TYPE_MT_CPT = "mt-cpt";
    public static final String DSP_TYPE_MT_CPM = "mt-cpm";
    public static final String DSP_TYPE_MT_DSP = "mt-dsp";
    public static final String CPM_TYPE = "cpm";
    public static final String SOURCE_MEITU = "meitu";

    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;

    public static final int PRIORITY_1 = 1;
    public static final int PRIORITY_2 = 2;
    public static final int PRIORITY_3 = 3;
    public static final int PRIORITY_4 = 4;

    public static final int TIMEOUT_SECONDS_360 = 360;
    public static final int VALUE_ONE_B = 1;
    public static final int VALUE_TWO_C = 2;

    /**
     * 缓存存储key-string
     */
    public static final String DEFAULT_TABLE_NAME = "sp_default_table";
    /**
     * The two *_TABLE_NAME values name whole storage tables; the other strings are keys for
     * entries inside a table.
     */
    public static final String SETTINGS_TABLE_NAME = "sp_settings_table";
    public static final String SETTINGS_CACHE_KEY = "sp_settings_cache";
    public static final String UPDATE_TIME_KEY = "sp_update_time";
    public static final String SPLASH_DURATION_KEY = "splash_duration";
    public static final String SETTINGS_REGION_KEY = "sp_settings_region";
    public static final String AD_SCHEDULE_KEY = "sp_ad_schedule";
    public static final String AD_PREFETCH_INFO_KEY = "sp_ad_prefetch_info";
    /**
     * 二进制过滤key
     */
    public static final String BINARY_FILTER_KEY = "binaryFilter";
    /**
     *  是否开关预加载
     */
    public static final String PRELOAD_WIFI_KEY = "preload_wifi";
    public static final String PRELOAD_4G_KEY = "preload_4g";
    public static final String VALUE_TWO_D = "2";
    /**
     * API请求地址常量
     */
    public static final String LOAD_API_PATH = "/lua/advertv3/getload.json";
    /**
     * The API paths hold only the part after the host, with no scheme or host. All of them except
     * the webview path end in .json.
     */
    public static final String S2S_API_PATH = "/lua/advertv3/gets2s.json";
    public static final String PRELOAD_API_PATH = "/lua/advertv3/getpreload.json";
    public static final String SETTING_API_PATH = "/lua/advertv3/getsetting.json";
    public static final String WEBVIEW_API_PATH = "/lua/advertv3/getwebview";
    public static final String FILTER_APP_API_PATH = "/lua/advertv3/getfilterapp.json";
    public static final String UPLOAD_API_PATH = "/common/uploads.json";

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THIRTY_TWO = 32;
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_6 = 6;
    /**
     * 加载类型
     */
    public static final String LOAD_TYPE_REALTIME = "realtime";
    /**
     * The load-type labels keep their mixed-case spelling, and Java string comparison is
     * case-sensitive, so cache_normal would not equal cache_Normal. uploadAdClick in SdkReporter
     * chooses only between LOAD_TYPE_REALTIME and LOAD_TYPE_CACHE_NORMAL.
     */
    public static final String LOAD_TYPE_CACHE_NORMAL = "cache_Normal";
    public static final String LOAD_TYPE_CACHE_TIBU = "cache_Tibu";
    public static final String LOAD_TYPE_CACHE_BULIANG = "cache_Buliang";

    public static final String LOAD_TYPE_CACHE_TIBU_BULIANG = "cache_TibuBuliang";

    /**
     * 广告位是否是ABTest
     */
    public static final String ABTEST_FIRST = "abtest_first";
    public static final String ABTEST_SECOND = "abtest_second";
    public static final String ABTEST_THIRD = "abtest_third";

    @Deprecated
    public static final String ABTEST_FORTH = "abtest_forth";
    public static final String ABTEST_NULL = "abtest_null";
    public static final String ABTEST_DEFAULT_STRATEGY = "abtest_default_strategy";
    /**
     * ABTEST_SET holds the four numbered slots plus ABTEST_NULL; ABTEST_DEFAULT_SET holds the same
     * four plus ABTEST_DEFAULT_STRATEGY in place of ABTEST_NULL. Both are ordinary HashSet
     * instances, so final fixes only the reference: add or remove calls change the contents for
     * every user. Their iteration order is not the declaration order.
     */
    public static final Set<String> ABTEST_SET = new HashSet<>(Arrays.asList(ABTEST_FIRST, ABTEST_SECOND,
            ABTEST_THIRD, ABTEST_FORTH, ABTEST_NULL));
    public static final Set<String> ABTEST_DEFAULT_SET = new HashSet<>(Arrays.asList(ABTEST_DEFAULT_STRATEGY,
            ABTEST_FIRST, ABTEST_SECOND, ABTEST_THIRD, ABTEST_FORTH));
    /**
     * 预加载
     */
    public static final String PRELOAD_TABLE_NAME = "sp_preload_table";
    public static final String PRELOAD_CACHE_KEY = "sp_preload_cache";
    public static final String PRELOAD_TYPE = "preload";
    public static final String OTHER_TYPE = "other";
    public static final float SCALE_A = 0.734375f;
    public static final float SCALE_B = 1.3319149f;

    public static final String VALUE_THREE = "3";
    public static final int CODE_204 = 204;
    public static final int CODE_NEG_4352 = -4352;

    public static final String BRAND_KEY = "mt_brand";

    public static final String CPT_KEY = "mt_cpt";
    public static final String CPM_KEY = "mt_cpm";

    public static final String NATIVE_TYPE = "native";
    public static final String MP4_EXT = "mp4";
    public static final String GIF_EXT = ".gif";

    public static final String SOURCE_ADMOB = "admob";
    public static final String SOURCE_DFP = "dfp";

    public static final String SOURCE_DFP_TW = "dfp_tw";
    public static final String SOURCE_DFP_MO = "dfp_mo";
    public static final String SOURCE_DFP_HK = "dfp_hk";

    public static final String SOURCE_GDT = "gdt";
    public static final String SOURCE_FACEBOOK = "facebook";
    public static final String SOURCE_BAIDU = "baidu";
    public static final String SOURCE_BAIDU_HW = "baiduhw";
    public static final String SOURCE_YEAHMOBI = "yeahmobi";
    public static final String SOURCE_CUSTOM_MTDZ = "custom_mtdz";
    /**
     * SOURCE_CUSTOM_MTDZ begins with CUSTOM_PREFIX, so a startsWith(CUSTOM_PREFIX) test on source
     * names matches it.
     */
    public static final String CUSTOM_PREFIX = "custom_";

    /**
     * The group lists are fixed-size views from Arrays.asList: set works, but add or remove throws
     * UnsupportedOperationException. One source can sit in several groups, as dfp does in
     * MEITU_GROUP_DSPS and DFP_GROUP_DSPS. DFP_GROUP_DSPS lists the same four dfp names as the
     * first group, in a different order. The entries repeat the SOURCE_* strings as literals, so
     * changing a SOURCE_* value does not update these lists.
     */
    public static final List<String> MEITU_GROUP_DSPS = Arrays.asList("meitu", "dfp", "dfp_tw", "dfp_mo", "dfp_hk");
    public static final List<String> BAIDU_GROUP_DSPS = Arrays.asList("baiduhw", "baidu", "gdt", "admob", "yeahmobi");
    public static final List<String> DFP_GROUP_DSPS = Arrays.asList("dfp", "dfp_hk", "dfp_mo", "dfp_tw");
    /**
     * 缓存大小属性
     */
    private static int cacheSizeBytes = 50 * 1024 * 1024;

    /**
     * 广告缓存路径
     */
    public static final String AD_CACHE_NAME = FileCache.getMediaCachePath();

    /**
     * Returns the current cache-size limit in bytes. Until setCacheSize replaces it, that is 50 *
     * 1024 * 1024 = 52,428,800 bytes (50 MiB).
     */
    public static int getCacheSize() {
        return cacheSizeBytes;
    }

    /**
     * Stores the value with no range check, so zero or a negative number is kept as given and
     * returned by every later getCacheSize call. The parameter shadows the field, which is why the
     * assignment qualifies the field with the class name.
     */
    public static void setCacheSize(final int cacheSizeBytes) {
        AdConstants.cacheSizeBytes = cacheSizeBytes;
    }

    /**
     * Private constructor, so no instance can be created from outside the class; callers use the
     * static members only.
     */
    private AdConstants() {
    }
}
