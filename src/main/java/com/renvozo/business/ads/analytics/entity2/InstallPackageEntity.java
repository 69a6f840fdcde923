/*
 * Carries a list of installed packages as a ServerEntity with ad_action installPackage, and keeps
 * a once-per-day marker in preferences. isSent formats the current date as yyMMdd and compares it
 * with the string stored under "install_app"; signLastSent writes today's string under the same
 * key. Both use the shared FORMAT, so where a day ends follows that formatter's default time zone.
 */
package com.renvozo.business.ads.analytics.entity2;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.analytics.core.PreferenceUtils;

public class InstallPackageEntity extends ServerEntity {
    private static final long serialVersionUID = -8063119540776860306L;
    /**
     * One instance is shared by every caller, and SimpleDateFormat is not thread-safe, which is
     * why isSent formats while holding this object's lock.
     */
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyMMdd");
    /**
     * Public string holding the package list. This class never assigns it, and toString prints it
     * first.
     */
    public String install_package_list;

    public InstallPackageEntity() {
        // Set after ServerEntity has built the token, so the signature does not cover this value.
        ad_action = "installPackage";
    }

    // True when the package list was already sent today.
    public static boolean isSent() {
        String yymmdd;
        // Holding the lock keeps concurrent isSent calls from sharing the formatter's internal
        // calendar while it formats.
        synchronized (FORMAT) {
            yymmdd = FORMAT.format(new Date());
        }
        // The comparison is exact string equality, so a marker written on any earlier day stops
        // matching as soon as the formatted date changes, and the method then returns false.
        return yymmdd.equals(PreferenceUtils.getString(StatisticsImpl.getAppContext(), "install_app", ""));
    }

    public static void signLastSent() {
        // Overwrites the marker with the current yyMMdd string, so a later isSent on the same
        // formatted day finds a match.
        PreferenceUtils.putString(StatisticsImpl.getAppContext(), "install_app", InstallPackageEntity.FORMAT.format(new Date()));
    }

    @Override
    public String toString() {
        return "InstallPackageEntity{" +
                "install_package_list='" + install_package_list + '\'' +
                ", client_use_time='" + client_use_time + '\'' +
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
