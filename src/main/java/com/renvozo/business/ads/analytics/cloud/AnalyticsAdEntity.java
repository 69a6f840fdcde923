package com.renvozo.business.ads.analytics.cloud;

import java.io.Serializable;
import java.util.Map;

/**
 * The ad fields of one event, copied into a BigDataEntity by BigDataEntity.transFields. The
 * defaults are those of BigDataEntity, so an unset field leaves the target as it was.
 */
public class AnalyticsAdEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ad_join_id;
    public String ad_id = "";
    public String ad_idea_id = "";
    public String ad_owner_id = "";
    /**
     * The -1 values here and the empty strings above are the unset defaults. The other fields stay
     * null until set.
     */
    public float ad_score = -1;
    public int ad_cost = -1;
    public String ad_type;
    public String ad_entity_type;
    public String ad_position_type;
    public String ad_position_id;
    public int ad_position_sub_id = -1;
    public String ad_algo_id;
    public String charge_type;
    public String event_id;
    public String event_type;
    public Map<String, String> event_params;
}
