/*
 * Renders a DFP content ad in a gallery slot by binding it through DfpAdBinder with a gallery
 * strategy, reusing the inherited adView and wrapperLayout without extra layout changes. A bind
 * success registers the render result's views on adView, attaches the native ad, notifies the
 * optional display control and reports success. Bind and adjust failures report failure, which
 * clears the cache entry, and image errors only report a broken resource. Every callback returns
 * immediately once the generator is destroyed, because destroy clears adView and data.
 */
package com.renvozo.business.ads.dfp.generator;

import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.ui.gallery.GalleryControlStrategy;
import com.renvozo.business.ads.core.ui.gallery.GalleryDisplayView;
import com.renvozo.business.ads.dfp.DfpAdBinder;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.model.DfpAdBean;

/**
 * 广告视图生成类
 *
 */
public class DfpGalleryGenerator extends BaseDfpLayoutGenerator<GalleryDisplayView> {
    private static final String TAG = "DfpGalleryGenerator";
    private static final boolean DEBUG = LogUtils.enabled;

    public DfpGalleryGenerator(ConfigInfo.Config config, DfpRequest request, DspRender dspRender, DfpAdBean dfpAdBean) {
        super(config, request, dspRender, dfpAdBean);
    }

    @Override
    protected void displayView() {
        if (DEBUG) {
            LogUtils.debug(TAG, "[DfpGalleryGenerator] displayView()");
        }
        // The content ad is read from data here and again inside the success callback.
        DfpAdBinder.bindView(data.dfpNativeAd.nativeContentAd, dspRender, adView, wrapperLayout, new GalleryControlStrategy() {
            @Override
            public void onBindViewSuccess(GalleryDisplayView renderResult) {
                // Guards the dereferences of adView and data below, which destroyDfpView sets to
                // null.
                if (isDestroyed()) {
                    return;
                }
                super.onBindViewSuccess(renderResult);
                if (DEBUG) {
                    LogUtils.debug(TAG, "[DfpGalleryGenerator] onBindViewSuccess()");
                }
                adView.setLogoView(renderResult.getMainImageView());
                adView.setHeadlineView(renderResult.getHeadlineView());
                adView.setBodyView(renderResult.getContentView());
                adView.setCallToActionView(renderResult.getBuyButton());
                // The native ad is attached only after all asset views are registered.
                adView.setNativeAd(data.dfpNativeAd.nativeContentAd);
                DisplayStrategy displayControl = renderResult.getDisplayControl();
                // Notified only when the render result carries a display control.
                if (null != displayControl) {
                    displayControl.onDisplaySuccess();
                }
                // Reporting success removes this unit's entry from the memory cache.
                onGeneratorSuccess(renderResult);
            }

            @Override
            public void onBindViewFailure(GalleryDisplayView renderResult) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug(TAG, "[DfpGalleryGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(renderResult);
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(GalleryDisplayView renderResult, DspRender dspRender) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug(TAG, "[DfpGalleryGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(renderResult, dspRender);
                // An adjust failure takes the same path as a bind failure.
                onGeneratorFailure();
            }

            @Override
            public void onImageDisplayException(GalleryDisplayView renderResult, ImageView imageView, String url) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug(TAG, "[DfpGalleryGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(renderResult, imageView, url);
                // No failure is reported for a broken image; only the broken resource is reported.
                reportBrokenResource();
            }
        });
    }

}
