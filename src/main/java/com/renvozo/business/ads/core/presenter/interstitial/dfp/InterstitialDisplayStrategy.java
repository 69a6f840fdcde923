/*
 * Shows an interstitial by swapping the base layout's children for the ad container. It then sizes
 * the stroke layout to the main image's layout params and reports success through
 * invokeCallback(true).
 */
package com.renvozo.business.ads.core.presenter.interstitial.dfp;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.ui.strategy.DefaultDisplayStrategy;

public class InterstitialDisplayStrategy extends DefaultDisplayStrategy<InterstitialDisplayView> {
    private static final String TAG = "InterstitialDisplayStrategy";
    private static final boolean DEBUG = LogUtils.isEnabled;

    public InterstitialDisplayStrategy(DspRender dspRender, InterstitialDisplayView view, String dspName) {
        super(dspRender, view, dspName);
    }

    @Override
    protected void showAdView() {
        if (DEBUG) {
            LogUtils.debug(TAG, "[InterstitialDisplayStrategy] showAdView()");
        }
        // Old children are cleared first, so the base layout holds only this ad's container.
        mtbBaseLayout.removeAllViews();
        mtbBaseLayout.addView(container);
        container.setVisibility(View.VISIBLE);
        ImageView imageView = view.getMainImageView();
        // preferHeight takes the image's height and miniHeight its width. The stroke layout gets
        // the same two values, so its frame matches the image's declared size, including any
        // negative wrap or match constants.
        preferHeight = imageView.getLayoutParams().height;
        miniHeight = imageView.getLayoutParams().width;
        View strokeLayoutView = view.getStrokeLayout();
        strokeLayoutView.getLayoutParams().width = miniHeight;
        strokeLayoutView.getLayoutParams().height = preferHeight;
        if(DEBUG) LogUtils.debug(TAG, "[InterstitialDisplayStrategy] showAdView(): preferHeight = " + preferHeight +
                ", minHeight = " + miniHeight + ", dspName = " + dspName);
        // Success is reported only after the container is attached and the stroke layout is sized.
        invokeCallback(true);
    }
}
