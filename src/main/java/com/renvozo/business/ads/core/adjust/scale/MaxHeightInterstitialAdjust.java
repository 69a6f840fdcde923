/*
 * Sizes the interstitial image from the base layout's max height. The height left after
 * subtracting the second adjust view and a 2dp margin becomes the image height, and the width is
 * that height divided by a fixed ratio. Success is reported right after the params change. A
 * missing adjust array, a missing image or a max height of 1 or less reports failure instead.
 */
package com.renvozo.business.ads.core.adjust.scale;

import android.util.SparseArray;
import android.view.View;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.Adjust;
import com.renvozo.business.ads.core.presenter.AdjustCallback;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.presenter.PresenterUtils;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 按容器最大高度算出图片高度，再按固定宽高比算出宽度
 */
public class MaxHeightInterstitialAdjust implements Adjust {

    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    public void adjust(AdData data, AdRenderResult adRenderResult, AdjustCallback callback) {
        if (DEBUG) {
            LogUtils.d(TAG, "[MaxHeightInterstitialAdjust] adjust()");
        }

        DspRender dspRender = data.getController();
        // Without a base layout the method returns with no callback at all.
        if (!dspRender.hasBaseLayout()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[MaxHeightInterstitialAdjust] adjust(): has no mtbbaselayout");
            }
            return;
        }
        MtbBaseLayout mtbBaseLayout = data.getController().getBaseLayout();
        // 图片宽高的宽高比
        float aspectRatio = 1.3319149F;
        if (DEBUG) {
            LogUtils.d(TAG, "[ABTest] maxHeight = " + mtbBaseLayout.getMaxHeight());
        }
        SparseArray<View> adjustArray = adRenderResult.getRawAdjustView();
        if (null == adjustArray) {
            if (DEBUG) {
                LogUtils.d(TAG, "[MaxHeightInterstitialAdjust] adjust(): has no adapter views");
            }
            callback.onAdjustFailure(adRenderResult, dspRender);
            return;
        }
        View image = adjustArray.get(0);
        // Index 1 is the view that shares the height with the image; its measured height is
        // subtracted below.
        View otherView = adjustArray.get(1);

        // A max height of 1.0 or less counts as unset and leads to failure.
        if (mtbBaseLayout.getMaxHeight() > 1.0f && image != null) {
            float realMaxHeight = mtbBaseLayout.getMaxHeight();
            if (DEBUG) {
                LogUtils.d(TAG, "[MaxHeightInterstitialAdjust] adjust(): maxHeight = " + realMaxHeight);
            }

            // 最大高度减去另一个View的高度，再预留2dp边距，得到图片高度
            int newImageViewHeightCorrect = (int) (realMaxHeight - PresenterUtils.getMeasureHeight(otherView))
                    - DisplayUtils.dp2px(mtbBaseLayout.getContext(), 2.0f);
            // Example: a max height of 1200, another view 200 high, and 2dp converting to 6px give
            // an image height of 1000 − 6 = 994.
            image.getLayoutParams().height = newImageViewHeightCorrect;
            // Dividing by the ratio and truncating gives 994 / 1.3319149 ≈ 746.3, so the width is
            // 746.
            image.getLayoutParams().width = (int) (newImageViewHeightCorrect / aspectRatio);
            image.setLayoutParams(image.getLayoutParams());

            callback.onAdjustSuccess(adRenderResult, dspRender);
            if (DEBUG) {
                LogUtils.d(TAG, "[ABTest] realWidth = " + image.getLayoutParams().width + ", ImageView height = " + image.getLayoutParams().height);
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[MaxHeightInterstitialAdjust] adjust(): has no adapter views");
            }
            callback.onAdjustFailure(adRenderResult, dspRender);
        }
    }

    private static final String TAG = "MaxHeightInterstitialAdjust";
}
