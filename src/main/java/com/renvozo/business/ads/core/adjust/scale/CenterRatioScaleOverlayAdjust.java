/*
 * Performs the same centred cover scaling of a background view as the plain centre-ratio adjust,
 * then stacks an ad text layer above it inside the base layout. adjust() stores its inputs in
 * fields and posts the size check to the layout. Before that, it fails through the callback when
 * the render, its base layout, the raw adjust views or the background at key 0 is missing.
 * applyScale adds the wrapped container and then the generated text layout straight to the base
 * layout, with no animator, and reports success. Its log tag is the same as the plain variant's,
 * so logs from both share one tag.
 */
package com.renvozo.business.ads.core.adjust.scale;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.report.AdAnalytics;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.presenter.Adjust;
import com.renvozo.business.ads.core.presenter.AdjustCallback;
import com.renvozo.business.ads.core.view.AdTextViewLayoutGenerator;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 按controller描述的素材宽、高，以中心点不变的方式缩放背景图片。
 * 每次针对同一个baseLayout只缩放一次背景，需要重新加载背景图才允许再次缩放。
 *
 */
public class CenterRatioScaleOverlayAdjust implements Adjust {
    private static final String TAG = "CenterRatioScaleAdjust";
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * 渲染需要用到的各种数据及资源
     */
    private AdData context;
    private AdRenderResult renderView;
    private AdjustCallback callback;
    /**
     * Cleared on each adjustWhenLaidOut call and set right before applyScale, so a single adjust
     * call scales the background once at most.
     */
    private boolean doneAdjustment = false;

    /**
     * 广告数据请求过程中的信息
     */
    private AdsInfoBean adsInfo;

    @Override
    public void adjust(AdData context, AdRenderResult renderView, AdjustCallback callback) {
        this.context = context;
        this.renderView = renderView;
        this.callback = callback;
        DspRender dspRender = this.context.getController();
        if (dspRender != null && dspRender.getDataInfo() != null) {
            this.adsInfo = dspRender.getDataInfo().ad_data;
        }

        // Without a render or a base layout the adjust is reported as a failure.
        if (dspRender == null || !dspRender.hasBaseLayout()) {
            if (DEBUG) {
                LogUtils.e(TAG, "[adjust] CenterRatioScaleAdjust do not have MtbBaseLayout !");
            }
            callback.onAdjustFailure(renderView, dspRender);
            return;
        }

        // scale adjust安全调用raw adjust view
        // 1.获取背景view
        SparseArray<View> sparseArray = renderView.getRawAdjustView();
        if (sparseArray == null) {
            if (DEBUG) {
                LogUtils.e(TAG, "[adjust] CenterRatioScaleAdjust getRawAdjustView is null !");
            }
            callback.onAdjustFailure(renderView, this.context.getController());
            return;
        }

        // The background to scale is the view stored under key 0 of the raw adjust views.
        View backgroundView = sparseArray.get(0);
        if (backgroundView == null) {
            if (DEBUG) {
                LogUtils.e(TAG, "[adjust] sparseArray get view is null !");
            }
            callback.onAdjustFailure(renderView, this.context.getController());
            return;
        }

        // The result is reported later from the posted task, not by the time this method returns.
        adjustWhenLaidOut(dspRender.getBaseLayout(), backgroundView);
    }

    /**
     * 按controller描述的素材宽、高，以中心点不变的方式缩放背景图片。
     * <br> 此方法中需要在控件被layout后处理view。
     */
    private void adjustWhenLaidOut(final MtbBaseLayout layout, final View view) {
        // 重置是否完成相应标志符
        doneAdjustment = false;

        // baseLayout为GONE时不会被layout，getHeight()返回0，改为INVISIBLE
        if (layout.getVisibility() == View.GONE) {
            if (DEBUG) {
                LogUtils.w(TAG, "[centerRatioScaleImageView] base is GONE, set INVISIBLE.");
            }
            layout.setVisibility(View.INVISIBLE);
        }

        // 在post()中layout完成后再读取宽高
        layout.post(new Runnable() {
            @Override
            public void run() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[centerRatioScaleImageView] post Runnable, baseLayout getHeight:" + layout.getHeight()
                            + ",  getWidth:" + layout.getWidth());
                }

                // Both dimensions must be zero to treat the layout as unmeasured; the fallback
                // then consults its declared LayoutParams, which must be present.
                if (layout.getHeight() == 0 && layout.getWidth() == 0) {
                    // 使调试 LayoutParams 参数产生详细日志
                    ViewGroup.LayoutParams params = layout.getLayoutParams();
                    int baseLayoutHeight = params.height;
                    int baseLayoutWidth = params.width;
                    if (DEBUG) {
                        LogUtils.e(TAG, "[centerRatioScaleImageView] post Runnable, use params :"
                                + "\nparams height : " + baseLayoutHeight
                                + "\nparams width  : " + baseLayoutWidth);
                    }

                    // A declared size of 0x0 as well ends the adjust: an exposure is reported for
                    // adsInfo, then the failure callback fires.
                    if (baseLayoutHeight == 0 && baseLayoutWidth == 0) {
                        if (DEBUG) {
                            LogUtils.e(TAG, "[centerRatioScaleImageView] params width height is 0, call onGeneratorFail().");
                        }
                        AdAnalytics.reportAdExposure(adsInfo);
                        notifyFail();
                    } else {
                        if (DEBUG) {
                            LogUtils.d(TAG, "[centerRatioScaleImageView] run post, mIsDoneAdjustment : " + doneAdjustment);
                        }
                        if (!doneAdjustment) {
                            doneAdjustment = true;
                            applyScale(layout, view);
                        }
                    }

                } else {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[centerRatioScaleImageView] run post, mIsDoneAdjustment : " + doneAdjustment);
                    }

                    if (!doneAdjustment) {
                        doneAdjustment = true;
                        applyScale(layout, view);
                    }
                }
            }
        });
    }

    /**
     * Scales by the larger of the base/background height and width ratios, so the background
     * covers the base and any overflow is cropped evenly by centring.
     */
    private void applyScale(MtbBaseLayout baseLayout, View backgroundView) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) backgroundView.getLayoutParams();

        int baseWidth = baseLayout.getWidth();
        int baseHeight = baseLayout.getHeight();
        // The declared LayoutParams size is taken as the material size and must be a positive
        // pixel count for the ratios to make sense.
        int backgroundWidth = params.width;
        int backgroundHeight = params.height;
        float scaleHeight = ((float) baseHeight / backgroundHeight);
        float scaleWidth = ((float) baseWidth / backgroundWidth);
        // Example: a base of 720x1280 and a background of 640x360 give scaleHeight 3.556 and
        // scaleWidth 1.125. The scale is 3.556, giving 2276x1280, so the height matches the base
        // and becomes MATCH_PARENT.
        float scale = scaleHeight > scaleWidth ? scaleHeight : scaleWidth;
        if (DEBUG) {
            LogUtils.i(TAG, "[adjustCenterRatioScaleCallback] background 适配开始\n"
                    + "baseHeight         : " + baseHeight
                    + "\nbackgroundHeight   : " + backgroundHeight
                    + "\nscale              : " + scale);
        }
        params.height = Math.round(params.height * scale);
        params.width = Math.round(params.width * scale);
        if (baseHeight == params.height) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (baseWidth == params.width) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        params.gravity = Gravity.CENTER;
        backgroundView.setLayoutParams(params);

        // The container goes into a new FrameLayout, and addView throws IllegalStateException if
        // the container is already attached elsewhere.
        FrameLayout backgroundLayout = new FrameLayout(baseLayout.getContext());
        backgroundLayout.addView(renderView.getContainer());

        // 背景之上再覆盖文字层
        baseLayout.addView(backgroundLayout);
        // Added after the background so it draws on top of it; createAdTextLayout receives the
        // base layout in both arguments.
        baseLayout.addView(new AdTextViewLayoutGenerator().createAdTextLayout(baseLayout, baseLayout));
        // Shown only now, after both layers are in place, since the layout may have been switched
        // to INVISIBLE before the post.
        baseLayout.setVisibility(View.VISIBLE);

        // callback
        notifySuccess();
        if (DEBUG) {
            LogUtils.d(TAG, "[adjustCenterRatioScaleCallback] onAdjustSuccess，回调success");
        }
    }

    private void notifySuccess() {
        callback.onAdjustSuccess(renderView, context.getController());
    }

    /**
     * 通知渲染adjust失败
     */
    private void notifyFail() {
        callback.onAdjustFailure(renderView, context.getController());
    }
}
