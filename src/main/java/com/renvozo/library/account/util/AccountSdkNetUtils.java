/*
 * Classifies the device's active network into one of the integer status codes, and builds a fixed
 * user-agent style string that carries the default locale. checkNetConnection does the lookup, and
 * canNetworking reduces its code to a yes or no answer in which WAP still counts as usable.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 网络工具类
 *
 */

public class AccountSdkNetUtils {

    public static final int OK = 1;
    public static final int EXCEPTION = -4;
    public static final int NOINFO = -3;
    public static final int FAIL = -2;
    public static final int DISABLE = -1;
    public static final int WAP = -5;
    /**
     * Hold the manager and network info from the most recent checkNetConnection call; each call
     * overwrites both.
     */
    private static ConnectivityManager mConnManager = null;
    private static NetworkInfo mNetworkInfo = null;


    /**
     * 获取当前网络连接状态的统一处理方法
     */
    public static int checkNetConnection(Context context) {
        int mNetResult = OK;
        try {
            mConnManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            mNetworkInfo = mConnManager.getActiveNetworkInfo();
            // Checks run in order: no active network gives NOINFO, a network that is not connected
            // gives DISABLE, extra info containing "wap" gives WAP, and anything else gives OK;
            // any exception, such as from a null context, gives EXCEPTION.
            if (mNetworkInfo == null) {
                mNetResult = NOINFO;
            } else if (!mNetworkInfo.isConnected()) {
                mNetResult = DISABLE;
            } else if (!TextUtils.isEmpty(mNetworkInfo.getExtraInfo())
                    && mNetworkInfo.getExtraInfo().toLowerCase().indexOf("wap") > 0) {
                mNetResult = WAP;
            } else {
                mNetResult = OK;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mNetResult = EXCEPTION;
        }
        return mNetResult;
    }

    public static boolean canNetworking(Context context) {
        final int checkResult = checkNetConnection(context);
        // NOINFO, DISABLE, FAIL and EXCEPTION all yield false.
        return checkResult == AccountSdkNetUtils.OK || checkResult == AccountSdkNetUtils.WAP;
    }

    static public String getCustomUAInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        sb.append("android");
        sb.append("version");
        sb.append(")");
        // android 语言
        Locale locale = Locale.getDefault();
        String lang = "";
        if (locale != null) {
            lang = locale.getLanguage();
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                lang = lang + "_" + country;
            }
        }
        // 把固定格式的描述字串加上
        String fixed = "APP_NAME/";
        String version = "100";
        // Example: with locale zh_CN this returns "APP_NAME/100(androidversion)/lang:zh_CN"; when
        // the country is empty only the language is used, as in "lang:en".
        return fixed + version + sb.toString() + "/lang:" + lang;
    }

}
