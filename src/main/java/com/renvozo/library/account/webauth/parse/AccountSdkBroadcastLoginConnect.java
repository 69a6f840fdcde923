/*
 * Parses the "data" string of a broadcast JSON object into a login-connect bean and, when that
 * bean carries an access token, enqueues a grant-token HTTP request that swaps the web token for
 * one issued to this app's client key and secret. TokenResponseCallback holds the raw payload
 * string and the bean, because the response handling rereads the payload for its "user",
 * "suggested_info" and "module_client_token" objects. On an accepted response the bean's tokens
 * are replaced with the granted ones and a login-history entry is saved. The bean, with its
 * module-client tokens attached, is stored under the app client key, and the web account listener
 * is notified last.
 */
package com.renvozo.library.account.webauth.parse;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.StringCallback;
import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkRefreshTokenBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkHttpUtils;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 接受广播中网页登录数据中的token与uid，将其和refreshToken保存到本地.
 */
public class AccountSdkBroadcastLoginConnect extends AccountSdkBroadcastDataParse {

    /**
     * Keys read from the payload JSON; "data" sits on the broadcast object itself, the rest inside
     * the parsed payload or its "user" object.
     */
    private static final String DATA = "data";
    private static final String KEY_UID = "id";
    private static final String KEY_USER_NAME = "screen_name";
    private static final String KEY_USER_AVATAR = "avatar";
    private static final String KEY_USER_PHONE_CC = "phone_cc";
    private static final String KEY_USER_PHONE = "phone";
    /**
     * Token keys read inside each per-client entry of the module_client_token object.
     */
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_EXPIRES_AT = "expires_at";
    public static final String KEY_REFRESH_EXPIRES_AT = "refresh_expires_at";
    public static final String KEY_MODULE_CLIENT = "module_client_token";
    private static final String KEY_USER_EMAIL = "email";
    private static final String KEY_USER = "user";
    private static final String KEY_SUGGEST_INFO = "suggested_info";

    public AccountSdkBroadcastLoginConnect() {
    }

    /**
     * Returns true as soon as a non-empty "data" string is handed on, before the asynchronous
     * token exchange has run; a null object, or a missing or empty "data", gives false (optString
     * yields "" for a missing key, so the isEmpty check covers both).
     */
    @Override
    public boolean parse(JSONObject jsonObject) {
        boolean result = false;
        if (jsonObject != null) {
            String data = jsonObject.optString(DATA);
            if (TextUtils.isEmpty(data)) {
                result = false;
            } else {
                dealJsWithAction(data);
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds and enqueues the grant request. It does nothing when the payload does not map to a
     * bean or the bean has no access token, so no callback ever runs for such input.
     */
    private void dealJsWithAction(String loginData) {
        AccountSdkLog.d("web post loginConnected");
        if (!TextUtils.isEmpty(loginData)) {
            AccountSdkLoginConnectBean loginConnectBean = AccountSdkJsonUtil.fromJson(loginData, AccountSdkLoginConnectBean.class);
            if (loginConnectBean != null && !TextUtils.isEmpty(loginConnectBean.getAccess_token())) {
                HttpRequest request = new HttpRequest();
                request.setUrl(AccountSdk.getEnvApiHost() + AccountSdkHttpUtils.URL_GRANT_TOKEN);
                // The web-issued token authorises the request in a header; the common params use
                // the web bean's client id, while the to_grant_* params name this app as the
                // client the new token is for.
                request.putHeader("Access-Token", loginConnectBean.getAccess_token());
                HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams(loginConnectBean.getClient_id());
                params.put("to_grant_client_id", AccountSdk.getAppClientKey());
                params.put("to_grant_client_secret", AccountSdk.getAppClientSecret());
                AccountSdkHttpUtils.addCommonParams2Request(request, false, loginConnectBean.getAccess_token(), params);
                // The request runs asynchronously; all further work happens in
                // TokenResponseCallback.onResponse.
                AccountSdkHttpUtils.getInstance().enqueue(request, new TokenResponseCallback(loginData, loginConnectBean));
            }
        }
    }

    /**
     * Returns an empty list, never null, when module_client_token is absent. Each non-empty key
     * becomes one bean: missing token strings stay null and missing times become 0. Example:
     * {"module_client_token":{"abc":{"access_token":"t","expires_at":5}}} gives one bean with
     * client_id "abc", access_token "t", refresh_token null, expires_at 5 and refresh_expires_at
     * 0.
     */
    public static ArrayList<AccountModuleClientBean> getModuleClientListFromJsonObject(JSONObject jsonObject) {
        JSONObject moduleObj = jsonObject.optJSONObject(KEY_MODULE_CLIENT);
        ArrayList<AccountModuleClientBean> beans = new ArrayList<>();
        if (moduleObj == null) {
            return beans;
        }
        Iterator<String> keys = moduleObj.keys();
        while (keys.hasNext()) {
            String clientId = keys.next();
            if (!TextUtils.isEmpty(clientId)) {
                AccountModuleClientBean bean = new AccountModuleClientBean();
                JSONObject infoObj = moduleObj.optJSONObject(clientId);
                bean.setClient_id(clientId);
                bean.setAccess_token(infoObj.optString(KEY_ACCESS_TOKEN, null));
                bean.setRefresh_token(infoObj.optString(KEY_REFRESH_TOKEN, null));
                bean.setExpires_at(infoObj.optLong(KEY_EXPIRES_AT, 0));
                bean.setRefresh_expires_at(infoObj.optLong(KEY_REFRESH_EXPIRES_AT, 0));
                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * Keeps the original payload string and bean so the grant response can be merged with the user
     * data that came from the web page.
     */
    private static class TokenResponseCallback extends StringCallback {

        private AccountSdkLoginConnectBean connectBean;
        /**
         * An is_register value equal to this selects the register-success notification instead of
         * login-success.
         */
        private static final int CODE_REGISTER_SUCCESS = 1;
        private String loginData;

        private TokenResponseCallback(String loginData, AccountSdkLoginConnectBean connectBean) {
            this.connectBean = connectBean;
            this.loginData = loginData;
        }

        @Override
        public void onResponse(int code, Map<String, List<String>> headers, String responseString) {
            // Only HTTP 200 is handled; any other code leaves local state untouched.
            if (code == 200) {
                AccountSdkRefreshTokenBean tokenBean = null;
                AccountSdkRefreshTokenBean.ResponseBean response = null;
                JSONObject userObject = null;
                // A parse failure of either JSON is printed and leaves tokenBean or userObject
                // null, which later skips saving rather than throwing.
                try {
                    tokenBean = AccountSdkJsonUtil.fromJson(responseString, AccountSdkRefreshTokenBean.class);
                    JSONObject jsonObject = new JSONObject(loginData);
                    userObject = jsonObject;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tokenBean != null) {
                    response = tokenBean.getResponse();
                    AccountSdkRefreshTokenBean.MetaBean meta = tokenBean.getMeta();
                    // The exchange is rejected, and nothing is saved, when meta carries a non-zero
                    // code, the response body is missing, or need_phone is set.
                    if ((meta != null && meta.getCode() != 0) || response == null || response.isNeed_phone()) {
                        AccountSdkLog.d("web data change error:" + responseString);
                        return;
                    }
                }
                AccountSdkLog.d("web data change token data received");
                // Saving needs both the reparsed payload and a response; a token JSON that failed
                // to parse leaves response null and ends here.
                if (userObject != null && response != null) {
                    // The web token in the bean is overwritten with the granted tokens and expiry
                    // values before the bean is stored.
                    connectBean.setAccess_token(response.getAccess_token());
                    connectBean.setRefresh_time(response.getRefresh_time());
                    connectBean.setExpires_at(response.getExpires_at());
                    connectBean.setRefresh_token(response.getRefresh_token());
                    connectBean.setRefresh_expires_at(response.getRefresh_expires_at());
                    // suggested_info and user are kept on the bean as raw JSON strings.
                    JSONObject suggestedInfoObject = userObject.optJSONObject(KEY_SUGGEST_INFO);
                    if (suggestedInfoObject != null) {
                        AccountSdkLog.d("web post suggestedInfo：" + suggestedInfoObject.toString());
                        connectBean.setSuggested_info_ex(suggestedInfoObject.toString());
                    }
                    JSONObject userInfoObject = userObject.optJSONObject(KEY_USER);
                    if (userInfoObject != null) {
                        AccountSdkLog.d("web post user：" + userInfoObject.toString());
                        // optString returns "" when id is missing, so the history entry and id_ex
                        // may carry an empty uid.
                        String uid = userInfoObject.optString(KEY_UID);
                        connectBean.setUser_ex(userInfoObject.toString());
                        connectBean.setId_ex(uid);
                        AccountSdkUserHistoryBean userHistory = new AccountSdkUserHistoryBean();
                        userHistory.setUid(uid);
                        userHistory.setAvatar(userInfoObject.optString(KEY_USER_AVATAR));
                        userHistory.setScreen_name(userInfoObject.optString(KEY_USER_NAME));
                        userHistory.setPhone_cc(userInfoObject.optString(KEY_USER_PHONE_CC));
                        userHistory.setPlatform(connectBean.getPlatform());
                        userHistory.setEmail(userInfoObject.optString(KEY_USER_EMAIL));
                        userHistory.setPhone(userInfoObject.optString(KEY_USER_PHONE));
                        // A history entry is written only when the payload has a user object; the
                        // platform comes from the bean, not the user JSON.
                        AccountSdkPersistentDataUtils.keepHistoryLoginInfo(userHistory);
                    }
                    // Module clients are read from the top level of the login payload, not from
                    // the grant response.
                    connectBean.setModuleClients(getModuleClientListFromJsonObject(userObject));
                    // Stored only after every field above is set, keyed by this app's client key.
                    AccountSdkTokenKeeperUtils.keepAccessToken(connectBean, AccountSdk.getAppClientKey());
                    MTAccount.OnWebAccountListener listener = AccountSdk.getWebAccountListener();
                    if (listener != null) {
                        // onWebAccountLogin fires first on every successful save, followed by
                        // exactly one of the register or login success calls.
                        listener.onWebAccountLogin();
                        if (CODE_REGISTER_SUCCESS == connectBean.getIs_register()) {
                            listener.onWebAccountRegisterSuccess();
                        } else {
                            listener.onWebAccountLoginSuccess();
                        }
                    }
                }
            }
        }

        @Override
        public void onException(HttpRequest request, Exception e) {

        }
    }
}
