/*
 * Drives one AdMob native content ad slot within the CPM bidding flow: buildRequest turns a DSP
 * config node into an AdmobRequest, and execute either serves AdmobRenderData already held in
 * MemoryCache or loads a fresh native content ad and caches it. render and layout then pass that
 * data to an icon, banner or gallery generator chosen by the request's ui type. The methods share
 * state through fields: cacheKey, request, admobRenderData, dspRender and generator. Rendering
 * needs admobRenderData to have been filled first, by the load callback or by isCacheAvailable;
 * otherwise it reports onDspRenderFailed. clear and destroy release the render, the request
 * callback, the generator and the cache entry.
 */
package com.renvozo.business.ads.admob;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.callback.AdmobCallback;
import com.renvozo.business.ads.admob.callback.AdmobNativeListener;
import com.renvozo.business.ads.admob.data.AdmobReporter;
import com.renvozo.business.ads.admob.data.AdmobRenderData;
import com.renvozo.business.ads.admob.ui.AdmobBannerGenerator;
import com.renvozo.business.ads.admob.ui.AdmobGalleryGenerator;
import com.renvozo.business.ads.admob.ui.AdmobIconGenerator;
import com.renvozo.business.ads.analytics.core.AdAction;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.callback.RenderCallback;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.cache.CacheModels;
import com.renvozo.business.ads.core.cpm.cache.MemoryCache;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmGenerator;
import com.renvozo.business.ads.core.data.report.AdAnalytics;
import com.renvozo.business.ads.core.dsp.model.DspExtras;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.dsp.model.MtbDspNode;
import com.renvozo.business.ads.core.dsp.parser.DspParserUtils;
import com.renvozo.business.ads.core.util.NetworkUtils;
import com.renvozo.business.ads.core.util.Preconditions;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

import java.util.Collection;

import org.w3c.dom.Node;

/**
 * 负责 admob 广告的发起请求，生成 admobNativeAd，
 * 返回{@link DspRender}并展示。
 */

public final class Admob extends CpmDsp {
    private static final String TAG = "Admob";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Set only by the two-argument constructor; with the no-argument constructor it stays null.
     */
    private CacheModels.CacheKey2 cacheKey;
    /**
     * Taken from the config in the constructor, or built by buildRequest when still null;
     * renderView and createGenerator read this field, not the render's own request.
     */
    private AdmobRequest request;
    private CpmGenerator generator;
    /**
     * Filled by the load callback in execute or by isCacheAvailable; cleared on a cache miss and
     * in clear.
     */
    private AdmobRenderData admobRenderData;
    private DspRender dspRender;

    /**
     * Leaves config, callback and cache key unset; getStartupRequest and buildRequest do not read
     * them.
     */
    public Admob() {

    }

    /**
     * The config's request is cast to AdmobRequest, so a config carrying another request type
     * fails here with a ClassCastException. The cache key includes the preload flag, so two slots
     * with the same DSP name and position but different preload settings do not share cached ads.
     */
    public Admob(@NonNull ConfigInfo.Config config, @NonNull ICpmCallback callback) {
        Preconditions.checkNotNull(config);
        Preconditions.checkNotNull(config.getConfigInfo());
        Preconditions.checkNotNull(callback);

        mConfig = config;
        mConfigInfo = mConfig.getConfigInfo();
        request = (AdmobRequest) mConfig.getAbsRequest();
        mCpmCallback = callback;

        cacheKey = new CacheModels.CacheKey2(mConfig.getDspName(), mConfigInfo.getPosition(),
                mConfigInfo.getUsePreload());
    }

    @Override
    public void execute() {
        super.execute();
        // On a cache hit the config and its request are marked with data type 2, and both success
        // flags are set, so success is signalled with no network load and no material report.
        if (isCacheAvailable()) {
            mConfig.setDataType(2);
            mConfig.getAbsRequest()
                    .setDataType(2);
            mConfig.setNetworkSuccessFlag(true);
            mConfig.setMaterialSuccessFlag(true);
            onDspSuccess();
            return;
        }
        if (DEBUG) {
            LogUtils.i(TAG, "Admob cpm execute , config : " + mConfig);
        }
        final AdmobRequest request = (AdmobRequest) mConfig.getAbsRequest();
        final long startTime = System.currentTimeMillis();
        // Load params come from dspRender only if a render has already stored one here; on a first
        // execute they are null.
        AdmobReporter.loadAd(request.getUnitId(), request, dspRender != null ? dspRender.getLoadParams() : null, mConfig != null ? mConfig.getMtbClickCallback() : null, new AdmobNativeListener() {
            @Override
            public void onAdmobComplete(NativeContentAd nativeContentAd, boolean isFromMemoryCache, long endTime) {
                if (DEBUG) {
                    LogUtils.d(TAG, "onAdmobComplete() called with: " + "nativeContentAd = [" + nativeContentAd + "], materialIsFromCache = [" + isFromMemoryCache + "], endTime = [" + endTime + "]");
                }
                // A result arriving after the slot stopped running is neither cached nor signalled
                // as success, but isFinished is still set so onTimeout will not report it again.
                if (isRunning()) {
                    admobRenderData = new AdmobRenderData();
                    admobRenderData.adType = "native_content_ad";
                    admobRenderData.timestamp = System.currentTimeMillis();
                    admobRenderData.nativeContentAd = nativeContentAd;
                    // The cached value carries the config's expire time; admobRenderData is also
                    // kept in the field, so renderView can use it without a cache lookup.
                    CacheModels.CacheValue value = new CacheModels.CacheValue(admobRenderData, mConfig.getExpireTime());
                    MemoryCache.getInstance().put(cacheKey, value);
                    mConfig.setMaterialSuccessFlag(true);
                    onDspSuccess();
                }
                isFinished = true;
                if (DEBUG) {
                    LogUtils.i(TAG, "[onComplete] get().isCanceled() : " + isCancel());
                }
                // Only fresh loads are reported: a cancelled load reports -100, otherwise 200.
                if (!isFromMemoryCache) {
                    AdAnalytics.reportMaterial2("admob", mConfigInfo.getPosition(), startTime, endTime, "cpm", null, isCancel() ? -100 : 200);
                }
            }

            @Override
            public void onAdmobError(int errorCode, CharSequence msg, long endTime) {
                if (DEBUG) {
                    LogUtils.d(TAG, "onAdmobError() called with: " + "errorCode = [" + errorCode + "], errorMsg = [" + msg + "], endTime = [" + endTime + "]");
                }
                // The error is reported whether or not the slot is still running, with 9000 added
                // to the code; for example, error code 3 is reported as 9003.
                if (isRunning()) {
                    onDspFailure(errorCode);
                }
                isFinished = true;
                AdAnalytics.reportMaterial2("admob", mConfigInfo.getPosition(), startTime, endTime, "cpm", null, errorCode + 9000);
            }
        }, new AdmobCallback() {
            @Override
            public void onNetworkSuccess() {
                // The network flag is tracked apart from the material flag, which is set only when
                // an ad has actually arrived.
                mConfig.setNetworkSuccessFlag(true);
            }

            @Override
            public void onNetworkFailure() {
                mConfig.setNetworkSuccessFlag(false);
            }
        });
    }

    @Override
    public void onTimeout() {
        super.onTimeout();

        if (DEBUG) {
            LogUtils.i(TAG, "onTimeOut " + "\nstate : -100 "
                    + "\nconfig : " + mConfig
                    + "\nisFinished : " + isFinished);
        }
        // Reports a -100 timeout only when neither load callback has set isFinished yet.
        if (!isFinished) {
            AdAnalytics.reportCpm2(AdAction.ApiName.DSP, "admob", (long) (System.currentTimeMillis() - mConfig.getTimeout() * 60.0), mConfigInfo.getPosition(), -100, null);
        }
    }

    /**
     * Goes straight to renderView, skipping the config, request and layout checks done in render.
     */
    @Override
    public void layout(DspRender dspRender) {
        if (DEBUG) {
            LogUtils.i(TAG, "Admob cpm layout.");
        }
        renderView(dspRender);
    }

    @Override
    public boolean isCacheAvailable() {
        // Besides answering, this loads the cached entry into admobRenderData, which both
        // execute's cache path and renderView depend on; an entry holding any other data type
        // counts as a miss.
        CacheModels.CacheValue value = MemoryCache.getInstance().get2(cacheKey);
        // On a miss, admobRenderData is cleared, so data from an earlier load no longer
        // counts as available.
        if (value != null && value.getData() instanceof AdmobRenderData) {
            admobRenderData = (AdmobRenderData) value.getData();
        } else {
            admobRenderData = null;
        }
        if (DEBUG) {
            LogUtils.w(TAG, "[hasCache] final hasCache : " + (admobRenderData == null));
        }

        return admobRenderData != null;
    }

    @Override
    public void clear() {
        if (DEBUG) {
            LogUtils.i(TAG, "Admob cpm destroy.");
        }
        // destroy runs first so render, request callback and generator are released before the
        // cache entry is removed; after this a new execute on the same instance finds no cache and
        // loads again.
        destroy();
        super.clear();
        MemoryCache.getInstance().remove(cacheKey);
        admobRenderData = null;
        mCpmCallback = null;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void buildRequest(int positionId, String pageId, MtbDspNode node) {
        if (DEBUG) {
            LogUtils.d(TAG, "buildRequest position=" + positionId + ", pageId=" + pageId);
        }

        // A request already taken from the config or built by an earlier call is kept; the node is
        // then ignored.
        if (request != null) {
            return;
        }

        String admobUnitId = null;
        String admobUiType = null;
        // -4095 marks an ad type the node did not supply; only a changed value reaches the
        // builder, so otherwise the request keeps its default of 0.
        int admobAdType = -4095;

        if (node != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "dspNode:" + node);
            }
            Collection<Node> bundle = node.bundle;
            if (bundle != null) {
                // Each lookup is given the value found so far as its fallback, so values carry
                // across the nodes of the bundle.
                for (Node nodeRoot : bundle) {
                    admobUnitId = DspParserUtils.getStringElement(nodeRoot, ExtraKeys.UNIT_ID_KEY, admobUnitId);
                    admobUiType = DspParserUtils.getStringElement(nodeRoot, ExtraKeys.UI_TYPE_KEY, admobUiType);
                    admobAdType = DspParserUtils.getIntElement(nodeRoot, ExtraKeys.AD_TYPE_KEY, admobAdType);
                }
            }
        }

        // 初始化广告请求
        final AdmobRequest.Builder builder = new AdmobRequest.Builder();
        builder.withPosition(positionId);

        // Null or empty strings are not passed on, leaving those request fields unset.
        if (!TextUtils.isEmpty(admobUnitId)) {
            builder.withUnitId(admobUnitId);
        }
        if (!TextUtils.isEmpty(admobUiType)) {
            builder.withUiType(admobUiType);
        }
        if (!TextUtils.isEmpty(pageId)) {
            builder.withPageId(pageId);
        }
        if (admobAdType != -4095) {
            builder.withAdType(admobAdType);
        }
        if (DEBUG) {
            LogUtils.i(TAG, "Admob=" + "position:" + positionId +
                    ",pageId:" + pageId +
                    ",admobUnitId:" + admobUnitId +
                    ",admobUiType:" + admobUiType +
                    ",admobAdType:" + admobAdType);
        }
        request = builder.build();
    }

    @Override
    public AbsRequest getRequest() {
        return request;
    }

    @Override
    public void render(DspRender dspRender, RenderCallback callback) {
        super.render(dspRender, callback);
        if (DEBUG) {
            LogUtils.d(TAG,
                    "[render][round][admob] admob render=" + dspRender + ", mConfig :" + mConfig);
        }

        // The checks run in order (config and render, the render's request, its base layout), and
        // the first one that fails reports a render failure and stops.
        if (mConfig == null || dspRender == null) {
            onDspRenderFailed();
            return;
        }
        AbsRequest request = dspRender.getRequest();
        if (null == request) {
            if (DEBUG) {
                LogUtils.d(TAG, "[render][admob] request is null");
            }
            onDspRenderFailed();
            return;
        }
        // The render's own request gets data type 2, the same value execute's cache path sets.
        request.setDataType(2);
        MtbBaseLayout mtbBaseLayout = dspRender.getBaseLayout();
        if (mtbBaseLayout == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[render][admob] mtbBaseLayout is null");
            }
            onDspRenderFailed();
            return;
        }
        mtbBaseLayout.setAdJson("admob");
        this.dspRender = dspRender;

        renderView(dspRender);
        if (DEBUG) {
            LogUtils.d(TAG, "[render] [admob] admob ad");
        }
    }

    /**
     * Requires this instance's request, an available network, a base layout and a loaded native
     * content ad, in that order; any missing item reports a render failure.
     */
    private void renderView(DspRender dspRender) {
        if (DEBUG) {
            LogUtils.d(TAG, "renderView render = " + dspRender);
        }
        this.dspRender = dspRender;

        if (request == null) {
            onDspRenderFailed();
            return;
        }

        // 判断网络是否可用
        if (!NetworkUtils.isNetworkAvailable()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[renderView] [admob] network is unavailable, return");
            }
            onDspRenderFailed();
            return;
        }

        MtbBaseLayout baseLayout = dspRender.getBaseLayout();
        if (baseLayout == null) {
            if (DEBUG) {
                LogUtils.w(TAG, "[renderView] [admob] adContainer is null, load admob ad failed! return.");
            }
            onDspRenderFailed();
            return;
        }
        // Without a loaded native content ad the render fails here; no load is started from this
        // path.
        if (admobRenderData == null || admobRenderData.nativeContentAd == null) {
            if (DEBUG) {
                LogUtils.w(TAG, "[onCreateAdmobNativeGenerator] mtbAdmobNativeAd is null, try to request new ad.");
            }
            onDspRenderFailed();
            return;
        }
        baseLayout.setAdJson("admob");
        // The ad type is only logged; the generator choice rests on the ui type alone.
        int adType = request.getAdType();
        if (DEBUG) {
            LogUtils.d(TAG, "[renderView] [admob] load ad type:" + adType);
        }
        createGenerator(dspRender, request);
        // Asks the layout to measure again once the generator has started filling it.
        baseLayout.requestLayout();
    }

    private void createGenerator(DspRender dspRender, AdmobRequest admobRequest) {
        if (DEBUG) {
            LogUtils.d(TAG, "[onCreateAdmobNativeGenerator] START.");
        }
        // The ui type picks the generator. Any other value, null included, reports a render
        // failure and returns without a generator; the toast shows only in debug builds.
        if (TextUtils.equals("ui_type_icon", admobRequest.getUiType())) {
            if (DEBUG) {
                LogUtils.d(TAG, "[Admob] onCreateAdmobNativeGenerator(): uiType = ui_type_icon");
            }
            generator = new AdmobIconGenerator(mConfig, admobRequest, this.dspRender, admobRenderData);
        } else if (TextUtils.equals("ui_type_banner", admobRequest.getUiType())) {
            if (DEBUG) {
                LogUtils.d(TAG, "[Admob] onCreateAdmobNativeGenerator(): uiType = ui_type_banner");
            }
            generator = new AdmobBannerGenerator(mConfig, admobRequest, this.dspRender, admobRenderData);
        } else if (TextUtils.equals("ui_type_gallery", admobRequest.getUiType())) {
            if (DEBUG) {
                LogUtils.d(TAG, "[Admob] onCreateAdmobNativeGenerator(): uiType = ui_type_gallery");
            }
            generator = new AdmobGalleryGenerator(mConfig, admobRequest, this.dspRender, admobRenderData);
        } else {
            if (DEBUG) {
                Toast.makeText(GlobalAdConfig.getApplication(), "广告配置的ui_type错误", Toast.LENGTH_SHORT).show();
            }
            onDspRenderFailed();
            return;
        }

        if (DEBUG) {
            LogUtils.d(TAG, "[Admob] onCreateAdmobNativeGenerator()");
        }

        // Either outcome removes the cache entry, so an ad that has gone through a render attempt
        // is not served from cache again; only failure is reported back as a render failure.
        generator.generate(new GeneratorCallback() {
            @Override
            public void onGeneratorSuccess() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[onCreateAdmobNativeGenerator] admob onGeneratorSuccess.");
                }
                MemoryCache.getInstance().remove(cacheKey);
            }

            @Override
            public void onGeneratorFail() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[onCreateAdmobNativeGenerator] admob onGeneratorFail, add Observer.");
                }
                MemoryCache.getInstance().remove(cacheKey);
                onDspRenderFailed();
            }
        });
        if (DEBUG) {
            LogUtils.d(TAG, "[onCreateAdmobNativeGenerator] END.");
        }

    }

    @Override
    public void destroy() {
        // Cleanup order: superclass, render, the request's load callback (AdmobRequest.destroy clears
        // it), then generator.
        super.destroy();
        if (DEBUG) {
            LogUtils.d(TAG, "destroy");
        }
        // Each part is null-checked because destroy can run before render or buildRequest has set
        // it.
        if (dspRender != null) {
            dspRender.destroy();
        }
        if (request != null) {
            request.destroy();
        }
        if (generator != null) {
            generator.destroy();
        }
    }

    /***************管理类需要获得请求累提供的数据******************/
    @Override
    public AdmobRequest getStartupRequest(String adPositionId) {
        int positionId = StartupAdClient.getInstance().getPositionId();

        // A missing splash controller is replaced by an empty DspExtras so the getters below do
        // not run on null.
        DspExtras startupDspConfigNode = StartupAdClient.getInstance().getSplashController();
        if (startupDspConfigNode == null) {
            if (DEBUG) {
                LogUtils.e(TAG, "startupDspConfigNode == null !");
            }
            startupDspConfigNode = new DspExtras();
        }
        // Built directly rather than through the Builder, so adRequest stays null and adType keeps
        // its default of 0.
        AdmobRequest request = new AdmobRequest();
        request.setPosition(positionId);
        request.setPageId("startup_page_id");
        request.setSaleType("cpm");
        request.setClassPathName("com.renvozo.business.ads.admob.Admob");
        // Admob的UiType从Extras.DownloadUrl中获取
        request.setUiType(startupDspConfigNode.getDownloadUrl());
        // Admob的UnitId从Extras.SourceExtra中获取
        request.setUnitId(startupDspConfigNode.getSourceExtra());
        return request;
    }

    /**
     * Element names looked up in each node of the DSP config bundle by buildRequest.
     */
    private static final class ExtraKeys {
        static final String UNIT_ID_KEY = "admob_unit_id";
        static final String UI_TYPE_KEY = "ui_type";
        static final String AD_TYPE_KEY = "admob_ad_type";
    }
}
