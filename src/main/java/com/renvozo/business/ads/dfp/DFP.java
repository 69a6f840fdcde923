/*
 * Adapts one ad source to the CpmDsp pipeline: it fetches native content ads through
 * DfpDownloader, reuses ads already held in DfpMemoryCache under the request's unit id, and draws
 * them with a layout generator picked by the request's ui type. execute and render first check the
 * cache: a cached ad is marked as data type 2 and rendered or reported at once, and otherwise a
 * download starts whose result comes back through DfpCallbackImpl. That callback sets isFinished
 * and reports to the ICpmCallback. Each generator reports through onGeneratorSuccess or
 * onGeneratorFail, which post to the front of the main queue and end the round with a render
 * success or failure followed by onDspRenderFinished. The request, renderInfo, loader and
 * generator fields are shared by all these paths, and loadNext and preload change the same request
 * object.
 */
package com.renvozo.business.ads.dfp;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.analytics.core.AdAction;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.ThreadUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.SplashImageCache;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.DspLoadCallback;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.callback.MtbResumeCallback;
import com.renvozo.business.ads.core.callback.RenderCallback;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.data.AdDataManager2.AnalyticsReporter;
import com.renvozo.business.ads.core.data.AdDataManager2.SettingsManager;
import com.renvozo.business.ads.core.data.report.AdAnalytics;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.dsp.model.MtbDspNode;
import com.renvozo.business.ads.core.dsp.parser.DspParserUtils;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.core.util.NetworkUtils;
import com.renvozo.business.ads.dfp.cache.DfpMemoryCache;
import com.renvozo.business.ads.dfp.cache.analytics.DfpEventReporter;
import com.renvozo.business.ads.dfp.model.DfpAdBean;
import com.renvozo.business.ads.dfp.model.DfpNativeAd;
import com.renvozo.business.ads.dfp.callback.NativeAdCallback;
import com.renvozo.business.ads.dfp.download.DfpDownloader;
import com.renvozo.business.ads.dfp.generator.BaseDfpLayoutGenerator;
import com.renvozo.business.ads.dfp.generator.DfpBackgroundGenerator;
import com.renvozo.business.ads.dfp.generator.DfpBannerGenerator;
import com.renvozo.business.ads.dfp.generator.DfpGalleryGenerator;
import com.renvozo.business.ads.dfp.generator.DfpIconGenerator;
import com.renvozo.business.ads.dfp.generator.DfpInterstitialFullScreenGenerator;
import com.renvozo.business.ads.dfp.generator.DfpInterstitialGenerator;
import com.renvozo.business.ads.dfp.generator.DfpSplashGenerator;
import com.renvozo.business.ads.dfp.startup.DfpStartupAdClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Node;

/**
 * One instance serves one ad configuration; its hashCode is passed to every download it starts, so
 * cache entries can be traced back to the instance that loaded them.
 */
public class DFP extends CpmDsp implements GeneratorCallback {
    private static final String TAG = "DFP";
    /**
     * Both flags are read once, when the class loads. They only gate logging and debug toasts,
     * never the ad flow.
     */
    private static final boolean DEBUG = LogUtils.enabled;
    private static final boolean DEBUG_TOAST = LogUtils.traceEnabled;

    /**
     * Counts calls to preload so that each instance starts at most one preload download.
     */
    private int preloadCount = 0;
    /**
     * The active request. It comes from the config in the constructor, from buildRequest when
     * still null, or from the DspRender in render. Its getUnitIdForType value is the key for every
     * cache lookup.
     */
    private DfpRequest request;
    private BaseDfpLayoutGenerator generator;
    /**
     * Set only by render, and only when the DspRender has both a base layout and a request.
     * Callbacks read its load params and layout later.
     */
    private DspRender renderInfo;
    private MtbClickCallback clickCallback;
    /**
     * Holds only the download started by execute or render, so that destroy can release it. The
     * downloads started by loadNext, preload and preloadMainAds are local and not kept here.
     */
    private DfpDownloader loader;

    public DFP() {
        super();
    }

    /**
     * The request is taken from the config's AbsRequest and must be a DfpRequest, or the cast
     * throws ClassCastException.
     */
    public DFP(ConfigInfo.Config config, ICpmCallback callback) {
        super();
        mConfigInfo = config.getConfigInfo();
        mConfig = config;
        clickCallback = config != null ? config.getMtbClickCallback() : null;
        mCpmCallback = callback;
        request = (DfpRequest) config.getAbsRequest();
    }

    @Override
    public void execute() {
        if (DEBUG) {
            LogUtils.debug(TAG, "excute adTag : ");
        }
        super.execute();
        // isCacheAvailable returns true only when request is non-null, so the unit id lookup
        // further down in this branch always has a request.
        if (isCacheAvailable()) {
            // 有缓存的广告肯定是缓存数据。
            if (request != null) {
                // Data type 2 marks the ad as cached on the request, the load params and the
                // config. The network and material flags are set to true because no download will
                // run to set them.
                request.setDataType(2);
            }
            if (renderInfo != null && renderInfo.getLoadParams() != null) {
                renderInfo.getLoadParams().setType(2);
            }
            if (mConfig != null) {
                mConfig.setDataType(2);
                mConfig.setNetworkSuccessFlag(true);
                mConfig.setMaterialSuccessFlag(true);
            }
            // 缓存素材图片。
            if (StartupAdClient.getInstance().isCurrentPosition(mConfig.getConfigInfo().getPosition())) {
                String unitId = request.getUnitIdForType();
                DfpNativeAd dfpNativeAd = DfpMemoryCache.getInstance().getNativeAd(unitId);
                if (dfpNativeAd != null) {
                    handleNativeAd(dfpNativeAd.nativeContentAd);
                }
            }
            // 标示请求阶段已经完成。
            onDspSuccess();
        } else {
            // Without a cache entry, a download starts whose result reaches DfpCallbackImpl bound
            // to this instance. hashCode tags the load so that isCacheOwnLoaded can later tell
            // whether this instance produced the cached ad.
            loader = new DfpDownloader(mConfig, request, new DfpCallbackImpl(this),
                    clickCallback,
                    renderInfo != null ? renderInfo.getLoadParams() : null,
                    hashCode());
            loader.load();
        }
    }

    @Override
    public void layout(DspRender dspRender) {
        if (DEBUG) {
            LogUtils.info(TAG, "layout start.");
        }
        if (mConfig != null && request != null && DEBUG) {
            LogUtils.debug(TAG, "layout position : " + mConfigInfo.getPosition()
                    + ", unitId : " + request.getUnitIdForType());
        }

        renderDfpView(dspRender);
    }

    @Override
    public boolean isCacheAvailable() {
        if (DEBUG) {
            LogUtils.info(TAG, "hasCache start.");
        }
        boolean isCached = false;
        if (null != request) {
            String unitId = request.getUnitIdForType();
            isCached = DfpMemoryCache.getInstance().isCached(unitId);
            if (DEBUG) {
                LogUtils.info(TAG, "hasCache \nunitId   : " + unitId + "\nisCached : " + isCached);
            }
        }
        return isCached;
    }

    @Override
    public boolean isCacheOwnLoaded() {
        boolean isCacheLoaded = false;
        if (DEBUG) {
            LogUtils.info(TAG, "[CPMTest] isCacheOwnLoaded start.");
        }

        if (null != request) {
            String unitId = request.getUnitIdForType();
            DfpNativeAd dfpNativeAd = DfpMemoryCache.getInstance().getNativeAd(unitId);
            if (DEBUG) {
                LogUtils.info(TAG, "hasCache \nunitId   : " + unitId + "\ncached : " + dfpNativeAd);
            }

            if (dfpNativeAd != null && dfpNativeAd.loadedHashCode == this.hashCode()) {
                isCacheLoaded = true;
            }
        }
        return isCacheLoaded;
    }

    @Override
    public void loadNext(int position, String dspName, DspLoadCallback callback) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[loadNext] DFP loadNext position = " + position + ", dspName : " + dspName);
        }
        DfpRequest request = null;
        // The startup position gets a new request built from dspName. Every other position reuses
        // this instance's own request object, so the exact DSP name and position set below stay in
        // effect for later render and execute calls.
        if (StartupAdClient.getInstance().getPositionId() == position) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[loadNext] DFP loadNext \u662f\u5f00\u5c4f\u4f4d");
            }
            request = DfpStartupAdClient.createRequest(dspName);
        } else {
            // 其他广告位，设置dspExactName方便加载特定DSP。
            request = (DfpRequest) getRequest();
            // 设置指定渠道名称
            request.setDspExactName(dspName);
            request.setPosition(position);
        }

        // This loader uses the short constructor with no callback implementation, and it is not
        // stored in the loader field.
        DfpDownloader loader = new DfpDownloader(request, clickCallback, hashCode());
        loader.load();
    }

    @Override
    public void preload(int position, MtbDspNode dspNode) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[preload] [DFP] preload " + toString() + " position : "
                    + position + ", renderDspName : " + dspNode.renderDspName);
        }
        // The first call raises preloadCount from 0 to 1 and starts a download. A second call
        // finds 1, fails the test and does nothing.
        if (preloadCount < 1) {
            preloadCount++;
            // Like loadNext, this changes the shared request field in place before the download
            // uses it.
            DfpRequest request = (DfpRequest) getRequest();
            request.setDspExactName(dspNode.renderDspName);
            request.setPosition(position);
            new DfpDownloader(request, clickCallback, hashCode()).load();
        }
    }

    @Override
    public void preloadMainAds(int position, int ideaId, String dspExactName) {
        if (DEBUG) {
            LogUtils.debug(TAG, "DFP preloadMainAds, position : " + position + ", ideaId : " + ideaId);
        }
        // Only the exact DSP name is written to the shared request before the download. position
        // and ideaId appear only in the log.
        DfpRequest request = (DfpRequest) getRequest();
        request.setDspExactName(dspExactName);
        if (DEBUG) {
            LogUtils.debug(TAG, "DFP preloadMainAds, dfpExactDspName : " + dspExactName
                    + ", request ExactName : " + request.getDspExactName());
        }
        new DfpDownloader(request, clickCallback, hashCode()).load();
    }

    @Override
    public void buildRequest(int position, String pageId, MtbDspNode dspNode) {
        if (DEBUG) {
            LogUtils.debug(TAG, "dfp buildRequest position = " + position + ", pageId = " + pageId);
        }
        if (request == null) {
            String uiType = null;
            String dfpUnitId = null;
            String dfpTWUnitId = null;
            String dfpMOUnitId = null;
            String dfpHKUnitId = null;
            // Stays true unless some bundle node sets the circle-view key.
            boolean isCircleView = true;
            if (dspNode != null) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "dspNode:" + dspNode);
                }
                Collection<Node> nodes = dspNode.bundle;
                if (nodes != null) {
                    // Every lookup passes the value found so far as its fallback, so the values
                    // build up across nodes. For example, if node one gives unit id A and node two
                    // has no unit id key, the result stays A; if node two gives B, the result
                    // becomes B.
                    for (Node node : nodes) {
                        dfpUnitId = DspParserUtils.getStringElement(node, DfpKeys.unitIdKey, dfpUnitId);
                        uiType = DspParserUtils.getStringElement(node, DfpKeys.uiTypeKey, uiType);
                        dfpTWUnitId = DspParserUtils.getStringElement(node, DfpKeys.twUnitIdKey, dfpTWUnitId);
                        dfpMOUnitId = DspParserUtils.getStringElement(node, DfpKeys.moUnitIdKey, dfpMOUnitId);
                        dfpHKUnitId = DspParserUtils.getStringElement(node, DfpKeys.hkUnitIdKey, dfpHKUnitId);
                        isCircleView = DspParserUtils.getBooleanElement(node,
                                DfpKeys.circleViewKey, isCircleView);
                    }
                }
            }

            DfpRequest.DfpRequestBuilder builder = new DfpRequest.DfpRequestBuilder();
            builder.setPosition(position);
            builder.setCircleView(isCircleView);
            // Null or empty values are not passed on, so the builder keeps its own defaults for
            // those fields.
            if (!TextUtils.isEmpty(dfpUnitId)) {
                builder.setDfpUnitId(dfpUnitId);
            }
            if (!TextUtils.isEmpty(uiType)) {
                builder.setDfpUiType(uiType);
            }
            if (!TextUtils.isEmpty(dfpTWUnitId)) {
                builder.setDfpTWUnitId(dfpTWUnitId);
            }
            if (!TextUtils.isEmpty(dfpMOUnitId)) {
                builder.setDfpMOUnitId(dfpMOUnitId);
            }
            if (!TextUtils.isEmpty(dfpHKUnitId)) {
                builder.setDfpHKUnitId(dfpHKUnitId);
            }
            // The page id is stored as the request's sale type.
            if (!TextUtils.isEmpty(pageId)) {
                builder.setSaleType(pageId);
            }
            if (DEBUG) {
                LogUtils.info(TAG, "dfp buildRequest: \nposition : " + position
                        + "\npageId : " + pageId + "\ndfpUnitId : " + dfpUnitId
                        + "\ndfpUiType : " + uiType
                        + "\ndfpTWUnitId : " + dfpTWUnitId
                        + "\ndfpMOUnitId : " + dfpMOUnitId
                        + "\ndfpHKUnitId : " + dfpHKUnitId
                        + "\nisCircleView : " + isCircleView);
            }
            request = builder.build();
        }
    }

    @Override
    public AbsRequest getRequest() {
        return request;
    }

    @Override
    public void onTimeout() {
        super.onTimeout();

        if (DEBUG) {
            LogUtils.warn(TAG, "[onTimeOut] DFP time out, state : -100");
        }
        if (!isFinished) {
            if (DEBUG) {
                LogUtils.warn(TAG, "[onTimeOut] DFP time out, call onDspRenderFinished(). mDfpRequest : " + request);
            }
            // Ends the render round first, then reports the DSP call with the current time and
            // code -100, the timeout state named in the log above.
            onDspRenderFinished();
            if (request != null) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[onTimeOut] DFP time out, mDfpRequest not null, send dfpLoadReport timeOut.");
                }
                AdAnalytics.reportCpm2(AdAction.ApiName.DSP, request.getDspExactName(),
                        System.currentTimeMillis(), request.getPositionId(), -100, null);
            }
        }
    }

    @Override
    public void render(DspRender dspRender, RenderCallback renderCallback) {
        super.render(dspRender, renderCallback);

        if (DEBUG) {
            LogUtils.warn(TAG, "[dfp][render][round] render render = " + dspRender
                    + ", isFinished = false.");
        }

        // Cleared for each new round so that DfpCallbackImpl and onTimeout treat this round as
        // still open.
        isFinished = false;
        if (dspRender != null && dspRender.hasBaseLayout() && dspRender.hasRequest()) {
            // A visible layout is hidden while the ad is built. The generator path decides what is
            // shown next.
            if (dspRender.getBaseLayout().getVisibility() == View.VISIBLE) {
                dspRender.getBaseLayout().setVisibility(View.INVISIBLE);
            }
            // Both fields are replaced by the DspRender's values, so later cache lookups and
            // callbacks use this render's request.
            renderInfo = dspRender;
            request = (DfpRequest) dspRender.getRequest();
            if (DEBUG) {
                LogUtils.debug(TAG, "[dfp][render] DFP position : " + request.getPositionId()
                        + ", dspExactName : " + request.getDspExactName()
                        + ", mUnitId : " + request.getUnitIdForType());
            }

            if (DfpMemoryCache.getInstance().isCached(request.getUnitIdForType())) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[dfp][render] DFP \u6709\u7f13\u5b58\uff0c\u76f4\u63a5\u6e32\u67d3");
                }
                // The startup position keeps whatever data type its request already had. Any other
                // position is marked as cached, type 2.
                if (request.getPositionId() != StartupAdClient.getInstance().getPositionId()) {
                    request.setDataType(2);
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[dfp][render] DFP \u4e0d\u662f\u5f00\u5c4f\u5e7f\u544a\u4f4d\uff0c\u8bbe\u7f6eDataType\u4e3aCACHE.");
                    }
                }
                renderDfpView(dspRender);
            } else {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[dfp][render] DFP \u65e0\u7f13\u5b58\uff0c\u53d1\u65b0\u8bf7\u6c42");
                }
                loader = new DfpDownloader(mConfig, request,
                        new DfpCallbackImpl(this),
                        clickCallback,
                        renderInfo != null ? renderInfo.getLoadParams() : null,
                        hashCode());
                // Download reporting is turned on only when the caller waits for the load result.
                loader.setReportEnabled(dspRender.isWaitLoad());
                loader.load();
                // 不等待加载结果时，直接结束当前渲染。
                if (!dspRender.isWaitLoad()) {
                    // The download keeps running, but this round ends now as a failure with an
                    // empty ad JSON on the layout.
                    dspRender.getBaseLayout().setAdJson("");
                    onDspRenderFailed();
                    onDspRenderFinished();
                }
            }

        } else {
            // 没有可用的布局或请求，直接结束渲染。
            onDspRenderFailed();
            onDspRenderFinished();
        }
    }

    /**
     * Shared by layout and render. It stops early without network. Otherwise it gathers the ad
     * parameters and runs the matching generator on the main thread.
     */
    private void renderDfpView(DspRender render) {
        if (DEBUG) {
            LogUtils.debug(TAG, "renderDfpView render = " + render);
        }

        // Writes the active request back into the render so that the generator and later callbacks
        // see the same object.
        render.setRequest(request);
        final String uiType;
        final String unitId;
        // 网络不可用时，不去加载DFP的广告
        if (!NetworkUtils.isNetworkAvailable()) {
            if (DEBUG) {
                LogUtils.error(TAG, "[renderDfpView] network is unavailable, return.");
            }
            onDspRenderFailed();
            onDspRenderFinished();
            return;
        } else {
            uiType = request.getDfpUiType();
            unitId = request.getUnitIdForType();
        }

        // Bundles what a generator needs. adLoadType carries the data type set earlier, 1 for a
        // fresh download or 2 for cache.
        final DfpAdBean params = new DfpAdBean();
        params.dfpUnitId = unitId;
        params.uiType = request.getDfpUiType();
        params.position = request.getPositionId();
        params.adRequest = request.getAdRequest();
        params.adLoadType = request.getDataType();
        // Can be null when the cache has no entry for the unit id, as on the layout path, which
        // skips the cache check.
        DfpNativeAd dfpNativeAd = DfpMemoryCache.getInstance().getNativeAd(unitId);
        params.dfpNativeAd = dfpNativeAd;

        // Generators run on the main thread. A call from another thread is posted to the front of
        // the main queue so that it runs before other pending work.
        if (ThreadUtils.isMainThread()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[renderDfpView] is on main thread, generator.");
            }
            generatorDFPViewByUiType(uiType, render, params);
        } else {
            if (DEBUG) {
                LogUtils.warn(TAG, "[renderDfpView] is not on mainthread, run on mainthread.");
            }
            DisplayUtils.runAtFrontOfQueue(new Runnable() {

                @Override
                public void run() {
                    if (DEBUG) {
                        LogUtils.warn(TAG, "[renderDfpView] is not on mainthread, runnable run().");
                    }
                    generatorDFPViewByUiType(uiType, render, params);
                }
            });
        }
    }

    /**
     * uiType must be non-null, because a switch on a String calls its hashCode. Each known value
     * builds one generator, and the generator reports back through this class's GeneratorCallback
     * methods.
     */
    private void generatorDFPViewByUiType(String uiType, DspRender render, DfpAdBean params) {
        switch (uiType) {
            case "ui_type_splash":
                if (DEBUG) {
                    LogUtils.debug(TAG, "[DFP] generatorDFPViewByUiType(): uiType = ui_type_splash");
                }
                createSplashGenerator(render, params);
                break;
            case "ui_type_icon":
                if (DEBUG) {
                    LogUtils.debug(TAG, "[DFP] generatorDFPViewByUiType(): uiType = ui_type_icon");
                }
                createIconGenerator(render, params);
                break;
            case "ui_type_background_screen":
                if (DEBUG) {
                    LogUtils.debug(TAG, "[DFP] generatorDFPViewByUiType(): uiType = ui_type_background_screen");
                }
                createBackgroundGenerator(render, params);
                break;
            case "ui_type_banner":
                if (DEBUG) {
                    LogUtils.debug(TAG, "[DFP] generatorDFPViewByUiType(): uiType = ui_type_banner");
                }
                // The banner ui type is handled by DfpBannerGenerator through the method named for
                // share and save.
                createShareSaveGenerator(render, params);
                break;
            case "ui_type_gallery":
                if (DEBUG) {
                    LogUtils.debug(TAG,
                            "[DFP] generatorDFPViewByUiType(): uiType = ui_type_gallery");
                }
                // The gallery ui type is handled by DfpGalleryGenerator through the method named
                // for image pictures.
                createImagePicGenerator(render, params);
                break;
            case "ui_type_interstitial":
                if (DEBUG) {
                    LogUtils.debug(TAG, "[DFP] generatorDFPViewByUiType(): uiType = ui_type_interstitial");
                }
                createInterstitialGenerator(render, params);
                break;
            case "ui_type_interstitial_full_screen":
                if (DEBUG) {
                    LogUtils.debug(TAG, "[DFP] generatorDFPViewByUiType(): uiType = ui_type_interstitial_full_screen");
                }
                createFullScreenGenerator(render, params);
                break;
            // An unknown ui type fails and finishes the render.
            default:
                if (DEBUG) {
                    Toast.makeText(GlobalAdConfig.getApplication(), "\u5e7f\u544a\u914d\u7f6e\u7684ui_type\u9519\u8bef", Toast.LENGTH_SHORT).show();
                }
                if (DEBUG) {
                    LogUtils.error(TAG, "[renderDfpView] \u672a\u77e5UiType\uff0c\u65e0\u6cd5\u6e32\u67d3\uff01 uiType : " + uiType);
                }
                onDspRenderFailed();
                onDspRenderFinished();
                break;
        }
    }

    /**
     * Each create method puts a new generator in the generator field before calling generate, so
     * destroy and clear only reach the most recent one.
     */
    private void createIconGenerator(DspRender dspRender, DfpAdBean params) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[onCreateIconGenerator] START.");
        }
        // generate(this) makes this instance the receiver of onGeneratorSuccess or onGeneratorFail
        // for the icon layout.
        generator = new DfpIconGenerator(mConfig, request, dspRender, params);
        generator.generate(this);
        if (DEBUG) {
            LogUtils.debug(TAG, "[onCreateIconGenerator] END.");
        }
    }

    private void createSplashGenerator(DspRender dspRender, DfpAdBean params) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[onCreateSplashGenerator] START.");
        }
        // Splash layouts are built the same way, with this instance receiving the generator
        // result.
        generator = new DfpSplashGenerator(mConfig, request, dspRender, params);
        generator.generate(this);
        if (DEBUG) {
            LogUtils.debug(TAG, "[onCreateSplashGenerator] END.");
        }
    }

    private void createBackgroundGenerator(DspRender dspRender, DfpAdBean params) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[onCreateBackgroundGenerator] START.");
        }
        generator = new DfpBackgroundGenerator(mConfig, request, dspRender, params);
        generator.generate(this);
        if (DEBUG) {
            LogUtils.debug(TAG, "[onCreateBackgroundGenerator] END.");
        }
    }

    private void createShareSaveGenerator(DspRender dspRender, DfpAdBean params) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[onCreateShareSaveGenerator] START.");
        }
        // The banner generator gets the same config, request, render and params as the others.
        generator = new DfpBannerGenerator(mConfig, request, dspRender, params);
        generator.generate(this);
        if (DEBUG) {
            LogUtils.debug(TAG, "[onCreateShareSaveGenerator] END.");
        }
    }

    private void createImagePicGenerator(DspRender dspRender, DfpAdBean params) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[onCreateImagePicGenerator] START.");
        }
        generator = new DfpGalleryGenerator(mConfig, request, dspRender, params);
        generator.generate(this);
        if (DEBUG) {
            LogUtils.debug(TAG, "[onCreateImagePicGenerator] END.");
        }
    }

    private void createInterstitialGenerator(DspRender dspRender, DfpAdBean params) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[onCreateInterstitialGenerator] START.");
        }
        generator = new DfpInterstitialGenerator(mConfig, request, dspRender, params);
        generator.generate(this);
        if (DEBUG) {
            LogUtils.debug(TAG, "[onCreateInterstitialGenerator] END.");
        }
    }

    private void createFullScreenGenerator(final DspRender dspRender, final DfpAdBean params) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[DFP] onCreateInterstitialFullScreenGenerator(): START");
        }
        // The full-screen interstitial has its own generator class, separate from the plain
        // interstitial.
        generator = new DfpInterstitialFullScreenGenerator(mConfig, request, dspRender, params);
        generator.generate(this);
        if (DEBUG) {
            LogUtils.debug(TAG, "[DFP] onCreateInterstitialFullScreenGenerator(): END");
        }
    }

    /**
     * 广告模板解析成功调用
     */
    @Override
    public void onGeneratorSuccess() {
        if (DEBUG) {
            LogUtils.debug(TAG, "[dfp] onGeneratorSuccess.");
        }
        DisplayUtils.runAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (renderInfo != null && renderInfo.hasBaseLayout() && renderInfo.hasRequest()) {
                    // The resume callback is attached only when the render has a layout and a
                    // request. Each time the layout reports that it is not visible, it logs a
                    // pre-impression and an impression again.
                    renderInfo.getBaseLayout().setMtbResumeCallback(new MtbResumeCallback() {
                        @Override
                        public void onToggle(boolean visible) {
                            if (!visible) {
                                AnalyticsReporter.logPreImpression2(renderInfo.getRequest().getPositionId(),
                                        "dfp", 0);
                                DfpEventReporter.logAdImpression(request, renderInfo != null ? renderInfo.getLoadParams() : null);
                            }
                        }
                    });
                }
                // One impression is logged right away, whether or not the resume callback was
                // attached.
                DfpEventReporter.logAdImpression(request, renderInfo != null ? renderInfo.getLoadParams() : null);

                if (DEBUG_TOAST && DEBUG) {
                    Toast.makeText(GlobalAdConfig.getApplication(),
                            new StringBuilder().append("DFP").append("\u5c55\u793a\u6210\u529f")
                                    .append("\nposition   = ").append(request.getPositionId())
                                    .append("\ndspName    = ").append(request.getDspExactName())
                                    .append("\nunitId     = ").append(request.getUnitIdForType()),
                            Toast.LENGTH_LONG).show();
                }
                if (DEBUG) {
                    LogUtils.debug(TAG, "[dfp] onGeneratorSuccess, run mainthread,"
                            + "onDspRenderSuccess onDspRenderFinished");
                }

                // 增加素材展示成功的回调。
                long duration = SettingsManager.getSplashDuration3();
                // The splash duration setting is passed with the success, and onDspRenderFinished
                // always follows it, closing the round.
                onDspRenderSuccess(duration);
                onDspRenderFinished();
            }
        });

    }

    /**
     * 广告解析失败
     */
    @Override
    public void onGeneratorFail() {
        if (DEBUG) {
            LogUtils.debug(TAG, "[dfp] [onGeneratorFail].");
        }
        if (renderInfo != null && renderInfo.hasBaseLayout()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[dfp] [onGeneratorFail] setAdJson(null).");
            }
            renderInfo.getBaseLayout().setAdJson("");
        }

        DisplayUtils.runAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (DEBUG) {
                    LogUtils.warn(TAG, "[dfp] [onGeneratorFail] run mainthread, "
                            + "call onDspRenderFailed, onDspRenderFinished.");
                }
                onDspRenderFailed();
                onDspRenderFinished();
            }
        });
    }

    @Override
    public void destroy() {
        if (DEBUG) {
            LogUtils.debug(TAG, "DFP destroy");
        }
        onDspRenderFinished();
        if (renderInfo != null) {
            renderInfo.destroy();
        }
        if (request != null) {
            request.destroy();
        }
        if (loader != null) {
            loader.release();
        }
        if (generator != null) {
            generator.destroy();
        }
        clear();
        super.destroy();
    }

    @Override
    public void cancel() {
    }

    @Override
    public void clear() {
        if (DEBUG) {
            LogUtils.debug(TAG, "DFP clear()");
        }
        super.clear();
        if (generator != null) {
            generator.destroy();
        }
        mCpmCallback = null;
    }

    /**
     * A null ad is ignored. Otherwise the first content image URL and then the logo URL are sent
     * together to the splash image cache.
     */
    private void handleNativeAd(NativeContentAd nativeContentAd) {
        if (nativeContentAd != null) {
            List<String> imageUrl = new ArrayList<>();
            imageUrl.add(DfpDownloader.getFirstImageUrl(nativeContentAd)); // native content ad图片
            imageUrl.add(DfpDownloader.getLogoUrl(nativeContentAd)); // logo图片
            // 缓存图片以作他用。
            SplashImageCache.getInstance().loadDfpBitmaps2(imageUrl);
        }
    }

    /**
     * 统一管理监听回调
     */
    private static class DfpCallbackImpl implements NativeAdCallback {
        // 是否是预加载的素材
        private boolean isPreload = false;
        /**
         * A strong reference, so a download in progress keeps the DFP instance reachable until its
         * callback runs.
         */
        private DFP dfp;

        DfpCallbackImpl(DFP dfp) {
            this(dfp, false);
        }

        DfpCallbackImpl(DFP dfp, boolean isPreload) {
            this.dfp = dfp;
            this.isPreload = isPreload;
        }

        @Override
        public void onAdClicked() {
            if (DEBUG) {
                LogUtils.debug(TAG, "[dfp][render] onDfpStart");
            }
        }

        @Override
        public void onAdLoaded(NativeContentAd nativeContentAd) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[dfp][render] onDfpComplete");
            }
            if (dfp != null) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[dfp][render] onDfpComplete, dfp not null, "
                            + "\nisFinished : " + dfp.isFinished
                            + "\nisTimeout : " + dfp.isTimeout());
                }
                if (!dfp.isFinished) {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[dfp][render] onDfpComplete, not finished, isTimeout : "
                                + dfp.isTimeout());
                    }
                    if (dfp.isRunning()) {
                        dfp.isFinished = true;

                        if (dfp.renderInfo != null && dfp.renderInfo.getLoadParams() != null) {
                            // Data type 1 marks a fresh download, as opposed to 2 for cached data,
                            // on the load params, the config and the request.
                            dfp.renderInfo.getLoadParams().setType(1);
                        }
                        dfp.mConfig.setDataType(1);
                        dfp.request.setDataType(1);

                        // 如果isPreload为true，则说明是预加载数据。
                        // 根据position判断是否是开屏广告位。
                        if (isPreload && StartupAdClient.getInstance().isCurrentPosition(
                                dfp.mConfig.getConfigInfo().getPosition())) {
                            if (DEBUG) {
                                LogUtils.debug(TAG, "[DfpDownloadCallbackImp] onDfpComplete()");
                            }
                            dfp.handleNativeAd(nativeContentAd);
                        }
                        // The material flag is set before onSuccess, so the callback sees a config
                        // already marked successful.
                        dfp.mConfig.setMaterialSuccessFlag(true);

                        if (dfp.mCpmCallback != null) {
                            dfp.mCpmCallback.onSuccess(dfp.mConfig);
                        }
                    }

                }
            } else {
                if (DEBUG) {
                    LogUtils.error(TAG, "[dfp][render] onDfpComplete, DFP is null");
                }
            }
        }

        @Override
        public void onAdFailed(int errorCode, String msg) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[dfp][render] onDfpError");
            }
            if (dfp != null) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[dfp][render] onDfpError dfp not null.");
                }
                dfp.mConfig.setMaterialSuccessFlag(false);
                if (dfp.mCpmCallback != null && dfp.isRunning()) {
                    dfp.isFinished = true;
                    dfp.mCpmCallback.onFailure(dfp.mConfig, errorCode);
                }
                dfp.onGeneratorFail();
            } else {
                if (DEBUG) {
                    LogUtils.error(TAG, "[dfp][render] onDfpError, DFP is null");
                }
            }
        }
    }

    @Override
    public AbsRequest getStartupRequest(String adPositionId) {
        return DfpStartupAdClient.createRequest(adPositionId);
    }

    /**
     * Element names that buildRequest reads from the DSP node bundle. The three regional unit ids
     * are stored on the request beside the main unit id.
     */
    private static final class DfpKeys {

        static final String unitIdKey = "dfp_unit_id";
        static final String twUnitIdKey = "dfp_tw_unit_id";
        static final String moUnitIdKey = "dfp_mo_unit_id";
        static final String hkUnitIdKey = "dfp_hk_unit_id";
        static final String uiTypeKey = "ui_type";
        static final String circleViewKey = "dfp_is_circle_view";
    }
}
