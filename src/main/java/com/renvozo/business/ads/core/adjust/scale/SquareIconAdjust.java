/*
 * Fits a square ad icon to the base layout in center-crop style. The icon is scaled by the larger
 * of the two container-to-icon ratios so that it covers the whole container, and is then centered.
 * adjust stores its arguments in fields and picks the icon at index 0 of the adjust views.
 * adjustIconView posts a Runnable to the base layout so that sizes are read after layout.
 * adjustmentCallback then scales the icon, wraps the render result's container in a new
 * FrameLayout and attaches it, and only then does the callback learn the outcome.
 */
package com.renvozo.business.ads.core.adjust.scale;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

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
 * SquareIcon适配
 */
public class SquareIconAdjust implements Adjust {

    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * These fields hold the arguments of the latest adjust call for use by the posted Runnable
     * and the failure callback. A second call before the post runs replaces them.
     */
    private AdRenderResult adapter;
    private AdData request;
    private AdjustCallback callback;
    private AdsInfoBean adsInfo;

    /**
     * Reset to false by each adjustIconView call; the first posted Runnable to run sets it, so if
     * two posts are pending only that Runnable builds the view.
     */
    private boolean isDoneAdjustment = false;
    private static final String TAG = "SquareIconAdjust";

    @Override
    public void adjust(final AdData request, AdRenderResult adapter, AdjustCallback callback) {
        this.request = request;
        this.adapter = adapter;
        this.callback = callback;

        final DspRender openRtbDspRender = request.getController();
        if (openRtbDspRender != null && openRtbDspRender.getDataInfo() != null) {
            adsInfo = openRtbDspRender.getDataInfo().ad_data;
        }
        // Without a base layout the method returns quietly, with no callback and no log.
        if (!openRtbDspRender.hasBaseLayout()) {
            return;
        }
        SparseArray<View> adjustArray = adapter.getRawAdjustView();
        if (null == adjustArray) {
            callback.onAdjustFailure(adapter, request.getController());
            return;
        }
        // The icon is later cast to ImageView, so the view at index 0 must be an ImageView.
        View icon = adjustArray.get(0);
        if (icon != null) {
            adjustIconView(openRtbDspRender.getBaseLayout(), icon);
        } else {
            callback.onAdjustFailure(adapter, request.getController());
        }
    }

    /**
     * @param icon 适配Icon View
     */
    private void adjustIconView(final MtbBaseLayout layout, final View icon) {
        isDoneAdjustment = false;
        // A GONE layout would be skipped by layout and stay at zero size. INVISIBLE lets it be
        // measured while hidden, until adjustmentCallback makes it VISIBLE.
        if (layout.getVisibility() == View.GONE) {
            if (DEBUG) {
                LogUtils.w(TAG, "[adjustmentIconView] base is GONE, set INVISIBLE.");
            }
            layout.setVisibility(View.INVISIBLE);
        }
        // The posted Runnable runs after the current message, so a layout pass can first give the
        // base layout its real size.
        layout.post(new Runnable() {
            @Override
            public void run() {
                if (DEBUG) {
                    LogUtils.d(TAG,
                            "[adjustmentIconView] post Runnable, baseLayout " +
                                    "getHeight:" + layout.getHeight() + ",  getWidth:" + layout.getWidth());
                }
                // The params fallback is used only when both measured sides are zero; a layout
                // with one nonzero side is scaled directly.
                if (layout.getHeight() == 0 && layout.getWidth() == 0) {
                    // 如果无法测量则使用params估算
                    int baseHeight = layout.getLayoutParams().height;
                    int baseWidth = layout.getLayoutParams().width;
                    if (DEBUG) {
                        LogUtils.e(TAG,
                                "[adjustmentIconView] post Runnable, use params :\n"
                                        + "params height : " + baseHeight + "\n"
                                        + "params width  : " + baseWidth);
                    }
                    // 当2者均为0的时候，无法进行适配操作，只能进行回调
                    if (baseHeight == 0 && baseWidth == 0) {
                        if (DEBUG) {
                            LogUtils.e(TAG, "[adjustmentIconView] params width height is 0, call onGeneratorFail().");
                        }
                        // Nothing can be sized here, so an exposure is reported for the stored ad
                        // data before failure is signalled.
                        AdAnalytics.reportAdExposure(adsInfo);
                        onGeneratorFail3();
                    } else {
                        if (DEBUG) {
                            LogUtils.d(TAG, "[adjustmentIconView] run post, isDoneAdjustment : " + isDoneAdjustment);
                        }
                        if (!isDoneAdjustment) {
                            isDoneAdjustment = true;
                            adjustmentCallback(layout, (ImageView) icon);
                        }
                    }
                } else {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[adjustmentIconView] run post, isDoneAdjustment : " + isDoneAdjustment);
                    }
                    if (!isDoneAdjustment) {
                        isDoneAdjustment = true;
                        adjustmentCallback(layout, (ImageView) icon);
                    }
                }
            }
        });
    }

    /**
     * Signals failure with the render result and request stored by the latest adjust call.
     */
    public void onGeneratorFail3() {
        callback.onAdjustFailure(adapter, request.getController());
    }


    /**
     * Once the icon is fitted, the render result's container goes into a fresh FrameLayout, and an
     * ad text layout is added when the base layout asks for the ad logo. The wrapper reaches the
     * base layout either through the animator agent or by replacing the old children. Success is
     * reported after that.
     */
    private void adjustmentCallback(MtbBaseLayout mtbBaseLayout, ImageView iconImageView) {
        Context context = mtbBaseLayout.getContext();
        boolean isAdjustmentSuccess = adjustForCenterCrop(mtbBaseLayout, iconImageView);
        if (DEBUG) {
            LogUtils.w(TAG, "[adjustmentCallback] SquareIconAdjust isAdjustmentSuccess : " + isAdjustmentSuccess);
        }
        if (isAdjustmentSuccess) {
            FrameLayout contentViewGroup = new FrameLayout(context);
            View contentView = adapter.getContainer();
            contentViewGroup.addView(contentView);
            // 广告文案显示
            if (mtbBaseLayout.isDfpIconShowAdLogo()) {
                if (DEBUG) {
                    LogUtils.i(TAG, "[SquareIconAdjust][adjustmentCallback] mtbBaseLayout.isDfpIconShowAdLogo()");
                }
                AdTextViewLayoutGenerator tvGenerator = new AdTextViewLayoutGenerator();
                View adTextContainer = tvGenerator.createAdTextLayout(mtbBaseLayout, contentViewGroup);
                contentViewGroup.addView(adTextContainer);
            }
            mtbBaseLayout.setVisibility(View.VISIBLE);
            if (DEBUG) {
                LogUtils.w(TAG, "[SquareIconAdjust][adjustmentCallback] mtbBaseLayout.isNeedRenderNew : " + mtbBaseLayout.isNeedRenderNew());
            }
            if (mtbBaseLayout.isNeedRenderNew()) {
                AdsAnimatorAgent.addAdViewAndPlayAnimator(mtbBaseLayout, contentViewGroup, request.getController());
            } else {
                mtbBaseLayout.removeAllViews();
                ViewParent parent = contentViewGroup.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeAllViews();
                }
                mtbBaseLayout.addView(contentViewGroup);
            }

            callback.onAdjustSuccess(adapter, request.getController());

        } else {
            onGeneratorFail3();
        }
    }


    /**
     * Returns false only when the icon or the base layout is null; otherwise it always sets new
     * params on the icon and returns true.
     */
    private boolean adjustForCenterCrop(MtbBaseLayout mtbBaseLayout, ImageView iconView) {
        boolean isDone = true;
        if (iconView == null || mtbBaseLayout == null) {
            if (DEBUG) {
                LogUtils.e(TAG, "adjustmentForCenterCrop iconImageView or mtbBaseLayout is null! return !");
            }
            return false;
        }

        int baseHeight = mtbBaseLayout.getHeight();
        int baseWidth = mtbBaseLayout.getWidth();
        if (DEBUG) {
            LogUtils.d(TAG, "adjustment style 4: outWidth:" + baseWidth + " outHeight:" + baseHeight);
        }
        // Builds new FrameLayout params, which can carry the gravity set below. The size comes
        // from the icon's own params, or from the base layout's params when the icon has none.
        FrameLayout.LayoutParams iconViewLayoutParams = new FrameLayout.LayoutParams(chooseLayoutParams(mtbBaseLayout, iconView));

        float scale;
        float heightScale = (float) baseHeight / iconViewLayoutParams.height;
        float widthScale = (float) baseWidth / iconViewLayoutParams.width;

        // Taking the larger ratio makes the icon cover both sides. For a base 300 wide and 200
        // high and an icon 100 by 100, widthScale 3 beats heightScale 2, giving a 300 by 300 icon.
        if (heightScale > widthScale) {
            scale = heightScale;
        } else {
            scale = widthScale;
        }

        if (DEBUG) {
            LogUtils.d(TAG, "elementContent pre adjustment scale : " + scale
                    + ", width : " + iconViewLayoutParams.width
                    + ", height : " + iconViewLayoutParams.height);
        }
        iconViewLayoutParams.height = Math.round(iconViewLayoutParams.height * scale);
        iconViewLayoutParams.width = Math.round(iconViewLayoutParams.width * scale);

        if (DEBUG) {
            LogUtils.d(TAG, "elementContent scaled width:" + iconViewLayoutParams.width + " height:" + iconViewLayoutParams.height);
        }

        // A side that now equals the base exactly becomes MATCH_PARENT. In the example the width
        // of 300 matches, and the height of 300 stays larger than the 200-high base.
        if (baseHeight == iconViewLayoutParams.height) {
            iconViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (baseWidth == iconViewLayoutParams.width) {
            iconViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Centering makes any overflow extend equally past both edges of the container.
        iconViewLayoutParams.gravity = Gravity.CENTER;
        iconView.setLayoutParams(iconViewLayoutParams);

        return isDone;
    }

    /**
     * 选择合适的大小：优先使用Icon自身的params，没有则使用容器的params
     */
    private static ViewGroup.LayoutParams chooseLayoutParams(ViewGroup mtbBaseLayout, ImageView iconImageView) {
        // A null argument yields null params.
        if (mtbBaseLayout == null || iconImageView == null) {
            return null;
        }
        // The icon's own params come first; the base layout's params are used only when the icon
        // has none.
        ViewGroup.LayoutParams params = iconImageView.getLayoutParams();
        if (params == null) {
            params = mtbBaseLayout.getLayoutParams();
        }
        return params;
    }
}
