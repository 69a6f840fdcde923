/*
 * Static helpers shared by the content-provider event code. They send tracking URLs through
 * AnalyticsReporter, copy ad report fields onto an analytics entity, turn layout codes into style
 * names and look up channel names in NewsRepository.
 */
package com.renvozo.mobile.browser.module.news.cpevents;

import com.renvozo.business.ads.analytics.bigdata.entity.BigDataEntity;
import com.renvozo.business.ads.meitu.data.analytics.AnalyticsReporter;
import com.renvozo.mobile.browser.lib.common.util.AppInfo;
import com.renvozo.mobile.browser.module.news.bean.NewsItemInner;
import com.renvozo.mobile.browser.module.news.data.NewsRepository;

import java.util.List;

class CpEventUtils {
    /**
     * Each id string is paired with the type number defined just below it: "50001" with 1 and
     * "50002" with 2.
     */
    static final String NEWS_CP_ID_FIRST = "50001";
    public static final int NEWS_CP_TYPE_FIRST = 1;

    static final String NEWS_CP_ID_SECOND = "50002";
    public static final int NEWS_CP_TYPE_SECOND = 2;

    /**
     * 上报url
     */
    static void reportUrls(List<String> reportUrls) {
        // A null or empty list returns without contacting the reporter.
        if (reportUrls != null && reportUrls.size() > 0) {
            AnalyticsReporter.uploadLog(reportUrls, AppInfo.getUserAgent());
        }
    }

    /**
     * Fills the given report in place and returns the same object, so callers keep their subtype.
     * page_type is always "1", cate_channel comes from the NewsCpEventReporter singleton rather
     * than from the ad, and a null ad or report throws.
     */
    static <T extends BigDataEntity> T fillAdReport(T report, NewsItemInner.ReportExtra.Meitu.Report ad) {
        report.page_type = "1";

        report.ad_algo_id = ad.getAd_algo_id();
        report.ad_cost = ad.getAd_cost();
        report.ad_feed_type = ad.getAd_feed_type();
        report.ad_id = ad.getAd_id();
        report.ad_idea_id = ad.getAd_idea_id();
        report.ad_join_id = ad.getAd_join_id();
        report.ad_network_id = ad.getAd_network_id();
        report.ad_owner_id = ad.getAd_owner_id();
        report.ad_position_id = ad.getAd_position_id();
        report.ad_type = ad.getAd_type();
        report.charge_type = ad.getCharge_type();
        report.sale_type = ad.getSale_type();
        report.ad_position_type = ad.getAd_position_type();
        report.page_id = ad.getPage_id();
        report.ad_entity_type = ad.getAd_entity_type();
        report.cate_channel = NewsCpEventReporter.getInstance().getCateChannel();
        report.ad_load_type = ad.getAd_load_type();
        report.ad_sub_position = ad.getAd_sub_position();

        return report;
    }

    private static final String RIGHT_PIC_STYLE = "right_pic";
    private static final String LOWER_ONE_PIC_STYLE = "lower_1pic";
    private static final String LOWER_THREE_PIC_STYLE = "lower_3pic";
    /**
     * Codes 7, 8 and 9 map to right_pic, lower_1pic and lower_3pic; any other code returns null,
     * which callers must handle.
     */
    public static String getLayoutName(int newsItemLayout) {
        String layoutName = null;
        switch (newsItemLayout) {
            case 7:
                layoutName = RIGHT_PIC_STYLE;
                break;
            case 8:
                layoutName = LOWER_ONE_PIC_STYLE;
                break;
            case 9:
                layoutName = LOWER_THREE_PIC_STYLE;
                break;
        }
        return layoutName;
    }

    /**
     * 根据key获取频道名
     */
    public static String lookupNewsData(String key) {
        return NewsRepository.getInstance().getChannelName(key);
    }
}
