/*
 * Tags a ServerEntity with ad_action loadthird and renders the shared server fields for logging.
 * The identifiers, log time and token are set by ServerEntity before this constructor body runs,
 * so the only thing the class contributes is the action string and its own toString prefix.
 */
package com.renvozo.business.ads.analytics.entity2;

public class PriorityEntity extends ServerEntity {
    /**
     * Java serialization compares this value on read and rejects a mismatched stream with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2527173282681684577L;

    public PriorityEntity() {
        // Assigned after ServerEntity has signed its token, so the literal does not affect the
        // token.
        ad_action = "loadthird";
    }

    @Override
    public String toString() {
        // Unlike its sibling types, this keeps ServerEntity's order, with ad_cost before network.
        // Unset strings print as 'null' inside quotes, and unset ints print 0.
        return "PriorityEntity{" +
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
                ", ad_cost=" + ad_cost +
                ", network='" + network + '\'' +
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
