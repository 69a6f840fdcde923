/*
 * Per-creative data under one ad id: the creative id plus its lists of show times, impression
 * tracking URLs and click tracking URLs, all kept as strings.
 */
package com.renvozo.business.ads.core.data.bean.preload;

import java.util.List;

public class AdIdeaIdInfosBean {
    public String ad_idea_id;  // 创意id
    public List<String> show_times;  // 展示时间数据
    public List<String> tracking_url; // 展示监测数据
    public List<String> click_tracking_url; // 点击监测数据

    @Override
    public String toString() {
        return "AdIdeaIdInfosBean{" +
               "ad_idea_id='" + ad_idea_id + '\'' +
               ", show_times=" + show_times +
               ", tracking_url=" + tracking_url +
               ", click_tracking_url=" + click_tracking_url +
               '}';
    }
}
