/*
 * Posts a request for one ad position's native-page data and reports back through a LoadListener
 * only after the returned ad has been cached. The constructor puts the position into a parameter
 * map, and buildParams adds the shared common parameters to the same map. requestAsync replaces
 * the caller's callback with its own, and both HTTP outcomes are passed to
 * DisplayUtils.runAtFrontOfQueue. doResponse then parses the body, checks it and hands the first
 * ad entry to AdCacheReader. The listener gets onSuccess when caching succeeds, or onFailed after
 * a network error, an unusable body or a cache failure.
 */
package com.renvozo.business.ads.meitu.task;

import android.support.annotation.NonNull;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.bean.LoadBean;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.listener.LoadListener;
import com.renvozo.business.ads.core.data.net.task.AdCacheReader;
import com.renvozo.business.ads.core.data.net.task.NetParamsFiller;
import com.renvozo.business.ads.core.data.net.task.NetRequest;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.base.HttpCallback;
import com.renvozo.grace.http.callback.StringCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求原生页数据，缓存成功后回调
 */
public class NativePageTask extends NetRequest<LoadBean> {
    private static final String TAG = "AdsNativePageTask";
    private static final boolean DEBUG = LogUtils.isEnabled;
    @NonNull
    private LoadListener<LoadBean> listener;
    private Map<String, String> params;

    public NativePageTask(KitRequest request, String url, @NonNull LoadListener<LoadBean> listener) {
        super("POST", url);

        this.listener = listener;

        // A ConcurrentHashMap rejects null keys and values, so every value put here must be
        // non-null; String.valueOf keeps the position value a non-null string.
        params = new ConcurrentHashMap<>();

        // A null request fails the listener at once with code 0 and an empty message, and params
        // then carries no position.
        if (request == null) {
            this.listener.onFailed(0, "", null);
        } else {
            // 这里设置广告位
            params.put("position", String.valueOf(request.getPositionId()));

            if (DEBUG) {
                LogUtils.info(TAG, "renderNativePage AdsNativePageTask start.");
            }
        }
    }

    /**
     * Results reach the caller through listener in doResponse rather than through this method.
     */
    @Override
    protected void onResult(LoadBean result) {
        // 暂时不用处理具体逻辑
    }

    @Override
    protected Map<String, String> buildParams() {
        // Common parameters are written into the same map that already holds position, so the
        // returned map carries both.
        NetParamsFiller.fillCommonParams(params);

        if (DEBUG) {
            LogUtils.debug(TAG, params.toString());
        }
        return params;
    }

    @Override
    protected void requestAsync(String url, String params, HttpCallback callback) {
        if (DEBUG) {
            LogUtils.info(TAG, "renderNativePage AdsNativePageTask requestAsyncInternal.");
        }
        // The callback passed in is not forwarded; this StringCallback is the one handed to the
        // base request.
        super.requestAsync(url, params, new StringCallback() {
            @Override
            public void onException(HttpRequest request, Exception e) {
                if (DEBUG) {
                    LogUtils.warn(TAG, "[requestAsyncInternal] onException.");
                }
                DisplayUtils.runAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        // A fixed user-facing message is sent; no status code or parsed data
                        // exists on this path, so 0 and null are passed.
                        listener.onFailed(0, "网络不给力，歇会儿再试试吧", null);
                    }
                });
            }

            @Override
            public void onResponse(final int statusCode, final Map<String, List<String>> headers,
                    final String body) {
                if (DEBUG) {
                    LogUtils.info(TAG, "[requestAsyncInternal] onResponse.");
                }
                DisplayUtils.runAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (DEBUG) {
                            LogUtils.info(TAG, "[requestAsyncInternal] runOnMainUIAtFront, doResponse.");
                        }
                        doResponse(statusCode, body);
                    }
                });
            }
        });
    }

    /**
     * Runs inside the runnable queued by onResponse, so every listener call below starts either
     * from there or from the cache callbacks.
     */
    private void doResponse(final int statusCode, final String body) {
        if (DEBUG) {
            LogUtils.info(TAG, "renderNativePage AdsNativePageTask response : " + body);
        }
        final LoadBean loadBean = AdDataManager2.parseJson(body, LoadBean.class);
        // Only the first entry of ad_data_infos is checked and used; an empty list, or a first
        // entry without ad_data, counts as unusable even if later entries are filled.
        if (loadBean == null || CollectionUtils.isEmpty(loadBean.ad_data_infos)
                || loadBean.ad_data_infos.get(0).ad_data == null) {
            if (DEBUG) {
                LogUtils.warn(TAG, "[doResponse] loadBean is null! return.");
            }
            // Passes the HTTP status and raw body so the listener can see what came back, with no
            // bean since parsing gave nothing usable.
            this.listener.onFailed(statusCode, body, null);
        } else {
            /*
             * 缓存
             */
            AdCacheReader.cacheAdData(-1, loadBean.ad_data_infos.get(0), new AdCacheReader.CacheCallback() {
                @Override
                public void onFailed(int position, AdDataInfosBean bean, int code, long cost) {
                    if (DEBUG) {
                        LogUtils.warn(TAG, "[doResponse] downloadNativePage loadBean cacheFail.");
                    }
                    DisplayUtils.runAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (DEBUG) {
                                LogUtils.warn(TAG, "[doResponse] downloadNativePage loadBean cacheFail runOnMainUIAtFront.");
                            }
                            listener.onFailed(statusCode, body, loadBean);
                        }
                    });
                }

                @Override
                public void onCached(int position, AdDataInfosBean bean, boolean check, long cost) {
                    if (DEBUG) {
                        LogUtils.info(TAG, "[doResponse] downloadNativePage loadBean cacheSuccess.");
                    }
                    DisplayUtils.runAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (DEBUG) {
                                LogUtils.info(TAG, "[doResponse] downloadNativePage loadBean cacheSuccess runOnMainUIAtFront.");
                            }
                            // Success is reported only once cacheAdData calls onCached; the check
                            // flag and cost it receives are not passed on.
                            listener.onSuccess(loadBean);
                        }
                    });
                }
            });
        }
    }
}
