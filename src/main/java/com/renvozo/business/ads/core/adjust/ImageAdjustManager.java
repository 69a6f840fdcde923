/*
 * Picks the image-loading strategy for an image adjust code: code 1 selects the 7:5
 * crop-and-rotate strategy, and every other value falls back to the plain loader.
 */
package com.renvozo.business.ads.core.adjust;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.presenter.ImageAdjust;
import com.renvozo.business.ads.core.adjust.strategy.DefaultImageAdjust;
import com.renvozo.business.ads.core.adjust.strategy.Ratio7To5ImageAdjust;

/**
 * Adjust image manager
 *
 */
public class ImageAdjustManager {
    private static final String TAG = "ImageAdjustManager";
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Both strategies are created once and shared by all callers, so they must keep no per-call
     * state; the shown implementations hold only constants.
     */
    private static final ImageAdjust DEFAULT_ADJUST = new DefaultImageAdjust();
    /**
     * 7:5对应的布局适配策略
     */
    private static final ImageAdjust IMAGE_7_5_ADJUST = new Ratio7To5ImageAdjust();

    /**
     * Returns the same instance on every call with the same code, and never null.
     */
    public static final ImageAdjust getImageAdjust(int imageAdjustCode) {
        ImageAdjust adjust;
        switch (imageAdjustCode) {
            case 1: // 7:5 适配
                if (DEBUG) {
                    LogUtils.d(TAG, "[ImageAdjustManager] getImageAdjust(): IMAGE_7_5_ADJUST_CODE");
                }
                adjust = IMAGE_7_5_ADJUST;
                break;
            default:
                if (DEBUG) {
                    LogUtils.d(TAG, "[ImageAdjustManager] getImageAdjust(): default image adjust code");
                }
                adjust = DEFAULT_ADJUST;
                break;
        }
        return adjust;
    }

}
