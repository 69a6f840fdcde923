/*
 * Describes one ad id: its network id, sale type, daily-push flag and the AdIdeaIdInfosBean list
 * of creatives under it.
 */
package com.renvozo.business.ads.core.data.bean.preload;

import java.util.List;

public class AdIdInfosBean {
    public String ad_id;
    public int ad_sale_type; // 广告id售卖方式
    public int is_daily_ad; // 是否是每日必推广告id
    public String ad_network_id;
    public List<AdIdeaIdInfosBean> ad_idea_id_infos;

    @Override
    public String toString() {
        // Prints only ad_id and ad_network_id.
        return "AdIdInfosBean{" +
               ", ad_id='" + ad_id + '\'' +
               ", ad_network_id='" + ad_network_id + '\'' +
               '}';
    }
}
