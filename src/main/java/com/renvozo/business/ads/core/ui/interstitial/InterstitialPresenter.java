/*
 * Presents interstitial ads. bindDisplayView checks for a base layout and builds the view. It then
 * binds, in order, the main image, the icon, the ad logo, the button text and the title. The first
 * failing step reports onBindViewFailure and returns null; success reports onBindViewSuccess at
 * once. bindController then routes one click listener to the image, share, buy, icon, title and
 * root views, and sends close-button clicks to the control's close callback.
 */
package com.renvozo.business.ads.core.ui.interstitial;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.constants.AdConstants;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.presenter.AdjustCallback;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.base.BasePresenter;

/**
 * 插屏类型广告presenter
 */
public class InterstitialPresenter extends BasePresenter {
    private static final String TAG = "InterstitialPresenter";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Bridges the untyped BasePresenter hook by casting; other view or control types throw
     * ClassCastException.
     */
    @Override
    protected void bindController(AdRenderResult displayView, AdjustCallback adControl) {
        bindController((InterstitialDisplayView) displayView, (InterstitialControlStrategy) adControl);
    }

    @Override
    protected AdRenderResult bindView(PresenterArgs presenterArgs) {
        return bindDisplayView(presenterArgs);
    }

    /**
     * 设置视图数据
     */
    protected InterstitialDisplayView bindDisplayView(PresenterArgs<InterstitialData, InterstitialControlStrategy> presenterArgs) {
        if (DEBUG) {
            LogUtils.d(TAG, "[InterstitialPresenter] bindView()");
        }

        InterstitialData dspData = presenterArgs.getData();

        // The view's constructor reads the base layout's context, so data, controller and base
        // layout are all checked first.
        if (dspData == null || dspData.getController() == null || !dspData.getController().hasBaseLayout()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[InterstitialPresenter] bindView(): has no mtbbaseLayout");
            }
            return null;
        }

        // The control is not null-checked, yet every failure and success path calls it.
        InterstitialControlStrategy adControl = presenterArgs.getController();
        InterstitialDisplayView displayView = new InterstitialDisplayView(presenterArgs);
        // 1. 设置大图
        if (!bindMainImage(dspData, displayView, adControl, displayView.getMainImageView(), dspData.getImageUrl())) {
            if (DEBUG) {
                LogUtils.d(TAG, "[InterstitialPresenter] bindView(): display main image failure ");
            }
            adControl.onBindViewFailure(displayView);
            return null;
        }
        // 2. 设置logo
        if (!displayImage(displayView, adControl, displayView.getShareLogo(), dspData.getIconUrl())) {
            if (DEBUG) {
                LogUtils.d(TAG, "[InterstitialPresenter] bindView(): display icon image failure");
            }
            adControl.onBindViewFailure(displayView);
            return null;
        }

        // 2. 设置广告标识
        setAdLogo(dspData, displayView);

        // 3. 设置按钮文案
        if (!setText(displayView.getBuyText(), dspData.getButtonText())) {
            if (DEBUG) {
                LogUtils.d(TAG, "[InterstitialPresenter] bindView(): set button text failure");
            }
            adControl.onBindViewFailure(displayView);
            return null;
        }
        // 4. 设置标题
        if (!setText(displayView.getTitleView(), dspData.getTitle())) {
            if (DEBUG) {
                LogUtils.d(TAG, "[InterstitialPresenter] bindView(): set title text failure");
            }
            adControl.onBindViewFailure(displayView);
            return null;
        }

        if (DEBUG) {
            LogUtils.d(TAG, "[InterstitialPresenter] bindView(): success");
        }
        // Reported as soon as all steps return, without waiting for any image load, unlike the
        // icon presenter.
        adControl.onBindViewSuccess(displayView);
        return displayView;
    }

    private boolean bindMainImage(InterstitialData dspData, InterstitialDisplayView displayView, InterstitialControlStrategy adControl, ImageView imageView, String imageUrl) {
        boolean result;
        // DSP names in DFP_GROUP_DSPS go through displayImageWithType with type 1; all others use
        // displayImage.
        if (AdConstants.DFP_GROUP_DSPS.contains(dspData.getDspName())) {
            result = displayImageWithType(displayView, adControl, imageView, imageUrl, 1);
        } else {
            // Reads the main image view and image URL from the view and data rather than the
            // imageView and imageUrl arguments. These are the same values when called from
            // bindView.
            result = displayImage(displayView, adControl, displayView.getMainImageView(), dspData.getImageUrl());
        }
        return result;
    }

    /**
     * 子类处理响应
     */
    protected void bindController(final InterstitialDisplayView displayView, final InterstitialControlStrategy adControl) {
        if (DEBUG) {
            LogUtils.d(TAG, "[InterstitialPresenter] bindController()");
        }

        // With no click listener, only the close button gets a handler.
        if (adControl.getClickListener() != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[InterstitialPresenter] bindController(): clickListener is not null");
            }
            // 大图 点击事件
            displayView.getMainImageView().setOnClickListener(adControl.getClickListener());
            // 分享点击事件
            displayView.getShareButton().setOnClickListener(adControl.getClickListener());
            // 购买点击事件
            displayView.getBuyText().setOnClickListener(adControl.getClickListener());
            // 分享icon点击事件
            displayView.getShareLogo().setOnClickListener(adControl.getClickListener());
            // 标题点击事件
            displayView.getTitleView().setOnClickListener(adControl.getClickListener());
            // 整个view点击事件
            displayView.getRootView().setOnClickListener(adControl.getClickListener());
        }
        // 关闭图片点击事件
        displayView.getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close callback is read at click time, so the default null makes a click a
                // no-op.
                if (adControl.getCloseCallback() != null) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[InterstitialPresenter] onClick(): click close button");
                    }
                    // The clicked close button itself is passed to onViewReady.
                    adControl.getCloseCallback().onViewReady(v);
                }
            }
        });
    }
}
