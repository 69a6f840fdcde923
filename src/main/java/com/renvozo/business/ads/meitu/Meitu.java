/*
 * The self-render DSP: it takes an AdsInfoBean from a DspRender and draws it through
 * AdLayoutDispatcher. It reports the result with the inherited onDspRender* callbacks. In a CPM
 * round it loads nothing. execute succeeds only when an earlier render or layout left a DspRender
 * with ad data, which is found in the render's extra, data info or load parameters. The native
 * landing page instead fetches its ad over the network before drawing it.
 */
package com.renvozo.business.ads.meitu;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.callback.RenderCallback;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.LoadBean;
import com.renvozo.business.ads.core.data.listener.LoadListener;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.dsp.model.MtbDspNode;
import com.renvozo.business.ads.meitu.data.ReportManager;
import com.renvozo.business.ads.meitu.ui.AdLayoutDispatcher;

/**
 * The self-render DSP ("meitu"): it draws the ads the SDK's own ad server returns (AdsInfoBean)
 * through AdLayoutDispatcher and its generators. It is built by name, with no arguments by
 * DspFactoryImpl and with (Config, ICpmCallback) by CpmHelper.
 */
public final class Meitu extends CpmDsp {
    private static final String TAG = "Meitu";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Taken from the CPM config when it holds a KitRequest, else built on demand by buildRequest.
     */
    private KitRequest request;
    /**
     * The last render given to render, layout or renderNativePage. isCacheAvailable reads it, and
     * destroy releases it.
     */
    private DspRender dspRender;

    public Meitu() {
    }

    public Meitu(ConfigInfo.Config config, ICpmCallback callback) {
        mConfig = config;
        mConfigInfo = config.getConfigInfo();
        mCpmCallback = callback;
        // A config whose request is not a KitRequest leaves request null until buildRequest runs.
        if (config.getAbsRequest() instanceof KitRequest) {
            request = (KitRequest) config.getAbsRequest();
        }
    }

    @Override
    public void buildRequest(int position, String pageId, MtbDspNode node) {
        // A request that is already set (for example, from the CPM config) is kept; position and
        // page id are then not applied.
        if (request == null) {
            request = new KitRequest.Builder().withPosition(position).withPageId(pageId).build();
        }
    }

    @Override
    public AbsRequest getRequest() {
        return request;
    }

    /**
     * The ads of this DSP come with the render (the ad server's answer), so a CPM round has
     * nothing to load: it succeeds when ad data is at hand.
     */
    @Override
    public void execute() {
        // The base class runs first, then the result is reported at once; -1 is the failure code
        // used when no ad data is at hand.
        super.execute();
        if (isCacheAvailable()) {
            onDspSuccess();
        } else {
            onDspFailure(-1);
        }
    }

    @Override
    public boolean isCacheAvailable() {
        return dspRender != null && adsInfoOf(dspRender) != null;
    }

    @Override
    public void render(DspRender dspRender, RenderCallback renderCallback) {
        super.render(dspRender, renderCallback);
        layout(dspRender);
    }

    /**
     * Draws the render's ad: the ad's ad_imp_type picks the layout (3 splash, 1 and 5 in-page).
     */
    @Override
    public void layout(DspRender dspRender) {
        // Stored even when the checks below fail, so a later execute or destroy sees this render.
        this.dspRender = dspRender;
        final AdsInfoBean adsInfo = dspRender == null ? null : adsInfoOf(dspRender);
        // Drawing needs three things: ad data, a base layout to draw into and a KitRequest.
        // Without one of them, the render fails and finishes, so the caller is always told the
        // end.
        if (adsInfo == null || !dspRender.hasBaseLayout() || !(dspRender.getRequest() instanceof KitRequest)) {
            if (DEBUG) {
                LogUtils.w(TAG, "layout: no ad, container or request, render = " + dspRender);
            }
            onDspRenderFailed();
            onDspRenderFinished();
            return;
        }
        AdLayoutDispatcher.generate(adsInfo.ad_imp_type, adsInfo, dspRender, new GeneratorCallback() {
            @Override
            public void onGeneratorFail() {
                onDspRenderFailed();
                onDspRenderFinished();
            }

            @Override
            public void onGeneratorSuccess() {
                // The success report carries the ad's video duration, read from the same
                // AdsInfoBean.
                onDspRenderSuccess(AdDataManager2.AdsInfoHelper.getVideoDuration(adsInfo));
                onDspRenderFinished();
            }
        });
    }

    /**
     * The native landing page: its ad is fetched from the page url (which NativeActivity stores in
     * MtbAdSetting as its native page url) and drawn into the page; the request's AdLoadCallback hears the end.
     */
    @Override
    public void renderNativePage(final DspRender dspRender, final AdLoadCallback listener) {
        this.dspRender = dspRender;
        // The render's request must be a KitRequest here; any other type throws
        // ClassCastException.
        final KitRequest kitRequest = (KitRequest) dspRender.getRequest();
        ReportManager.MeituNetworkLoader.launchLoad(kitRequest, MtbAdSetting.getInstance().getNativePageUrl(),
                new LoadListener<LoadBean>() {
                    @Override
                    public void onSuccess(LoadBean loadBean) {
                        AdsInfoBean adsInfo = loadBean.ad_data_infos.get(0).ad_data;
                        // The ad is also stored in the load parameters, so adsInfoOf finds it
                        // there after a later execute or layout on this render.
                        if (dspRender.getLoadParams() != null) {
                            dspRender.getLoadParams().setAdsInfo(adsInfo);
                        }
                        // Layout type 1 is always used for the native page, whatever the ad's
                        // ad_imp_type is.
                        AdLayoutDispatcher.generate(1, adsInfo, dspRender, new GeneratorCallback() {
                            @Override
                            public void onGeneratorFail() {
                            }

                            @Override
                            public void onGeneratorSuccess() {
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String message, LoadBean data) {
                        listener.onAdLoadFail(code, message);
                    }
                });
    }

    @Override
    public void clear() {
        super.clear();
        // destroy runs after super.clear, so the render is also released when the DSP is cleared.
        destroy();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The render is released and the field cleared, so a second destroy does nothing and
        // isCacheAvailable returns false.
        if (dspRender != null) {
            dspRender.destroy();
            dspRender = null;
        }
    }

    /**
     * Sources are tried in a fixed order: the render's extra when it is an AdsInfoBean, then the
     * first data info's ad, then the ad stored in the load parameters. The first that is present
     * wins.
     */
    private static AdsInfoBean adsInfoOf(DspRender dspRender) {
        if (dspRender.getExtra() instanceof AdsInfoBean) {
            return (AdsInfoBean) dspRender.getExtra();
        }
        if (dspRender.getDataInfo() != null && dspRender.getDataInfo().ad_data != null) {
            return dspRender.getDataInfo().ad_data;
        }
        return dspRender.getLoadParams() != null ? dspRender.getLoadParams().getAdsInfo() : null;
    }
}
