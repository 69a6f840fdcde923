/*
 * Builds the string-to-string parameter maps sent with news event reports. buildCommonParams
 * gathers app, device, network, model and language fields for any request. buildEventParams does
 * more: it serializes a batch of event bodies to Base64 JSON, signs that text together with a
 * timestamp, and adds session, device and carrier fields. Both methods read the application
 * context from AppContextProvider and keep no state between calls, so they can be called in any
 * order.
 */
package com.renvozo.mobile.browser.module.news.cpevents;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.util.Base64;

import com.google.gson.Gson;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.common.util.AppInfo;
import com.renvozo.mobile.browser.lib.common.util.LocaleUtils;
import com.renvozo.mobile.browser.lib.common.util.NetUtil;
import com.renvozo.mobile.browser.lib.common.util.StringUtils;
import com.renvozo.mobile.browser.module.news.data.NewsRepository;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Keys come in two groups, one for buildCommonParams and one for buildEventParams, and a key
 * string may appear in both groups.
 */
class CpEventParams {
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    private static final String KEY_APP = "app";
    private static final String VALUE_ANDROID = "android";
    private static final String KEY_FROM = "fr";
    private static final String KEY_IMEI = "imei";

    private static final String KEY_IMEI_HEADER = "imei";
    private static final String KEY_DEVICE_NAME = "dn";
    private static final String KEY_VERSION = "ve";
    private static final String KEY_NETWORK_TYPE = "nt";
    private static final String KEY_MODEL = "model";
    private static final String KEY_LANGUAGE = "language";

    private static final String KEY_PRODUCT_ID = "product_id";
    private static final String KEY_PROMOTION = "promotion";
    private static final String KEY_UID = "uid";
    private static final String KEY_APP_VERSION = "app_ver";
    private static final String KEY_SDK_VERSION = "sdk_ver";
    private static final String KEY_API_VERSION = "api_ver";
    private static final String KEY_TOKEN = "tk";
    private static final String KEY_REPORT_TIME = "report_time";
    private static final String KEY_NETWORK = "network";
    private static final String KEY_SESSION_ID = "sid";
    private static final String KEY_SEQUENCE = "seq";
    private static final String KEY_AID = "aid";
    private static final String KEY_BRAND = "brand";
    /**
     * Holds the same "model" string as KEY_MODEL, so either constant writes the same entry.
     */
    private static final String KEY_DEVICE_MODEL = "model";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_APP_LANGUAGE = "app_lan";
    private static final String KEY_UPACK = "upack";
    private static final String KEY_DATA = "data";
    private static final String KEY_OS_VERSION = "osv";
    private static final String KEY_MCC = "mcc";
    private static final String KEY_MNC = "mnc";

    /**
     * Each call returns a fresh map and reads the IMEI once, so the "dn" hash and the raw "imei"
     * value always come from the same string.
     */
    public static Map<String, String> buildCommonParams() {
        Context context = AppContextProvider.getContext();
        String imei = AppInfo.getImei(context);

        Map<String, String> params = new ArrayMap<>();
        // 应用标识
        params.put(KEY_APP, "YOUR_APP_ID");
        // 客户端设备唯一标识
        params.put(KEY_DEVICE_NAME, StringUtils.md5(imei));
        // 设备类型
        params.put(KEY_FROM, VALUE_ANDROID);
        // 客户端版本
        params.put(KEY_VERSION, "11.9.9.9");
        // imei
        params.put(KEY_IMEI, imei);

        // Maps the NetUtil network code onto this request's own scheme: 1 becomes 2, 3 and 4 both
        // become 1, and anything else becomes 99; for example a code of 4 is sent as "1".
        int netType = NetUtil.getNetworkType(context);
        switch (netType) {
            case 1:
                netType = 2;
                break;
            case 4:
            case 3:
                netType = 1;
                break;
            default:
                netType = 99;
                break;
        }
        // network 状态
        params.put(KEY_NETWORK_TYPE, String.valueOf(netType));
        // 机型
        params.put(KEY_MODEL, AppInfo.getModel());
        // 设备语言
        params.put(KEY_LANGUAGE, LocaleUtils.getLanguage());

        return params;
    }

    /**
     * The signature and the "data" entry both come from the same Base64 text, but the signature
     * covers it before URL encoding, so any change to encodeBody's output changes "tk".
     */
    public static Map<String, String> buildEventParams(InvenoEvent.SessionInfo event, List<InvenoEventBody> events, String upack) {
        Map<String, String> params = new ArrayMap<>();

        Context context = AppContextProvider.getContext();
        // Read once so that the signed time and "report_time" are the same value.
        String time = String.valueOf(System.currentTimeMillis());
        String data = encodeBody(events);

        // Uses a different mapping from buildCommonParams: 1 stays 1, 3 and 4 become 4, and
        // anything else becomes 7; for example a code of 3 is sent as "4".
        int netType = NetUtil.getNetworkType(context);
        switch (netType) {
            case 1:
                netType = 1;
                break;
            case 4:
            case 3:
                netType = 4;
                break;
            default:
                netType = 7;
                break;
        }

        // 创建一个唯一的值用以标识产品号
        params.put(KEY_PRODUCT_ID, "YOUR_PRODUCT_ID");
        // 创建一个唯一的值用以标识产品来自
        params.put(KEY_PROMOTION, "YOUR_PROMOTION");
        // 创建一个可精确标识用户的uid
        params.put(KEY_UID, NewsRepository.getInstance().getToken());
        // 应用版本号
        params.put(KEY_APP_VERSION, AppInfo.getAppVersionName(context));
        // SDK版本
        params.put(KEY_SDK_VERSION, "1.2.0");
        // 接口版本
        params.put(KEY_API_VERSION, "2.1.0");
        // 校验签名
        params.put(KEY_TOKEN, createSignature(data, time));
        // 时间戳
        params.put(KEY_REPORT_TIME, time);
        // network
        params.put(KEY_NETWORK, String.valueOf(netType));
        // 用户session id
        params.put(KEY_SESSION_ID, event.getSessionId());
        // 打点序号
        params.put(KEY_SEQUENCE, event.getSequence());
        // androidID
        params.put(KEY_AID, AppInfo.getAndroidId());
        // 品牌
        params.put(KEY_BRAND, Build.BRAND);
        // 机型
        params.put(KEY_DEVICE_MODEL, AppInfo.getModel());
        // 设备平台
        params.put(KEY_PLATFORM, VALUE_ANDROID);
        // 应用语言
        params.put(KEY_APP_LANGUAGE, "zh_CN");
        params.put(KEY_UPACK, upack);
        // body
        params.put(KEY_DATA, URLEncoder.encode(data));

        params.put(KEY_IMEI, AppInfo.getImei(context));
        params.put(KEY_OS_VERSION, AppInfo.getOsVersion());
        params.put(KEY_MCC, AppInfo.getMccCode(context));
        params.put(KEY_MNC, AppInfo.getMncCode(context));

        return params;
    }

    /**
     * Returns the MD5 of SIGN_SECRET, data and time joined by colons; for data "abc" and time
     * "1000" the hashed text is SIGN_SECRET followed by ":abc:1000".
     */
    private static String createSignature(String data, String time) {
        StringBuilder builder = new StringBuilder();
        builder.append(SIGN_SECRET).append(":");
        builder.append(data).append(":");
        builder.append(time);
        return StringUtils.md5(builder.toString());
    }

    /**
     * Gson turns the list into JSON (an empty list gives "[]"), its bytes use the platform default
     * charset, and Base64.DEFAULT adds line breaks, including a trailing newline, that become part
     * of the signed text.
     */
    private static String encodeBody(List<InvenoEventBody> body) {
        Gson gson = new Gson();
        String format = gson.toJson(body);
        byte[] b = Base64.encode(format.getBytes(), Base64.DEFAULT);
        return new String(b);
    }
}
