/*
 * Serializable base record for analytics ad events. Each new instance snapshots device and app
 * values from DeviceInfo through field initializers at construction time, adds literal OS and SDK
 * type markers, and leaves location, ad position, sale type and ad network fields null. Concrete
 * subclasses and callers fill or override fields by name through setString and setInteger. The
 * record prints in short form with string() or in full with toString().
 */
package com.renvozo.business.ads.analytics.entity;

import android.os.Build;

import com.renvozo.business.ads.analytics.core.DeviceInfo;
import com.renvozo.business.ads.analytics.request.EntityUtils;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable {

    /**
     * Fixed so that serialized instances stay readable as long as later field changes are
     * serialization-compatible.
     */
    private static final long serialVersionUID = 4734217966893782277L;

    public String ad_action;

    /**
     * Evaluated per instance, so an entity records DeviceInfo as it was when created, and later
     * changes in DeviceInfo do not reach existing entities.
     */
    public String app_key = DeviceInfo.getAppKey();
    public String app_version = DeviceInfo.getAppVersion();
    /**
     * Defaults to 1 and -1 until setInteger or direct assignment changes them; no root check is
     * consulted here.
     */
    public int is_root = 1;
    public int launch_type = -1;

    public String network = DeviceInfo.getNetwork();
    public String channel = DeviceInfo.getChannel();
    public String language = DeviceInfo.getLanguage();
    public String carrier = DeviceInfo.getCarrier();
    public String sdk_version = DeviceInfo.getSdkVersion();
    public String imei = DeviceInfo.getImei();
    public String resolution = DeviceInfo.getResolution();
    public String mac_addr = DeviceInfo.getMacAddr();
    public String device_model = Build.MODEL;
    public String sdk_type = "android";
    public String os_type = "android";
    public String os_version = Build.VERSION.RELEASE;

    /**
     * Location fields have no initializer and stay null unless set by name or directly.
     */
    public String country;
    public String city;
    public String province;
    public String timezone = DeviceInfo.getTimezone();

    public String ad_position_id;
    public String sale_type;
    public String ad_network_id;
    public String local_ip = DeviceInfo.getLocalIp();

    public BaseEntity() {
    }

    @Deprecated
    public void end() {

    }

    /**
     * Delegates the count to EntityUtils.countFields and lets its IllegalAccessException propagate
     * to the caller.
     */
    public int size() throws IllegalAccessException {
        return EntityUtils.countFields(this);
    }

    /**
     * Short log line with only five fields; null fields print as "null".
     */
    public String string() {
        return ad_action + " " + "ad_network_id:" + ad_network_id + " " + "app_key:" + app_key + " " + "launch_type:" + launch_type + " " + "city:" + city;
    }

    /**
     * Compares only app_key, app_version, is_root and ad_action. obj must be a non-null BaseEntity
     * and this entity's three strings must be non-null, or the cast or an equals call throws.
     */
    @Override
    public boolean equals(Object obj) {
        BaseEntity other = (BaseEntity) obj;
        return (app_key.equals(other.app_key)) && (app_version.equals(other.app_version)) && (is_root == other.is_root) && (ad_action.equals(other.ad_action));
    }

    public void setFloat(String fieldName, float value) {
    }

    /**
     * Maps a field name to its String field. Unknown names, including the int fields is_root and
     * launch_type, are ignored without error.
     */
    public void setString(String fieldName, String value) {
        switch (fieldName) {
            case "app_key":
                this.app_key = value;
                break;
            case "app_version":
                this.app_version = value;
                break;
            case "ad_action":
                this.ad_action = value;
                break;
            case "device_model":
                this.device_model = value;
                break;
            case "sdk_type":
                this.sdk_type = value;
                break;
            case "os_type":
                this.os_type = value;
                break;
            case "os_version":
                this.os_version = value;
                break;

            case "network":
                this.network = value;
                break;
            case "channel":
                this.channel = value;
                break;
            case "language":
                this.language = value;
                break;
            case "carrier":
                this.carrier = value;
                break;
            case "sdk_version":
                this.sdk_version = value;
                break;
            case "imei":
                this.imei = value;
                break;
            case "resolution":
                this.resolution = value;
                break;
            case "mac_addr":
                this.mac_addr = value;
                break;
            case "country":
                this.country = value;
                break;
            case "city":
                this.city = value;
                break;
            case "province":
                this.province = value;
                break;
            case "timezone":
                this.timezone = value;
                break;
            case "ad_position_id":
                this.ad_position_id = value;
                break;
            case "sale_type":
                this.sale_type = value;
                break;
            case "ad_network_id":
                this.ad_network_id = value;
                break;
            case "local_ip":
                this.local_ip = value;
                break;
        }
    }

    /**
     * Only is_root and launch_type are settable here; any other name does nothing.
     */
    public void setInteger(String fieldName, int value) {
        switch (fieldName) {
            case "is_root":
                this.is_root = value;
                break;
            case "launch_type":
                this.launch_type = value;
                break;
        }
    }

    @Override
    public String toString() {
        // Lists every field, including those left out of string(), with string values in single
        // quotes.
        return "BaseEntity{" +
                "app_key='" + app_key + '\'' +
                ", app_version='" + app_version + '\'' +
                ", is_root=" + is_root +
                ", launch_type=" + launch_type +

                ", ad_action='" + ad_action + '\'' +
                ", network='" + network + '\'' +
                ", channel='" + channel + '\'' +
                ", language='" + language + '\'' +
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
