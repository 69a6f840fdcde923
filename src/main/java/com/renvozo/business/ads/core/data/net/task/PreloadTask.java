/*
 * Sends the preload POST request, parses the reply and stores it, then tells an optional listener
 * and reports the outcome with its elapsed time and join id. buildParams creates a new random join
 * id on each call and keeps it in a field. The exception path and the parse-failure path put that
 * id into their reports. A successful parse passes the response to onResult before the listener
 * hears of it. If the server returns an empty ad list, its error_code replaces the HTTP code in
 * later steps.
 */
package com.renvozo.business.ads.core.data.net.task;

import com.google.gson.Gson;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.analytics.core.AdAction.ErrorCode;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.PreloadBean;
import com.renvozo.business.ads.core.data.bean.ReportInfoBean;
import com.renvozo.business.ads.core.data.listener.RequestListener;
import com.renvozo.business.ads.core.data.report.AdAnalytics;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.core.util.NetworkUtils;
import com.renvozo.grace.http.base.HttpCallback;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 预加载接口
 */
public class PreloadTask extends NetRequest<String> {
    private static final String TAG = "PreloadTask";

    /**
     * Null when built with the no-arg constructor; each use below is null-checked.
     */
    private RequestListener listener;
    private String adJoinId;

    public PreloadTask() {
        this(null);
    }

    public PreloadTask(RequestListener listener) {
        super("POST", "/lua/advertv3/getpreload.json");

        if (DEBUG) {
            LogUtils.debug(TAG, "PreloadTask");
        }

        this.listener = listener;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>(32);
        params.put("app_key", GlobalAdConfig.getPlatformId());

        // A new UUID on every call, so failure reports carry the id of the most recent buildParams
        // call, or null if it never ran.
        adJoinId = UUID.randomUUID().toString();
        params.put("ad_join_id", adJoinId);
        params.put("spn", NetworkUtils.getSpn());
        NetParamsFiller.fillCommonParams(params);
        return params;
    }

    @Override
    protected void onResult(String response) {
        // Called for every response that parses, including ones whose ad list is empty.
        AdDataManager2.PreloadManager.savePreloadResult(response, true);
    }

    @Override
    protected void requestAsync(String method, String url, final HttpCallback callback) {
        if (DEBUG) LogUtils.debug(TAG, "requestAsyncInternal url=" + url);
        // Start of the timing window that reportPreload2 receives on every outcome.
        final long startTime = System.currentTimeMillis();
        super.requestAsync(method, url, new StringCallback() {

            @Override
            public void onException(HttpRequest request, Exception e) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "requestAsyncInternal [onException] e = " + e);
                }

                if (listener != null) {
                    // The code is derived from the exception, while the message is a fixed
                    // localized string resource.
                    listener.onFailure(ErrorCode.toErrorCode(e), DisplayUtils.getResourceString(context, R.string.mtb_net_not_work));
                }

                // A bare bean carrying only the join id, so the failure report can still be
                // matched to this request.
                AdsInfoBean adDataBean = new AdsInfoBean();
                adDataBean.report_info = new ReportInfoBean();
                adDataBean.report_info.ad_join_id = adJoinId;
                AdAnalytics.reportPreload2(startTime, ErrorCode.toErrorCode(e), adDataBean);
            }

            @Override
            public void onResponse(int code, Map<String, List<String>> headers, String response) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "requestAsyncInternal [onResponse] \nresponse = " + response + "\ncode = " + code);
                }

                AdsInfoBean adDataBean = null;
                try {
                    Gson gson = new Gson();
                    // Gson returns null for an empty or null body, so the field access below then
                    // throws and ends up in the catch.
                    PreloadBean bean = gson.fromJson(response, PreloadBean.class);

                    if (bean.ad_data_infos != null && bean.ad_data_infos.size() > 0) {
                        // Only the first entry's ad_data is kept for the report.
                        adDataBean = bean.ad_data_infos.get(0).ad_data;
                    } else {
                        // With no ads, the server's error_code replaces the HTTP code for both the
                        // listener and the report. For example, HTTP 200 with an empty list and
                        // error_code 5 gives onSuccess(5, response) and a report with code 5 and
                        // no ad bean.
                        code = bean.error_code;
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        // On a parse failure the listener gets the original HTTP code and the raw
                        // body.
                        listener.onFailure(code, response);
                    }

                    if (DEBUG)
                        LogUtils.debug(TAG, "requestAsyncInternal mResponseListener.onFailure exception.toString()" + e.toString() + " response:" + response);

                    AdsInfoBean adDataBean1 = new AdsInfoBean();
                    adDataBean1.report_info = new ReportInfoBean();
                    adDataBean1.report_info.ad_join_id = adJoinId;
                    // A parse failure is reported with the fixed code -200 and returns before
                    // onResult, so nothing is saved.
                    AdAnalytics.reportPreload2(startTime, -200, adDataBean1);
                    return;
                }

                onResult(response);

                if (listener != null) {
                    // The preload config is saved only when a listener is present.
                    AdDataManager2.PreloadManager.savePreloadConfigAsync(response);
                    if (DEBUG) {
                        LogUtils.debug(TAG, "requestAsyncInternal mResponseListener.onSuccess response:" + response);
                    }
                    listener.onSuccess(code, response);
                }

                // adDataBean is still null here when the ad list was empty.
                AdAnalytics.reportPreload2(startTime, code, adDataBean);
            }
        });
    }
}
