/*
 * Renders a DFP content ad as a background by handing the content ad, the render target, adView
 * and wrapperLayout to DfpAdBinder.bindView with a background strategy. Each callback returns at
 * once if the generator is already destroyed. A bind success registers the main image and the
 * native ad on adView and reports success. Bind or adjust failures report failure, and an image
 * load error only reports a broken resource.
 */
package com.renvozo.business.ads.dfp.generator;

import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.f.background.BackgroundControlStrategy;
import com.renvozo.business.ads.core.f.background.BackgroundDisplayView;
import com.renvozo.business.ads.dfp.DfpAdBinder;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.model.DfpAdBean;

/**
 * 广告视图生成类
 *
 */
public class DfpBackgroundGenerator extends BaseDfpLayoutGenerator<BackgroundDisplayView> {
    private static final String TAG = "DfpBackgroundGenerator";
    private static final boolean DEBUG = LogUtils.enabled;

    public DfpBackgroundGenerator(ConfigInfo.Config config, DfpRequest request, DspRender dspRender, DfpAdBean dfpAdBean) {
        super(config, request, dspRender, dfpAdBean);
    }

    @Override
    protected void displayView() {
        if (DEBUG) {
            LogUtils.debug(TAG, "[DfpBackgroundGenerator] displayView()");
        }
        DfpAdBinder.bindView(data.dfpNativeAd.nativeContentAd, dspRender, adView, wrapperLayout, new BackgroundControlStrategy() {
            @Override
            public void onBindViewSuccess(BackgroundDisplayView renderResult) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[DfpBackgroundGenerator][generator] onBindViewSuccess.");
                }
                // destroyDfpView sets adView and data to null, so a callback that arrives after
                // destroy must stop here before touching them.
                if (isDestroyed()) {
                    return;
                }
                super.onBindViewSuccess(renderResult);
                // Only the main image is registered as an asset view, and it is set before the
                // native ad is attached to adView.
                adView.setImageView(renderResult.getMainImageView());
                adView.setNativeAd(data.dfpNativeAd.nativeContentAd);
                // Reporting success also removes this unit's ad from the memory cache.
                onGeneratorSuccess(renderResult);
            }

            @Override
            public void onAdjustFailure(BackgroundDisplayView renderResult, DspRender dspRender) {
                if (DEBUG) {
                    LogUtils.error(TAG, "[DfpBackgroundGenerator][generator] onAdjustFailure.");
                }
                if (isDestroyed()) {
                    return;
                }
                super.onAdjustFailure(renderResult, dspRender);
                // An adjust failure is handled like a bind failure, so the cache entry is dropped
                // as well.
                onGeneratorFailure();
            }

            @Override
            public void onBindViewFailure(BackgroundDisplayView renderResult) {
                if (DEBUG) {
                    LogUtils.error(TAG, "[DfpBackgroundGenerator][generator] onBindViewFailure.");
                }
                if (isDestroyed()) {
                    return;
                }
                super.onBindViewFailure(renderResult);
                onGeneratorFailure();
            }

            @Override
            public void onImageDisplayException(BackgroundDisplayView renderResult, ImageView imageView, String url) {
                if (DEBUG) {
                    LogUtils.error(TAG, "[DfpBackgroundGenerator][generator] onImageDisplayException. \nurl : " + url);
                }
                if (isDestroyed()) {
                    return;
                }
                super.onImageDisplayException(renderResult, imageView, url);
                // A failed image is reported as a broken resource but does not by itself call
                // onGeneratorFailure or remove the cache entry.
                reportBrokenResource();
            }
        });
    }
}
