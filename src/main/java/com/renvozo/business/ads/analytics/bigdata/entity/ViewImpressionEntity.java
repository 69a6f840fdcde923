/*
 * Gives the view_impression record its own type: the constructor passes a fixed string to
 * BigDataEntity, and toString renders the inherited fields. Its printed list differs from
 * PreImpressionEntity and RefreshEntity. It adds isNeedRecordCount after os_version, and it swaps
 * three pairs: app_version with page_type, event_type with channel, and mac_addr with
 * ad_sub_position.
 */
package com.renvozo.business.ads.analytics.bigdata.entity;

/**
 * Declares no fields, so every value printed below belongs to BigDataEntity.
 */
public class ViewImpressionEntity extends BigDataEntity {
    /**
     * Java serialization compares this on read; a mismatch with a stored stream raises
     * InvalidClassException.
     */
    private static final long serialVersionUID = -57325107291302136L;

    public ViewImpressionEntity() {
        // Only this literal sets the type apart at construction time; the parent decides how it is
        // used.
        super("view_impression");
    }

    @Override
    public String toString() {
        // isNeedRecordCount is appended bare, without quotes. Anything that splits these strings
        // must not assume one field order across the three BigDataEntity subclasses, e.g.
        // page_type is the third entry here but the second entry in PreImpressionEntity.
        return "ViewImpressionEntity{" +
                "app_key='" + app_key + '\'' +
                ", page_id='" + page_id + '\'' +
                ", app_version='" + app_version + '\'' +
                ", page_type='" + page_type + '\'' +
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
                ", channel='" + channel + '\'' +
                ", event_type='" + event_type + '\'' +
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
                ", mac_addr='" + mac_addr + '\'' +
                ", ad_sub_position=" + ad_sub_position +
                ", device_model='" + device_model + '\'' +
                ", action_times=" + action_times +
                ", media_time=" + media_time +
                ", sdk_type='" + sdk_type + '\'' +
                ", os_type='" + os_type + '\'' +
                ", play_time=" + play_time +
                ", os_version='" + os_version + '\'' +
                ", isNeedRecordCount=" + isNeedRecordCount +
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
