/*
 * Builds a DFP interstitial ad view from presenter arguments and wires its click handling.
 * bindView hands off to createView, which gives up with null when there is no data, no controller
 * or no base layout. Otherwise it builds an InterstitialDisplayView, shows the main image through
 * the inherited displayImageWithType, then sets the ad logo and reports the outcome to the control
 * strategy. bindController casts its arguments to the interstitial types, then attaches the
 * strategy's click listener and a close handler. The casts need the render result and callback to
 * be an InterstitialDisplayView and an InterstitialControlStrategy.
 */
package com.renvozo.business.ads.core.presenter.interstitial.dfp;

import android.view.View;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.presenter.AdjustCallback;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.base.BasePresenter;
import com.renvozo.business.ads.core.ui.interstitial.InterstitialData;

/**
 * 插屏广告的Presenter
 */
public class DfpInterstitialPresenter extends BasePresenter {
    private static final String TAG = "DfpInterstitialPresenter";
    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    protected void bindController(AdRenderResult displayView, AdjustCallback adjustCallback) {
        // Passing any other render result or callback type throws ClassCastException here.
        bindController5((InterstitialDisplayView) displayView, (InterstitialControlStrategy) adjustCallback);
    }

    @Override
    protected AdRenderResult bindView(PresenterArgs args) {
        return createView(args);
    }

    protected InterstitialDisplayView createView(final PresenterArgs<InterstitialData, InterstitialControlStrategy> args) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[InterstitialPresenter] bindView()");
        }
        InterstitialDisplayView view = null;
        InterstitialData data = args.getData();
        // These early exits return null without telling the strategy, unlike the image failure
        // below, which calls onBindViewFailure.
        if (data == null || data.getController() == null || !data.getController().hasBaseLayout()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[InterstitialPresenter] bindView(): has no mtbbaseLayout");
            }
            return null;
        }
        // The strategy comes from the args and receives the success or failure report.
        final InterstitialControlStrategy strategy = args.getController();
        view = new InterstitialDisplayView(args);
        // A false result means the main image could not be shown, so the strategy is told of the
        // failure and no view is returned.
        if (!displayImageWithType(view, strategy, view.getMainImageView(), data.getImageUrl(), 1)) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[InterstitialPresenter] bindView(): display main image failure ");
            }
            strategy.onBindViewFailure(view);
            return null;
        }
        // The logo is set only after the main image has been shown.
        setAdLogo(data,view);
        if (DEBUG) {
            LogUtils.debug(TAG, "[InterstitialPresenter] bindView(): success");
        }
        strategy.onBindViewSuccess(view);
        return view;
    }

    /**
     * 为插屏广告绑定点击事件
     *
     * @param view     bindView返回的插屏widget.View实例
     * @param strategy 该插屏的控制策略
     */
    protected void bindController5(InterstitialDisplayView view, final InterstitialControlStrategy strategy) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[InterstitialPresenter] bindController()");
        }
        // With no click listener, neither the image nor the container becomes clickable; the close
        // button is wired either way.
        if (strategy.getClickListener() != null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[InterstitialPresenter] bindController(): clickListener is not null");
            }
            view.getMainImageView().setOnClickListener(strategy.getClickListener());
            view.getContainer().setOnClickListener(strategy.getClickListener());
        }
        view.getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close listener is read at click time, not at bind time, and a null listener
                // makes the click a no-op.
                if (strategy.getCloseListener() != null) {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[InterstitialPresenter] onClick(): click close button");
                    }
                    strategy.getCloseListener().onViewReady(v);
                }
            }
        });
    }
}
