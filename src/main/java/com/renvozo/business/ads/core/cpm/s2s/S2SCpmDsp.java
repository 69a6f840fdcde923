/*
 * A CPM DSP that gets its ad from the S2S endpoint and hands the first ad to a batch material
 * loader, or serves a Loads2sBean already held in the memory cache. execute chooses between the
 * cache and a network request. After a successful reply and material download, the bean is stored
 * under cacheKey and onDspSuccess is called, but only while the DSP is still running. layout
 * removes the cache entry and renders the bean on the main thread through the IRenderable DSP
 * named "meitu". clear counts down shared users and drops the cache entry at zero.
 */
package com.renvozo.business.ads.core.cpm.s2s;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.renvozo.business.ads.analytics.core.AdAction.ApiName;
import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.cache.CacheModels.CacheKey2;
import com.renvozo.business.ads.core.cpm.cache.CacheModels.CacheValue;
import com.renvozo.business.ads.core.cpm.cache.MemoryCache;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.callback.IRenderable;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo.Config;
import com.renvozo.business.ads.core.cpm.util.CpmHelper;
import com.renvozo.business.ads.core.data.bean.Loads2sBean;
import com.renvozo.business.ads.core.data.net.a.BatchDownloadListener;
import com.renvozo.business.ads.core.data.report.AdAnalytics;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.util.Preconditions;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * 通过 S2S 接口请求 Cpm 广告并下载素材的 Dsp
 */

public class S2SCpmDsp extends CpmDsp {
    private static final String TAG = "S2SCpmDsp";
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * The bean served by execute and rendered by layout; it is filled from the memory cache or
     * after a full material download, and cleared only when clear brings count to zero.
     */
    private Loads2sBean cachedBean;
    private CpmS2SHttpTask httpTask;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Built once from the DSP name, position and preload flag, so a later setDspName on the config
     * does not change where this instance stores or removes its entry.
     */
    private CacheKey2 cacheKey;

    private long startTime;
    private AdLoadParams adMaterial;

    /**
     * 流引用计数，用于最终remove cache
     */
    private int count = 0;

    public S2SCpmDsp(List<String> dspNames, @NonNull final Config config, @NonNull ICpmCallback callback, int count) {
        // The checks run before any field is set; dspNames is not checked, and a null list fails
        // at size().
        Preconditions.checkNotNull(config);
        Preconditions.checkNotNull(config.getConfigInfo());
        Preconditions.checkNotNull(callback);

        this.count = count;

        mConfigInfo = config.getConfigInfo();
        mConfig = config;
        mCpmCallback = callback;

        cacheKey = new CacheKey2(mConfig.getDspName(), mConfigInfo.getPosition(), mConfigInfo.getUsePreload());

        // Joins the names with commas and no trailing separator; for example, ["a","b","c"] gives
        // "a,b,c" and an empty list gives an empty string.
        StringBuilder dspString = new StringBuilder();
        int size = dspNames.size();
        for (int i = 0; i < size; i++) { // 拼接Cpm Dsp字符
            if (i == size - 1) {
                dspString.append(dspNames.get(i));
            } else {
                dspString.append(dspNames.get(i)).append(",");
            }
        }

        httpTask = new CpmS2SHttpTask(dspString.toString(),
                config,
                mConfigInfo,
                new CpmS2SHttpTask.ResultCallback() {
                    @Override
                    public void onSuccess(Config config, @NonNull final Loads2sBean loads2sBean) {
                        downloadMaterial(loads2sBean);
                    }

                    private void downloadMaterial(final Loads2sBean loads2sBean) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "[downloadMaterial] getDspName= " + mConfig.getDspName() + " mCpmCallback " + mCpmCallback);
                        }
                        // A reply with no ads ends the DSP with failure -1 and starts no download.
                        if (loads2sBean != null && !CollectionUtils.isEmpty(loads2sBean.ad_data)) {
                            final long startDownloadTime = System.currentTimeMillis();
                            mConfig.setNetworkSuccessFlag(true);
                            new MaterialBatchLoader().download2(mConfig.getDspName(), mConfigInfo.getPosition(), loads2sBean.ad_data.get(0), new BatchDownloadListener() {

                                @Override
                                public void onSuccess(boolean load, long costTime) {
                                    if (DEBUG) {
                                        LogUtils.d(TAG, "[downloadMaterial] 所有素材下载完成 onSuccess() called with: cached = [" + load + "], mCpmCallback = [" + mCpmCallback + "], isRunning() = [" + isRunning() + "]");
                                    }
                                    // Marked finished before the running check, so onTimeout stops
                                    // reporting even when this result is discarded.
                                    isFinished = true;
                                    // Without a callback or once the DSP is no longer running, the
                                    // result is neither cached nor announced, although the
                                    // material report below still runs.
                                    if (mCpmCallback != null && isRunning()) {
                                        cachedBean = loads2sBean;
                                        try {
                                            // The config takes the network id and type from the
                                            // reply, so later reports and toString name the
                                            // network that actually answered.
                                            mConfig.getAbsRequest().setBrand(cachedBean.ad_network_id);
                                            mConfig.setDspName(cachedBean.ad_network_id);
                                            mConfig.setDspType(cachedBean.oriadn);
                                            // Stored under the key fixed at construction with the
                                            // config's expiry time, so a later execute can serve
                                            // it through isCacheAvailable.
                                            CacheValue value = new CacheValue(loads2sBean, mConfig.getExpireTime());
                                            MemoryCache.getInstance().put(cacheKey, value);
                                            mConfig.setMaterialSuccessFlag(true);
                                            onDspSuccess(); //数据加载成功以后，直接展现数据
                                        } catch (Exception ex) {
                                            if (DEBUG) {
                                                LogUtils.d(TAG, "onSuccess loads2sBean Exception " + ex.toString());
                                            }
                                        }
                                    }

                                    // load false is reported as a fresh material download with
                                    // code 200; a load of true files no report.
                                    if (!load) {
                                        // 【数据上报】 新物料下载
                                        AdAnalytics.reportMaterial2(mConfig.getAbsRequest().getBrand(), mConfig.getAbsRequest().getPositionId(), startDownloadTime, costTime, "cpm", null, HttpURLConnection.HTTP_OK);
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, long costTime) {
                                    // 请求物料失败
                                    AdAnalytics.reportMaterial2("", mConfig.getAbsRequest().getPositionId(), startDownloadTime, costTime, "cpm", null, errorCode + 9000);
                                    mConfig.setMaterialSuccessFlag(false);
                                    isFinished = true;
                                    onDspFailure(errorCode);
                                    // 【数据上报】 请求物料失败
                                    AdAnalytics.reportMaterial2("", mConfig.getAbsRequest().getPositionId(), startDownloadTime, costTime, "cpm", null, errorCode);
                                }
                            });
                        } else {
                            isFinished = true;
                            onDspFailure(-1);
                        }
                    }

                    @Override
                    public void onFailure(Config config, int errorCode) {
                        // A failed S2S request ends the DSP with the same code the task mapped,
                        // such as -300, -100, -200 or -1000.
                        isFinished = true;
                        mConfig.setNetworkSuccessFlag(false);
                        onDspFailure(errorCode);
                    }
                }
        );
    }

    @Override
    public void execute() {
        super.execute();
        startTime = System.currentTimeMillis();
        // A cached bean skips the network entirely; data type 2 marks data served from memory and
        // 1 marks data fetched over the network.
        if (isCacheAvailable()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[S2SCpmDsp] get " + mConfig.getDspName() + " cache " + cachedBean);
            }
            try {
                //从内存获取数据
                mConfig.setDataType(2);
                mConfig.getAbsRequest().setBrand(cachedBean.ad_network_id);
                mConfig.getAbsRequest().setDataType(2);
                mConfig.setMaterialSuccessFlag(true);
                mConfig.setNetworkSuccessFlag(true);
                onDspSuccess();
            } catch (Exception oom) {
                oom.printStackTrace();
                if (DEBUG) {
                    LogUtils.d(TAG, "execute loads2sBean Exception " + oom.toString());
                }
            }
        } else {
            //联网获取数据
            mConfig.setDataType(1);
            // The request runs asynchronously, and its results arrive through the ResultCallback
            // built in the constructor.
            httpTask.requestAd(startTime);
            if (DEBUG) {
                LogUtils.d(TAG, "[S2SCpmDsp] executeOnCache loads2sBean = " + cachedBean);
            }
        }
    }

    @Override
    public void layout(final DspRender dspRender) {
        // The memory entry is removed before posting, so the cache hands a bean to layout only
        // once, while cachedBean still keeps it for this instance.
        final Dsp cpmDsp = CpmHelper.createCommand(mConfigInfo.getPosition()).findAdByName("meitu");
        MemoryCache.getInstance().remove(cacheKey);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // If the found DSP is not renderable or the bean has no ads, nothing is rendered
                // and no callback signals it.
                if (cpmDsp instanceof IRenderable) {
                    //最外层设置AdData
                    if (cachedBean != null && !CollectionUtils.isEmpty(cachedBean.ad_data)) {
                        dspRender.setExtra(cachedBean.ad_data.get(0));
                        adMaterial = dspRender.getLoadParams();
                        if (adMaterial != null) {
                            adMaterial.setAdId(cachedBean.ad_id);
                            adMaterial.setIdeaId(cachedBean.ad_idea_id);
                        }

                        ((IRenderable) cpmDsp).layout(dspRender);
                    }
                }
            }
        });
    }

    @Override
    public boolean isCacheAvailable() {
        // A hit refreshes cachedBean; on a miss the field keeps any earlier bean, so once a bean
        // has been seen it counts as available until clear nulls it.
        CacheValue value2 = MemoryCache.getInstance().get2(cacheKey);
        if (value2 != null && value2.getData() instanceof Loads2sBean) {
            cachedBean = (Loads2sBean) value2.getData();
        }
        return cachedBean != null;
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        // Only an unfinished load is reported, with the same -100 code the HTTP path uses for
        // socket timeouts.
        if (!isFinished) {
            if (DEBUG) {
                LogUtils.d(TAG, "[onTimeOut] S2SCpmDsp time out");
            }
            // 【数据上报】 广告主连接超时
            AdAnalytics.reportCpm2(ApiName.LOADS2S, "", startTime, mConfigInfo.getPosition(), -100, null);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if (httpTask != null) {
            httpTask.cancelRequest();
        }
    }

    @Override
    public void clear() {
        super.clear();
        // Counts down one user per call. Constructed with count 2, the first clear leaves 1 and
        // keeps the cache, and the second removes the entry and drops the bean and callback.
        // Resetting to 0 keeps extra calls from going negative.
        count--;
        if (count <= 0) {
            MemoryCache.getInstance().remove(cacheKey);
            cachedBean = null;
            mCpmCallback = null;
            count = 0;
        }
    }

    @Override
    public String toString() {
        return super.toString() + " adTag = " + mConfig.getDspName();
    }
}
