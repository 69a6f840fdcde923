/*
 * Declares two shared string key constants for news screens.
 */
package com.renvozo.mobile.browser.lib.base.app;

public class NewsIntentKeys {
    public static final String detailActivity = "news_to_detail_activity";
    public static final String fromItemList = "news_from_item_list";
}
