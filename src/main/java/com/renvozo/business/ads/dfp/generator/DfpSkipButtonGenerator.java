/*
 * Creates the countdown skip button for a DFP ad and sets it as the presenter of an MtbBaseLayout
 * container. The request and load params given to the constructor are passed into each
 * AdmobCountDownView it builds. The returned view is not added to the container here; the caller
 * adds it, as DfpSplashGenerator does with addView.
 */
package com.renvozo.business.ads.dfp.generator;

import android.view.ViewGroup;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.core.view.CountDownView;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.admob.ui.AdmobCountDownView;

/**
 * DFP生成跳过按钮View的类
 *
 */
public class DfpSkipButtonGenerator {

    private static final String TAG = "DfpSkipButtonGenerator";
    private static final boolean DEBUG = LogUtils.isDebug;
    private AbsRequest adData;
    private final AdLoadParams loadParams;

    public DfpSkipButtonGenerator(AbsRequest adData, AdLoadParams loadParams) {
        this.adData = adData;
        this.loadParams = loadParams;
    }

    /**
     * 生成跳过按钮并添加到{@link MtbBaseLayout}上
     *
     * @param container View的容器
     * @return 返回跳过按钮View，载体view类型{@link CountDownView}。
     */
    public CountDownView generateSkipView(ViewGroup container) {
        // Both paddings are converted from dp for the container's context, giving 12 dp
        // horizontally and 6 dp vertically whatever the screen density.
        int horizontalPadding = DisplayUtils.dp2px(container.getContext(), 12.0F);
        int verticalPadding = DisplayUtils.dp2px(container.getContext(), 6.0F);
        CountDownView skipView = new AdmobCountDownView(container.getContext(), container, null, adData, loadParams);
        skipView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // The layout params come from CountDownView for this container; the view is configured
        // here but not attached.
        ViewGroup.LayoutParams layoutParams = CountDownView.createLayoutParams(container);

        skipView.setLayoutParams(layoutParams);
        ((MtbBaseLayout) container).setPresenter(skipView);
        if (DEBUG) {
            LogUtils.d(TAG, "generatorSkipView  add skip button complete");
        }
        return skipView;
    }
}
