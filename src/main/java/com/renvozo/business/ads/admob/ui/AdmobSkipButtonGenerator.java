/*
 * Builds the splash countdown skip button, adds it to a host layout and makes it that layout's
 * presenter.
 */
package com.renvozo.business.ads.admob.ui;

import android.view.ViewGroup;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 本类管理跳过按钮的绘制
 */
public class AdmobSkipButtonGenerator {
    private static final String TAG = "AdmobSkipButtonGenerator";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Request handed on to the countdown view.
     */
    private AbsRequest adData;
    private final AdLoadParams adParams;

    public AdmobSkipButtonGenerator(AbsRequest adData,
            AdLoadParams adParams) {
        this.adData = adData;
        this.adParams = adParams;
    }

    /**
     * parentLayout must be an MtbBaseLayout, or the cast throws ClassCastException before addView
     * and nothing is added. Padding is 12 dp left and right and 6 dp top and bottom, converted to
     * pixels for this layout's context. The layout params come from createLayoutParams for this
     * parent.
     */
    public AdmobCountDownView addSkipView(ViewGroup parentLayout) {

        // 添加跳过按钮
        int horizontalPadding = DisplayUtils.dp2px(parentLayout.getContext(), 12f);
        int verticalPadding = DisplayUtils.dp2px(parentLayout.getContext(), 6f);

        AdmobCountDownView skipView = new AdmobCountDownView(parentLayout.getContext(), parentLayout, null, adData, adParams);

        // 设置内边距
        skipView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        skipView.setLayoutParams(AdmobCountDownView.createLayoutParams(parentLayout));
        ((MtbBaseLayout) parentLayout).setPresenter(skipView);
        parentLayout.addView(skipView);
        if (DEBUG) {
            LogUtils.d(TAG, "generatorSkipView  add skip button complete");
        }
        return skipView;
    }
}
