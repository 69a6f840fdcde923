/*
 * Renders a DFP content ad as a banner: initialize pads the inherited wrapper layout, then
 * displayView binds through DfpAdBinder with a banner strategy. On bind success, the render
 * result's image, logo, headline, body and call-to-action views are registered on adView before
 * the native ad is set. The display strategy is then told the display succeeded, and success is
 * reported. Bind and adjust failures report failure, image errors only report a broken resource,
 * and every callback returns early once the generator is destroyed.
 */
package com.renvozo.business.ads.dfp.generator;

import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.f.banner.BannerControlStrategy;
import com.renvozo.business.ads.core.f.banner.BannerDisplayView;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.dfp.DfpAdBinder;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.model.DfpAdBean;

/**
 * 广告视图生成类
 *
 */
public class DfpBannerGenerator extends BaseDfpLayoutGenerator<BannerDisplayView> {
    private static final String TAG = "DfpBannerGenerator";
    private static final boolean DEBUG = LogUtils.enabled;

    public DfpBannerGenerator(ConfigInfo.Config config, DfpRequest request, DspRender dspRender, DfpAdBean dfpAdBean) {
        super(config, request, dspRender, dfpAdBean);
    }

    /**
     * 直接设置{@link #wrapperLayout}
     */
    @Override
    protected void initialize() {
        // The parent call must come first, since it creates wrapperLayout.
        super.initialize();

        // 设置padding
        int padding = DisplayUtils.dp2px(wrapperLayout.getContext(), 10);
        // The same 10 dp, converted to pixels, is applied to all four sides of the wrapper.
        wrapperLayout.setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void displayView() {
        // Captured once so the callback registers the same content ad that was handed to the
        // binder.
        NativeContentAd nativeContentAd = data.dfpNativeAd.nativeContentAd;
        if (DEBUG) {
            LogUtils.debug(TAG, "[DfpBannerGenerator] displayView()");
        }
        DfpAdBinder.bindView(nativeContentAd, dspRender, adView, wrapperLayout, new BannerControlStrategy() {
            @Override
            public void onBindViewSuccess(BannerDisplayView renderResult) {
                // After destroy, adView and data are null, so late callbacks stop here.
                if (isDestroyed()) {
                    return;
                }
                super.onBindViewSuccess(renderResult);
                adView.setImageView(renderResult.getMainImageView());
                adView.setLogoView(renderResult.getLogoView());
                adView.setHeadlineView(renderResult.getHeadlineView());
                adView.setBodyView(renderResult.getContentView());
                adView.setCallToActionView(renderResult.getBuyButton());
                // All asset views are in place before the native ad is attached.
                adView.setNativeAd(nativeContentAd);
                DisplayStrategy displayControl = renderResult.getDisplayControl();
                // The display control is optional on the render result; when present, it is
                // notified before the generator reports success.
                if (null != displayControl) {
                    displayControl.onDisplaySuccess();
                }
                if (DEBUG) {
                    LogUtils.debug(TAG, "generatorDFPView DFP content广告展现完成.\n" + "generatorDFPView START.");
                }

                // Reporting success drops this unit's entry from the memory cache.
                onGeneratorSuccess(renderResult);
            }

            @Override
            public void onBindViewFailure(BannerDisplayView renderResult) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug(TAG, "[DfpBannerGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(renderResult);
                // A bind failure reports failure, which removes this unit's cache entry.
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(BannerDisplayView renderResult, DspRender dspRender) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug(TAG, "[DfpBannerGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(renderResult, dspRender);
                onGeneratorFailure();
            }

            @Override
            public void onImageDisplayException(BannerDisplayView renderResult, ImageView imageView, String url) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug(TAG, "[DfpBannerGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(renderResult, imageView, url);
                // Image errors report a broken resource without failing the generator.
                reportBrokenResource();
            }
        });
    }
}
