/*
 * Keeps a cached copy of the user profile as one JSON string in private SharedPreferences.
 * getUserInfo parses that string back into AccountSdkUserExBean. updateUserInfo reads the current
 * copy, overlays the non-empty fields of a new bean and writes the merged result back.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkUserExBean;
import com.renvozo.library.application.BaseApplication;

public class AccountSdkRefreshUserUtil {
    /**
     * Both values together locate the stored profile: a preferences file name and the single key
     * that holds the JSON.
     */
    private final static String PREFERENCES_NAME = "ACCOUNT_TABLE";
    private final static String PREFERENCES_KEY_USER = "PREFERENCES_KEY_USER";

    /**
     * 从SharedPreferences中读取用户信息
     */
    public static AccountSdkUserExBean getUserInfo() {
        SharedPreferences preferences = BaseApplication.getApplication().
                getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // When nothing has been saved yet, the empty default goes straight to fromJson, and
        // updateUserInfo copes with a null result.
        String strUserOri = preferences.getString(PREFERENCES_KEY_USER, "");
        AccountSdkLog.d("original user data: "+strUserOri);
        return  AccountSdkJsonUtil.fromJson(strUserOri, AccountSdkUserExBean.class);
    }

    /**
     * 更新用户信息，某项为空时，不更新该项
     *
     * @param userNew 新用户信息
     */
    public static void updateUserInfo(AccountSdkUserExBean userNew) {
        SharedPreferences preferences = BaseApplication.getApplication().
                getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        AccountSdkUserExBean userOri = getUserInfo();
        if(userOri==null)
            userOri = new AccountSdkUserExBean();
        if (!TextUtils.isEmpty(userNew.getScreen_name())) {
            userOri.setScreen_name(userNew.getScreen_name());
        }
        if (!TextUtils.isEmpty(userNew.getCountry())) {
            userOri.setCountry(userNew.getCountry());
        }
        if (!TextUtils.isEmpty(userNew.getCountry_name())) {
            userOri.setCountry_name(userNew.getCountry_name());
        }
        if (!TextUtils.isEmpty(userNew.getProvince())) {
            userOri.setProvince(userNew.getProvince());
        }
        if (!TextUtils.isEmpty(userNew.getProvince_name())) {
            userOri.setProvince_name(userNew.getProvince_name());
        }
        if (!TextUtils.isEmpty(userNew.getCity())) {
            userOri.setCity(userNew.getCity());
        }
        if (!TextUtils.isEmpty(userNew.getCity_name())) {
            userOri.setCity_name(userNew.getCity_name());
        }
        if(!TextUtils.isEmpty(userNew.getLocation())) {
            userOri.setLocation(userNew.getLocation());
        }

        if (!TextUtils.isEmpty(userNew.getAvatar())) {
            userOri.setAvatar(userNew.getAvatar());
        }
        if (!TextUtils.isEmpty(userNew.getBirthday())) {
            userOri.setBirthday(userNew.getBirthday());
        }
        if (!TextUtils.isEmpty(userNew.getGender())) {
            userOri.setGender(userNew.getGender());
        }
        SharedPreferences.Editor editor = preferences.edit();
        AccountSdkLog.d("updateUserInfo data 0: "+AccountSdkJsonUtil.toJson(userOri));
        editor.putString(PREFERENCES_KEY_USER, AccountSdkJsonUtil.toJson(userOri));
        // apply writes asynchronously, so an immediate getUserInfo in the same process reads the
        // in-memory preferences, not yet necessarily the file.
        editor.apply();
    }

}
