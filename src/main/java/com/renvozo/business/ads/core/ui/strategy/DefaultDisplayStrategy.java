/*
 * Shows and hides an ad view through the AbsDisplayStrategy hooks, using the base layout,
 * container and ad data held by that base class. Showing clears the base layout, makes the
 * container visible and reports success with invokeCallback(true). It then adds the container with
 * an animation, either at once or, for a wrap-content layout, only when the layout later calls
 * back for a relayout. Hiding only reports invokeCallback(false).
 */
package com.renvozo.business.ads.core.ui.strategy;

import android.view.View;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.animation.AdsAnimatorAgent;
import com.renvozo.business.ads.core.callback.RelayoutCallback;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.presenter.base.AbsDisplayStrategy;

/**
 * 默认显示策略
 *
 */
public class DefaultDisplayStrategy<V extends AdRenderResult> extends AbsDisplayStrategy<V> {

    private static final String TAG = "DefaultDisplayStrategy";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * @param controller controller
     * @param view       view，负责ui相关的实现
     * @param tag        标识
     */
    public DefaultDisplayStrategy(DspRender controller, V view, String tag) {
        super(controller, view, tag);
    }


    @Override
    protected void showAdView() {
        if (DEBUG) {
            LogUtils.d(TAG, "[DefaultDisplayStrategy] showAdView()");
        }
        // Clearing the base layout first removes any earlier ad, so only the new container is
        // added to it.
        mtbBaseLayout.removeAllViews();
        container.setVisibility(View.VISIBLE);

        invokeCallback(true);

        if (mtbBaseLayout.isWrapContentLayout()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[DefaultDisplayStrategy] showAdView(): mtbBaseLayout.isAdaptive() = " + mtbBaseLayout.isWrapContentLayout());
            }
            // In wrap-content mode the add waits for the relayout callback, so the container is
            // not attached until that callback fires; the callback is set again on each show.
            mtbBaseLayout.setMtbRelayoutCallback(new RelayoutCallback() {
                @Override
                public void onRelayout() {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[DefaultDisplayStrategy] onRelayout()");
                    }
                    AdsAnimatorAgent.addAdViewAndPlayAnimator(mtbBaseLayout, container, adData);
                }
            });
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[DefaultDisplayStrategy] showAdView()");
            }
            AdsAnimatorAgent.addAdViewAndPlayAnimator(mtbBaseLayout, container, adData);
        }
    }

    @Override
    protected void hideAdView() {
        if (DEBUG) {
            LogUtils.d(TAG, "[DefaultDisplayStrategy] hideAdView()");
        }
        invokeCallback(false);
    }
}
