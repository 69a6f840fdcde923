/*
 * Renders a native content ad as an icon. DfpAdBinder.bindView reports through an
 * AdmobIconCallback, and a successful bind registers only the main image view, attaches the ad and
 * signals success. There is no skip button, no AdmobReporter report and no impression logging on
 * this path. Bind and adjust failures end in the callback's onGeneratorFail, a broken image only
 * reports the resource, and every callback does nothing once the generator is destroyed.
 */
package com.renvozo.business.ads.admob.ui;

import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.business.ads.dfp.DfpAdBinder;
import com.renvozo.business.ads.admob.data.AdmobRenderData;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.ui.icon.AdmobIconCallback;
import com.renvozo.business.ads.core.ui.icon.AdmobIconResult;

/**
 * 本类用于 Admob Icon 类型广告
 */
public class AdmobIconGenerator extends BaseAdmobGenerator<AdmobIconResult> {
    private static final String TAG = "";
    private static final boolean DEBUG = LogUtils.isEnabled;

    public AdmobIconGenerator(ConfigInfo.Config config, AdmobRequest request, DspRender dspRender,
            AdmobRenderData data) {
        super(config, request, dspRender, data);
    }

    @Override
    protected void displayView() {
        final NativeContentAd nativeContentAd = data.nativeContentAd;
        if (DEBUG) {
            LogUtils.d(TAG, "[AdmobIconGenerator] displayView()");
        }
        // nativeContentAd is read once before binding, and that same instance is attached on
        // success.
        DfpAdBinder.bindView(nativeContentAd, dspRender, nativeAdView, rootView, new AdmobIconCallback() {
            @Override
            public void onBindViewSuccess(AdmobIconResult result) {
                if (!isDestroyed()) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[AdmobIconGenerator] onBindViewSuccess()");
                    }
                    super.onBindViewSuccess(result);
                    // The image view is registered before setNativeAd, and success is signalled
                    // only after the ad is attached.
                    nativeAdView.setImageView(result.getMainImageView());
                    nativeAdView.setNativeAd(nativeContentAd);
                    onGeneratorSuccess(result);
                }
            }

            @Override
            public void onBindViewFailure(AdmobIconResult result) {
                if (!isDestroyed()) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[AdmobIconGenerator] onBindViewFailure()");
                    }
                    // After the callback's default handling, the stored generator callback hears
                    // of the failure; nothing is sent if it is null.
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
            public void onAdjustFailure(AdmobIconResult result, DspRender dspRender) {
                if (!isDestroyed()) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[AdmobIconGenerator] onAdjustFailure()");
                    }
                    // Same outcome as a bind failure.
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
            public void onImageDisplayException(AdmobIconResult result, ImageView mainImageView, String imageUrl) {
                if (!isDestroyed()) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[AdmobIconGenerator] onImageDisplayException()");
                    }
                    super.onImageDisplayException(result, mainImageView, imageUrl);
                    // A failed image load reports the broken resource without failing the
                    // generator.
                    reportBrokenResource();
                }
            }
        });
    }
}
