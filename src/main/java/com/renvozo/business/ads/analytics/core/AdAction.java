/*
 * Keeps process-wide analytics settings in static fields behind getters and setters, together with
 * event-name strings, timing constants, error codes and API name strings. DeviceInfo reads the app
 * key, channel and SDK version from here, so a setter call changes what every later reader sees.
 */
package com.renvozo.business.ads.analytics.core;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide static settings (app key, password, public key, channel, SDK version) and shared constants
 * for analytics.
 */
public class AdAction {
    public static final String TAG = "AnalyticsSdk";
    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = 1;
    public static final String EVENT_PV = "pv";
    public static final String EVENT_AD_PV = "adpv";//废弃
    public static final String EVENT_IMPRESSION = "impression";
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_PRE_IMPRESSION = "pre_impression";
    public static final String EVENT_AD_PRE_IMPRESSION = "ad_pre_impression";
    public static final String EVENT_LAUNCH = "launch";
    public static final String EVENT_CLOUD_CONTROL = "cloud_control_info";
    public static final String EVENT_INSTALL_APP = "install_app";
    public static final String EVENT_VIEW_IMPRESSION = "view_impression";
    public static final String EVENT_PLAY = "play";
    public static final String EVENT_REFRESH = "refresh";
    private static String appKey;
    private static String password;
    private static String publicKey;
    /**
     * Thirty days times three gives 90 days, or 7,776,000,000 ms, which needs the long type
     * because it exceeds the int range.
     */
    public static final long RETENTION_PERIOD_MS = TimeUnit.DAYS.toMillis(30) * 3;
    /**
     * 12 hours is 43,200,000 ms; the next two timeouts are 90,000 ms and 10,000 ms.
     */
    public static final long SESSION_TIMEOUT_MS = TimeUnit.HOURS.toMillis(12);
    public static final long CONNECT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(90);
    public static final long REQUEST_INTERVAL_MS = TimeUnit.SECONDS.toMillis(10);
    public static final String UNSET = null;
    /**
     * Used until setChannel is called; unlike setSdkVersion, setChannel also accepts null or empty
     * values.
     */
    private static String channel = "default channel";
    private static String sdkVersion = "3.6.5";

    public static class ErrorCode {
        public static final int OK = 0;
        public static final int SUCCESS = 200;
        public static final int ERROR_DATA = -100;
        /**
         * 解析异常
         */
        public static final int ERROR_PARSE = -200;
        /**
         * 未知主机
         */
        public static final int ERROR_HOST = -300;
        /**
         * 网络请求失败
         */
        public static final int ERROR_GENERIC = -1000;
        /**
         * 网络请求超时
         */
        public static final int ERROR_TIMEOUT = -1001;
        public static final int ERROR_LOCAL = 9000;

        /**
         * Maps an exception to a code by its type: SocketTimeoutException gives -1001, Gson's
         * JsonSyntaxException gives -200 and UnknownHostException gives -300. Any other throwable,
         * including null, gives -1000.
         */
        public static int toErrorCode(Throwable error) {
            return error instanceof SocketTimeoutException ? ErrorCode.ERROR_TIMEOUT :
                    (error instanceof JsonSyntaxException ? ErrorCode.ERROR_PARSE :
                            (error instanceof UnknownHostException ? ErrorCode.ERROR_HOST :
                                    ErrorCode.ERROR_GENERIC));
        }
    }

    /**
     * 接口名
     */
    public enum ApiName {

        DSP("dsp"),
        LOAD1("load1"),
        LOADS2S("loads2s"),
        LOAD2("load2"),
        SETTING("setting"),
        PRELOAD("preload"),
        LOAD1ASK("load1Ask"),
        LOADMATERIAL("loadmaterial"),
        DAMAGEIDEA("damage_idea"),
        LOAD1PREFETCH("load1Prefetch"),
        LOAD1PREFETCHANDASK("load1PrefetchAndAsk");

        private String value;

        ApiName(String value) {
            this.value = value;
        }

        /**
         * Each constant carries the exact string returned here, which is not always the
         * lower-cased name: LOAD1ASK yields "load1Ask" and DAMAGEIDEA yields "damage_idea".
         */
        public String getValue() {
            return value;
        }

    }

    public static String getAppKey() {
        return appKey;
    }

    /**
     * Stores the value without any check, so a null key is kept and returned as is.
     */
    public static void setAppKey(String appKey) {
        AdAction.appKey = appKey;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        AdAction.password = password;
    }


    public static String getPublicKey() {
        return publicKey;
    }

    public static void setPublicKey(String publicKey) {
        AdAction.publicKey = publicKey;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        AdAction.channel = channel;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static void setSdkVersion(String sdkVersion) {
        // Null or empty input is ignored, so the stored version stays "3.6.5" until a non-empty
        // value arrives.
        if (!TextUtils.isEmpty(sdkVersion)) {
            AdAction.sdkVersion = sdkVersion;
        }
    }
}
