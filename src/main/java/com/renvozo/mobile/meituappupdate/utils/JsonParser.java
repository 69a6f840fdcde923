/*
 * Turns the update server's JSON text into an UpdateAppInfo that carries either an ErroInfo or the
 * package fields. Text that is not a JSON object, null included, becomes an unknown error. A
 * status other than 1000 hands the whole text to ErroInfo.
 */
package com.renvozo.mobile.meituappupdate.utils;

import com.renvozo.mobile.meituappupdate.UpdateConstants.JsonData;
import com.renvozo.mobile.meituappupdate.data.ErroInfo;
import com.renvozo.mobile.meituappupdate.data.UpdateAppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the update server's reply. A reply whose status is not 1000 (success) carries an error
 * (status and info); otherwise the fields of the new package are read.
 */
public class JsonParser {
    public static final int STATUS_SUCCESS = 1000;

    private final String json;

    public JsonParser(String json) {
        this.json = json;
    }

    public UpdateAppInfo parse() {
        UpdateAppInfo info = new UpdateAppInfo();
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            info.setErroInfo(new ErroInfo(ErroInfo.ERROR_UNKNOWN, "bad reply: " + e.getMessage()));
            return info;
        }
        // A missing status counts as success, so a reply with only package fields is still parsed.
        if (object.optInt(JsonData.STATUS, STATUS_SUCCESS) != STATUS_SUCCESS) {
            info.setErroInfo(new ErroInfo(json));
            return info;
        }
        // The opt getters never throw: absent fields become "", 0 or 0L.
        info.setPackageName(object.optString(JsonData.PACKAGE_NAME));
        info.setVersionCode(object.optInt(JsonData.VERSION_CODE));
        info.setVersionName(object.optString(JsonData.VERSION_NAME));
        info.setForce(object.optInt(JsonData.IS_FORCE));
        JSONObject notes = object.optJSONObject(JsonData.RELEASE_NOTES);
        // Release notes may be an object with a notes field or a plain string, and both are
        // accepted.
        info.setReleaseNotes(notes != null ? notes.optString(JsonData.NOTES)
                : object.optString(JsonData.RELEASE_NOTES));
        info.setDeltaPath(object.optString(JsonData.DELTA_PATH));
        info.setDeltaSize(object.optLong(JsonData.DELTA_SIZE));
        info.setDeltaMd5(object.optString(JsonData.DELTA_MD5));
        info.setFullPath(object.optString(JsonData.FULL_PATH));
        info.setFullSize(object.optLong(JsonData.FULL_SIZE));
        info.setFullMd5(object.optString(JsonData.FULL_MD5));
        return info;
    }
}
