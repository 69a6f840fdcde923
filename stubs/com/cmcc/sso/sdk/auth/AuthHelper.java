/*
 * Stand-in for the China Mobile one-tap sign-in SDK (CMCC sso, not served; a sign-in service).
 * getPhoneInfo answers with the SIM's own number masked as "securityphone"; loginAuth hands out a
 * one-time token for that number, which the account server then exchanges. Without a line number
 * both answer resultCode 200010 (no phone info). The operator's gateway itself is not included.
 */
package com.cmcc.sso.sdk.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AuthHelper {

    public static final String CODE_SUCCESS = "103000";
    public static final String CODE_NO_PHONE = "200010";

    private static AuthHelper sInstance;

    private final Context mContext;

    private AuthHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AuthHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AuthHelper(context);
        }
        return sInstance;
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        String phone = readPhone();
        JSONObject result = new JSONObject();
        try {
            if (TextUtils.isEmpty(phone)) {
                result.put("resultCode", CODE_NO_PHONE);
            } else {
                result.put("resultCode", CODE_SUCCESS);
                result.put("securityphone", mask(phone));
            }
        } catch (JSONException ignored) {
        }
        listener.onGetTokenComplete(result);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        String phone = readPhone();
        JSONObject result = new JSONObject();
        try {
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                result.put("resultCode", CODE_NO_PHONE);
            } else {
                result.put("resultCode", CODE_SUCCESS);
                // The token is a random string made on the device, unlike the SDK, whose token is
                // issued by the operator's gateway.
                result.put("token", UUID.randomUUID().toString().replace("-", ""));
            }
        } catch (JSONException ignored) {
        }
        listener.onGetTokenComplete(result);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String readPhone() {
        try {
            TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            return manager == null ? null : manager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** 13812345678 -> 138****5678 */
    private static String mask(String phone) {
        String digits = phone.startsWith("+86") ? phone.substring(3) : phone;
        if (digits.length() < 8) {
            return digits;
        }
        return digits.substring(0, 3) + "****" + digits.substring(digits.length() - 4);
    }
}
