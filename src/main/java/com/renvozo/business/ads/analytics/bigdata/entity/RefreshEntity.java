/*
 * Gives the refresh record its own type with no fields of its own. The constructor hands a fixed
 * string to BigDataEntity, and toString renders the inherited fields for logs. The printed field
 * list and its order match PreImpressionEntity, so the two strings differ only in the class-name
 * prefix.
 */
package com.renvozo.business.ads.analytics.bigdata.entity;

/**
 * Any new BigDataEntity field stays out of this type's log string until it is appended in toString
 * here.
 */
public class RefreshEntity extends BigDataEntity {
    /**
     * Read back by Java serialization: a stream carrying another value fails with
     * InvalidClassException, so this number must stay put while old serialized instances must
     * still load.
     */
    private static final long serialVersionUID = -1617766764919411907L;


    public RefreshEntity() {
        // This string is the only argument this type gives BigDataEntity.
        super("refresh");
    }

    @Override
    public String toString() {
        // Each call concatenates a fresh string with no caching. A null string field still prints
        // in quotes, e.g. a null network yields network='null', so readers cannot tell an unset
        // field from the literal text null.
        return "RefreshEntity{" +
                "app_key='" + app_key + '\'' +
                ", page_id='" + page_id + '\'' +
                ", page_type='" + page_type + '\'' +
                ", app_version='" + app_version + '\'' +
                ", ad_load_type='" + ad_load_type + '\'' +
                ", duration=" + duration +
                ", is_root=" + is_root +
                ", uid='" + uid + '\'' +
                ", iccid='" + iccid + '\'' +
                ", create_time=" + create_time +
                ", launch_type=" + launch_type +
                ", ad_join_id='" + ad_join_id + '\'' +
                ", ad_id='" + ad_id + '\'' +
                ", ad_idea_id='" + ad_idea_id + '\'' +
                ", ad_owner_id='" + ad_owner_id + '\'' +
                ", ad_score=" + ad_score +
                ", ad_cost=" + ad_cost +
                ", ad_type='" + ad_type + '\'' +
                ", ad_entity_type='" + ad_entity_type + '\'' +
                ", ad_position_type='" + ad_position_type + '\'' +
                ", ad_action='" + ad_action + '\'' +
                ", ad_position_id='" + ad_position_id + '\'' +
                ", ad_position_sub_id=" + ad_position_sub_id +
                ", network='" + network + '\'' +
                ", ad_algo_id='" + ad_algo_id + '\'' +
                ", event_id='" + event_id + '\'' +
                ", event_type='" + event_type + '\'' +
                ", channel='" + channel + '\'' +
                ", charge_type='" + charge_type + '\'' +
                ", event_params=" + event_params +
                ", language='" + language + '\'' +
                ", ad_supply_times=" + ad_supply_times +
                ", carrier='" + carrier + '\'' +
                ", refresh_type=" + refresh_type +
                ", sdk_version='" + sdk_version + '\'' +
                ", cate_channel='" + cate_channel + '\'' +
                ", imei='" + imei + '\'' +
                ", ad_feed_type=" + ad_feed_type +
                ", resolution='" + resolution + '\'' +
                ", is_1st_refresh=" + is_1st_refresh +
                ", ad_sub_position=" + ad_sub_position +
                ", mac_addr='" + mac_addr + '\'' +
                ", device_model='" + device_model + '\'' +
                ", action_times=" + action_times +
                ", media_time=" + media_time +
                ", sdk_type='" + sdk_type + '\'' +
                ", os_type='" + os_type + '\'' +
                ", play_time=" + play_time +
                ", os_version='" + os_version + '\'' +
                ", country='" + country + '\'' +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", timezone='" + timezone + '\'' +
                ", ad_position_id='" + ad_position_id + '\'' +
                ", sale_type='" + sale_type + '\'' +
                ", ad_network_id='" + ad_network_id + '\'' +
                ", local_ip='" + local_ip + '\'' +
                '}';
    }
}
