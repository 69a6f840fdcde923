/*
 * Sends one S2S ad request for a position and a comma-joined list of DSP names, then parses the
 * JSON reply into a Loads2sBean on the main thread. buildParams assembles the form fields and
 * creates a fresh ad_join_id for each request, which the failure report reuses. requestAd drives
 * the call: network exceptions and parse errors both end in onException, which maps them to an
 * error code, calls onFailure and reports the load. A reply with a usable first ad calls
 * onSuccess. Every ResultCallback call passes the Config given at construction back unchanged.
 */
package com.renvozo.business.ads.core.cpm.s2s;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvozo.business.ads.analytics.core.AdAction.ApiName;
import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo.Config;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.AdsLoadBean;
import com.renvozo.business.ads.core.data.bean.Loads2sBean;
import com.renvozo.business.ads.core.data.bean.ReportInfoBean;
import com.renvozo.business.ads.core.data.net.task.NetParamsFiller;
import com.renvozo.business.ads.core.data.net.task.NetRequest;
import com.renvozo.business.ads.core.data.report.AdAnalytics;
import com.renvozo.business.ads.core.util.NetworkUtils;
import com.renvozo.grace.http.HttpConfig;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.base.HttpCallback;
import com.renvozo.grace.http.callback.StringCallback;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Cpm S2s 数据请求
 */

public class CpmS2SHttpTask extends BaseAdsHttpTask {

    private static final String TAG = "CpmS2SHttpTask";
    private ResultCallback callback;
    private String position;
    private String serviceName;

    // task中取到的Config，onSuccess 时透传
    private Config config;
    private ConfigInfo configInfo;

    private String adJoinId;

    /**
     * A default HttpConfig whose connect, read and write timeouts go to the client with the
     * request and are printed in the exception log.
     */
    private HttpConfig timeoutConfig;
    private Handler handler;

    /**
     * @param serviceName dsp名字
     * @param callback    接口请求回调
     */
    public CpmS2SHttpTask(String serviceName, Config config, ConfigInfo configInfo, ResultCallback callback) {
        super("POST", "/lua/advertv3/gets2s.json");
        this.serviceName = serviceName;
        // The position is sent as its decimal string; for example, position 7 becomes "7".
        this.position = String.valueOf(configInfo.getPosition());
        timeoutConfig = new HttpConfig();
        handler = new Handler(Looper.getMainLooper());

        this.callback = callback;
        this.config = config;
        this.configInfo = configInfo;
    }


    @Override
    protected Map<String, String> buildParams() {
        // Builds a new map on every call instead of filling the inherited shared headers map, so
        // fields from an earlier request do not carry over.
        Map<String, String> headers = new HashMap<>(32);
        headers.put("position", position);
        headers.put("service_name", serviceName);

        headers.put("bundle", BaseAdsHttpTask.getBundle());
        headers.put("user_agent", BaseAdsHttpTask.getUserAgent());

        // 生成上报用的ad_join_id
        this.adJoinId = UUID.randomUUID().toString();
        headers.put("ad_join_id", adJoinId);

        String spn = NetworkUtils.getSpn();
        headers.put("spn", spn);

        NetParamsFiller.fillCommonParams(headers);
        if (DEBUG) {
            LogUtils.d(TAG, headers.toString());
        }
        return headers;
    }

    @Override
    protected void onResult(AdsLoadBean result) {

    }


    public void requestAd(final long startTime) {
        // The first argument goes to the base class as the uri, which passes it to buildRequest
        // together with the built URL.
        sendGetWithOptions("POST", buildUrl(url), new StringCallback() {
            @Override
            public void onException(HttpRequest request, final Exception exception) {
                if (NetRequest.DEBUG) {
                    LogUtils.d(TAG, "[cpmHttpTask] onException spend = " + (System.currentTimeMillis() - startTime) + "ms" + " with getSocket_connect_time_out = " + timeoutConfig.getConnectTimeout() + " getSocket_read_time_out = " + timeoutConfig.getReadTimeout() + " getSocket_write_time_out = " + timeoutConfig.getWriteTimeout());
                }
                if (NetRequest.DEBUG) {
                    LogUtils.d(TAG, "HttpTask exception " + exception.toString());
                }
                /*
                 * 1. 获取异常：Send server failure
                 * 2. 请求超时：socket time out
                 * 3. 服务器地址有误： Unknown host = xxxx
                 * 默认错误码
                 */
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Error codes by exception type: UnknownHostException gives -300,
                        // SocketTimeoutException -100 and JsonSyntaxException -200. Any other
                        // exception stays -1000, including the NullPointerException raised when
                        // parsing yields null.
                        int errorType = -1000;
                        if (exception instanceof UnknownHostException) {
                            errorType = -300;
                        } else if (exception instanceof SocketTimeoutException) {
                            errorType = -100;
                        } else if (exception instanceof JsonSyntaxException) {
                            errorType = -200;
                        }
                        callback.onFailure(config, errorType);
                        // 【数据上报】 网络连接超时或者连接异常情况
                        AdsInfoBean fake = new AdsInfoBean();
                        fake.report_info = new ReportInfoBean();
                        fake.report_info.ad_join_id = adJoinId;
                        AdAnalytics.reportCpm2(ApiName.LOADS2S, "", startTime, configInfo.getPosition(), errorType, fake);
                    }
                });

            }

            @Override
            public void onResponse(int code, Map<String, List<String>> headers, final String response) {
                if (NetRequest.DEBUG) {
                    LogUtils.d(TAG, "[cpmHttpTask] onResponse " + response);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Loads2sBean bean;
                        // 成功 只取 ads[0] 进行上报
                        AdsInfoBean info = null;
                        int errorCode;
                        try {
                            Gson gson = new Gson();
                            // A new Gson for each reply; malformed JSON throws
                            // JsonSyntaxException, which the catch below routes into onException
                            // and so to error -200.
                            bean = gson.fromJson(response, Loads2sBean.class);

                            // Only the first ad_data entry is used, and the top-level user_agent
                            // is copied onto it.
                            if (bean != null && !CollectionUtils.isEmpty(bean.ad_data)) {
                                info = bean.ad_data.get(0);
                                if (info != null) {
                                    info.user_agent = bean.user_agent;
                                }
                                errorCode = 200;
                            } else {
                                // With no ads, the server's error_code is reported; if parsing
                                // gave null, this dereference throws and the catch turns it into
                                // onException with -1000.
                                errorCode = bean.error_code;
                            }
                        } catch (Exception e) {
                            LogUtils.printStackTrace(e);
                            // Passing null as the request works because onException never reads
                            // it; the return skips the report below, since onException files its
                            // own.
                            onException(null, e);
                            return;
                        }

                        // Success requires a non-null first ad; otherwise onFailure gets the
                        // generic -1000 whatever error_code the server sent.
                        if (info != null) {
                            callback.onSuccess(config, bean);
                        } else {
                            callback.onFailure(config, -1000);
                        }

                        // Runs for every reply that parsed without throwing, reporting the bean's
                        // network id and the chosen code.
                        AdAnalytics.reportCpm2(ApiName.LOADS2S, bean.ad_network_id, startTime, configInfo.getPosition(), errorCode, info);
                    }
                });
            }
        }, timeoutConfig);
    }

    @Override
    protected void requestAsync(String url, String realUrl, HttpCallback callback) {
        if (DEBUG) {
            LogUtils.d(TAG, "download s2s requestAsync url:" + realUrl);
        }
        super.requestAsync(url, realUrl, callback);
    }

    public interface ResultCallback {
        void onSuccess(Config config, @NonNull Loads2sBean loads2sBean);

        void onFailure(Config config, int errorCode);
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
    }
}
