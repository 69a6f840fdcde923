/*
 * Scales an ad's background view so it covers the base layout while staying centred, then shows
 * the rendered container and reports the outcome through the AdjustCallback. adjust() stores the
 * data, render result and callback in fields. It then checks, in order, for a render, a base
 * layout, the raw adjust views and a background at key 0, and fails through the callback at the
 * first one missing. The size check is posted to the layout's queue so that sizes are read after
 * layout. applyScale then uses those stored fields, so one instance serves one adjust at a time.
 */
package com.renvozo.business.ads.core.adjust.scale;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.animation.AdsAnimatorAgent;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.report.AdAnalytics;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.presenter.Adjust;
import com.renvozo.business.ads.core.presenter.AdjustCallback;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 按controller描述的素材宽、高，以中心点不变的方式缩放背景图片。
 * 每次针对同一个baseLayout只缩放一次背景，需要重新加载背景图才允许再次缩放。
 *
 */
public class CenterRatioScaleAdjust implements Adjust {
    private static final String TAG = "CenterRatioScaleAdjust";
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * 渲染需要用到的各种数据及资源
     */
    private AdData context;
    private AdRenderResult renderView;
    private AdjustCallback callback;
    /**
     * Reset at the start of each adjustWhenLaidOut and set just before applyScale, so the posted
     * task scales at most once per adjust call.
     */
    private boolean doneAdjustment = false;

    /**
     * 广告数据请求过程中的信息
     */
    private AdsInfoBean adsInfo;

    @Override
    public void adjust(AdData context, AdRenderResult renderView, AdjustCallback callback) {
        if (DEBUG) {
            LogUtils.d(TAG, "[CenterRatioScaleAdjust] adjust()");
        }
        this.context = context;
        this.renderView = renderView;
        this.callback = callback;
        // adsInfo is kept for the exposure report sent when the layout proves to have no size at
        // all.
        DspRender dspRender = this.context.getController();
        if (dspRender != null && dspRender.getDataInfo() != null) {
            this.adsInfo = dspRender.getDataInfo().ad_data;
        }

        // The failure callback here receives a null render.
        if (dspRender == null) {
            callback.onAdjustFailure(renderView, dspRender);
            return;
        }

        // Without a base layout the adjust is reported as a failure.
        if (!dspRender.hasBaseLayout()) {
            if (DEBUG) {
                LogUtils.e(TAG, "[adjust] CenterRatioScaleAdjust do not have MtbBaseLayout !");
            }
            callback.onAdjustFailure(renderView, dspRender);
            return;
        }

        // scale adjust安全调用raw adjust view
        SparseArray<View> sparseArray = renderView.getRawAdjustView();
        if (sparseArray == null) {
            if (DEBUG) {
                LogUtils.e(TAG, "[adjust] CenterRatioScaleAdjust getRawAdjustView is null !");
            }
            callback.onAdjustFailure(renderView, this.context.getController());
            return;
        }

        // Key 0 of the raw adjust views is taken as the background to scale; other keys are not
        // touched here.
        View backgroundView = sparseArray.get(0);
        if (backgroundView == null) {
            if (DEBUG) {
                LogUtils.e(TAG, "[adjust] sparseArray get view is null !");
            }
            callback.onAdjustFailure(renderView, this.context.getController());
            return;
        }

        // The outcome arrives later: success or failure is reported from the posted task, not
        // before this method returns.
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

                // Only both measured sizes being zero counts as unsized; a zero in just one
                // dimension still goes on to scaling.
                if (layout.getHeight() == 0 && layout.getWidth() == 0) {
                    // 使调试 LayoutParams 参数产生详细日志
                    ViewGroup.LayoutParams params = layout.getLayoutParams();
                    // params is read without a null check, so the layout must already have
                    // LayoutParams when this runs.
                    int baseLayoutHeight = params.height;
                    int baseLayoutWidth = params.width;
                    if (DEBUG) {
                        LogUtils.e(TAG, "[centerRatioScaleImageView] post Runnable, use params :"
                                + "\nparams height : " + baseLayoutHeight
                                + "\nparams width  : " + baseLayoutWidth);
                    }

                    // The adjust gives up only when the declared size is also 0x0, reporting an
                    // exposure for adsInfo before the failure callback.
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
     * Computes a cover scale: the larger of the two base-to-background ratios. The scaled
     * background then fills both dimensions and overflows in at most one, and Gravity.CENTER
     * splits that overflow equally on each side.
     */
    private void applyScale(MtbBaseLayout baseLayout, View backgroundView) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) backgroundView.getLayoutParams();

        int baseWidth = baseLayout.getWidth();
        int baseHeight = baseLayout.getHeight();
        // The background's LayoutParams width and height serve as the material size, so they must
        // be positive pixel values rather than MATCH_PARENT or WRAP_CONTENT constants.
        int backgroundWidth = params.width;
        int backgroundHeight = params.height;
        float scaleHeight = ((float) baseHeight / backgroundHeight);
        float scaleWidth = ((float) baseWidth / backgroundWidth);
        // Example: a base of 1080x1920 and a background of 1000x1000 give scaleHeight 1.92 and
        // scaleWidth 1.08, so scale is 1.92 and the background becomes 1920x1920.
        float scale = scaleHeight > scaleWidth ? scaleHeight : scaleWidth;
        if (DEBUG) {
            LogUtils.i(TAG, "[adjustCenterRatioScaleCallback] background 适配开始\n"
                    + "baseHeight         : " + baseHeight
                    + "\nbackgroundHeight   : " + backgroundHeight
                    + "\nscale              : " + scale);
        }
        params.height = Math.round(params.height * scale);
        params.width = Math.round(params.width * scale);
        // A side that lands exactly on the base size becomes MATCH_PARENT. In the example, height
        // 1920 matches, while width 1920 stays fixed and overflows the 1080-pixel base.
        if (baseHeight == params.height) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (baseWidth == params.width) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        params.gravity = Gravity.CENTER;
        backgroundView.setLayoutParams(params);

        // The render's container is wrapped in a new FrameLayout; if the container already has a
        // parent, addView throws IllegalStateException.
        FrameLayout backgroundLayout = new FrameLayout(baseLayout.getContext());
        backgroundLayout.addView(renderView.getContainer());

        // The base layout, possibly switched to INVISIBLE earlier, is made visible before the
        // wrapper is passed to AdsAnimatorAgent along with the base layout and the render.
        baseLayout.setVisibility(View.VISIBLE);
        AdsAnimatorAgent.addAdViewAndPlayAnimator(baseLayout, backgroundLayout, context.getController());

        // callback
        notifySuccess();
        if (DEBUG) {
            LogUtils.e(TAG, "[adjustCenterRatioScaleCallback] onAdjustSuccess，回调success");
        }
    }

    /**
     * Both notify methods re-read the render from the stored AdData rather than keeping a copy of
     * it.
     */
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
