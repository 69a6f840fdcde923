/*
 * Preference file name and config key names for the remote feature switches.
 */
package com.renvozo.mobile.browser.lib.base.function;

public class FuncKeys {
    /**
     * Package-private, so only classes in this package can reach the preference file name.
     */
    static final String spFile = "func_sp_file";

    public static final String selfDownloadSwitch = "self_download_switch";
    public static final String feedNextPageAutoRefresh = "feed_next_page_auto_refresh";
    public static final String searchWordPattern = "search_word_pattern";
    public static final String adSwitch = "ad_switch";
}
