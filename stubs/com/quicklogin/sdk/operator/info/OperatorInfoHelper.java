/*
 * Stand-in for the quick-login operator info SDK (not served; part of a sign-in service):
 * names the SIM's operator from its MCC+MNC. operatortype: 1 China Mobile, 2 China Unicom,
 * 3 China Telecom, 0 other or no SIM.
 */
package com.quicklogin.sdk.operator.info;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the SIM's operator code to an operatortype string in a JSON object, with "0" for no
 * telephony service, no code or an unlisted code.
 */
public class OperatorInfoHelper {

    private static OperatorInfoHelper sInstance;

    public static synchronized OperatorInfoHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OperatorInfoHelper();
        }
        return sInstance;
    }

    public JSONObject getOperatorInfo(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        String type = "0";
        if (operator != null) {
            switch (operator) {
                case "46000":
                case "46002":
                case "46004":
                case "46007":
                case "46008":
                    type = "1";
                    break;
                case "46001":
                case "46006":
                case "46009":
                    type = "2";
                    break;
                case "46003":
                case "46005":
                case "46011":
                    type = "3";
                    break;
                default:
                    break;
            }
        }
        JSONObject info = new JSONObject();
        try {
            info.put("operatortype", type);
        } catch (JSONException ignored) {
        }
        return info;
    }
}
