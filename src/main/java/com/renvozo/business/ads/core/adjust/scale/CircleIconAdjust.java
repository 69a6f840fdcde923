/*
 * Scales an ad icon so its height matches the height of the ad's base layout, keeping the icon's
 * width-to-height ratio. adjust stores its arguments in fields, checks for a base layout and an
 * icon at index 0 of the adjust views, and then calls adjustmentIconView. adjustmentIconView posts
 * a Runnable to the base layout so that sizes are read after layout. That Runnable calls
 * adjustmentCallback, which scales the icon through scaleIcon, wraps the render result's container
 * in a new FrameLayout and places it in the base layout. The callback gets onAdjustSuccess or
 * onAdjustFailure at the end of this chain, not when adjust returns.
 */
package com.renvozo.business.ads.core.adjust.scale;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.animation.AdsAnimatorAgent;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.report.AdAnalytics;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.Adjust;
import com.renvozo.business.ads.core.presenter.AdjustCallback;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.view.AdTextViewLayoutGenerator;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 按容器高度等比缩放Icon
 */
public class CircleIconAdjust implements Adjust {

    /**
     * Every debug log below is switched by this flag, read from LogUtils when the class loads.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * These fields hold the arguments of the latest adjust call so the posted Runnable and the
     * failure callback can reach them. A second call before the post runs replaces them.
     */
    private AdRenderResult adapter;
    private AdData request;
    private AdjustCallback callback;
    private AdsInfoBean adsInfo;

    /**
     * Keeps the posted Runnable from running adjustmentCallback more than once. It is reset to
     * false on each adjustmentIconView call, so if two posts are pending, only the first to run
     * builds the view.
     */
    private boolean isDoneAdjustment = false;
    private static final String TAG = "CircleIconAdjust";

    @Override
    public void adjust(final AdData request, AdRenderResult adapter, AdjustCallback callback) {
        this.request = request;
        this.adapter = adapter;
        this.callback = callback;

        // The controller supplies both the ad data used for exposure reporting and the base layout
        // the icon is sized against.
        final DspRender dspRender = request.getController();
        if (dspRender != null && dspRender.getDataInfo() != null) {
            adsInfo = dspRender.getDataInfo().ad_data;
        }

        // Without a base layout the method returns without calling the callback at all, unlike the
        // failure cases further down.
        if (!dspRender.hasBaseLayout()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[CircleIconAdjust] adjust(): has no mtbbaselayout");
            }
            return;
        }

        // Index 0 of the raw adjust views is taken as the icon; other entries are not used by this
        // class.
        SparseArray<View> adjustArray = adapter.getRawAdjustView();
        if (null == adjustArray) {
            if (DEBUG) {
                LogUtils.d(TAG, "[CircleIconAdjust] adjust(): has no adapter views");
            }
            callback.onAdjustFailure(adapter, request.getController());
            return;
        }
        View icon = adjustArray.get(0);
        if (icon != null) {
            adjustmentIconView(dspRender.getBaseLayout(), icon);
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[CircleIconAdjust] adjust(): has no adapter views");
            }
            callback.onAdjustFailure(adapter, request.getController());
        }
    }

    /**
     * @param icon 适配Icon View
     */
    private void adjustmentIconView(final MtbBaseLayout layout, final View icon) {
        isDoneAdjustment = false;
        // A GONE view is skipped by layout and keeps a zero size. Making it INVISIBLE lets it be
        // measured while it stays hidden, until adjustmentCallback sets it VISIBLE.
        if (layout.getVisibility() == View.GONE) {
            if (DEBUG) {
                LogUtils.w(TAG, "[adjustmentDfpIconView] base is GONE, set INVISIBLE.");
            }
            layout.setVisibility(View.INVISIBLE);
        }

        // Posting defers the sizing until the queued Runnable runs on the view's thread, after a
        // layout pass has had a chance to give the base layout a real height and width.
        layout.post(new Runnable() {
            @Override
            public void run() {
                if (DEBUG) {
                    LogUtils.d(TAG,
                            "[adjustmentDfpIconView] post Runnable, baseLayout " +
                                    "getHeight:" + layout.getHeight() + ",  getWidth:" + layout.getWidth());
                }

                // The code falls back to layout params only when both measured sides are zero. A
                // layout with one nonzero side goes straight to scaling.
                if (layout.getHeight() == 0 && layout.getWidth() == 0) {
                    // 如果无法测量则使用params估算
                    int baseHeight = layout.getLayoutParams().height;
                    int baseWidth = layout.getLayoutParams().width;
                    if (DEBUG) {
                        LogUtils.e(TAG,
                                "[adjustmentDfpIconView] post Runnable, use params :\n"
                                        + "params height : " + baseHeight + "\n"
                                        + "params width  : " + baseWidth);
                    }

                    // 当2者均为0的时候，无法进行适配操作，只能进行回调
                    if (baseHeight == 0 && baseWidth == 0) {
                        if (DEBUG) {
                            LogUtils.e(TAG, "[adjustmentDfpIconView] params width height is 0, call onGeneratorFail().");
                        }
                        // With no measured size and no declared size the icon cannot be sized, so
                        // an exposure is reported for the stored ad data and failure is signalled.
                        AdAnalytics.reportAdExposure(adsInfo);
                        onGeneratorFail2();
                    } else {
                        if (DEBUG) {
                            LogUtils.d(TAG, "[adjustmentDfpIconView] run post, isDoneAdjustment : " + isDoneAdjustment);
                        }
                        if (!isDoneAdjustment) {
                            isDoneAdjustment = true;
                            adjustmentCallback(layout, icon);
                        }
                    }
                } else {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[adjustmentDfpIconView] run post, isDoneAdjustment : " + isDoneAdjustment);
                    }
                    if (!isDoneAdjustment) {
                        isDoneAdjustment = true;
                        adjustmentCallback(layout, icon);
                    }
                }

            }
        });
    }

    /**
     * Reports failure with the stored render result and request, so it reflects the most recent
     * adjust call. It is reached from the posted Runnable and from adjustmentCallback.
     */
    public void onGeneratorFail2() {
        callback.onAdjustFailure(adapter, request.getController());
    }

    /**
     * Builds the final view tree once the icon is scaled. The render result's container goes into
     * a fresh FrameLayout, and an ad text layout is added to that wrapper when the base layout
     * asks for the ad logo. The wrapper then becomes the base layout's content, and success is
     * reported only after that.
     */
    private void adjustmentCallback(MtbBaseLayout mtbBaseLayout, View iconView) {
        Context context = mtbBaseLayout.getContext();
        boolean isAdjustmentSuccess = scaleIcon(mtbBaseLayout, iconView);
        if (DEBUG) {
            LogUtils.w(TAG, "[adjustmentCallback] isAdjustmentSuccess : " + isAdjustmentSuccess);
        }

        if (isAdjustmentSuccess) {
            FrameLayout contentViewGroup = new FrameLayout(context);
            View contentView = adapter.getContainer();
            contentViewGroup.addView(contentView);

            // 广告文案显示
            if (mtbBaseLayout.isDfpIconShowAdLogo()) {
                if (DEBUG) {
                    LogUtils.i(TAG, "[DfpIconGenerator][adjustmentCallback] mtbBaseLayout.isDfpIconShowAdLogo()");
                }
                AdTextViewLayoutGenerator tvGenerator = new AdTextViewLayoutGenerator();
                View adTextContainer = tvGenerator.createAdTextLayout(mtbBaseLayout, contentViewGroup);
                contentViewGroup.addView(adTextContainer);
            }

            // Reverses the INVISIBLE set in adjustmentIconView, so the ad shows once its content
            // is in place.
            mtbBaseLayout.setVisibility(View.VISIBLE);
            if (DEBUG) {
                LogUtils.w(TAG, "[DfpIconGenerator][adjustmentCallback] mtbBaseLayout.isNeedRenderNew : " + mtbBaseLayout.isNeedRenderNew());
            }
            // A layout that needs a new render gets the wrapper through the animator agent; otherwise the
            // layout is cleared and the wrapper is added directly.
            if (mtbBaseLayout.isNeedRenderNew()) {
                AdsAnimatorAgent.addAdViewAndPlayAnimator(mtbBaseLayout, contentViewGroup, request.getController());
            } else {
                // Old content is cleared first, so the base layout ends up holding only the new
                // wrapper.
                mtbBaseLayout.removeAllViews();
                ViewParent parent = contentViewGroup.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeAllViews();
                }
                mtbBaseLayout.addView(contentViewGroup);
            }

            callback.onAdjustSuccess(adapter, request.getController());

        } else {
            onGeneratorFail2();
        }
    }

    /**
     * 对Icon调整的操作
     *
     * @param iconView 适配Icon View
     * @return 是否适配成功
     */
    private boolean scaleIcon(MtbBaseLayout layout, View iconView) {
        // Reads the icon's existing layout params and writes the scaled size back into them, so
        // the icon must already carry params.
        ViewGroup.LayoutParams iconLayoutParams = iconView.getLayoutParams();
        int baseHeight = layout.getHeight();
        int baseWidth = layout.getWidth();

        // A zero measured height, as when the Runnable took the params fallback, is replaced by
        // the base layout's declared params height.
        if (baseHeight == 0) {
            ViewGroup.LayoutParams baseLayoutParams = layout.getLayoutParams();
            if (baseLayoutParams != null) {
                baseHeight = layout.getLayoutParams().height;
                if (DEBUG) {
                    LogUtils.w(TAG, "[adjustmentCallback] icon baseHeight == 0, use params height : " + baseHeight);
                    LogUtils.w(TAG, "[adjustmentCallback] icon mtbBaseLayout == 0, params width : " + layout.getLayoutParams().width);
                }
            } else {
                if (DEBUG) {
                    LogUtils.e(TAG, "[adjustmentCallback] icon params is null!! call onGeneratorFail().");
                }
                onGeneratorFail2();
            }
        }
        int iconHeight = iconLayoutParams.height;
        // The scale makes the icon's height equal the base height. For example, a base height of
        // 120 and an icon 80 by 80 give a scale of 1.5 and a 120 by 120 icon. The width uses the
        // same factor, so the ratio is kept and the width may go past the base width.
        float scale = (float) baseHeight / iconHeight;
        if (DEBUG) {
            LogUtils.i(TAG, "[adjustmentCallback] icon 适配开始"
                    + "\nbaseHeight : " + baseHeight
                    + "\nbaseWidth : " + baseWidth
                    + "\niconHeight : " + iconHeight
                    + "\niconWidth : " + iconLayoutParams.width
                    + "\nscale      : " + scale);
        }
        // Math.round takes the nearest pixel instead of truncating, so 80 × 1.5 gives 120 and 81 ×
        // 1.5 = 121.5 gives 122.
        iconLayoutParams.height = Math.round(iconLayoutParams.height * scale);
        iconLayoutParams.width = Math.round(iconLayoutParams.width * scale);
        iconView.setLayoutParams(iconLayoutParams);
        return true;
    }

}
