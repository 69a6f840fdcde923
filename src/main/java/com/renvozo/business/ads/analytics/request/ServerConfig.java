/*
 * Shared base for requests posting MessagePack bodies to the report endpoint. The constructor
 * fixes the URL from BASE_URL and REPORT_PATH and keeps the payload that getRequestBody returns,
 * while subclasses supply prepare, readBytes and release. accept reads the JSON reply and may set
 * errorFlag, which ServerSingleRequest.prepare checks before caching.
 */
package com.renvozo.business.ads.analytics.request;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.core.Cache;
import com.renvozo.business.ads.analytics.core.ReportRequest;
import com.renvozo.business.ads.analytics.entity.BaseEntity;
import com.renvozo.business.ads.analytics.entity2.ServerEntity;
import com.renvozo.business.ads.common.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServerConfig extends ReportRequest {
    public static final String TAG21 = "ServerBaseRequest";
    public static final String EMPTY_STRING = "";
    protected static final boolean DEBUG21 = LogUtils.isEnabled;

    /**
     * Read in the constructor, so reassigning these affects only requests built afterwards.
     */
    public static String BASE_URL = "http://daily.report.example";
    public static String REPORT_PATH = "/lua/report/report.json";

    /**
     * Matches the raw MessagePack bytes that subclasses return from readBytes.
     */
    static final String CONTENT_TYPE = "application/octet-stream";
    static final int SUCCESS_CODE = 0;
    static final int FLAG_ONE = 1;
    private final String errorCodeKey = "error_code";

    private static final int ERROR_CODE_NONE = 0;
    private static final int ERROR_CODE_1010 = 1010;
    private static final int ERROR_CODE_1011 = 1011;
    private static final int ERROR_CODE_1012 = 1012;
    private static final int ERROR_CODE_1013 = 1013;
    private static final int ERROR_CODE_1014 = 1014;

    /**
     * Set to FLAG_ONE by accept for any code from 1010 to 1014, and not reset anywhere in this
     * class.
     */
    int errorFlag = ERROR_CODE_NONE;
    public ServerEntity payload;

    public ServerConfig(ServerEntity payload, Cache store) {
        super(BASE_URL + REPORT_PATH, store);
        this.payload = payload;
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

    /**
     * Success means the reply parses as JSON and its error_code is 0. optInt yields 0 when the key
     * is absent, so {} counts as success, while an empty or non-JSON reply leaves code at -1 and
     * fails. A code such as 1012 fails and also sets errorFlag.
     */
    @Override
    public boolean accept(String response) {
        boolean successCode = false;
        if (!TextUtils.isEmpty(response)) {
            int code = -1;
            try {
                JSONObject jsonObject = new JSONObject(response);
                code = jsonObject.optInt(errorCodeKey);
                if (code == ERROR_CODE_1010 || code == ERROR_CODE_1011 || code == ERROR_CODE_1012 || code ==
                        ERROR_CODE_1013 ||
                        code == ERROR_CODE_1014) {
                    errorFlag = FLAG_ONE;
                }
            } catch (JSONException e) {
                if (DEBUG21) {
                    LogUtils.printStackTrace(e);
                }
            }
            successCode = (code == SUCCESS_CODE);
        }
        return successCode;
    }

    @Override
    public BaseEntity getRequestBody() {
        return payload;
    }
}
