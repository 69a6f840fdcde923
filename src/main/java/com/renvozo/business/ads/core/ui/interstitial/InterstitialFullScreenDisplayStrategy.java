package com.renvozo.business.ads.core.ui.interstitial;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.callback.PauseCallback;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.ui.strategy.DefaultDisplayStrategy;

/**
 * Full-screen interstitial: shows the container without sizing it, closes when paused, and plays a
 * pop-up animation on the root view.
 */
public class InterstitialFullScreenDisplayStrategy extends DefaultDisplayStrategy<InterstitialDisplayView> {
    private static final String TAG = "InterstitialFullScreenDisplayStrategy";
    private static final boolean DEBUG = LogUtils.isEnabled;

    public InterstitialFullScreenDisplayStrategy(DspRender mtbController, InterstitialDisplayView view, final String dspName) {
        super(mtbController, view, dspName);
    }

    @Override
    protected void showAdView() {
        // Unlike the sized strategy, views already in the base layout are not removed first.
        mtbBaseLayout.addView(container);
        container.setVisibility(View.VISIBLE);
        mtbBaseLayout.setVisibility(View.VISIBLE);

        // When the base layout's pause callback fires, invokeCallback(false) reports the ad as
        // closed.
        mtbBaseLayout.setMtbPauseCallback(new PauseCallback() {
            @Override
            public void onPause() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[InterstitialFullScreenDisplayStrategy] onPause()");
                }
                //当Activity进入onPaused,立即关闭广告
                if (DEBUG) {
                    LogUtils.d(TAG, "[ABTest] Close the ad when activity onPaused!");
                }
                invokeCallback(false);
            }
        });

        if (DEBUG) {
            LogUtils.d(TAG, "[InterstitialFullScreenDisplayStrategy] showAdView()");
        }

        // Uses the stroke-free white background, then animates rootView, which is the inflated
        // child in the parent case.
        view.getStrokeView().setBackgroundResource(R.drawable.mtb_main_bg_interstitial_white_nostroke);
        Animation animation = AnimationUtils.loadAnimation(mtbBaseLayout.getContext(), R.anim.mtb_main_interstitial_pop_up);
        view.getRootView().startAnimation(animation);
    }
}
