/*
 * Picks and runs the ad view builder for one render. generate reads the container from the
 * DspRender and routes by ad type, either to a startup builder or to the general path. The general
 * path then chooses an interstitial, full-screen interstitial or banner builder by the request's
 * flags. Each builder receives the ad data, the container and the callback and does the view work
 * itself. The dispatcher keeps no state and cannot be instantiated.
 */
package com.renvozo.business.ads.meitu.ui;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.generator.FullScreenInterstitialGenerator;
import com.renvozo.business.ads.meitu.ui.generator.InterstitialGenerator;
import com.renvozo.business.ads.meitu.ui.generator.LayoutGenerator;
import com.renvozo.business.ads.meitu.ui.generator.StartupLayoutGenerator;

/**
 * 根据需求选择不同的广告布局处理者
 */
@SuppressWarnings("unused")
public final class AdLayoutDispatcher {
    private static final String TAG = "Meitu";
    private static final boolean DEBUG = LogUtils.enabled;

    private AdLayoutDispatcher() {
    }

    /**
     *
     * 根据广告类型生成广告
     *
     * @param adTypeEnum 广告类型
     * @param adInfoBean 广告数据
     * @param dspRender  DpsRender
     */
    public static void generate(int adTypeEnum, AdsInfoBean adInfoBean, DspRender dspRender, GeneratorCallback callback) {
        // A null container ends the call at once: no builder runs, requestLayout is skipped and
        // the callback is never invoked.
        MtbBaseLayout adContainer = dspRender.getBaseLayout();
        if (adContainer == null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "adContainer is null");
            }
            return;
        }
        // Types 1 and 5 take the general path and 3 takes the startup path. Type 4 and any other
        // value build nothing but still reach requestLayout below.
        switch (adTypeEnum) {
            case 1:
            case 5:
                // 普通广告
                generateAd(adInfoBean, dspRender, adContainer, callback);
                break;
            case 4:
                // 翻页广告
                if (DEBUG) {
                    LogUtils.debug(TAG, "don't support AD_TYPE_PAGING_ADS in the version");
                }
                break;
            case 3:
                // 开屏广告
                generateStartup(adInfoBean, dspRender, adContainer, callback);
                break;
        }
        // This runs for every type once the container is non-null, so the container is asked to
        // re-measure whatever the chosen builder added or resized.
        adContainer.requestLayout();
    }

    private static void generateStartup(AdsInfoBean adInfoBean, DspRender dspRender, MtbBaseLayout adContainer, GeneratorCallback callback) {
        if (DEBUG) {
            LogUtils.debug(TAG, "onCreateAdStartupGenerator " + adContainer);
        }
        if (adContainer != null) {
            // The cast assumes the render's request is a KitRequest; any other type throws
            // ClassCastException here.
            KitRequest kitRequest = (KitRequest) dspRender.getRequest();
            StartupLayoutGenerator generator = new StartupLayoutGenerator(kitRequest, dspRender);
            generator.generate(adInfoBean, adContainer, callback);
        }
    }

    private static void generateAd(AdsInfoBean adInfoBean, DspRender dspRender, MtbBaseLayout adContainer, GeneratorCallback callback) {
        if (DEBUG) {
            LogUtils.debug(TAG, "onCreateAdGenerator " + adContainer);
        }
        KitRequest kitRequest = (KitRequest) dspRender.getRequest();
        if (adContainer == null || kitRequest == null) {
            return;
        }
        // Flag 1 selects the interstitial builder and 2 the full-screen one; every other value
        // falls back to the banner LayoutGenerator.
        if (kitRequest.getRequestFlags() == 1) { //选择不同的 Generator，实现插插屏和banner布局区别
            new InterstitialGenerator(kitRequest, dspRender).generate(adInfoBean, adContainer, callback);
        } else if (kitRequest.getRequestFlags() == 2) {
            new FullScreenInterstitialGenerator(kitRequest, dspRender).generate(adInfoBean, adContainer, callback);
        } else {
            new LayoutGenerator(kitRequest, dspRender).generate(adInfoBean, adContainer, callback);
        }
    }

}
