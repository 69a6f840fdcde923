/*
 * Key names for values saved in SharedPreferences; the file itself is named by SP_NAME.
 */
package com.renvozo.mobile.browser.module.news.config;

/**
 * 参数键值对
 *
 */

public class PrefKeys {

    /**
     * SharedPreferences 名
     */
    public static final String SP_NAME = "sp_news";

    public static final String RECOMMEND_FILE_NAME = "sp_recommend_file_name";

    /**
     * 用户选择的城市名称
     */
    public static final String CITY_NAME = "city_name";

    /**
     * 用户选择的城市代码
     */
    public static final String CITY_CODE = "city_code";


    /**
     * 新闻已读
     */
    public static final String READ_HISTORY = "read_history";

    /**
     * 已点不喜欢
     */
    public static final String DISLIKE_HISTORY = "dislike_history";

    /**
     * 登陆token
     */
    public static final String CACHE_TOKEN = "cache_token";

    /**
     * 唯一标示Flow
     */
    public static final String CACHE_FLOW_ID = "cache_flow_id";

    /**
     * Stored entries are found by these string values. Changing a value leaves data saved under
     * the old name unread, so rename constants rather than changing their values.
     */
    public static final String ROTATE_SQUARE_INDEX = "rotate_square_index";
    public static final String ROTATE_SQUARE_TIME = "rotate_square_time";

    public static final String DISPLAY_RECOMMEND_CHOICE_TIME = "display_recommend_choice_time_1";

    public static final String RECOMMEND_CHOICE_CACHE = "recommend_choice_cache_1";

    public static final String UP_LOADED_RECOMMEND_CHOICE = "up_loaded_recommend_choice_1";

    /**
     * 上次启动时间
     */
    public static final String LAST_START_UP_TIME = "last_start_up_time_1";

}
