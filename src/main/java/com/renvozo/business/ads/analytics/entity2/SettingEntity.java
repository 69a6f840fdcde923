/*
 * Describes an analytics event whose ad_action is "setting". The event fields are inherited from
 * ServerEntity, because this class declares none of its own. The constructor tags each new
 * instance with the action, and toString lists the current field values for logging.
 */
package com.renvozo.business.ads.analytics.entity2;

public class SettingEntity extends ServerEntity {

    /**
     * A fixed ID keeps serialized instances compatible when the class changes. Changing it makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 3954522924308577586L;// 序列化ID

    public SettingEntity() {
        // This assigns the inherited field, so a caller or subclass can still overwrite the action
        // after construction.
        ad_action = "setting";
    }

    @Override
    public String toString() {
        // Each field prints as name=value. The quoted ones are wrapped in single quotes, so a null
        // string shows as 'null'. A field added to ServerEntity will not appear here until it is
        // added to this list.
        return "SettingEntity{" +
                "client_use_time='" + client_use_time + '\'' +
                ", device_id='" + device_id + '\'' +
                ", error_code=" + error_code +
                ", app_key='" + app_key + '\'' +
                ", log_id='" + log_id + '\'' +
                ", app_version='" + app_version + '\'' +
                ", log_time='" + log_time + '\'' +
                ", is_root=" + is_root +
                ", ad_join_id='" + ad_join_id + '\'' +
                ", launch_type=" + launch_type +
                ", ad_id='" + ad_id + '\'' +
                ", ad_idea_id='" + ad_idea_id + '\'' +
                ", ad_owner_id='" + ad_owner_id + '\'' +
                ", ad_action='" + ad_action + '\'' +
                ", ad_score=" + ad_score +
                ", network='" + network + '\'' +
                ", ad_cost=" + ad_cost +
                ", ad_type='" + ad_type + '\'' +
                ", channel='" + channel + '\'' +
                ", ad_entity_type='" + ad_entity_type + '\'' +
                ", language='" + language + '\'' +
                ", token='" + token + '\'' +
                ", carrier='" + carrier + '\'' +
                ", sdk_version='" + sdk_version + '\'' +
                ", imei='" + imei + '\'' +
                ", resolution='" + resolution + '\'' +
                ", mac_addr='" + mac_addr + '\'' +
                ", device_model='" + device_model + '\'' +
                ", sdk_type='" + sdk_type + '\'' +
                ", os_type='" + os_type + '\'' +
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
