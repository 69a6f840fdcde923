/*
 * Holds names for feed refresh and statistics events, and maps a news item's numeric type to one
 * of three display labels.
 */
package com.renvozo.mobile.browser.module.news.config;

import com.renvozo.mobile.browser.module.news.bean.NewsItem;

public class NewsTypeHelper {

    /**
     * The inner classes are not static, but their members are compile-time constants, so they are
     * read as NewsTypeHelper.FeedsRefreshKeys.TYPE_KEY with no instance.
     */
    public class FeedsRefreshKeys{
        public static final String TYPE_KEY = "feedsrefresh_type";
        public static final String CHANNEL_KEY = "feedsrefresh_channel";
        public static final String AUTO_CHANNEL_KEY = "feedsrefreshauto_channel";
    }

    public class StatsEvents{
        public static final String FEEDS_REFRESH = "FeedsRefresh";
        public static final String FEEDS_REFRESH_AUTO = "FeedsRefreshAuto";
        public static final String FEEDS_EXPOSED = "FeedsExposed";
        public static final String FEEDS_CLICK = "FeedsClick";
        public static final String FEEDS_CHANNEL_CLICK = "FeedsChannelClick";
        public static final String FEEDS_SLIDE_EXPOSED = "FeedsSlideExposed";
        public static final String BROWSING_FEEDS_TIME = "BrowsingFeedsTime";
        public static final String AD_CLICK = "ad_click";
    }

    /**
     * Types 5 and 6 give "视频" and 7 to 10 give "广告". Types 1 to 4, 11 and any unlisted type, such
     * as 12, give "图文". The item must not be null.
     */
    public static String getItemTypeLabel(NewsItem item) {
        String typeLabel;
        switch (item.getItemType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 11:
                typeLabel = "图文";
                break;
            case 5:
            case 6:
                typeLabel = "视频";
                break;
            case 7:
            case 8:
            case 9:
            case 10:
                typeLabel = "广告";
                break;
            default:
                typeLabel = "图文";
                break;
        }
        return typeLabel;
    }

}
