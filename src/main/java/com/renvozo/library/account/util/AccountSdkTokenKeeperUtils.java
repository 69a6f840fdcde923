/*
 * Stores and reads login tokens for each client id in the ACCOUNT_TABLE preferences. Each key is a
 * fixed prefix plus the client id. Token strings pass through AccountSdkSecretUtil.desAndEncode
 * with encode true before storage and false after loading. keepAccessToken and refreshAccessToken
 * also write the access token to the SSO file and to the access-token cookie, transferAccessToken
 * writes only the SSO file, and the clear methods remove these entries again. readAccessToken
 * returns one cached bean until a write or clear sets the shared mIsChangeToken flag, or until a
 * different client id is asked for. Old keys without a client suffix are read for migration, and
 * the set of known client ids is kept in a separate preferences file.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.login.util.AccountSdkLoginCMCCUtil;
import com.renvozo.library.account.login.util.AccountSdkLoginCTCCUtil;
import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.sso.AccountSSOFileUtil;
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager;
import com.renvozo.library.application.BaseApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccountSdkTokenKeeperUtils {
    /**
     * Holds every per-client entry plus the shared user fields; clearing it for the host client
     * wipes all clients at once.
     */
    private static final String PREFERENCES_NAME = "ACCOUNT_TABLE";
    /**
     * Per-client prefixes; the client id is appended, so client "abc" uses
     * "PREFERENCES_KEY_TOKEN_abc", and a null id becomes the text "null" in the key.
     */
    private static final String PREFERENCES_KEY_TOKEN = "PREFERENCES_KEY_TOKEN_";
    private static final String PREFERENCES_KEY_WEBVIEW_TOKEN = "PREFERENCES_KEY_WEBVIEW_TOKEN_";
    private static final String PREFERENCES_KEY_REFRESH_TOKEN = "PREFERENCES_KEY_REFRESH_TOKEN_";
    private static final String PREFERENCES_KEY_EXPIRES = "PREFERENCES_KEY_EXPIRES_";
    private static final String PREFERENCES_KEY_REFRESH_EXPIRES = "PREFERENCES_KEY_REFRESH_EXPIRES_";
    private static final String PREFERENCES_KEY_REFRESH_TIME = "PREFERENCES_KEY_REFRESH_TIME_";

    /**
     * These three keys carry no client suffix, so there is only one value, shared by all clients.
     */
    private static final String PREFERENCES_KEY_SUGGEST_INFO = "PREFERENCES_KEY_SUGGEST_INFO";
    private static final String PREFERENCES_KEY_USER = "PREFERENCES_KEY_USER";
    private static final String PREFERENCES_KEY_UID = "PREFERENCES_KEY_UID";


    /**
     * A separate preferences file, so clearing ACCOUNT_TABLE leaves the list of client ids intact.
     */
    private static final String PREFERENCES_ALL_CLIENT_NAME = "ACCOUNT_CLINETS_INFO_TABLE";
    private static final String PREFERENCES_KEY_ALL_CLIENTS = "PREFERENCES_KEY_ALL_CLIENTS";

    /**
     * 86400 seconds; it is the default refresh time when none is stored and the expiry window used
     * by isInTokenRefreshTime.
     */
    private static final long ONE_DAY_SECDS = 60 * 60 * 24;

    //老版本的存储兼容
    private static final String OLD_PREFERENCES_KEY_TOKEN = "PREFERENCES_KEY_TOKEN";
    /**
     * These differ from the new prefixes by the trailing underscore, so they never match a
     * suffixed key; their values are read raw, without decoding.
     */
    private static final String OLD_PREFERENCES_KEY_REFRESH_TOKEN = "PREFERENCES_KEY_REFRESH_TOKEN";
    private static final String OLD_PREFERENCES_KEY_EXPIRES = "PREFERENCES_KEY_EXPIRES";
    private static final String OLD_PREFERENCES_KEY_REFRESH_EXPIRES = "PREFERENCES_KEY_REFRESH_EXPIRES";


    /**
     * The client id whose values mCacheTokenBean currently holds; readAccessToken compares against
     * it to decide whether the cache can be reused.
     */
    private static String tokenMapclientId = null;
    /**
     * Replaced by a fresh instance on each reload rather than mutated, so beans handed out earlier
     * keep their old values.
     */
    private static volatile AccountSdkLoginConnectBean mCacheTokenBean;

    /**
     * With module clients present, the bean's top-level tokens are stored under the host client id
     * and each module client's tokens under its own id; otherwise everything goes under clientId
     * alone. The caller's bean is also modified when clientId appears among the module clients.
     */
    public static void keepAccessToken(@NonNull AccountSdkLoginConnectBean bean, String clientId) {
        // Set before any write so that a read running concurrently does not return the cache for
        // the old token.
        mIsChangeToken = true;
        AccountSdkLog.d("keepAccessToken start:" + clientId);

        Context context = BaseApplication.getApplication();
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        List<AccountModuleClientBean> all = bean.getModuleClients();
        if (all != null && !all.isEmpty()) {
            String hostClientId = AccountSdk.getHostClientId();
            // Encoded once and reused for the SSO file below, so the SSO copy matches the stored
            // value.
            String host2 = encodeOrDecodeString(bean.getAccess_token(), true);
            editor.putString(PREFERENCES_KEY_TOKEN + hostClientId, host2);
            // The webview token is stored only here, for the host; the other write paths do not
            // save it.
            editor.putString(PREFERENCES_KEY_WEBVIEW_TOKEN + hostClientId, encodeOrDecodeString(bean.getWebview_token(), true));
            editor.putString(PREFERENCES_KEY_REFRESH_TOKEN + hostClientId, encodeOrDecodeString(bean.getRefresh_token(), true));
            editor.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + hostClientId, bean.getRefresh_expires_at());
            editor.putLong(PREFERENCES_KEY_EXPIRES + hostClientId, bean.getExpires_at());

            long refresh_time = bean.getRefresh_time();
            editor.putLong(PREFERENCES_KEY_REFRESH_TIME + hostClientId, refresh_time);

            editor.putString(PREFERENCES_KEY_SUGGEST_INFO, bean.getSuggested_info_ex());
            editor.putString(PREFERENCES_KEY_USER, bean.getUser_ex());
            editor.putString(PREFERENCES_KEY_UID, bean.getId_ex());

            AccountSSOBean accountSSOBean = new AccountSSOBean();
            accountSSOBean.setAccess_token(host2);
            accountSSOBean.setClient_id(encodeOrDecodeString(AccountSdk.getHostClientId(), true));
            AccountSSOFileUtil.writeSSOToFile(accountSSOBean);
            // The cookie receives the raw host token before the loop below may overwrite the
            // bean's fields with a module client's values.
            AccountSdkAccessTokenManager.getInstance().writeAccessTokenToCookie(bean.getAccess_token(), bean.getExpires_at(), bean.getWebview_token());
            for (int i = 0; i < all.size(); i++) {
                AccountModuleClientBean one = all.get(i);
                String clientId1 = one.getClient_id();
                editor.putString(PREFERENCES_KEY_TOKEN + clientId1, encodeOrDecodeString(one.getAccess_token(), true));
                editor.putString(PREFERENCES_KEY_REFRESH_TOKEN + clientId1, encodeOrDecodeString(one.getRefresh_token(), true));
                editor.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + clientId1, one.getRefresh_expires_at());
                editor.putLong(PREFERENCES_KEY_EXPIRES + clientId1, one.getExpires_at());
                editor.putLong(PREFERENCES_KEY_REFRESH_TIME + clientId1, one.getRefresh_time());
                // When the requested client is in the list, the caller's bean leaves this method
                // carrying that client's tokens and times instead of the host's; its webview token
                // and user fields stay as they were.
                if (clientId1.equals(clientId)) {
                    bean.setAccess_token(one.getAccess_token());
                    bean.setRefresh_token(one.getRefresh_token());
                    bean.setExpires_at(one.getExpires_at());
                    bean.setRefresh_expires_at(one.getRefresh_expires_at());
                    bean.setRefresh_time(one.getRefresh_time());
                }
            }
        } else {
            String encodeOrDecodeString = encodeOrDecodeString(bean.getAccess_token(), true);
            editor.putString(PREFERENCES_KEY_TOKEN + clientId, encodeOrDecodeString);
            editor.putString(PREFERENCES_KEY_REFRESH_TOKEN + clientId, encodeOrDecodeString(bean.getRefresh_token(), true));
            editor.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + clientId, bean.getRefresh_expires_at());
            editor.putLong(PREFERENCES_KEY_EXPIRES + clientId, bean.getExpires_at());
            editor.putLong(PREFERENCES_KEY_REFRESH_TIME + clientId, bean.getRefresh_time());
            // The shared user fields are updated only when storing for the host client, so a
            // module client cannot replace them.
            if (clientId != null && clientId.equals(AccountSdk.getHostClientId())) {
                editor.putString(PREFERENCES_KEY_SUGGEST_INFO, bean.getSuggested_info_ex());
                editor.putString(PREFERENCES_KEY_USER, bean.getUser_ex());
                editor.putString(PREFERENCES_KEY_UID, bean.getId_ex());
            }
            AccountSSOBean accountSSOBean = new AccountSSOBean();
            accountSSOBean.setAccess_token(encodeOrDecodeString);
            accountSSOBean.setClient_id(encodeOrDecodeString(AccountSdk.getHostClientId(), true));
            AccountSSOFileUtil.writeSSOToFile(accountSSOBean);
            AccountSdkAccessTokenManager.getInstance().writeAccessTokenToCookie(bean.getAccess_token(), bean.getExpires_at(), bean.getWebview_token());
        }
        // apply updates the in-memory preferences at once and writes to disk later, so a
        // readAccessToken right after sees the new values.
        editor.apply();
        // Marked again once written: a read while the editor was open must not keep the old token.
        mIsChangeToken = true;
        // Together with the flag, the next readAccessToken reloads from preferences instead of
        // serving the old cache.
        tokenMapclientId = clientId;
        AccountSdkLog.d("keepAccessToken end:" + clientId);
    }

    /**
     * 刷新 token
     *
     * @param bean     access_token等token對象
     * @param clientId clientId
     */
    public static void refreshAccessToken(@NonNull AccountSdkLoginConnectBean bean, String clientId) {
        // Writes the five per-client token values under clientId and updates the SSO file and
        // cookie; the user fields are left untouched.
        mIsChangeToken = true;
        AccountSdkLog.d("refreshAccessToken start:" + clientId);

        Context context = BaseApplication.getApplication();
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        String encodeOrDecodeString = encodeOrDecodeString(bean.getAccess_token(), true);
        editor.putString(PREFERENCES_KEY_TOKEN + clientId, encodeOrDecodeString);
        editor.putString(PREFERENCES_KEY_REFRESH_TOKEN + clientId, encodeOrDecodeString(bean.getRefresh_token(), true));
        editor.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + clientId, bean.getRefresh_expires_at());
        editor.putLong(PREFERENCES_KEY_EXPIRES + clientId, bean.getExpires_at());
        editor.putLong(PREFERENCES_KEY_REFRESH_TIME + clientId, bean.getRefresh_time());

        editor.apply();
        mIsChangeToken = true;
        AccountSSOBean accountSSOBean = new AccountSSOBean();
        accountSSOBean.setAccess_token(encodeOrDecodeString);
        accountSSOBean.setClient_id(encodeOrDecodeString(AccountSdk.getHostClientId(), true));
        AccountSSOFileUtil.writeSSOToFile(accountSSOBean);
        AccountSdkAccessTokenManager.getInstance().writeAccessTokenToCookie(bean.getAccess_token(), bean.getExpires_at(), bean.getWebview_token());
        AccountSdkLog.d("refreshAccessToken end:" + clientId);
    }


    /**
     * 传递 token access_token等token对象
     *
     * @param bean     access_token等token对象
     * @param clientId clientId
     */
    public static void transferAccessToken(@NonNull AccountSdkLoginConnectBean bean, String clientId) {
        // Does nothing when the access token is empty; unlike refreshAccessToken it writes no
        // cookie, and the flag is set only on this path.
        if (!TextUtils.isEmpty(bean.getAccess_token())) {
            mIsChangeToken = true;
            AccountSdkLog.d("refreshAccessToken start:" + clientId);

            Context context = BaseApplication.getApplication();
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            String encodeOrDecodeString = encodeOrDecodeString(bean.getAccess_token(), true);
            editor.putString(PREFERENCES_KEY_TOKEN + clientId, encodeOrDecodeString);
            editor.putString(PREFERENCES_KEY_REFRESH_TOKEN + clientId, encodeOrDecodeString(bean.getRefresh_token(), true));
            editor.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + clientId, bean.getRefresh_expires_at());
            editor.putLong(PREFERENCES_KEY_EXPIRES + clientId, bean.getExpires_at());
            editor.putLong(PREFERENCES_KEY_REFRESH_TIME + clientId, bean.getRefresh_time());

            editor.apply();
            AccountSSOBean accountSSOBean = new AccountSSOBean();
            accountSSOBean.setAccess_token(encodeOrDecodeString);
            accountSSOBean.setClient_id(encodeOrDecodeString(AccountSdk.getHostClientId(), true));
            AccountSSOFileUtil.writeSSOToFile(accountSSOBean);
            AccountSdkLog.d("refreshAccessToken end:" + clientId);
        }
    }

    /**
     * A null id only marks the cache stale. The host id wipes the whole table and deletes the SSO
     * file and cookie token. Any other id removes just its five token keys.
     */
    public static void clear(String clientId) {
        mIsChangeToken = true;
        if (clientId != null) {
            Context context = BaseApplication.getApplication();
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            if (clientId.equals(AccountSdk.getHostClientId())) {
                editor.clear();
            } else {
                editor.remove(PREFERENCES_KEY_TOKEN + clientId);
                editor.remove(PREFERENCES_KEY_REFRESH_TOKEN + clientId);
                editor.remove(PREFERENCES_KEY_REFRESH_EXPIRES + clientId);
                editor.remove(PREFERENCES_KEY_EXPIRES + clientId);
                editor.remove(PREFERENCES_KEY_REFRESH_TIME + clientId);
            }
            editor.apply();

            // SSO and cookie cleanup runs after the table change is applied and only for the host,
            // because both hold the host's token.
            if (clientId.equals(AccountSdk.getHostClientId())) {
                AccountSSOFileUtil.deleteSSOFile();
                AccountSdkAccessTokenManager.getInstance().clearAccessToken();
            }
        }
    }

    /**
     * Wipes all token data, deletes the SSO file and cookie, then resets the phone-login state of
     * both carrier helpers before asking them to fetch again.
     */
    public static void clear() {
        mIsChangeToken = true;
        Context context = BaseApplication.getApplication();
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
        AccountSSOFileUtil.deleteSSOFile();
        AccountSdkAccessTokenManager.getInstance().clearAccessToken();
        AccountSdkLoginCMCCUtil.SECURITY_PHONE = "";
        if (AccountSdkLoginCMCCUtil.isSupport) {
            AccountSdkLoginCMCCUtil.preGetPhone(BaseApplication.getApplication());// 注销登录后重新获取登录token并设置
        }
        AccountSdkLoginCTCCUtil.GET_PHONE_CTCC = false;
        if (AccountSdkLoginCTCCUtil.isSupport) {
            AccountSdkLoginCTCCUtil.preGetPhone(BaseApplication.getApplication());// 注销登录后重新获取登录token并设置
        }
    }

    /**
     * Null and empty strings come back unchanged, so a missing token read with default "" stays ""
     * instead of being passed to desAndEncode.
     */
    private static String encodeOrDecodeString(String origin, boolean encode) {
        if (!TextUtils.isEmpty(origin)) {
            return AccountSdkSecretUtil.desAndEncode(origin, encode);
        }
        return origin;
    }

    /**
     * Starts true so that the first reads load from preferences; every write and clear sets it,
     * and only a reload of an existing cache clears it.
     */
    private static volatile boolean mIsChangeToken = true;

    /**
     * Trace: the first call creates the cache and loads it but leaves the flag true, so the second
     * call reloads again and clears the flag, and only a third call with the same client id
     * returns the cache untouched.
     */
    public static AccountSdkLoginConnectBean readAccessToken(String clientId) {
        if (mCacheTokenBean == null) {
            mCacheTokenBean = new AccountSdkLoginConnectBean();
        } else {
            // TextUtils.equals treats two nulls as equal, so a null client id can still be served
            // from the cache.
            if (!mIsChangeToken && TextUtils.equals(clientId, tokenMapclientId)) {
                return mCacheTokenBean;
            }
            mCacheTokenBean = new AccountSdkLoginConnectBean();
            mIsChangeToken = false;
        }
        if (clientId != tokenMapclientId) {
            tokenMapclientId = clientId;
        }
        Context context = BaseApplication.getApplication();
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Missing keys yield "" for tokens and user fields, 0 for both expiries and ONE_DAY_SECDS
        // for the refresh time.
        mCacheTokenBean.setAccess_token(encodeOrDecodeString(preferences.getString(PREFERENCES_KEY_TOKEN + clientId, ""), false));
        mCacheTokenBean.setRefresh_token(encodeOrDecodeString(preferences.getString(PREFERENCES_KEY_REFRESH_TOKEN + clientId, ""), false));
        mCacheTokenBean.setRefresh_expires_at(preferences.getLong(PREFERENCES_KEY_REFRESH_EXPIRES + clientId, 0));
        mCacheTokenBean.setExpires_at(preferences.getLong(PREFERENCES_KEY_EXPIRES + clientId, 0));
        // A missing refresh time becomes 86400, which as an epoch-seconds value lies long past, so
        // isInTokenRefreshTime then reports true.
        mCacheTokenBean.setRefresh_time(preferences.getLong(PREFERENCES_KEY_REFRESH_TIME + clientId, ONE_DAY_SECDS));
        mCacheTokenBean.setSuggested_info_ex(preferences.getString(PREFERENCES_KEY_SUGGEST_INFO, ""));
        mCacheTokenBean.setUser_ex(preferences.getString(PREFERENCES_KEY_USER, ""));
        mCacheTokenBean.setId_ex(preferences.getString(PREFERENCES_KEY_UID, ""));
        return mCacheTokenBean;
    }

    /**
     * 在不同的进程里读取token
     */
    public static AccountSdkLoginConnectBean readAccessTokenMultProcess(String clientId) {
        // Builds a new bean on every call and never touches the shared cache or flag;
        // MODE_MULTI_PROCESS makes the preferences reload values written by another process.
        AccountSdkLoginConnectBean bean = new AccountSdkLoginConnectBean();
        Context context = BaseApplication.getApplication();
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        bean.setAccess_token(encodeOrDecodeString(preferences.getString(PREFERENCES_KEY_TOKEN + clientId, ""), false));
        bean.setRefresh_token(encodeOrDecodeString(preferences.getString(PREFERENCES_KEY_REFRESH_TOKEN + clientId, ""), false));
        bean.setRefresh_expires_at(preferences.getLong(PREFERENCES_KEY_REFRESH_EXPIRES + clientId, 0));
        bean.setExpires_at(preferences.getLong(PREFERENCES_KEY_EXPIRES + clientId, 0));
        bean.setRefresh_time(preferences.getLong(PREFERENCES_KEY_REFRESH_TIME + clientId, ONE_DAY_SECDS));
        bean.setSuggested_info_ex(preferences.getString(PREFERENCES_KEY_SUGGEST_INFO, ""));
        bean.setUser_ex(preferences.getString(PREFERENCES_KEY_USER, ""));
        bean.setId_ex(preferences.getString(PREFERENCES_KEY_UID, ""));
        return bean;
    }

    /**
     * Returns null when the old token key is empty or missing. The values are taken as stored,
     * with no decoding, and the refresh time is left at the bean's default.
     */
    public static AccountSdkLoginConnectBean readOldAccessToken() {
        Context context = BaseApplication.getApplication();
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String tokenString = preferences.getString(OLD_PREFERENCES_KEY_TOKEN, "");
        AccountSdkLoginConnectBean mCacheToken = null;
        if (TextUtils.isEmpty(tokenString)) {
            AccountSdkLog.d("No need to restore");
        } else {
            AccountSdkLog.d("Restore old access token");
            mCacheToken = new AccountSdkLoginConnectBean();
            mCacheToken.setAccess_token(tokenString);
            mCacheToken.setRefresh_token(preferences.getString(OLD_PREFERENCES_KEY_REFRESH_TOKEN, ""));
            mCacheToken.setRefresh_expires_at(preferences.getLong(OLD_PREFERENCES_KEY_REFRESH_EXPIRES, 0));
            mCacheToken.setExpires_at(preferences.getLong(OLD_PREFERENCES_KEY_EXPIRES, 0));
            mCacheToken.setSuggested_info_ex(preferences.getString(PREFERENCES_KEY_SUGGEST_INFO, ""));
            mCacheToken.setUser_ex(preferences.getString(PREFERENCES_KEY_USER, ""));
            mCacheToken.setId_ex(preferences.getString(PREFERENCES_KEY_UID, ""));
        }
        return mCacheToken;
    }

    /**
     * Writes "" instead of removing the key; readOldAccessToken treats that as nothing to restore.
     * The other old keys remain.
     */
    public static void destroyOldAccessToken() {
        Context context = BaseApplication.getApplication();
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(OLD_PREFERENCES_KEY_TOKEN, "");
        editor.apply();
    }

    /**
     * Stores a migrated token under the new suffixed keys. No refresh time is written, so
     * readAccessToken falls back to ONE_DAY_SECDS, and the SSO file and cookie are not touched.
     */
    public static void onRestoreAccessToken(@NonNull AccountSdkLoginConnectBean bean, String clientId) {
        AccountSdkLog.d("refreshAccessToken start:" + clientId);

        Context context = BaseApplication.getApplication();
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        String encodeOrDecodeString = encodeOrDecodeString(bean.getAccess_token(), true);
        editor.putString(PREFERENCES_KEY_TOKEN + clientId, encodeOrDecodeString);
        editor.putString(PREFERENCES_KEY_REFRESH_TOKEN + clientId, encodeOrDecodeString(bean.getRefresh_token(), true));
        editor.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + clientId, bean.getRefresh_expires_at());
        editor.putLong(PREFERENCES_KEY_EXPIRES + clientId, bean.getExpires_at());

        editor.apply();
        mIsChangeToken = true;

        AccountSdkLog.d("refreshAccessToken end:" + clientId);
    }

    /**
     * 检查用户 Token 是否有效
     */
    public static boolean isSessionValid(String clientId) {
        // Validity depends only on a non-empty access token; the expiry check appears in the log
        // line but does not affect the result.
        AccountSdkLoginConnectBean tokenBean = readAccessToken(clientId);
        AccountSdkLog.d("oauth " + System.currentTimeMillis() + " " + tokenBean.getExpires_at() + " " + (System.currentTimeMillis() / 1000 < tokenBean.getExpires_at()));
        return !TextUtils.isEmpty(tokenBean.getAccess_token());
    }

    public static boolean isSessionValid(AccountSdkLoginConnectBean tokenBean) {
        return tokenBean != null && !TextUtils.isEmpty(tokenBean.getAccess_token());
    }

    /**
     * Checks only that a refresh token string is present, not whether it has expired.
     */
    public static boolean isRefreshTokenSessionValid(AccountSdkLoginConnectBean tokenBean) {
        return tokenBean != null && !TextUtils.isEmpty(tokenBean.getRefresh_token());
    }

    /**
     * 是否需要刷新Token
     */
    public static boolean isInTokenRefreshTime(AccountSdkLoginConnectBean tokenBean) {
        // A null bean yields false. A nonzero refresh time means true once the current epoch
        // second passes it. Otherwise the answer is true when expiry is under a day away; for
        // example, expires_at = now + 3600 gives 3600 < 86400, so true.
        if (tokenBean != null) {
            if (tokenBean.getRefresh_time() != 0) {
                return tokenBean.getRefresh_time() - (System.currentTimeMillis() / 1000) < 0;
            }
            return tokenBean.getExpires_at() - (System.currentTimeMillis() / 1000) < ONE_DAY_SECDS;
        }
        return false;
    }

    /**
     * Always returns a new list, empty when nothing is stored; copying keeps callers away from the
     * set owned by SharedPreferences. The order comes from the set and is not defined.
     */
    public static ArrayList readAllClientIds() {
        Context context = BaseApplication.getApplication();
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_ALL_CLIENT_NAME, Context.MODE_PRIVATE);
        Set<String> cahce = preferences.getStringSet(PREFERENCES_KEY_ALL_CLIENTS, null);
        ArrayList list = null;
        if (cahce != null) {
            list = new ArrayList(cahce);
        } else {
            list = new ArrayList();
        }
        return list;
    }

    /**
     * Replaces the whole stored set. Duplicate ids collapse in the HashSet, and a null argument
     * leaves the stored set unchanged.
     */
    public static void keepAllClientIds(ArrayList clientIds) {
        if (clientIds != null) {
            Set<String> cahce = new HashSet<String>(clientIds);
            Context context = BaseApplication.getApplication();
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_ALL_CLIENT_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putStringSet(PREFERENCES_KEY_ALL_CLIENTS, cahce);
            editor.apply();
        }
    }

}
