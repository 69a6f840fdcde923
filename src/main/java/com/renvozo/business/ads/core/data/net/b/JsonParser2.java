/*
 * Static JSON helpers. Gson-based conversion returns null instead of throwing. Two JsonParser3
 * instances built on org.json turn a settings string into a SettingsBean and an app filter list
 * into an AppInstallFilter.PackageSet. Unlike the Gson helpers, these parsers pass JSONException
 * on to their callers.
 */
package com.renvozo.business.ads.core.data.net.b;

import com.google.gson.Gson;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.SettingsBean;
import com.renvozo.business.ads.core.util.AppInstallFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析器Factory
 */
public final class JsonParser2 {
    private static final String TAG = "JsonResolver";
    private static final boolean DEBUG = LogUtils.isEnabled;

    private JsonParser2() {}

    public static <T> T fromJson2(String json, Class<? extends T> clz) {
        T t;
        try {
            if (DEBUG) {
                LogUtils.d(TAG, "JsonResolver fromJson  json: " + json);
            }
            // Any exception, including malformed JSON, is logged and turned into a null result; a
            // new Gson is created on each call.
            t = new Gson().fromJson(json, clz);
        } catch (Exception e) {
            LogUtils.e(e);
            t = null;
            if (DEBUG) {
                LogUtils.d(TAG, "JsonResolver fromJson  json parse exception");
            }
        }
        return t;
    }

    public static String toJson(Object object) {
        String json;
        try {
            // Serialization failures are logged and reported as null.
            json = new Gson().toJson(object);
        } catch (Exception e) {
            LogUtils.e(e);
            json = null;
        }
        return json;
    }

    //  ================================ 构造特定业务对象的解析器 Start ========================

    public static final JsonParser3<SettingsBean> SETTINGS_PARSER = new JsonParser3<SettingsBean>() {
        @Override
        public SettingsBean parse(String json) throws JSONException {
            return parseSettings(json);
        }

        public SettingsBean parseSettings(String json) throws JSONException {
            // A null string yields a default SettingsBean instead of an error; any other string
            // must be a JSON object, or JSONException is thrown.
            if (json == null) {
                return new SettingsBean();
            } else {
                // 解析Settings
                if (DEBUG) {
                    LogUtils.d(TAG, "SETTINGS_FACTORY SettingsBean json: " + json);
                }
                return new SettingsBean(new JSONObject(json));
            }
        }

    };

    public static final JsonParser3<AppInstallFilter.PackageSet> INSTALL_APPS_PARSER = new JsonParser3<AppInstallFilter.PackageSet>() {
        @Override
        public AppInstallFilter.PackageSet parse(String json) throws JSONException {
            return parseInstallApps(json);
        }

        public AppInstallFilter.PackageSet parseInstallApps(String json) throws JSONException {
            if (json == null) {
                // Unlike SETTINGS_PARSER, null input yields null rather than an empty set.
                return null;
            } else {
                // 解析InstallAppsList
                if (DEBUG) {
                    LogUtils.d(TAG, "INSTALL_APPS_FACTORY2 InstallAppsList json: " + json);
                }
                JSONObject localmap = new JSONObject(json);
                AppInstallFilter.PackageSet newUrls = new AppInstallFilter.PackageSet();
                //first level
                JSONArray jsonArray = localmap.getJSONArray("appfilterlist");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject innerJson = jsonArray.getJSONObject(i);
                    int id = innerJson.getInt("id");
                    String packageName = innerJson.getString("package_name");
                    newUrls.add(new AppInstallFilter.PackageEntry(id, 1, packageName));
                }
                return newUrls;
            }
        }

    };
    //  ================================ 构造特定业务对象的解析器 End ========================
}
