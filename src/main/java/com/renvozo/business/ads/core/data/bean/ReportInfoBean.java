/*
 * Carries the report fields attached to an ad and copies them, together with page and source data,
 * into an AnalyticsAdEntity.
 */
package com.renvozo.business.ads.core.data.bean;

import com.renvozo.business.ads.analytics.cloud.AnalyticsAdEntity;

import java.io.Serializable;
import java.util.Map;

/**
 * 上报接口附带的信息
 */
public final class ReportInfoBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = -107989354587631596L;
    /**
     * 广告策略ID
     */
    public String ad_join_id;
    /**
     * 广告提供者 ID
     */
    public String ad_owner_id;
    public String ad_entity_type;
    /**
     * 广告分数
     */
    public float ad_score;
    /**
     * 广告收费
     */
    public int ad_cost;
    /**
     * 广告类型
     */
    public String ad_type;
    /**
     * 广告位类型
     */
    public String ad_position_type;
    /**
     * 广告位ID
     */
    public String ad_position_id;
    /**
     * 广告位子层级ID
     */
    public int ad_position_sub_id;

    public String ad_algo_id;

    public String charge_type;


    /**
     * Parameter names differ from the target fields: pageId goes to event_id, pageTag to
     * event_type, sourceType to ad_id, sourceId to ad_idea_id and extra to event_params. With a
     * null bean only those five are set, and the ad fields keep the entity's own defaults.
     */
    public static AnalyticsAdEntity toAnalyticsAdEntity(ReportInfoBean bean, String pageId,String pageTag,
                                                        String sourceType,String sourceId,Map extra) {
        AnalyticsAdEntity result = new AnalyticsAdEntity();
        result.event_id = pageId;
        result.event_type = pageTag;
        result.event_params = extra;
        result.ad_id = sourceType;
        result.ad_idea_id = sourceId;
        if (bean != null) {
            result.ad_join_id = bean.ad_join_id;
            result.ad_owner_id = bean.ad_owner_id;
            result.ad_score = bean.ad_score;
            result.ad_cost = bean.ad_cost;
            result.ad_type = bean.ad_type;
            result.ad_entity_type = bean.ad_entity_type;
            result.ad_position_type = bean.ad_position_type;
            result.ad_position_id = bean.ad_position_id;
            result.ad_position_sub_id = bean.ad_position_sub_id;
            result.ad_algo_id = bean.ad_algo_id;
            result.charge_type = bean.charge_type;
        }
        return result;
    }
}
