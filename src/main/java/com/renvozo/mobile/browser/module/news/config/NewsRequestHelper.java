/*
 * Builds the parts of news API requests: endpoint URLs from host patterns, a common map of device
 * and app details, signed parameters for the video suggestion lookup, and the parameter names in
 * ParamKeys. All methods are static, and the builders read the clock and device details at call
 * time.
 */
package com.renvozo.mobile.browser.module.news.config;

import android.content.Context;
import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.common.util.AppInfo;
import com.renvozo.mobile.browser.lib.common.util.LocaleUtils;
import com.renvozo.mobile.browser.lib.common.util.NetUtil;
import com.renvozo.mobile.browser.lib.common.util.StringUtils;
import com.renvozo.mobile.browser.module.news.util.RequestSigner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsRequestHelper {

    public static final boolean SIGN_ENABLED = true;
    /**
     * Used as the signing secret when buildVideoSugParams calls RequestSigner.
     */
    public static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    public static final String PRODUCTION_HOST = "https://browser.example";
    public static final String PRE_HOST = "http://prebrowser.example";
    /**
     * Each pattern has one %s, which buildUrl fills with the chosen host.
     */
    public static final String CITY_LIST_URL = "%s/v1/flows/city_list.json";
    public static final String CHANNEL_LIST_URL = "%s/v1/flows/channel_list.json";
    public static final String CHANNEL_DETAIL_URL = "%s/v1/flows/channel_details.json";
    public static final String TOKEN_URL = "%s/v1/flows/token.json";

    public static final String VIDEO_SUG_URL = "http://sug.example/get_video.php";

    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String NEWS_CHANNEL_ID = "1000001";


    public static final String CITY_CODE_PREFIX = "010";

    public static final String VIDEO_CHANNEL_ID = "1000001";
    public static final String AD_CHANNEL_ID = "1000002";

    /**
     * 默认渠道
     */
    public static final String DEFAULT_CHANNEL = "acme";

    /**
     * Uses the pre-release host when DebugConfig reports a custom environment and the production
     * host otherwise. It puts the host in front of the pattern's path and passes the result
     * through DebugConfig.resolveUrl; TOKEN_URL, for example, becomes the host followed by
     * /v1/flows/token.json.
     */
    public static String buildUrl(String sUrlPattern) {
        String host = DebugConfig.isCustomEnvironment() ?
                PRE_HOST : PRODUCTION_HOST;
        return DebugConfig.resolveUrl(String.format(sUrlPattern, host));
    }

    /**
     * Returns a new HashMap on each call. Model, device name and MAC are URL-encoded with the
     * platform default encoding; the other values go in as returned. The sign, cid, city_code,
     * slide_type and flow_id keys are not set here.
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> commonParams = new HashMap<>();
        Context context = AppContextProvider.getContext();

        commonParams.put(NewsRequestHelper.ParamKeys.CLIENT_ID, CLIENT_ID);
        // Milliseconds since the epoch, as a decimal string.
        commonParams.put(NewsRequestHelper.ParamKeys.SIGN_TIME, String.valueOf(System.currentTimeMillis()));
        commonParams.put(NewsRequestHelper.ParamKeys.MODEL, URLEncoder.encode(AppInfo.getModel()));
        commonParams.put(NewsRequestHelper.ParamKeys.LANGUAGE, LocaleUtils.getLanguage());
        commonParams.put(NewsRequestHelper.ParamKeys.IMEI, AppInfo.getImei(context));
        commonParams.put(NewsRequestHelper.ParamKeys.NETWORK, String.valueOf(getNetworkType()));
        commonParams.put(NewsRequestHelper.ParamKeys.VERSION, AppInfo.getAppVersionName(context));
        commonParams.put(NewsRequestHelper.ParamKeys.OS_TYPE, AppInfo.getOsName());
        commonParams.put(NewsRequestHelper.ParamKeys.OS_VERSION, AppInfo.getOsVersion());
        commonParams.put(NewsRequestHelper.ParamKeys.ANDROID_ID, AppInfo.getAndroidId());
        commonParams.put(NewsRequestHelper.ParamKeys.MAC, getMacAddress(context));
        commonParams.put(NewsRequestHelper.ParamKeys.DEVICE_NAME, URLEncoder.encode(AppInfo.getBrandModel()));
        commonParams.put(NewsRequestHelper.ParamKeys.CARRIER, AppInfo.getOperatorName(context));
        commonParams.put(NewsRequestHelper.ParamKeys.CHANNEL, DEFAULT_CHANNEL);

        return commonParams;
    }

    /**
     * One timestamp string is used for both the signature and the timestamp entry, so the two
     * always agree. The signature covers the suggestion URL and a list holding only originalUrl.
     * These keys are literal strings, not ParamKeys.
     */
    public static Map<String, String> buildVideoSugParams(String originalUrl) {

        String timestamp = String.valueOf(System.currentTimeMillis());
        List<String> paramList = new ArrayList<>();
        paramList.add(originalUrl);
        String sign = RequestSigner.generateSign(VIDEO_SUG_URL, paramList, timestamp, SIGN_SECRET );
        Map<String, String> sugParams = new ArrayMap<>();
        sugParams.put("page_url", originalUrl);
        sugParams.put("timestamp", timestamp);
        sugParams.put("sign", sign);
        return sugParams;
    }

    /**
     * Uri.getQueryParameter decodes the value and returns null when original_url is absent. A URL
     * whose query has original_url=abc gives "abc".
     */
    public static String extractOriginalUrl(String finalUrl) {
        Uri uri = Uri.parse(finalUrl);
        return uri.getQueryParameter("original_url");
    }

    public static String signParams(Map<String, String> params) {
        return StringUtils.sign(params);
    }

    /**
     * Passes through codes 2, 3 and 4 from NetUtil; any other code, such as 0 or 5, becomes 1.
     */
    private static int getNetworkType() {
        Context context = AppContextProvider.getContext();
        int networkType = 1;
        switch (NetUtil.getNetworkType(context)) {
            case 2:
                networkType = 2;
                break;
            case 3:
                networkType = 3;
                break;
            case 4:
                networkType = 4;
                break;
        }
        return networkType;
    }

    /**
     * Returns an empty string if encoding throws. For example, a null MAC makes URLEncoder.encode
     * throw, and the caught exception leaves "".
     */
    private static String getMacAddress(Context context) {
        String mac = "";
        try {
            mac = URLEncoder.encode(AppInfo.getMacAddress(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * Names of the request parameters. Changing a value changes what is sent, not just a local
     * name.
     */
    public static class ParamKeys {
        /**
         * 客户端id
         */
        public static final String CLIENT_ID = "client_id";

        /**
         * 签名
         */
        public static final String SIGN = "sign";

        /**
         * 签名时间
         */
        public static final String SIGN_TIME = "sign_time";

        /**
         * 机型
         */
        public static final String MODEL = "model";

        /**
         * 语言
         */
        public static final String LANGUAGE = "language";

        /**
         * IMEI
         */
        public static final String IMEI = "imei";

        /**
         * 网络类型
         */
        public static final String NETWORK = "network";

        /**
         * 版本
         */
        public static final String VERSION = "version";

        /**
         * 操作系统类型
         */
        public static final String OS_TYPE = "os_type";

        /**
         * 操作系统版本
         */
        public static final String OS_VERSION = "os_version";

        /**
         * Android ID
         */
        public static final String ANDROID_ID = "android_id";

        /**
         * MAC
         */
        public static final String MAC = "mac";

        /**
         * 手机品牌
         */
        public static final String DEVICE_NAME = "device_name";

        /**
         * 频道id
         */
        public static final String CID = "cid";

        /**
         * 城市码
         */
        public static final String CITY_CODE = "city_code";

        /**
         * 请求方式
         */
        public static final String SLIDE_TYPE = "slide_type";

        /**
         * 手机运营商
         */
        public static final String CARRIER = "carrier";

        /**
         * 渠道号
         */
        public static final String CHANNEL = "channel";

        /**
         * 唯一标示Flow
         */
        public static final String FLOW_ID = "flow_id";

    }

}
