/*
 * Builds the full-screen interstitial view for a DFP native content ad and reports the outcome to
 * the generator. initialize inflates the full-screen layout and finds the NativeContentAdView in
 * it. displayView then passes both views, with the native ad taken from data, to
 * DfpAdBinder.bindView, together with a strategy whose callbacks drive the rest. Binding success
 * registers the asset views on the ad view, adjustment success marks the display as done and
 * reports generator success, and a bind or adjust failure reports generator failure. Every
 * callback first checks isDestroyed, so a callback that arrives after teardown changes nothing.
 */
package com.renvozo.business.ads.dfp.generator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.callback.CloseCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.ui.interstitial.InterstitialControlStrategy;
import com.renvozo.business.ads.core.ui.interstitial.InterstitialDisplayView;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.DfpAdBinder;
import com.renvozo.business.ads.dfp.R;
import com.renvozo.business.ads.dfp.model.DfpAdBean;

/**
 * 全屏插屏的view生成
 *
 */
public class DfpInterstitialFullScreenGenerator extends BaseDfpLayoutGenerator<InterstitialDisplayView> {

    private static final String TAG = "DfpInterstitialFullScreenGenerator";
    private static final boolean DEBUG = LogUtils.isDebug;

    public DfpInterstitialFullScreenGenerator(ConfigInfo.Config config, DfpRequest request, DspRender dspRender, DfpAdBean dfpAdBean) {
        super(config, request, dspRender, dfpAdBean);
    }

    @Override
    protected void initialize() {
        super.initialize();
        if (DEBUG) {
            LogUtils.d(TAG, "[DfpInterstitialGenerator] initialize()");
        }
        // Inflating against the base layout with attachToRoot false gives the root view layout
        // params from that parent without adding it to the parent.
        wrapperLayout = (ViewGroup) LayoutInflater.from(dspRender.getBaseLayout().getContext()).inflate(R.layout.mtb_dfp_interstitial_full_screen_view_layout, dspRender.getBaseLayout(), false);
        // If the view with this id is not a NativeContentAdView, the cast throws
        // ClassCastException. adView is the view that onBindViewSuccess later registers the ad
        // assets on.
        adView = (NativeContentAdView) wrapperLayout.findViewById(R.id.mtb_dfp_ad_container);
    }

    @Override
    protected void displayView() {
        // Read once and held final so the anonymous strategy sets this same ad on adView in
        // onBindViewSuccess.
        final NativeContentAd nativeContentAd = data.dfpNativeAd.nativeContentAd;
        if (DEBUG) {
            LogUtils.d(TAG, "[DfpInterstitialGenerator] displayView()");
        }
        //广告信息的展示和上报
        DfpAdBinder.bindView(nativeContentAd, dspRender, adView, wrapperLayout,
                new InterstitialControlStrategy() {
                    @Override
                    public void onAdjustSuccess(InterstitialDisplayView displayView, DspRender dspRender) {
                        if (!isDestroyed()) {
                            if (DEBUG) {
                                LogUtils.d(TAG, "[DfpInterstitialGenerator] onAdjustSuccess()");
                            }
                            // The base behaviour runs first, then the display control is told the
                            // display succeeded, and only then is generator success reported, so
                            // display success is always signalled before generator success.
                            super.onAdjustSuccess(displayView, dspRender);

                            displayView.getDisplayControl().onDisplaySuccess();

                            onGeneratorSuccess(displayView);
                        }
                    }

                    @Override
                    public void onBindViewSuccess(InterstitialDisplayView displayView) {
                        if (!isDestroyed()) {
                            if (DEBUG) {
                                LogUtils.d(TAG, "[DfpInterstitialGenerator] onBindViewSuccess()");
                            }
                            super.onBindViewSuccess(displayView);
                            // Each asset view from the display view is registered on the
                            // NativeContentAdView before setNativeAd. The Google Mobile Ads SDK
                            // needs this order to track the image, logo, headline and
                            // call-to-action views as parts of this ad.
                            adView.setImageView(displayView.getMainImageView());
                            adView.setLogoView(displayView.getShareLogo());
                            adView.setHeadlineView(displayView.getTitleView());
                            adView.setCallToActionView(displayView.getShareButton());
                            adView.setNativeAd(nativeContentAd);
                        }
                    }

                    @Override
                    public void onBindViewFailure(InterstitialDisplayView displayView) {
                        if (!isDestroyed()) {
                            if (DEBUG) {
                                LogUtils.d(TAG, "[DfpInterstitialGenerator] onBindViewFailure()");
                            }
                            super.onBindViewFailure(displayView);

                            // Bind failure and adjust failure both end in onGeneratorFailure, so
                            // either stage failing ends generation as a failure.
                            onGeneratorFailure();
                        }
                    }

                    @Override
                    public void onAdjustFailure(InterstitialDisplayView displayView, DspRender dspRender) {
                        if (!isDestroyed()) {
                            if (DEBUG) {
                                LogUtils.d(TAG, "[DfpInterstitialGenerator] onAdjustFailure()");
                            }
                            super.onAdjustFailure(displayView, dspRender);

                            onGeneratorFailure();
                        }

                    }

                    @Override
                    public void onImageDisplayException(InterstitialDisplayView displayView, ImageView imageView, String url) {
                        if (!isDestroyed()) {
                            if (DEBUG) {
                                LogUtils.d(TAG, "[DfpInterstitialGenerator] onImageDisplayException()");
                            }
                            super.onImageDisplayException(displayView, imageView, url);

                            // A broken image is only reported as a broken resource; this callback
                            // does not call onGeneratorFailure, so generation continues.
                            reportBrokenResource();
                        }
                    }

                    @Override
                    public View.OnClickListener getClickListener() {
                        return super.getClickListener();
                    }

                    @Override
                    public CloseCallback getCloseCallback() {
                        CloseCallback result;

                        // The close callback comes from the layout the ad is shown in. With no
                        // layout this returns null instead of dereferencing it.
                        if (layout == null) {
                            if (DEBUG) {
                                LogUtils.d(TAG, "displayView getMtbCloseCallback mtbBaseLayout == null");
                            }
                            result = null;
                        } else {
                            result = layout.getMtbCloseCallback();
                        }

                        return result;
                    }
                });
    }

}
