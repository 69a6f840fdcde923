/*
 * Builds the DFP splash ad view and records, for the startup position, whether showing it
 * succeeded. The constructor prepares a skip button generator from the request and the load
 * params. displayView binds the native content ad through DfpAdBinder with a strategy whose
 * callbacks register the main image, add the skip button after adjustment, and report generator
 * success or failure. The overridden onGeneratorSuccess and onGeneratorFailure also give the
 * startup watchdog the show status, but only when the request's position matches the startup
 * client's position. Each callback skips its work once isDestroyed is true, apart from debug
 * logging in the two bind callbacks.
 */
package com.renvozo.business.ads.dfp.generator;

import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.splash.SplashControlStrategy;
import com.renvozo.business.ads.core.presenter.splash.SplashDisplayView;
import com.renvozo.business.ads.core.view.CountDownView;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.DfpAdBinder;
import com.renvozo.business.ads.dfp.model.DfpAdBean;

/**
 * DFP开屏的layout生成类
 *
 */
public class DfpSplashGenerator extends BaseDfpLayoutGenerator<SplashDisplayView> {

    private static final String TAG = "DfpSplashGenerator";
    private static final boolean DEBUG = LogUtils.isDebug;

    private DfpSkipButtonGenerator skipButtonGenerator;

    public DfpSplashGenerator(ConfigInfo.Config config, DfpRequest request, DspRender dspRender, DfpAdBean dfpAdBean) {
        super(config, request, dspRender, dfpAdBean);
        // Built once per generator and reused in onAdjustSuccess to create the skip view.
        skipButtonGenerator = new DfpSkipButtonGenerator(request, this.dspRender.getLoadParams());
    }

    @Override
    protected void displayView() {
        if (DEBUG) {
            LogUtils.d(TAG, "[DfpSplashGenerator] displayView()");
        }

        // Here data and dfpNativeAd are checked. When either is null, a null ad is passed to
        // bindView and later set on adView.
        NativeContentAd nativeContentAd = null;
        if (data != null && data.dfpNativeAd != null) {
            nativeContentAd = data.dfpNativeAd.nativeContentAd;
        }

        // An anonymous class can only capture an effectively final variable, so the reassigned
        // nativeContentAd is copied into a final one.
        final NativeContentAd finalNativeContentAd = nativeContentAd;
        //广告信息的展示和上报
        DfpAdBinder.bindView(nativeContentAd, dspRender, adView, wrapperLayout,
                new SplashControlStrategy() {
                    @Override
                    public void onAdjustSuccess(SplashDisplayView displayView, DspRender dspRender) {
                        if (!isDestroyed()) {
                            if (DEBUG) {
                                LogUtils.i(TAG, "[DfpSplashGenerator][generator] onAdjustSuccess.");
                            }
                            super.onAdjustSuccess(displayView, dspRender);

                            // generateSkipView only sets the button as the layout's presenter, so
                            // addView is what puts it in the layout. This happens before
                            // onGeneratorSuccess, so the button is already present when success is
                            // signalled.
                            CountDownView skipView = skipButtonGenerator.generateSkipView(layout);
                            layout.addView(skipView);
                            onGeneratorSuccess(displayView);
                        }
                    }

                    @Override
                    public void onBindViewSuccess(SplashDisplayView displayView) {
                        if (DEBUG) {
                            LogUtils.i(TAG, "[DfpSplashGenerator][generator] onBindViewSuccess.");
                        }
                        if (!isDestroyed()) {
                            super.onBindViewSuccess(displayView);
                            // The main image must be registered on adView before setNativeAd so
                            // the SDK ties it to this ad.
                            adView.setImageView(displayView.getMainImageView());
                            adView.setNativeAd(finalNativeContentAd);
                        }
                    }

                    @Override
                    public void onBindViewFailure(SplashDisplayView displayView) {
                        if (DEBUG) {
                            LogUtils.w(TAG, "[DfpSplashGenerator][generator] onBindViewFailure.");
                        }
                        if (!isDestroyed()) {
                            super.onBindViewFailure(displayView);
                            // Through the override below, a bind failure also records a failed
                            // show for the startup position.
                            onGeneratorFailure();
                        }
                    }

                    @Override
                    public void onAdjustFailure(SplashDisplayView displayView, DspRender dspRender) {
                        if (!isDestroyed()) {
                            if (DEBUG) {
                                LogUtils.w(TAG, "[DfpSplashGenerator][generator] onAdjustFailure.");
                            }
                            super.onAdjustFailure(displayView, dspRender);
                            onGeneratorFailure();
                        }
                    }

                    @Override
                    public void onImageDisplayException(SplashDisplayView displayView, ImageView imageView, String url) {
                        if (!isDestroyed()) {
                            if (DEBUG) {
                                LogUtils.w(TAG, "[DfpSplashGenerator][generator] onImageDisplayException. \nurl : " + url);
                            }
                            super.onImageDisplayException(displayView, imageView, url);
                            // A broken image is only reported; it does not fail generation or
                            // change the watchdog record.
                            reportBrokenResource();
                        }
                    }

                });
    }

    @Override
    public void onGeneratorSuccess(SplashDisplayView splashDisplayView) {
        if (!isDestroyed()) {
            super.onGeneratorSuccess(splashDisplayView);
            if (DEBUG) LogUtils.d(TAG, request + "\n position : " + (request == null ? "null" : request.getPositionId()));

            // The watchdog records true only when the request is non-null and its position id
            // equals the startup client's position id; a null request or any other position skips
            // the record. The base success handling has already run at this point.
            if (request != null && request.getPositionId() == StartupAdClient.getInstance().getPositionId()) {
                if (DEBUG)
                    LogUtils.d(TAG, "DfpSplashGenerator onGeneratorSuccess, DFP广告渲染成功， 开屏展示成功，记录 recordShowSuccess(true)");
                AdDataManager2.getStartupWatchDog().recordShowStatus2(true);
            }
        }
    }

    @Override
    public void onGeneratorFailure() {
        if (!isDestroyed()) {
            super.onGeneratorFailure();
            if (DEBUG) LogUtils.d(TAG, request + "\n position : " + (request == null ? "null" : request.getPositionId()));

            // The same position test as in onGeneratorSuccess records false, so the startup
            // watchdog hears of a failure only for the startup position.
            if (request != null && request.getPositionId() == StartupAdClient.getInstance().getPositionId()) {
                if (DEBUG) LogUtils.d(TAG, "");
                AdDataManager2.getStartupWatchDog().recordShowStatus2(false);
            }
        }
    }
}
