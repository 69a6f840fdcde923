/*
 * Renders a native content ad into a banner layout. It inflates its own wrapper layout in place of
 * the base generator's views, then hands the ad to DfpAdBinder.bindView with a
 * BannerControlStrategy whose callbacks either register the bound views on the NativeContentAdView
 * or report failure. On success, onDisplaySuccess may add a splash skip button, then reports,
 * signals success, attaches the ad and logs an impression. Each callback and onDisplaySuccess
 * first check isDestroyed, so results that come back after destroy are dropped.
 */
package com.renvozo.business.ads.admob.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.business.ads.dfp.DfpAdBinder;
import com.renvozo.business.ads.admob.R;
import com.renvozo.business.ads.admob.data.AdmobRenderData;
import com.renvozo.business.ads.admob.data.AdmobReporter;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.f.banner.BannerControlStrategy;
import com.renvozo.business.ads.core.f.banner.BannerDisplayView;

/**
 * AdmobBannerGenerator
 */

public class AdmobBannerGenerator extends BaseAdmobGenerator<BannerDisplayView> {
    private static final String TAG = "AdmobBannerGenerator";
    private static final boolean DEBUG = LogUtils.isEnabled;

    public AdmobBannerGenerator(ConfigInfo.Config config, AdmobRequest request, DspRender dspRender,
            AdmobRenderData data) {
        super(config, request, dspRender, data);
    }

    @Override
    protected void initialize() {
        // The base initialize already inflates its root layout and sets rootView and nativeAdView;
        // the lines below replace both references with the banner wrapper's views.
        super.initialize();
        if (DEBUG) {
            LogUtils.d(TAG, "[BaseAdmobGenerator] initialize(): parent wrapperLayout");
        }
        // Inflated with attachToRoot false, so the wrapper is not added to layout here; the
        // wrapper must contain mtb_admob_view_parent or nativeAdView ends up null.
        rootView = (ViewGroup) LayoutInflater.from(layout.getContext())
                .inflate(R.layout.mtb_admob_wrapper_layout, layout, false);
        nativeAdView = (NativeContentAdView) rootView.findViewById(R.id.mtb_admob_view_parent);
    }

    @Override
    protected void displayView() {
        final NativeContentAd nativeContentAd = data.nativeContentAd;
        if (DEBUG) {
            LogUtils.d(TAG, "[AdmobBannerGenerator] displayView()");
        }
        // Binding results come back through the strategy below, and every callback checks
        // isDestroyed first so nothing runs once the generator is torn down.
        DfpAdBinder.bindView(nativeContentAd, dspRender, nativeAdView, rootView,
                new BannerControlStrategy() {
                    @Override
                    public void onBindViewSuccess(BannerDisplayView result) {
                        if (!isDestroyed()) {
                            if (DEBUG) {
                                LogUtils.d(TAG, "[AdmobBannerGenerator] onBindViewSuccess()");
                            }
                            // The strategy's default handling runs first. Then the image, logo,
                            // headline, body and call-to-action views are registered, so the
                            // native ad view knows which child shows each asset before setNativeAd
                            // is called in onDisplaySuccess.
                            super.onBindViewSuccess(result);
                            nativeAdView.setImageView(result.getMainImageView());
                            nativeAdView.setLogoView(result.getLogoView());
                            nativeAdView.setHeadlineView(result.getHeadlineView());
                            nativeAdView.setBodyView(result.getContentView());
                            nativeAdView.setCallToActionView(result.getBuyButton());
                            // The display control is told of success before the generator's own
                            // success path runs.
                            result.getDisplayControl().onDisplaySuccess();
                            onDisplaySuccess(result);
                        }
                    }

                    @Override
                    public void onBindViewFailure(BannerDisplayView result) {
                        if (!isDestroyed()) {
                            if (DEBUG) {
                                LogUtils.d(TAG, "[AdmobBannerGenerator] onBindViewFailure()");
                            }
                            // After the strategy's failure handling, the callback stored by
                            // generate is told, if it is not null.
                            super.onBindViewFailure(result);
                            if (DEBUG) {
                                LogUtils.d(TAG, "onGeneratorFail");
                            }
                            if (callback != null) {
                                callback.onGeneratorFail();
                            }
                        }
                    }

                    @Override
                    public void onAdjustFailure(BannerDisplayView result, DspRender dspRender) {
                        if (!isDestroyed()) {
                            if (DEBUG) {
                                LogUtils.d(TAG,
                                        "[AdmobBannerGenerator] onAdjustFailure()");
                            }
                            // An adjust failure ends the same way as a bind failure, in
                            // onGeneratorFail.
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
                    public void onImageDisplayException(BannerDisplayView result, ImageView mainImageView,
                            String imageUrl) {
                        if (!isDestroyed()) {
                            if (DEBUG) {
                                LogUtils.d(TAG,
                                        "[AdmobBannerGenerator] onImageDisplayException()");
                            }
                            super.onImageDisplayException(result, mainImageView, imageUrl);
                            // Only the broken resource is reported; unlike the two failure
                            // callbacks, onGeneratorFail is not called.
                            reportBrokenResource();
                        }
                    }
                });
    }

    /**
     * Runs after a successful bind. A skip button is added to layout only when the request's
     * position id equals the startup ad client's position id. The order is then: report the unit
     * and page, signal success, attach the ad to a view whose asset views are already registered,
     * and log the impression.
     */
    private void onDisplaySuccess(BannerDisplayView result) {
        if (!isDestroyed()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdmobBannerGenerator] onDisplaySuccess()");
            }
            if (request != null && request.getPositionId() == StartupAdClient
                    .getInstance().getPositionId()) {
                new AdmobSkipButtonGenerator(
                        request,
                        dspRender.getLoadParams()).addSkipView(layout);
                if (DEBUG) {
                    LogUtils.d(TAG, "[AdmobBannerGenerator] "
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
                LogUtils.d(TAG, "[AdmobBannerGenerator] onDisplaySuccess(): logImpression");
            }
            AdmobBannerGenerator.this.logImpression();
        }
    }
}
