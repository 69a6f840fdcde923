/*
 * Wraps a carrier sign-on SDK (AuthHelper) for one-tap login and registration. The static APP_ID
 * and APP_KEY act as shared configuration and must be set before any call. preGetPhone asks the
 * SDK for phone info through getPhoneInfo and caches the masked number from the "securityphone"
 * field in SECURITY_PHONE. getPhoneInfo passes the request on only when both credentials are
 * non-empty and, on API 23 and above, READ_PHONE_STATE is granted. loginAuth requests a token and
 * hands it to AccountSdkLoginUtil.requestLogin under the channel name "cmcc", sending every other
 * outcome to errorAction.
 */
package com.renvozo.library.account.login.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cmcc.sso.sdk.auth.AuthHelper;
import com.cmcc.sso.sdk.auth.TokenListener;
import com.renvozo.library.account.util.AccountSdkLog;

import org.json.JSONObject;

/**
 * 移动登录注册
 */
public class AccountSdkLoginCMCCUtil {


    /**
     * getPhoneInfo skips the SDK call while either credential is null or empty, but loginAuth
     * passes them to the SDK without this check.
     */
    public static String APP_ID; // 应用ID
    public static String APP_KEY; // 应用KEY
    public static boolean isSupport = false; //是否支持
    /**
     * Stays "" until a phone-info response carries "securityphone", and keeps its previous value
     * when a later response lacks it.
     */
    public static String SECURITY_PHONE = ""; // 脱敏手机号

    /**
     * 获取脱敏手机号
     */
    public static void preGetPhone(Context context) {
        AccountSdkLog.d("quickLogin preGetPhoneCMCC():");
        getPhoneInfo(context, new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        AccountSdkLog.d("quickLogin:preGetPhoneCMCC() onGetTokenComplete: " + jsonObject.toString());
                        // The has check means a response without the key leaves any earlier cached
                        // number in place.
                        if (jsonObject.has("securityphone")) {
                            SECURITY_PHONE = jsonObject.optString("securityphone");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AccountSdkLog.d("quickLogin preGetPhoneCMCC(): Exception");
                    }
                } else {
                    AccountSdkLog.d("quickLogin preGetPhoneCMCC(): null");
                }
            }

        });
    }

    /**
     * 获取手机号信息，需要读取手机状态的权限
     */
    public static void getPhoneInfo(Context context, TokenListener listener) {
        AccountSdkLog.d("quickLogin getPhoneInfo():");
        // Without both credentials no request is made, so the listener is never called and the
        // caller gets no callback at all.
        if (!TextUtils.isEmpty(APP_ID) && !TextUtils.isEmpty(APP_KEY)) {
            // Runtime permission checks exist only from API 23. Below that, permissions are
            // granted at install, so the call is made directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If the permission is not granted, the request is silently skipped and the
                // listener is never invoked.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    AuthHelper.getInstance(context).getPhoneInfo(APP_ID, APP_KEY, listener);
                }
            } else {
                AuthHelper.getInstance(context).getPhoneInfo(APP_ID, APP_KEY, listener);
            }
        }
    }


    /**
     * 授权登录
     */
    public static void loginAuth(final Activity authActivity, final int type) {
        AuthHelper.getInstance(authActivity.getApplicationContext()).loginAuth(APP_ID, APP_KEY
                , new TokenListener() {
                    @Override
                    public void onGetTokenComplete(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            AccountSdkLog.d("quickLogin: onGetTokenComplete");
                            try {
                                // A response without a "token" key counts as a failure, just like
                                // a null response or an exception.
                                if (jsonObject.has("token")) {
                                    String token = jsonObject.optString("token");
                                    AccountSdkLoginUtil.requestLogin(authActivity, type, "cmcc", token);
                                } else {
                                    AccountSdkLoginUtil.errorAction(authActivity, type);
                                }
                            } catch (Exception e) {
                                AccountSdkLog.d("quickLogin: onGetTokenComplete Exception");
                                e.printStackTrace();
                                AccountSdkLoginUtil.errorAction(authActivity, type);
                            }
                        } else {
                            AccountSdkLog.d("quickLogin: onGetTokenComplete jsonObject null");
                            AccountSdkLoginUtil.errorAction(authActivity, type);
                        }
                    }
                });
        // The click statistic is recorded as soon as the request is issued, before the token
        // callback arrives and whatever its outcome.
        AccountSdkLoginUtil.staticsClickLogin(type + "");
    }
}
