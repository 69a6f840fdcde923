/*
 * Turns a successful login or registration response into saved account state and an EventBus
 * event. loginSuccessAction builds a connect bean, starting from just the platform for SDK logins
 * or parsed by Gson from the JSON otherwise. It then re-reads the raw JSON to copy the user and
 * suggested_info objects, save a history entry and fill token and module-client fields. The token
 * and the full response are persisted, then a login or register event carrying the original JSON
 * is posted. For SDK logins the module-client list comes from the top-level token fields;
 * otherwise it comes from the module_client_token object, one entry per key.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSdkLoginSuccessUtil {
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_REFRESH_EXPIRES_AT = "refresh_expires_at";
    public static final String KEY_EXPIRES_AT = "expires_at";
    public static final String KEY_WEBVIEW_TOKEN = "webview_token";
    private static final String KEY_USER = "user";
    private static final String KEY_SUGGEST_INFO = "suggested_info";
    public static final String KEY_MODULE_CLIENT = "module_client_token";
    /**
     * Values for loginSuccessAction's type; any value other than TYPE_SDK takes the path that
     * parses the bean from JSON.
     */
    public static final int TYPE_WEB = 0;
    public static final int TYPE_SDK = 1;

    /**
     * Values for eventTypeSdk; any value other than TYPE_REGISTER posts a login event.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_REGISTER = 2;


    //成功后发生的事
    public static void loginSuccessAction(Activity activity, int type, String platform, String json, int eventTypeSdk) {
        AccountSdkLog.d("AccountSdkLoginSuccessUtil successLoginAction");
        AccountSdkLoginConnectBean accountSdkLoginConnectBean;
        // An SDK bean starts with only the platform, and its tokens are read from the JSON further
        // down. Otherwise Gson fills the bean from the same JSON, which can yield null.
        if (type == TYPE_SDK) {
            accountSdkLoginConnectBean = new AccountSdkLoginConnectBean();
            accountSdkLoginConnectBean.setPlatform(platform);
        } else {
            accountSdkLoginConnectBean = AccountSdkJsonUtil.fromJson(json, AccountSdkLoginConnectBean.class);
        }
        // When the bean is null or the JSON is empty, nothing is saved and no event is posted.
        if (accountSdkLoginConnectBean != null && !TextUtils.isEmpty(json)) {
            //用于判断是否有增量字段
            JSONObject jsonObject = null;
            // A parse failure is swallowed, leaving jsonObject null. In that case nothing is
            // persisted, but the event below is still posted.
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
            }
            if (jsonObject != null) {
                //增量字段
                JSONObject temp = jsonObject.optJSONObject(KEY_SUGGEST_INFO);
                if (temp != null) {
                    AccountSdkLog.d("AccountSdkLoginSuccessUtil suggestedInfo：" + temp.toString());
                    accountSdkLoginConnectBean.setSuggested_info_ex(temp.toString());
                }
                temp = jsonObject.optJSONObject(KEY_USER);
                if (temp != null) {
                    AccountSdkLog.d("AccountSdkLoginSuccessUtil user：" + temp.toString());
                    String id = temp.optString("id");
                    accountSdkLoginConnectBean.setUser_ex(temp.toString());
                    accountSdkLoginConnectBean.setId_ex(id);
                    // The history entry uses the bean's platform, which must be non-null because
                    // keepHistoryLoginInfo calls equals on it.
                    keepHistoryLoginInfo(temp, accountSdkLoginConnectBean.getPlatform());
                }
                if (type == TYPE_SDK) {
                    // optString gives "" and optLong gives 0 for missing keys, so absent tokens
                    // are stored as empty values rather than left unset.
                    accountSdkLoginConnectBean.setAccess_token(jsonObject.optString(KEY_ACCESS_TOKEN));
                    accountSdkLoginConnectBean.setWebview_token(jsonObject.optString(KEY_WEBVIEW_TOKEN));
                    accountSdkLoginConnectBean.setExpires_at(jsonObject.optLong(KEY_EXPIRES_AT));
                    accountSdkLoginConnectBean.setModuleClients(getModuleClientListFromJsonObject(jsonObject));
                } else {
                    ArrayList<AccountModuleClientBean> moduleClient = getModuleClientListFromJsonObjectByKey(jsonObject);
                    accountSdkLoginConnectBean.setModuleClients(moduleClient);
                }
                // The token is saved under AccountSdk's app client key. The full response is then
                // parsed again and persisted separately.
                AccountSdkTokenKeeperUtils.keepAccessToken(accountSdkLoginConnectBean, AccountSdk.getAppClientKey());
                keepLoginSuccessInfo(json);
            }
            // Posted whether or not the JSON parsed. The event carries the platform and the raw
            // JSON string.
            if (eventTypeSdk == TYPE_LOGIN) {
                EventBus.getDefault().post(new AccountSdkLoginSuccessEvent(activity, accountSdkLoginConnectBean.getPlatform(), json));
            } else if (eventTypeSdk == TYPE_REGISTER) {
                EventBus.getDefault().post(new AccountSdkRegisterEvent(activity, accountSdkLoginConnectBean.getPlatform(), json));
            } else {
                EventBus.getDefault().post(new AccountSdkLoginSuccessEvent(activity, accountSdkLoginConnectBean.getPlatform(), json));
            }
        }
    }

    //保存登录历史信息
    public static void keepHistoryLoginInfo(JSONObject jsonObject, String platform) {
        AccountSdkLog.d("AccountSdkLoginSuccessUtil keepHistoryLoginMsg：" + jsonObject.toString() + " | " + platform);
        AccountSdkUserHistoryBean accountSdkHistoryLoginBean = new AccountSdkUserHistoryBean();
        // optString yields "" for any missing field, so absent user fields are saved as empty
        // strings.
        accountSdkHistoryLoginBean.setUid(jsonObject.optString("id"));
        accountSdkHistoryLoginBean.setAvatar(jsonObject.optString("avatar"));
        accountSdkHistoryLoginBean.setScreen_name(jsonObject.optString("screen_name"));
        accountSdkHistoryLoginBean.setPhone_cc(jsonObject.optString("phone_cc"));
        // For "cmcc" or "ctcc", the platform goes into one_click and platform is set to "". Any
        // other value is stored as the platform.
        if (platform.equals("cmcc") || platform.equals("ctcc")) {
            accountSdkHistoryLoginBean.setOne_click(platform);
            accountSdkHistoryLoginBean.setPlatform("");
        } else {
            accountSdkHistoryLoginBean.setPlatform(platform);
        }

        accountSdkHistoryLoginBean.setEmail(jsonObject.optString("email"));
        accountSdkHistoryLoginBean.setPhone(jsonObject.optString("phone"));
        AccountSdkPersistentDataUtils.keepHistoryLoginInfo(accountSdkHistoryLoginBean);
    }

    //保存登录用户信息
    public static void keepLoginSuccessInfo(String json) {
        AccountSdkLog.d("AccountSdkLoginSuccessUtil keepLoginSuccessInfo");
        // A second, independent parse of the same response into the bean used for persistence.
        AccountSdkLoginSuccessBean mAccountSdkLoginSuccessBean = AccountSdkJsonUtil.fromJson(json, AccountSdkLoginSuccessBean.class);
        AccountSdkPersistentDataUtils.keepLoginSuccessInfo(mAccountSdkLoginSuccessBean);
    }

    /**
     * Produces at most one bean from the top-level fields. A null jsonObject gives an empty list.
     * client_id is required: getString throws when it is missing, and the catch then returns null
     * instead of a list. Missing tokens become null and missing expiries become 0.
     */
    public static ArrayList<AccountModuleClientBean> getModuleClientListFromJsonObject(JSONObject jsonObject) {
        AccountSdkLog.d("AccountSdkLoginSuccessUtil getModuleClientListFromJsonObject");
        ArrayList<AccountModuleClientBean> moduleClientBeanArrayList = null;
        moduleClientBeanArrayList = new ArrayList<>();
        if (jsonObject != null) {
            try {
                AccountModuleClientBean accountModuleClientBean = new AccountModuleClientBean();
                String clientId = jsonObject.getString("client_id");
                accountModuleClientBean.setClient_id(clientId);

                String accessToken = jsonObject.optString("access_token", null);
                String refreshToken = jsonObject.optString("refresh_token", null);
                long accessExpire = jsonObject.optLong("expires_at", 0);
                long refreshExpire = jsonObject.optLong("refresh_expires_at", 0);

                accountModuleClientBean.setAccess_token(accessToken);
                accountModuleClientBean.setRefresh_token(refreshToken);
                accountModuleClientBean.setExpires_at(accessExpire);
                accountModuleClientBean.setRefresh_expires_at(refreshExpire);

                moduleClientBeanArrayList.add(accountModuleClientBean);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return moduleClientBeanArrayList;
    }

    public static ArrayList<AccountModuleClientBean> getModuleClientListFromJsonObjectByKey(JSONObject jsonObject) {
        AccountSdkLog.d("AccountSdkLoginSuccessUtil getModuleClientListFromJsonObjectByKey");
        // Each non-empty key of module_client_token becomes one bean with that key as client_id.
        // For example, {"abc":{"access_token":"t","expires_at":100}} gives client_id "abc",
        // access_token "t", refresh_token null, expires_at 100 and refresh_expires_at 0. When the
        // object is absent, an empty list is returned.
        JSONObject jObj = jsonObject.optJSONObject(KEY_MODULE_CLIENT);
        ArrayList<AccountModuleClientBean> moduleClientBeanArrayList = new ArrayList<>();
        if (jObj != null) {
            Iterator<String> it = jObj.keys();
            while (it.hasNext()) {
                String clientKey = it.next();
                if (!TextUtils.isEmpty(clientKey)) {
                    AccountModuleClientBean accountModuleClientBean = new AccountModuleClientBean();
                    JSONObject value = jObj.optJSONObject(clientKey);

                    String accessToken = value.optString("access_token", null);
                    String refreshToken = value.optString("refresh_token", null);
                    long accessExpire = value.optLong("expires_at", 0);
                    long refreshExpire = value.optLong("refresh_expires_at", 0);

                    accountModuleClientBean.setClient_id(clientKey);
                    accountModuleClientBean.setAccess_token(accessToken);
                    accountModuleClientBean.setRefresh_token(refreshToken);
                    accountModuleClientBean.setExpires_at(accessExpire);
                    accountModuleClientBean.setRefresh_expires_at(refreshExpire);

                    moduleClientBeanArrayList.add(accountModuleClientBean);
                }
            }
        }

        return moduleClientBeanArrayList;
    }
}
