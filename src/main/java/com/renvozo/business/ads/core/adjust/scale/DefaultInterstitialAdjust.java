/*
 * Sizes the first adjust view, the interstitial image, from the screen width alone: its width is a
 * fixed fraction of the screen width and its height is that width times a fixed ratio. The image's
 * layout params are changed in place and onAdjustSuccess is called at once, with no posting and no
 * measuring of the base layout.
 */
package com.renvozo.business.ads.core.adjust.scale;

import android.util.SparseArray;
import android.view.View;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.Adjust;
import com.renvozo.business.ads.core.presenter.AdjustCallback;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.ui.interstitial.InterstitialData;
import com.renvozo.business.ads.core.util.DisplayUtils;

public class DefaultInterstitialAdjust implements Adjust {

    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    public void adjust(AdData data, AdRenderResult adRenderResult, AdjustCallback callback) {
        if (DEBUG) {
            LogUtils.d(TAG, "[DefaultInterstitialAdjust] adjust()");
        }

        boolean isFullScreen = false;
        if (data instanceof InterstitialData) {
            isFullScreen = "ui_type_interstitial_full_screen".equals(((InterstitialData) data).getUiType());
        }
        if (DEBUG) {
            LogUtils.d(TAG, "adjustViews isFullScreen = " + isFullScreen);
        }
        DspRender dspRender = data.getController();
        int screenWith = DisplayUtils.getScreenWidth(GlobalAdConfig.getApplication());
        // The cast truncates. A 1080 pixel wide screen gives 0.734375 × 1080 = 793.125, so the
        // width is 793.
        int newImageViewWidth = (int) (0.734375F * screenWith);
        // Without a base layout the method returns before any callback, so the caller hears
        // neither success nor failure.
        if (!dspRender.hasBaseLayout()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[DefaultInterstitialAdjust] adjust(): has no mtbbaselayout");
            }
            return;
        }
        float aspectRatio = 1.3319149F;
        SparseArray<View> adjustArray = adRenderResult.getRawAdjustView();
        if (null == adjustArray) {
            if (DEBUG) {
                LogUtils.d(TAG, "[DefaultInterstitialAdjust] adjust(): has no adapter views");
            }
            callback.onAdjustFailure(adRenderResult, dspRender);
            return;
        }
        View image = adjustArray.get(0);
        if (image != null) {
            image.getLayoutParams().width = newImageViewWidth;
            // The height is the width times the ratio, truncated: 793 × 1.3319149 ≈ 1056.2, which
            // gives 1056.
            image.getLayoutParams().height = (int) (newImageViewWidth * aspectRatio);
            if (DEBUG) {
                LogUtils.d(TAG, "[ABTest] screenWidth = " + screenWith + "," +
                        " realWidth = " + newImageViewWidth + ", ImageView height = " + newImageViewWidth * aspectRatio);
            }
            // Setting the same params object back makes the view apply the changed width and
            // height.
            image.setLayoutParams(image.getLayoutParams());
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[DefaultInterstitialAdjust] adjust(): has no adapter views");
            }
            callback.onAdjustFailure(adRenderResult, dspRender);
            return;
        }
        callback.onAdjustSuccess(adRenderResult, dspRender);
    }

    private static final String TAG = "DefaultInterstitialAdjust";
}
