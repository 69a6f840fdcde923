/*
 * Renders a DFP content ad as an icon, using the DfpAdBinder overload that takes only the content
 * ad, the render target and a callback. Unlike the other generators, a bind success only registers
 * the image and native ad on adView. The generator reports success or failure from the adjust
 * callbacks. Those callbacks first tell the base layout's active container callback to resize,
 * passing false after a successful adjust and true after a failed one. Debug builds also append a
 * render-end entry to LeakManager.leakList, and every callback returns early once the generator is
 * destroyed.
 */
package com.renvozo.business.ads.dfp.generator;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.callback.AdContainerCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.ui.icon.AdmobIconCallback;
import com.renvozo.business.ads.core.ui.icon.AdmobIconResult;
import com.renvozo.business.ads.core.leaks.LeakData;
import com.renvozo.business.ads.core.leaks.LeakManager;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.dfp.DfpAdBinder;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.model.DfpAdBean;

/**
 * 广告视图生成类
 *
 */
public class DfpIconGenerator extends BaseDfpLayoutGenerator<AdmobIconResult> {
    private static final String TAG = "DfpIconGenerator";
    private static final boolean DEBUG = LogUtils.enabled;

    public DfpIconGenerator(ConfigInfo.Config config, DfpRequest request, DspRender dspRender, DfpAdBean data) {
        super(config, request, dspRender, data);
    }

    @Override
    protected void displayView() {
        if (DEBUG) {
            LogUtils.debug(TAG, "[DfpIconGenerator] displayView()");
        }
        // Declared final so the anonymous callback can register this same content ad.
        final NativeContentAd nativeContentAd = data.dfpNativeAd.nativeContentAd;
        // adView and wrapperLayout are not passed here, yet the success callback still registers
        // views on the inherited adView.
        DfpAdBinder.bindView(nativeContentAd, dspRender, new AdmobIconCallback() {
            @Override
            public void onBindViewSuccess(AdmobIconResult renderResult) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug(TAG, "[DfpIconGenerator] onBindViewSuccess()");
                }
                super.onBindViewSuccess(renderResult);
                adView.setImageView(renderResult.getMainImageView());
                // No success is reported here; that waits for onAdjustSuccess.
                adView.setNativeAd(nativeContentAd);
            }

            @Override
            public void onBindViewFailure(AdmobIconResult renderResult) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug(TAG, "[DfpIconGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(renderResult);
                onGeneratorFailure();
            }

            @Override
            public void onAdjustSuccess(AdmobIconResult renderResult, DspRender dspRender) {
                if (isDestroyed()) {
                    return;
                }
                // The outer dspRender is used here, not the callback parameter of the same name,
                // which shadows it.
                MtbBaseLayout baseLayout = DfpIconGenerator.this.dspRender.getBaseLayout();
                // The base layout's context is cast to Activity, so it must be one. A null result
                // means there is no active container callback, and the resize is skipped.
                AdContainerCallback callback = baseLayout.getLayoutCallbackIfActive((Activity) baseLayout.getContext());
                if (callback != null) {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "onAdjustSuccess called showDefaultUi");
                    }
                    if (DEBUG) {
                        // Debug only: records a render-end entry with the current time and the
                        // render position in the leak list.
                        LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), DfpIconGenerator.this.dspRender.getPosition(), "render_end", GlobalAdConfig.getApplication().getString(R.string.mtb_render_end)));
                    }
                    // The false flag marks a filled slot; onAdjustFailure passes true for a failed
                    // fill.
                    callback.onResize(DfpIconGenerator.this.dspRender.getPosition(), false, DfpIconGenerator.this.dspRender.getDsp(), DfpIconGenerator.this.dspRender.getIdeaId(), 0, 0);
                }
                if (DEBUG) {
                    LogUtils.debug(TAG, "[DfpIconGenerator] onAdjustSuccess()");
                }
                // The container is resized before the parent callback runs and before success is
                // reported, which also clears this unit's cache entry.
                super.onAdjustSuccess(renderResult, dspRender);
                onGeneratorSuccess(renderResult);
            }

            @Override
            public void onAdjustFailure(AdmobIconResult renderResult, DspRender dspRender) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug(TAG, "[DfpIconGenerator] onAdjustFailure()");
                }
                // Here the parent callback runs before the container is told that the fill failed.
                super.onAdjustFailure(renderResult, dspRender);
                MtbBaseLayout baseLayout = DfpIconGenerator.this.dspRender.getBaseLayout();
                AdContainerCallback callback = baseLayout.getLayoutCallbackIfActive((Activity) baseLayout.getContext());
                if (callback != null) {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "onAdjustFailure called showDefaultUi");
                    }
                    if (DEBUG) {
                        LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), DfpIconGenerator.this.dspRender.getPosition(), "render_end", GlobalAdConfig.getApplication().getString(R.string.mtb_render_end)));
                    }
                    // 广告填充失败
                    callback.onResize(DfpIconGenerator.this.dspRender.getPosition(), true, DfpIconGenerator.this.dspRender.getDsp(), DfpIconGenerator.this.dspRender.getIdeaId(), 0, 0);
                }
                // Reports failure, which removes this unit's cache entry.
                onGeneratorFailure();
            }

            @Override
            public void onImageDisplayException(AdmobIconResult renderResult, ImageView imageView, String url) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug(TAG, "[DfpIconGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(renderResult, imageView, url);
                reportBrokenResource();
            }

            @Override
            public View.OnClickListener getClickListener() {
                // Returns the parent strategy's listener unchanged.
                return super.getClickListener();
            }
        });
    }
}
