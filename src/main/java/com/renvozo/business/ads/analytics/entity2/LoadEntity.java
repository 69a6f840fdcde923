/*
 * Builds a ServerEntity whose ad_action is chosen by the caller rather than fixed by the class,
 * checking it against the AdAction.ApiName values first. An unknown or null action is still
 * stored; the only effect of a failed check is an error line in the Android log. toString renders
 * the shared server fields under this class name.
 */
package com.renvozo.business.ads.analytics.entity2;

import android.util.Log;

import com.renvozo.business.ads.analytics.core.AdAction;

public class LoadEntity extends ServerEntity {
    /**
     * Log tag for the check failure reported in the constructor.
     */
    private static final String TAG = "LoadEntity";
    /**
     * Compared by Java serialization on read; a stored stream with another value fails with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8097146311790358845L;

    public LoadEntity(String ad_action) {
        // Only logs an error when the action is not a known one; the value is kept either way.
        boolean flag = false;
        // Scans every AdAction.ApiName in turn and stops at the first match. A null ad_action never
        // matches, since equals(null) is false, so it only triggers the log line.
        AdAction.ApiName[] aa = AdAction.ApiName.values();
        for (AdAction.ApiName a : aa) {
            if (a.getValue().equals(ad_action)) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            // Logs at error level and carries on. No exception reaches the caller, so a bad action
            // surfaces only in the log output.
            Log.e(TAG, "LoadEntity validate !!");
        }
        // The parameter shadows the inherited field, so the this prefix is required; without it
        // the parameter would be assigned to itself. The assignment also comes after ServerEntity
        // has built the token, so the signature does not include the action.
        this.ad_action = ad_action;
    }

    @Override
    public String toString() {
        // Field order matches DamageIdeaEntity, with network before ad_cost. This differs from
        // ServerEntity.toString, which prints ad_cost first.
        return "LoadEntity{" +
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
