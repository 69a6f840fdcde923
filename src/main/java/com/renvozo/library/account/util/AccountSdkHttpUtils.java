/*
 * Builds the common parameter map for account requests and signs it. The signature lands either in
 * the map as sig, sigVersion and sigTime, or on a GET URL as a suffix. The usual flow is
 * getCommonHttpParams to collect values, then addCommonParams2Request, which signs through
 * addParamsSignHashMap and copies every entry into the HttpRequest. Each signing method puts the
 * access token into the map under Access-Token so it is among the signed values, and removes it
 * afterwards. The class also holds the host and path constants and one lazily created
 * DownloadManager2 that all callers share.
 */
package com.renvozo.library.account.util;

import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.grace.http.DownloadManager2;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.library.account.webauth.AccountSdkSigMessage;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.secret.SigEntity;

import java.util.HashMap;

public class AccountSdkHttpUtils {
    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully constructed
     * object.
     */
    private static volatile DownloadManager2 instance;
    // 签名算法使用的应用 ID
    private static final String ACCOUNT_APP_ID = "YOUR_ACCOUNT_APP_ID";
    /**
     * Key under which the access token sits in the map only while a signature is computed; it is
     * removed again right after.
     */
    private static final String SAccessToken = "Access-Token";
    /**
     * These hosts and paths are public and not final, so any code can reassign them at runtime.
     */
    public static String URL_PRE_HOST = "http://preapi.account.example";
    public static String URL_BETA_HOST = "http://betaapi.account.example";
    public static String URL_ONLINE_HOST = "https://api.account.example";
    public static String URL_IDC_PRE_HOST = "http://gpreapi.account.example";
    public static String URL_IDC_BETA_HOST = "http://beta-api.account.example";
    public static String URL_IDC_ONLINE_HOST = "https://gapi.account.example";
    public static String URL_REFRESH_TOKEN = "/oauth/refresh_token.json";
    public static String URL_GRANT_TOKEN = "/oauth/grant_by_client.json";
    public static String URL_AUTH_LIST = "/api/web_view_auth/auth_list.json";
    public static String URL_OAUTH_TOKEN = "/api/oauth/access_token.json";
    public static String URL_AGE_INFO = "/users/get_confirm_age_info.json";
    public static String URL_LOGIN_VERIFY = "/common/login_verify_code.json";
    public static String URL_LOGIN_BY_VERIFY = "/oauth/access_token.json";
    public static String URL_CHECK_OFFLINE = "/account/check_offline.json";
    public static String URL_APP_CONFIG = "/init/get_app_config.json";

    /** * 请求参数签名 * @param httpRequest 请求 * @param asQueryParams true = query
     * param (in the URL)  false = form field * @param accessToken token */
    public static void addCommonParams2Request(HttpRequest httpRequest, boolean asQueryParams,
                                               String accessToken,
                                               HashMap<String, String> paramsMap) {
        // Signing runs before the copy loop, so sig, sigVersion and sigTime are already in the map
        // when it is copied. The signature covers the values present before those three keys are
        // added.
        addParamsSignHashMap(httpRequest.getUrl(), accessToken, paramsMap);
        // HashMap iteration order is unspecified, so parameters are added in no fixed order. Every
        // key, including the three signature keys, becomes exactly one parameter.
        for (String key : paramsMap.keySet()) {
            // true sends each entry as a URL query parameter, false sends it as a form field.
            if (asQueryParams) {
                httpRequest.putQueryParam(key, paramsMap.get(key));
            } else {
                httpRequest.putFormParam(key, paramsMap.get(key));
            }
        }
    }

    /** * 重置请求参数 * @param paramsMap */
    public static void resetHttpParams(HashMap<String, String> paramsMap, String appKey) {
        // Overwrites any existing client_id with appKey and leaves every other entry as it was.
        paramsMap.put("client_id", appKey);
    }

    /** * 获取通用http参数 * @return */
    public static HashMap<String, String> getCommonHttpParams(String appkey) {
        // A new map on every call, so callers may add to or remove from it freely.
        HashMap<String, String> paramsMap = new HashMap<>();
        // client_id is left out when the key is null or empty; version, sdk_version and os_type
        // below are always set.
        if (!TextUtils.isEmpty(appkey)) {
            paramsMap.put("client_id", appkey);
        }
        paramsMap.put("version", AccountSdkAppUtils.getApkVersionName());
        paramsMap.put("sdk_version", AccountSdk.getSDKVersion());
        paramsMap.put("os_type", "android");
        String gid = AccountSdkAppUtils.getGid();
        if (!TextUtils.isEmpty(gid)) {
            paramsMap.put("gid", gid);
        }
        String channel = AccountSdk.getClientChannelId();
        if (!TextUtils.isEmpty(channel)) {
            paramsMap.put("client_channel_id", channel);
        }
        String language = AccountLanauageUtil.getAppContextLanguage();
        if (!TextUtils.isEmpty(language)) {
            paramsMap.put("client_language", language);
        }
        // Device and network details are gathered only outside the EU. is_eu is set in both
        // branches: "0" here, "1" in the else.
        boolean isEU = AccountSdkAppUtils.isEU();
        if (!isEU) {
            //非欧盟地区上传设备信息
            String iccid = AccountSdkAppUtils.getSimIccid(BaseApplication.getApplication(), "");
            if (!TextUtils.isEmpty(iccid)) {
                paramsMap.put("iccid", iccid);
            }
            String imei = AccountSdkAppUtils.getDeviceId(BaseApplication.getApplication(), "");
            if (!TextUtils.isEmpty(imei)) {
                paramsMap.put("imei", imei);
            }
            String andId = AccountSdkAppUtils.getAndroidId(BaseApplication.getApplication());
            if (!TextUtils.isEmpty(andId)) {
                paramsMap.put("android_id", andId);
            }
            String client_model = AccountSdkAppUtils.getClientModel();
            if (!TextUtils.isEmpty(client_model)) {
                paramsMap.put("client_model", client_model);
            }
            String mac = AccountSdkAppUtils.getMacValue(BaseApplication.getApplication());
            if (!TextUtils.isEmpty(mac)) {
                paramsMap.put("mac", mac);
            }
            String client_network = AccountSdkAppUtils.getNetWorkType(BaseApplication.getApplication());
            if (!TextUtils.isEmpty(client_network)) {
                paramsMap.put("client_network", client_network);
            }
            String client_operator = AccountSdkAppUtils.getSimOperatorInfo(BaseApplication.getApplication());
            if (!TextUtils.isEmpty(client_operator)) {
                paramsMap.put("client_operator", client_operator);
            }
            String client_os = AccountSdkAppUtils.getClientSDK();
            if (!TextUtils.isEmpty(client_os)) {
                paramsMap.put("client_os", client_os);
            }

            paramsMap.put("is_eu", "0");
        } else {
            paramsMap.put("is_eu", "1");
        }

        return paramsMap;
    }

    /** * 获取通用http参数 * @return */
    public static HashMap<String, String> getCommonHttpParams() {
        // Same map, using AccountSdk's app client key as client_id.
        return getCommonHttpParams(AccountSdk.getAppClientKey());
    }


    /** * 请求参数签名 * @param url 请求 * @param accessToken token * @return */
    public static String addParamsSign2GetUrlSuffix(String url, String accessToken,
                                                    HashMap<String, String> paramsMap) {
        // When the url is empty or the map is null or empty, the url comes back unchanged and the
        // map is untouched.
        if (!TextUtils.isEmpty(url) && paramsMap != null && !paramsMap.isEmpty()) {
            boolean support = false;
            // support records that the token was inserted, so only then is it removed at the end.
            if (!TextUtils.isEmpty(accessToken)) {
                paramsMap.put(SAccessToken, accessToken);
                support = true;
            }
            // Only the values are signed, not the keys, in the map's iteration order.
            String[] paramsArrays = paramsMap.values().toArray(new String[]{});
            String sUrl = url;
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                sUrl = path.substring(1);
            }
            AccountSdkLog
                    .d("addParamsSign2GetUrlSuffix url = " + url + " urlPath = " + sUrl);
            SigEntity sigEntity;
            // When the new signature is on, the overload that also takes the application context
            // is used.
            if (AccountSdk.getSupportNewSig()) {
                sigEntity = SigEntity
                        .generatorSig(sUrl, paramsArrays, ACCOUNT_APP_ID,
                                BaseApplication.getApplication());
            } else {
                sigEntity =
                        SigEntity.generatorSig(sUrl, paramsArrays, ACCOUNT_APP_ID);
            }
            // The signature is appended to the URL with "&" separators, and the map gets no
            // signature keys.
            url += "&sig=" +
                    sigEntity.sig + "&sigVersion=" + sigEntity.sigVersion + "&sigTime=" +
                    sigEntity.sigTime;
            if (support) {
                paramsMap.remove(SAccessToken);
            }
        }
        return url;
    }

    /** * 请求参数签名 * @param url 请求 * @param accessToken token */
    public static void addParamsSignHashMap(String url, String accessToken,
                                            HashMap<String, String> paramsMap) {
        if (!TextUtils.isEmpty(url) && paramsMap != null && !paramsMap.isEmpty()) {
            boolean support = false;
            if (!TextUtils.isEmpty(accessToken)) {
                paramsMap.put(SAccessToken, accessToken);
                support = true;
            }
            String[] paramsArrays = paramsMap.values().toArray(new String[]{});
            String sUrl = url;
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                int index = sUrl.indexOf(host);
                int lastIndex = sUrl.indexOf("/", index + host.length());
                int urlLength = lastIndex + 1;
                if (urlLength <= sUrl.length()) {
                    sUrl = sUrl.substring(lastIndex + 1);
                }
            }
            AccountSdkLog.d("addParamsSignHashMap url = " + url + " urlPath = " + sUrl);
            SigEntity sigEntity;
            if (AccountSdk.getSupportNewSig()) {
                sigEntity = SigEntity
                        .generatorSig(sUrl, paramsArrays, ACCOUNT_APP_ID,
                                BaseApplication.getApplication());
            } else {
                sigEntity =
                        SigEntity.generatorSig(sUrl, paramsArrays, ACCOUNT_APP_ID);
            }

            // Written after signing, so these three keys are not part of this signature. A later
            // call on the same map would include them among the signed values.
            paramsMap.put("sig", sigEntity.sig);
            paramsMap.put("sigVersion", sigEntity.sigVersion);
            paramsMap.put("sigTime", sigEntity.sigTime);
            if (support) {
                paramsMap.remove(SAccessToken);
            }
        }
    }

    /**
     * Signs like addParamsSignHashMap and changes paramsMap the same way, but also returns the
     * inputs and results in a message. Returns null when the url is empty or the map is null or
     * empty.
     */
    public static AccountSdkSigMessage getSignResult(String url, String accessToken,
                                                     HashMap<String, String> paramsMap) {
        AccountSdkSigMessage sigMessage = null;
        if (!TextUtils.isEmpty(url) && paramsMap != null && !paramsMap.isEmpty()) {
            sigMessage = new AccountSdkSigMessage();
            boolean support = false;
            if (!TextUtils.isEmpty(accessToken)) {
                paramsMap.put(SAccessToken, accessToken);
                support = true;
            }
            String[] paramsArrays = paramsMap.values().toArray(new String[]{});
            String sUrl = url;
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                int index = sUrl.indexOf(host);
                int lastIndex = sUrl.indexOf("/", index + host.length());
                int urlLength = lastIndex + 1;
                if (urlLength <= sUrl.length()) {
                    sUrl = sUrl.substring(lastIndex + 1);
                }
            }
            AccountSdkLog.d("addParamsSignHashMap url = " + url + " urlPath = " + sUrl);
            sigMessage.setPath(sUrl);
            if (paramsArrays != null) {
                // Each value is followed by a comma, including the last one: values "a" and "b"
                // give "a,b,".
                StringBuilder param_str = new StringBuilder();
                for (String paramsArray : paramsArrays) {
                    param_str.append(paramsArray).append(",");
                }
                sigMessage.setParam_str(param_str.toString());
            }
            SigEntity sigEntity;
            if (AccountSdk.getSupportNewSig()) {
                sigEntity = SigEntity
                        .generatorSig(sUrl, paramsArrays, ACCOUNT_APP_ID,
                                BaseApplication.getApplication());
            } else {
                sigEntity =
                        SigEntity.generatorSig(sUrl, paramsArrays, ACCOUNT_APP_ID);
            }

            paramsMap.put("sig", sigEntity.sig);
            paramsMap.put("sigVersion", sigEntity.sigVersion);
            paramsMap.put("sigTime", sigEntity.sigTime);
            // sigVersion goes into the map but not into the message.
            sigMessage.setSig(sigEntity.sig);
            sigMessage.setSigTime(sigEntity.sigTime);
            if (support) {
                paramsMap.remove(SAccessToken);
            }
        }
        return sigMessage;
    }


    public static DownloadManager2 getInstance() {
        // The check outside the lock skips synchronization once the instance exists, and the check
        // inside stops a second creation. The lock is the DownloadManager2 class object, so any
        // other code that synchronizes on that class waits on the same lock.
        if (AccountSdkHttpUtils.instance == null) {
            synchronized (DownloadManager2.class) {
                // 这里必须加上锁,否则多线程中
                // 可能有多个线程进入,就会造成对象的多次创建(锁的范围不够)
                if (AccountSdkHttpUtils.instance == null) {
                    AccountSdkHttpUtils.instance = new DownloadManager2();

                }
            }
        }
        return AccountSdkHttpUtils.instance;
    }





}
