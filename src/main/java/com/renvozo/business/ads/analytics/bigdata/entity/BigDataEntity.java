/*
 * Abstract base for the analytics event records. It holds ad, page, event and counter fields as
 * public mutable members, stamps create_time with System.currentTimeMillis() when an instance is
 * built, and stores the constructor's action string in the inherited ad_action. Equality and
 * hashing rest on ad_action alone, so in hash-based collections the entities act as one key per
 * action. transFields copies the ad-related fields from an AnalyticsAdEntity onto an entity and
 * leaves the rest to the caller. Several numeric fields start at -1 (duration as -1.0), unassigned
 * ints such as refresh_type start at 0, and ad_id, ad_idea_id and ad_owner_id start as empty
 * strings.
 */
package com.renvozo.business.ads.analytics.bigdata.entity;

import com.renvozo.business.ads.analytics.cloud.AnalyticsAdEntity;
import com.renvozo.business.ads.analytics.core.AnalyticsLog;
import com.renvozo.business.ads.analytics.entity.BaseEntity;

import java.util.Map;

/**
 * 大数据基类
 *
 */

public abstract class BigDataEntity extends BaseEntity {
    /**
     * Log tag passed to AnalyticsLog.info by transFields.
     */
    public static final String TAG = "BigDataEntity";
    /**
     * Serialization version of the base class; changing it breaks reading back previously
     * serialized entities.
     */
    private static final long serialVersionUID = 8198036972475685119L;
    /**
     * 页面id
     */
    public String page_id;
    /**
     * 页面类型
     */
    public String page_type;
    /**
     * 广告加载类型
     */
    public String ad_load_type;
    /**
     * ad 触发行为的时长
     */
    public double duration = -1L;
    /**
     * 数据包生成时间戳
     */
    public long create_time = System.currentTimeMillis();
    /**
     * 广告关联id
     */
    public String ad_join_id;
    /**
     * 广告id
     */
    public String ad_id = "";
    /**
     * 广告创意id
     */
    public String ad_idea_id = "";
    /**
     * 广告所有者id
     */
    public String ad_owner_id = "";
    /**
     * 广告评分，默认-1
     */
    public float ad_score = -1;
    /**
     * 广告成本，默认-1
     */
    public int ad_cost = -1;
    /**
     * 广告类型
     */
    public String ad_type;
    /**
     * 广告实体类型
     */
    public String ad_entity_type;
    /**
     * 广告位类型
     */
    public String ad_position_type;
    /**
     * ad 广告位id
     */
    public String ad_position_id;
    /**
     * 广告位子id
     */
    public int ad_position_sub_id = -1;
    /**
     * 算法id
     */
    public String ad_algo_id;
    /**
     * 事件参数
     */
    public Map<String, String> event_params;
    public String iccid;
    /**
     * 用户id
     */
    public String uid;
    /**
     * 事件id
     */
    public String event_id;
    /**
     * 事件type
     */
    public String event_type;
    /**
     * 计费方式
     */
    public String charge_type;

    /**
     * 广告供应次数
     */
    public int ad_supply_times = -1;
    /**
     * 刷新类型
     */
    public int refresh_type;
    public String cate_channel;
    /**
     * feed流广告类型
     */
    public int ad_feed_type;
    /**
     * 是否首次刷新，默认-1
     */
    public int is_1st_refresh = -1;
    /**
     * 子广告位
     */
    public int ad_sub_position;
    /**
     * 事件发生的累计次数
     */
    public int action_times;
    /**
     * 媒体播放时长
     */
    public int media_time;
    /**
     * 唤醒类型
     */
    public String wake_type;
    /**
     * 是否需要记录次数
     */
    public boolean isNeedRecordCount;
    /**
     * 视频播放进度
     */
    public float play_time = -1;

    /**
     * 大数据基类
     *
     * @param action 广告触发行为
     */
    public BigDataEntity(String action) {
        // Stores the action in ad_action, the only value equals and hashCode consult; every shown
        // subclass except AnyBigDataEntity passes a fixed literal.
        ad_action = action;
    }

    /**
     * Entities are equal when their ad_action strings match or are both null, whatever their
     * subclass or other fields. For example, new ClickEntity().equals(new
     * AnyBigDataEntity("click")) is true even if their ad_id values differ.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without throwing.
        if (!(obj instanceof BigDataEntity)) {
            return false;
        }
        BigDataEntity entity = (BigDataEntity) obj;
        return this.ad_action != null ? this.ad_action.equals(entity.ad_action) : entity.ad_action == null;
    }

    /**
     * Hashes only ad_action and uses 0 for null, so entities that are equal under equals always
     * share a hash.
     */
    @Override
    public int hashCode() {
        return ad_action != null ? ad_action.hashCode() : 0;
    }

    /**
     * 将ad数据填充到BigDataEntity中
     *
     * @param target  大数据实体类
     * @param entitySrc ad数据集合
     */
    public static void transFields(BigDataEntity target, AnalyticsAdEntity entitySrc) {
        // The log line is built before the null check, so it is written even for a null source.
        // Concatenation prints "null" for a null reference and otherwise calls each argument's
        // toString.
        AnalyticsLog.info(TAG, "transFields() called with: "
                + "target = [" + target + "], "
                + "src = [" + entitySrc + "]");
        // A null source only logs and leaves target untouched. A null target with a non-null
        // source throws NullPointerException at the first assignment.
        if (entitySrc == null) {
            AnalyticsLog.info(TAG, "transFields AdInfoEntity == null ");
        } else {
            // Copies exactly sixteen fields; ad_action, create_time, page, device and counter
            // fields are not touched, so the target's equality key is unchanged.
            target.event_id = entitySrc.event_id; // 事件id
            target.event_type = entitySrc.event_type; // 事件type
            target.ad_join_id = entitySrc.ad_join_id;
            // Replaces the empty-string defaults of ad_id, ad_idea_id and ad_owner_id with
            // whatever the source holds, null included.
            target.ad_id = entitySrc.ad_id;
            target.ad_idea_id = entitySrc.ad_idea_id;
            target.ad_owner_id = entitySrc.ad_owner_id;
            // ad_score, ad_cost and ad_position_sub_id lose their -1 defaults. For example, a
            // source with ad_cost 0 leaves target.ad_cost at 0, not -1.
            target.ad_score = entitySrc.ad_score;
            target.ad_cost = entitySrc.ad_cost;
            target.ad_type = entitySrc.ad_type;
            target.ad_entity_type = entitySrc.ad_entity_type;
            target.ad_position_type = entitySrc.ad_position_type;
            target.ad_position_id = entitySrc.ad_position_id;
            target.ad_position_sub_id = entitySrc.ad_position_sub_id;
            target.ad_algo_id = entitySrc.ad_algo_id;
            // Assigns the map reference, not a copy, so later changes through either entity's
            // event_params are seen by both.
            target.event_params = entitySrc.event_params; // 事件参数
            target.charge_type = entitySrc.charge_type;
        }
    }

    /**
     * This format is used only by subclasses that do not override toString. Unlike the shown
     * subclasses, it prints wake_type without quotes and also prints isNeedRecordCount.
     */
    @Override
    public String toString() {
        return "BigDataEntity{"
                + "app_key='" + app_key + '\''
                + ", page_id='" + page_id + '\''
                + ", app_version='" + app_version + '\''
                + ", page_type='" + page_type + '\''
                + ", ad_load_type='" + ad_load_type + '\''
                + ", duration=" + duration
                + ", is_root=" + is_root
                + ", uid='" + uid + '\''
                + ", iccid='" + iccid + '\''
                + ", create_time=" + create_time
                + ", launch_type=" + launch_type
                + ", ad_join_id='" + ad_join_id + '\''
                + ", ad_id='" + ad_id + '\''
                + ", ad_idea_id='" + ad_idea_id + '\''
                + ", ad_owner_id='" + ad_owner_id + '\''
                + ", ad_score=" + ad_score
                + ", ad_cost=" + ad_cost
                + ", ad_type='" + ad_type + '\''
                + ", ad_entity_type='" + ad_entity_type + '\''
                + ", ad_position_type='" + ad_position_type + '\''
                + ", ad_action='" + ad_action + '\''
                + ", ad_position_id='" + ad_position_id + '\''
                + ", ad_position_sub_id=" + ad_position_sub_id
                + ", network='" + network + '\''
                + ", ad_algo_id='" + ad_algo_id + '\''
                + ", event_id='" + event_id + '\''
                + ", channel='" + channel + '\''
                + ", event_type='" + event_type + '\''
                + ", charge_type='" + charge_type + '\''
                + ", event_params=" + event_params
                + ", language='" + language + '\''
                + ", ad_supply_times=" + ad_supply_times
                + ", carrier='" + carrier + '\''
                + ", refresh_type=" + refresh_type
                + ", sdk_version='" + sdk_version + '\''
                + ", cate_channel='" + cate_channel + '\''
                + ", imei='" + imei + '\''
                + ", ad_feed_type=" + ad_feed_type
                + ", resolution='" + resolution + '\''
                + ", is_1st_refresh=" + is_1st_refresh
                + ", mac_addr='" + mac_addr + '\''
                + ", ad_sub_position=" + ad_sub_position
                + ", device_model='" + device_model + '\''
                + ", action_times=" + action_times
                + ", media_time=" + media_time
                + ", sdk_type='" + sdk_type + '\''
                + ", os_type='" + os_type + '\''
                + ", play_time=" + play_time
                + ", os_version='" + os_version + '\''
                + ", wake_type=" + wake_type
                + ", isNeedRecordCount=" + isNeedRecordCount
                + ", country='" + country + '\''
                + ", city='" + city + '\''
                + ", province='" + province + '\''
                + ", timezone='" + timezone + '\''
                + ", ad_position_id='" + ad_position_id + '\''
                + ", sale_type='" + sale_type + '\''
                + ", ad_network_id='" + ad_network_id + '\''
                + ", local_ip='" + local_ip + '\''
                + '}';
    }
}
