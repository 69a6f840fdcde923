/*
 * Renders a native content ad into a gallery layout, using the base generator's root view and
 * NativeContentAdView without replacing them. DfpAdBinder.bindView reports through a
 * GalleryControlStrategy. A successful bind registers the image, headline, body and call-to-action
 * views; onDisplaySuccess then may add a splash skip button, reports, signals success, attaches
 * the ad and logs an impression. Bind and adjust failures end in the callback's onGeneratorFail,
 * and a broken image only reports the resource.
 */
package com.renvozo.business.ads.admob.ui;

import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.business.ads.dfp.DfpAdBinder;
import com.renvozo.business.ads.admob.data.AdmobRenderData;
import com.renvozo.business.ads.admob.data.AdmobReporter;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.ui.gallery.GalleryControlStrategy;
import com.renvozo.business.ads.core.ui.gallery.GalleryDisplayView;

/**
 * AdmobGalleryGenerator
 */

public class AdmobGalleryGenerator extends BaseAdmobGenerator<GalleryDisplayView> {
    private static final String TAG = "AdmobGalleryGenerator";
    private static final boolean DEBUG = LogUtils.isEnabled;

    public AdmobGalleryGenerator(ConfigInfo.Config config, AdmobRequest request, DspRender dspRender,
            AdmobRenderData data) {
        super(config, request, dspRender, data);
    }

    @Override
    protected void displayView() {

        final NativeContentAd nativeContentAd = data.nativeContentAd;
        if (DEBUG) {
            LogUtils.d(TAG, "[AdmobGalleryGenerator] displayView()");
        }
        // Each callback checks isDestroyed first, so binding results that arrive after destroy are
        // ignored.
        DfpAdBinder.bindView(nativeContentAd, dspRender, nativeAdView, rootView,
                new GalleryControlStrategy() {
                    @Override
                    public void onBindViewSuccess(GalleryDisplayView result) {
                        if (!isDestroyed()) {
                            if (DEBUG) {
                                LogUtils.d(TAG, "[AdmobGalleryGenerator] onBindViewSuccess()");
                            }
                            // The strategy's default handling runs before the views are registered
                            // on nativeAdView; no logo view is registered here, unlike in the
                            // banner generator.
                            super.onBindViewSuccess(result);
                            // The main image view is registered as the image view for the gallery.
                            nativeAdView.setImageView(result.getMainImageView());
                            nativeAdView.setHeadlineView(result.getHeadlineView());
                            nativeAdView.setBodyView(result.getContentView());
                            nativeAdView.setCallToActionView(result.getBuyButton());
                            // The display control learns of success before the generator's own
                            // success path runs.
                            result.getDisplayControl().onDisplaySuccess();
                            AdmobGalleryGenerator.this.onDisplaySuccess(result);
                        }
                    }

                    @Override
                    public void onBindViewFailure(GalleryDisplayView result) {
                        if (!isDestroyed()) {
                            if (DEBUG) {
                                LogUtils.d(TAG,
                                        "[AdmobGalleryGenerator] onBindViewFailure()");
                            }
                            super.onBindViewFailure(result);
                            if (DEBUG) {
                                LogUtils.d(TAG, "onGeneratorFail");
                            }
                            // generate stores whatever callback it was given, so a null one is
                            // skipped here.
                            if (callback != null) {
                                callback.onGeneratorFail();
                            }
                        }
                    }

                    @Override
                    public void onAdjustFailure(GalleryDisplayView result, DspRender dspRender) {
                        if (!isDestroyed()) {
                            if (DEBUG) {
                                LogUtils.d(TAG,
                                        "[AdmobGalleryGenerator] onAdjustFailure()");
                            }
                            // An adjust failure ends like a bind failure.
                            super.onAdjustFailure(result, dspRender);
                            if (DEBUG) {
                                LogUtils.d(TAG, "onGeneratorFail");
                            }
                            if (callback != null) {
                                callback.onGeneratorFail();
                            }
                        }
                    }

                    @Override
                    public void onImageDisplayException(GalleryDisplayView result, ImageView mainImageView,
                            String imageUrl) {
                        if (!isDestroyed()) {
                            if (DEBUG) {
                                LogUtils.d(TAG,
                                        "[AdmobGalleryGenerator] onImageDisplayException()");
                            }
                            super.onImageDisplayException(result, mainImageView, imageUrl);
                            // Only the broken resource is reported; onGeneratorFail is not called.
                            reportBrokenResource();
                        }
                    }
                });
    }

    /**
     * A skip button goes onto layout only when the request's position id matches the startup ad
     * client's position id. After that the unit and page are reported and success is signalled.
     * The ad is then attached, after its asset views were registered in onBindViewSuccess, and the
     * impression is logged through the base class.
     */
    private void onDisplaySuccess(GalleryDisplayView result) {
        if (!isDestroyed()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdmobGalleryGenerator] onDisplaySuccess()");
            }
            if (request != null && request.getPositionId() == StartupAdClient
                    .getInstance().getPositionId()) {
                new AdmobSkipButtonGenerator(request,
                        dspRender.getLoadParams()).addSkipView(layout);
                if (DEBUG) {
                    LogUtils.d(TAG, "[AdmobGalleryGenerator] "
                            + "onDisplaySuccess(): generate splash skip button");
                }
            }
            AdmobReporter.report(request.getUnitId(), request.getPageId());
            if (DEBUG) {
                LogUtils.d(TAG, "onGeneratorSuccess");
            }
            onGeneratorSuccess(result);
            nativeAdView.setNativeAd(data.nativeContentAd);
            if (DEBUG) {
                LogUtils.d(TAG, "[AdmobGalleryGenerator] onDisplaySuccess(): logImpression");
            }
            AdmobGalleryGenerator.this.logImpression();
        }
    }
}
