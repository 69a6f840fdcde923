/*
 * Analytics record whose action string is supplied by the caller instead of being fixed by the
 * class, so one class can carry any action. Equality follows the action alone. For example, new
 * AnyBigDataEntity("click") equals new ClickEntity(), and two instances built with null are equal
 * to each other and both hash to 0. Fields, defaults and the copying helper are all inherited from
 * BigDataEntity.
 */
package com.renvozo.business.ads.analytics.bigdata.entity;

/**
 * 自定义大数据实体类
 *
 */
public class AnyBigDataEntity extends BigDataEntity {
    /**
     * Serialization version for this class; changing it makes earlier serialized AnyBigDataEntity
     * objects incompatible.
     */
    private static final long serialVersionUID = 1830358257530104317L;

    /**
     * 创建自定义大数据实体类
     *
     * @param action 广告触发行为
     */
    public AnyBigDataEntity(String action) {
        // Passes the action through unchecked, so null or empty strings are accepted and become
        // the equality key as they are.
        super(action);
    }

    /**
     * Prints app_version before page_type and mac_addr before ad_sub_position, the same order as
     * ClickEntity and BigDataEntity. Strings are quoted and wake_type and isNeedRecordCount are
     * omitted.
     */
    @Override
    public String toString() {
        return "AnyBigDataEntity{"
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
