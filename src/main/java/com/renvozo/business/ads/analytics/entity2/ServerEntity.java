/*
 * Holds the fields shared by the server-side ad events in this package and stamps each new
 * instance with identifiers and a signed token. Field initializers fill device_id, log_id and
 * log_time after BaseEntity's constructor, then the constructor signs app_key, app_version,
 * os_type and log_id through TokenSigner. The typed setters let callers assign fields by key: each
 * first forwards to BaseEntity, then updates the matching field here and ignores keys it does not
 * list. Subclasses set ad_action in their own constructors, which run after the token is made.
 */
package com.renvozo.business.ads.analytics.entity2;

import java.util.HashMap;

import com.renvozo.business.ads.analytics.core.DeviceInfo;
import com.renvozo.business.ads.analytics.entity.BaseEntity;
import com.renvozo.business.ads.analytics.request.TokenSigner;

/**
 * Cannot be created directly; each concrete event type in this package supplies its ad_action.
 */
public abstract class ServerEntity extends BaseEntity
{
    private static final long serialVersionUID = 4776810074966049122L;
    public String client_use_time;
    /**
     * Evaluated for each new instance before the constructor body; a later setString("device_id",
     * ...) replaces it.
     */
    public String device_id = DeviceInfo.getImei();
    public int error_code;
    /**
     * Each instance draws a fresh id from DeviceInfo.generateUuid, and that id is signed into
     * token. Replacing it through setString leaves the token built from the old id unless "token"
     * is set too.
     */
    public String log_id = DeviceInfo.generateUuid();
    /**
     * Milliseconds since the epoch as decimal text, e.g. 1234 ms becomes "1234". The value is
     * captured when the object is built.
     */
    public String log_time = String.valueOf(System.currentTimeMillis());
    public String ad_join_id;
    public String ad_id;
    public String ad_idea_id;
    public String ad_owner_id;
    public float ad_score;
    public int ad_cost;
    public String token;
    public String ad_type;
    public String ad_entity_type;

    public ServerEntity() {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_key", app_key);
        params.put("app_version", app_version);
        params.put("os_type", os_type);
        params.put("log_id", log_id);

        // The field initializers have already run, so log_id here is the newly generated id. The
        // other three values are whatever BaseEntity's own construction left in them. ad_action is
        // not in the map.
        token = TokenSigner.signParams(params);
    }

    @Override
    public void setString(String key, String value) {
        // The parent receives every key before this switch, so a single call can update fields at
        // both levels.
        super.setString(key, value);

        // Java's string switch matches exact, case-sensitive text, so a key such as "Ad_Id" falls
        // to default. A null key that reaches this switch throws NullPointerException.
        switch (key) {
            case "client_use_time":
                client_use_time = value;
                break;
            case "device_id":
                device_id = value;
                break;
            case "log_id":
                log_id = value;
                break;
            case "log_time":
                log_time = value;
                break;
            case "token":
                token = value;
                break;
            case "ad_join_id":
                ad_join_id = value;
                break;
            case "ad_id":
                ad_id = value;
                break;
            case "ad_idea_id":
                ad_idea_id = value;
                break;
            case "ad_owner_id":
                ad_owner_id = value;
                break;
            case "ad_type":
                ad_type = value;
                break;
            case "ad_entity_type":
                ad_entity_type = value;
                break;
            default:
                break;
        }
    }

    @Override
    public void setFloat(String key, float value) {
        super.setFloat(key, value);

        // ad_score is the only float field declared here; every other key is left to the parent
        // call above.
        switch (key) {
            case "ad_score":
                ad_score = value;
                break;
            default:
                break;
        }
    }

    @Override
    public void setInteger(String key, int value) {
        super.setInteger(key, value);

        // Handles the two int fields declared here. For example, setInteger("error_code", 3) first
        // passes the pair to the parent, then sets error_code to 3.
        switch (key) {
            case "ad_cost":
                ad_cost = value;
                break;
            case "error_code":
                error_code = value;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        // Subclasses override this with their own prefix and sometimes reorder fields, so this
        // text appears only for a subclass that does not override it. Strings print quoted,
        // including 'null' for unset ones.
        return "ServerEntity{" +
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
