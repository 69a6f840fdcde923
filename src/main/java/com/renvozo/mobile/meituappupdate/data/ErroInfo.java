/*
 * Holds an update-check failure as a local error code and a message, built either directly or from
 * a JSON reply string. The string constructor parses the reply, reads its status and info fields,
 * and maps the status through ErroCodeMap to one of the ERROR_ constants, so callers compare
 * getErroCode against those constants and never against raw server statuses.
 */
package com.renvozo.mobile.meituappupdate.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ErroInfo {

    public static final String TAG = ErroInfo.class.getSimpleName();

    /**
     * unknown error
     */
    public static final int ERROR_UNKNOWN = 0;

    /**
     * parameters errors/lost
     */
    public static final int ERROR_PARAMETES_ILLEGAL = 1;

    /**
     * current version is the latest version
     */
    public static final int ERROR_CURRENT_VERSION_IS_LATEST = 2;

    /**
     * current version is not exist
     */
    public static final int ERROR_CURRENT_VERSION_NOT_EXIST = 3;

    /**
     * app is not exist error
     */
    public static final int ERROR_APP_NOT_EXIST = 4;

    /**
     * device model is not exist error
     */
    public static final int ERROR_PHONE_MODEL_NOT_EXIST = 5;

    /**
     * imei device id is not test type
     */
    public static final int ERROR_IMEI_IS_NOT_TEST_TYPE = 6;
    /**
     * Stays ERROR_UNKNOWN, and the message stays null, when the string constructor meets invalid
     * JSON.
     */
    private int mErroCode = ERROR_UNKNOWN;

    private String mErroMessage = null;

    public ErroInfo(String erroString) {
        parseErroString(erroString);
    }

    /**
     * Takes the code as given, without the server-status mapping done by the string constructor.
     */
    public ErroInfo(int mErroCode, String mErroMessage) {
        this.mErroCode = mErroCode;
        this.mErroMessage = mErroMessage;
    }

    private void parseErroString(String erroString) {
        try {
            JSONObject erroJsonObject = new JSONObject(erroString);
            // A missing status defaults to -1, which maps to ERROR_UNKNOWN; a missing info field
            // gives an empty message rather than null.
            int status = erroJsonObject.optInt("status", -1);
            mErroCode = ErroCodeMap(status);
            mErroMessage = erroJsonObject.optString("info", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将服务器返回的状态码映射为本地错误码
     */
    private int ErroCodeMap(int status) {
        int erroCode;
        // Example: status 1002 becomes ERROR_CURRENT_VERSION_IS_LATEST (2); 1006 and any other
        // unlisted value fall to ERROR_UNKNOWN (0).
        switch (status) {
            case 1001:
                erroCode = ERROR_PARAMETES_ILLEGAL;
                break;
            case 1002:
                erroCode = ERROR_CURRENT_VERSION_IS_LATEST;
                break;
            case 1003:
                erroCode = ERROR_CURRENT_VERSION_NOT_EXIST;
                break;
            case 1004:
                erroCode = ERROR_APP_NOT_EXIST;
                break;
            case 1005:
                erroCode = ERROR_PHONE_MODEL_NOT_EXIST;
                break;
            case 1007:
                erroCode = ERROR_IMEI_IS_NOT_TEST_TYPE;
                break;
            default:
                erroCode = ERROR_UNKNOWN;
                break;
        }
        return erroCode;
    }

    public int getErroCode() {
        return mErroCode;
    }

    public String getErroMessage() {
        return mErroMessage;
    }


    @Override
    public String toString() {
        return "ErroInfo [mErroCode=" + mErroCode + ", mErroMessage="
                + mErroMessage + "]";
    }

}
