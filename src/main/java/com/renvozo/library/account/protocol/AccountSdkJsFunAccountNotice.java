/*
 * Receives account notice commands from a page, each carrying a code and a data string. It applies
 * the local side effect the code asks for, then broadcasts the pair on the default EventBus as an
 * AccountSdkNoticeEvent. Depending on the code, the side effect rewrites the in-memory history
 * user and the JSON user record in shared preferences, clears history, or asks the bound callback
 * to open certification. Codes with no branch only produce the event. The preferences record that
 * the phone-change branches edit is the one the 5000 branch writes.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkUserExBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.event.AccountSdkNoticeEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

//accountNotice?code=3000&data="{'}"
public class AccountSdkJsFunAccountNotice extends AccountSdkJsFunDeal {
    private static final String NOTICE_CODE = "code";
    private static final String NOTICE_DATA = "data";

    //历史账号信息
    //sharedpreferences 管理，表名和key名
    private static final String PREFERENCES_NAME = "ACCOUNT_TABLE";
    /**
     * Key of the user record in the ACCOUNT_TABLE preferences, stored as a JSON string. The 5000
     * branch replaces it whole; the 2000, 2001 and 2003 branches edit fields of it.
     */
    private static final String PREFERENCES_KEY_USER = "PREFERENCES_KEY_USER";

    @Override
    public void preProcess(Uri param) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        // With a handler code, the parameters come back asynchronously as raw JSON through notify.
        // Otherwise code and data are read straight from the URI query, where a missing one is
        // null and matches no branch.
        if (script.hasHandlerCode()) {
            script.processParams(Objects.requireNonNull(script).new MTScriptParamsCallback<Model>(
                    Model.class) {
                @Override
                protected void onReceiveValue(Model model) {

                }

                @Override
                protected void notify(String js_params) {
                    // A body that is not valid JSON is caught here, so neither the update nor the
                    // event happens. Missing keys become empty strings.
                    try {
                        JSONObject jsonObject = new JSONObject(js_params);
                        String code = jsonObject.optString(NOTICE_CODE);
                        String nDate = jsonObject.optString(NOTICE_DATA);
                        dealProtocolUpdateUserInfo(code, nDate);
                        // Posted after the local update has been applied.
                        EventBus.getDefault()
                                .post(new AccountSdkNoticeEvent(activity, code, nDate));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            String code = getParam(uri, NOTICE_CODE);
            String nDate = getParam(uri, NOTICE_DATA);
            dealProtocolUpdateUserInfo(code, nDate);
            EventBus.getDefault().post(new AccountSdkNoticeEvent(activity, code, nDate));
        }
        // Always true: the command counts as handled whatever the code.
        return true;
    }

    @Override
    public void afterProcess(Uri param) {

    }

    /**
     * Codes are compared as strings with the constant first, so a null code falls through every
     * branch without error.
     */
    private void dealProtocolUpdateUserInfo(String code, String data) {
        if ("5000".equals(code)) {//更新用户信息
            AccountSdkLog.d("update user info:" + data);
            try {
                // Invalid JSON jumps to the catch before either store is touched.
                JSONObject jsonObject = new JSONObject(data);
                //更新内存
                AccountSdkUserHistoryBean userHistoryBean = new AccountSdkUserHistoryBean();
                userHistoryBean.setUid(jsonObject.optString("id"));
                userHistoryBean.setAvatar(jsonObject.optString("avatar"));
                userHistoryBean.setScreen_name(jsonObject.optString("screen_name"));
                userHistoryBean.setPhone_cc(jsonObject.optString("phone_cc"));
                userHistoryBean.setEmail(jsonObject.optString("email"));
                userHistoryBean.setPhone(jsonObject.optString("phone"));
                AccountSdkPersistentDataUtils.refreshHistoryUserInfo(userHistoryBean);
                //更新sp
                Context context = BaseApplication.getApplication();
                SharedPreferences shared = context.getSharedPreferences(PREFERENCES_NAME,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                // The raw data string, not the parsed object, replaces the whole stored record.
                editor.putString(PREFERENCES_KEY_USER, data);
                editor.apply();

                AccountSdkLog.d("update info finish:" + data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("5001".equals(code)) {//清空用户信息
            AccountSdkLog.d("clear history user info");
            AccountSdk.clearHistoryUserInfo();

        } else if ("5003".equals(code)) {//打开13号段认证
            // If no callback is bound, the request is dropped.
            IDealCallback callback = getIDealCallback();
            if (callback != null) {
                callback.onThirteenCertification();
            }

            //新手机代入成功新后，刷新sp及内存中的用户信息
        } else if ("2001".equals(code) || "2000".equals(code)) {
            AccountSdkLog.d(
                    "user change phone success" + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                //更新内存
                AccountSdkUserHistoryBean userHistoryBean = new AccountSdkUserHistoryBean();
                // The uid is taken from the signed-in account rather than from data.
                userHistoryBean.setUid(MTAccount.getUserId());
                userHistoryBean.setPhone_cc(jsonObject.optString("phone_cc"));
                userHistoryBean.setPhone(jsonObject.optString("phone"));
                AccountSdkPersistentDataUtils.refreshHistoryUserInfo(userHistoryBean);
                //更新sp
                Context context = BaseApplication.getApplication();
                SharedPreferences shared = context.getSharedPreferences(PREFERENCES_NAME,
                        Context.MODE_PRIVATE);
                // An empty default is used when no record exists. When parsing yields null, the
                // stored record is left unchanged, but the history update above has already
                // happened.
                String oldData = shared.getString(PREFERENCES_KEY_USER, "");
                AccountSdkLog.d("original user data: " + oldData);
                AccountSdkUserExBean userExBean =
                        AccountSdkJsonUtil.fromJson(oldData, AccountSdkUserExBean.class);
                if (userExBean != null) {
                    userExBean.setPhone_cc(userHistoryBean.getPhone_cc());
                    userExBean.setPhone(userHistoryBean.getPhone());
                    // Association fields are overwritten only when present and non-empty, so a
                    // plain phone change keeps an existing link. For example, data
                    // {"phone_cc":"86","phone":"123"} changes only phone_cc and phone.
                    if (!TextUtils.isEmpty(
                            jsonObject.optString("assoc_uid"))) {
                        userExBean.setAssoc_uid(jsonObject.optString("assoc_uid"));
                    }
                    if (!TextUtils.isEmpty(
                            jsonObject.optString("assoc_phone_cc"))) {
                        userExBean.setAssoc_phone_cc(jsonObject.optString("assoc_phone_cc"));
                    }
                    if (!TextUtils.isEmpty(
                            jsonObject.optString("assoc_phone"))) {
                        userExBean.setAssoc_phone(jsonObject.optString("assoc_phone"));
                        // Receiving an associated phone also marks the record as having one.
                        userExBean.setHas_assoc_phone(true);
                    }
                    SharedPreferences.Editor editor = shared.edit();
                    oldData = AccountSdkJsonUtil.toJson(userExBean);
                    editor.putString(PREFERENCES_KEY_USER, oldData);
                    editor.apply();
                    AccountSdkLog.d("update user data: " + oldData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("2003".equals(code)) {
            AccountSdkLog.d("user delete phone success" + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Context context = BaseApplication.getApplication();
                SharedPreferences shared = context.getSharedPreferences(PREFERENCES_NAME,
                        Context.MODE_PRIVATE);
                String oldData = shared.getString(PREFERENCES_KEY_USER, "");
                AccountSdkLog.d("original user data: " + oldData);
                AccountSdkUserExBean userExBean =
                        AccountSdkJsonUtil.fromJson(oldData, AccountSdkUserExBean.class);
                if (userExBean != null) {
                    String phone = jsonObject.optString("phone");
                    // The link is cleared only when the deleted phone equals the stored associated
                    // phone; otherwise the record is written back unchanged.
                    if (!TextUtils.isEmpty(phone)
                            && phone.equals(userExBean.getAssoc_phone())) {
                        userExBean.setAssoc_uid("");
                        userExBean.setAssoc_phone("");
                        userExBean.setAssoc_phone_cc("");
                        userExBean.setHas_assoc_phone(false);
                    }
                    SharedPreferences.Editor editor = shared.edit();
                    oldData = AccountSdkJsonUtil.toJson(userExBean);
                    editor.putString(PREFERENCES_KEY_USER, oldData);
                    editor.apply();
                    AccountSdkLog.d("update user data: " + oldData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public static class Model implements UnProguard {
    }
}
