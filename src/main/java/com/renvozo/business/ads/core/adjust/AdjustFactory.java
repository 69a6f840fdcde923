/*
 * Maps an integer adjust code to a new Adjust strategy: two interstitial variants, two icon shapes
 * and two centre-preserving background scalers. Every call builds a fresh object, so strategies
 * that keep per-call state in fields, such as the centre-scale adjusts, are not shared between
 * renders. Any code not listed, including zero or negative values, yields a NullAdjust rather than
 * null, so callers need no null check.
 */
package com.renvozo.business.ads.core.adjust;

import com.renvozo.business.ads.core.presenter.Adjust;
import com.renvozo.business.ads.core.adjust.scale.CenterRatioScaleAdjust;
import com.renvozo.business.ads.core.adjust.scale.CenterRatioScaleOverlayAdjust;
import com.renvozo.business.ads.core.adjust.scale.CircleIconAdjust;
import com.renvozo.business.ads.core.adjust.scale.DefaultInterstitialAdjust;
import com.renvozo.business.ads.core.adjust.scale.MaxHeightInterstitialAdjust;
import com.renvozo.business.ads.core.adjust.scale.NullAdjust;
import com.renvozo.business.ads.core.adjust.scale.SquareIconAdjust;

/**
 * Adjust Factory
 *
 */

public class AdjustFactory {
    /**
     * Codes are not contiguous: interstitial 101/102, icons 100/200 and background scaling
     * 1001/1002. Each must stay distinct, since duplicate case labels will not compile.
     */
    public static final int DEFAULT_INTERSTITIAL_ADJUST = 101;           // 默认全屏
    public static final int MAX_HEIGHT_INTERSTITIAL_ADJUST = 102;        // 最大高度全屏
    public static final int CIRCLE_ICON_ADJUST = 100;                    // 圆形Icon
    public static final int SQUARE_ICON_ADJUST = 200;                    // 正方形Icon
    public static final int CENTER_RATIO_SCALE_ADJUST = 1001;            // 中心点不变的缩放背景适配
    public static final int CENTER_RATIO_SCALE_OVERLAY_ADJUST = 1002;    // 中心点不变的缩放背景适配, 文字icon覆盖

    /**
     * 创建对应Code的Adjust对象
     */
    public static Adjust create(int adjustCode) {
        Adjust adjust;
        switch (adjustCode) {
            case DEFAULT_INTERSTITIAL_ADJUST:
                adjust = new DefaultInterstitialAdjust();
                break;
            case MAX_HEIGHT_INTERSTITIAL_ADJUST:
                adjust = new MaxHeightInterstitialAdjust();
                break;
            case CIRCLE_ICON_ADJUST:
                adjust = new CircleIconAdjust();
                break;
            case SQUARE_ICON_ADJUST:
                adjust = new SquareIconAdjust();
                break;
            case CENTER_RATIO_SCALE_ADJUST:
                adjust = new CenterRatioScaleAdjust();
                break;
            case CENTER_RATIO_SCALE_OVERLAY_ADJUST:
                adjust = new CenterRatioScaleOverlayAdjust();
                break;
            default:
                adjust = new NullAdjust();
                break;
        }
        return adjust;
    }
}
